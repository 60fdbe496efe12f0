package cn.caldetro.view.widget.map;

/**
 * Kinds of places searched around a house. The name is the POI search keyword
 * (new PoiSearchParam(type.getName(), ...)); SUBWAY_LINE is searched in the city by the line's own
 * name instead.
 */
public enum MapAroundType {
	SCHOOL("学校"),
	HOSPITAL("医院"),
	BANK("银行"),
	CATERING("餐饮"),
	SHOPPING("购物"),
	BUS("公交站"),
	SUBWAY("地铁站"),
	SUBWAY_LINE("地铁线路");

	private String name;

	private MapAroundType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
