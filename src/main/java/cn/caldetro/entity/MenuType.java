/*
 * Lists the five menu sections a MenuEntity can be tagged with.
 */
package cn.caldetro.entity;

public enum MenuType {
	RESOLD_HOUSE, NEW_HOUSE, SHOP_KEEPER, TRANSFER_SERVICE, OWN_CENTER
}
