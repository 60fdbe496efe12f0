/*
 * Maps a bottom-tab index to a new fragment. With isUserNewHouse, tabs 1 and 2 are new building
 * and housekeeper. Without it, housekeeper and user center move down to 1 and 2.
 */
package cn.caldetro.util;

import android.support.v4.app.Fragment;

import cn.caldetro.view.HouseKeeperFragment;
import cn.caldetro.view.NewBuildingActivity;
import cn.caldetro.view.SecondhandHouseFragment;
import cn.caldetro.view.UserCenterFragment;

public class FragmentCreate {
	/**
	 * 创建主页面
	 * @param fragNum
	 * @return
	 */
	public static Fragment createFragment(int fragNum,boolean isUserNewHouse) {
		Fragment fragment = null;
		switch (fragNum) {
		case 0:
			fragment=new SecondhandHouseFragment();
			break;
		case 1:
			if(isUserNewHouse){
				fragment=new NewBuildingActivity();
			} else {
				fragment=new HouseKeeperFragment();
			}
			break;
		case 2:
			if(isUserNewHouse){
				fragment=new HouseKeeperFragment();
			} else {
				fragment = new UserCenterFragment();
			}
			break;
		case 3:
			fragment = new UserCenterFragment();
			break;
		// Any index other than 0 to 3 returns null.
		default:
			break;
		}
		return fragment;
	}
}
