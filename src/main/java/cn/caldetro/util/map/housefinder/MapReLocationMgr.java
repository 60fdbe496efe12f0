/*
 * Runs a re-locate-and-switch-city flow. startLocation either shows a GPS prompt or starts
 * LocationManager. onReceiveLocation compares the fix with the cached city and, if they differ,
 * fetches the city list. That answer arrives in notifyVolleyResponse and leads to changeCity,
 * which asks for confirmation, saves the city and lets requestDownDictionary fetch dictionary data
 * when needed. Outcomes go back through one IONotifySwitchCityListener, and one loading dialog
 * field is shown and closed across these callbacks, so each step relies on the previous one having
 * run.
 */
package cn.caldetro.util.map.housefinder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import cn.caldetro.cache.CityCache;
import cn.caldetro.cache.CitySelectHelper;
import cn.caldetro.cache.DictionaryHelper;
import cn.caldetro.cache.MainFragmentCache;
import cn.caldetro.controller.AbstractVolleyController;
import cn.caldetro.controller.CityListController;
import cn.caldetro.entity.CityEntity;
import cn.caldetro.location.Location;
import cn.caldetro.location.LocationManager;
import cn.caldetro.util.SysUtils;
import cn.caldetro.view.NoGpsEnableActivity;
import cn.caldetro.view.R;
import cn.caldetro.view.widget.dialog.CustomerToast;
import cn.caldetro.view.widget.dialog.LoadingDialog;
import cn.caldetro.view.widget.dialog.iosstyle.IOSAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class MapReLocationMgr implements LocationManager.LocationListener, AbstractVolleyController.IVolleyControllListener<ArrayList<CityEntity>, String> {
	private LocationManager locationManager;
	private CitySelectHelper citySelectHelper;
	private CityCache cityCache;
	private DictionaryHelper dicController;
	private CityListController controller;
	private LoadingDialog dialog;
	/**
	 * Last fix from onReceiveLocation; notifyVolleyResponse reads its city name from here.
	 */
	private Location mCurLocation;
	/**
	 * Handed to CityListController at construction; nothing in this class puts entries in it.
	 */
	private HashMap<String, String> params = new HashMap<String, String>();
	private MainFragmentCache mMainFragmentCache = null; 
	private Context mContext = null;
	private IOSAlertDialog mReLocationDlg = null;
	private CityEntity mCityEntity = null;
	private IONotifySwitchCityListener mNotifySwitchCityListener = null;
	
	/**
	 * Every outcome of the flow goes through these callbacks; each call site checks for a null
	 * listener, so leaving it unset is allowed.
	 */
	public interface IONotifySwitchCityListener {
		void notifyCancelSwitchCity();
		void notifyOpenGpsConfirm();
		void notifySwitchSameCity(double latitude, double longitude);
		void notifySwitchCitySuccess();
		void notifySwitchCityFail();
	}
	
	public MapReLocationMgr(Context context) {
		mContext = context;
		initController();
	}
	
	public void setNotifySwitchCityListener(IONotifySwitchCityListener listener) {
		mNotifySwitchCityListener = listener;
	}
	
	public IONotifySwitchCityListener getNotifySwitchCityListener() {
		return mNotifySwitchCityListener;
	}
	
	/**
	 * LocationManager is initialised with the context before its instance is stored, and cityCache
	 * comes from citySelectHelper. Calling this again replaces the controllers and the loading
	 * dialog.
	 */
	public void initController() {
		mMainFragmentCache = MainFragmentCache.getMainFragmentCacheInstance();
		
		LocationManager.getInstance().init(mContext);
		locationManager = LocationManager.getInstance();
		citySelectHelper = CitySelectHelper.getInstance(mContext);
		cityCache = citySelectHelper.getCityCache();
		controller = new CityListController(params, mContext, this);
		dicController = new DictionaryHelper(mContext);
		dialog = new LoadingDialog(mContext);
		dicController.setListener(new AbstractVolleyController.IVolleyControllListener<Boolean, String>() {
			@Override
			public void notifyVolleyResponse(Boolean result, String serverStatus) {
				// Dismisses whatever the dialog field holds now, which may be the new one built in
				// requestDownDictionary. On success the version saved is that of the city now in
				// cityCache, which changeCity's confirm saved just before.
				dialog.dismiss();
				if (result) {
					citySelectHelper.saveDictionaryVersion(cityCache.getCityEntity().getDictionaryVersion());					
					if (mNotifySwitchCityListener != null) {
						mNotifySwitchCityListener.notifySwitchCitySuccess();
					}
				} else {
					CustomerToast.makeText_2(mContext, "切换城市失败，请重试", Toast.LENGTH_SHORT).show();
					if (mNotifySwitchCityListener != null) {
						mNotifySwitchCityListener.notifySwitchCityFail();
					}
				}
			}
		});
		
	}
	
	// 访问全国城市数据
	public void requestCitys() {
		controller.postVolleyRequest(false);
	}
	// 定位当前城市
	public void startLocation() {
		// With GPS off nothing is started: the user either opens the GPS screen via goGpsTip or
		// cancels, which reports notifyCancelSwitchCity.
		if (!SysUtils.isOpenGps(mContext)) {// 启动定位提示框
			mReLocationDlg = new IOSAlertDialog(mContext)
					.builder()
					.setTitle(mContext.getString(R.string.location_tip))
					.setMsg(mContext.getString(R.string.location_no_gps))
					.setPositiveButton(
							mContext.getString(R.string.setting_dialog_sure),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									goGpsTip();
								}
							})
					.setNegativeButton(mContext.getString(R.string.cancel),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (mNotifySwitchCityListener != null) {
										mNotifySwitchCityListener.notifyCancelSwitchCity();
									}
								}
							});
			mReLocationDlg.show();
		}else {
			// The listener is added before start so that the fix reaches onReceiveLocation; the
			// loading dialog stays up until that callback or the city-list answer closes it.
			locationManager.addListener(this);
			locationManager.start();
			dialog.show();
		}
	}

	public void changeCity(final CityEntity entity) {
		// The switch is skipped only when all three hold: the entity equals the cached one, its
		// list is downloaded, and its dictionary version needs no download. The same city with a
		// newer dictionary version still gets the confirm dialog.
		if (cityCache.getCityEntity().equals(entity) && citySelectHelper.isHasDownList(entity.getCityCode()) && !citySelectHelper.isNeedDownDictionary(entity.getDictionaryVersion())) {
			if (mNotifySwitchCityListener != null) {
				mNotifySwitchCityListener.notifyCancelSwitchCity();
			}
		}else {
		mReLocationDlg = new IOSAlertDialog(mContext)
		.builder()
		.setTitle(mContext.getString(R.string.location_tip))
		.setMsg(String.format(mContext
				.getString(R.string.location_switch_city, cityCache
						.getCityEntity().getCityName())))
		.setPositiveButton(
				String.format(mContext
						.getString(R.string.location_switch_to), entity
						.getCityName()), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the three memory caches and saves the entity before the dictionary step,
				// so requestDownDictionary and the dictionary listener see the new city in
				// cityCache. Search history is cleared only when save returns true.
				mMainFragmentCache.clearNewBuildingListMemoryCache();
				mMainFragmentCache.clearNewBuildingPosterListMemoryCache();
				mMainFragmentCache.clearSecondHandMemoryCache();
				boolean isHasSave = cityCache.save(entity);
				if (isHasSave) {
					citySelectHelper.clearSearchHistory();
				}
				requestDownDictionary(entity);
			}
		}).setNegativeButton(
				mContext.getString(R.string.cancel),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mNotifySwitchCityListener != null) {
							mNotifySwitchCityListener.notifyCancelSwitchCity();
						}
					}
				});
		mReLocationDlg.show();
		}
		
	}

	// 定位结果回调
	@Override
	public void onReceiveLocation(Location location, LocationManager mgr) {
		mCurLocation = location;
		
		// A null fix cancels the loading dialog and shows a toast; the listener gets no callback
		// in this case.
		if (mCurLocation == null) {
			dialog.cancel();
			CustomerToast.makeText_2(mContext, "定位失败", Toast.LENGTH_SHORT).show();
		} else {
			String curCityName = mCurLocation.getCity();
		
			// A located name that contains the cached city's name ("合肥市" for "合肥") skips the
			// city list and hands back the fix coordinates.
			if (curCityName.contains(cityCache.getCityEntity().getCityName())) {
				if (mNotifySwitchCityListener != null) {
					mNotifySwitchCityListener.notifySwitchSameCity(mCurLocation.getLatitude(), mCurLocation.getLongitude());
				}
				dialog.cancel();
			} else{
				// The loading dialog stays up while the list loads; notifyVolleyResponse dismisses
				// it.
				requestCitys();
			}
		}
		
	}

	private void requestDownDictionary(CityEntity entity) {
		// A dictionary version that needs downloading gets a new dialog, a copy of the
		// dictionaries and cleared house data before the request. A missing list for the city code
		// requests with the current dialog. Otherwise success is reported at once, with no
		// request.
		if (citySelectHelper.isNeedDownDictionary(entity.getDictionaryVersion())) {
			dialog = new LoadingDialog(mContext);
			dicController.makeCopyDics();
			citySelectHelper.clearHouseDaoByCity();
			dialog.show();
			dicController.requestDictionary();
		}else if (!citySelectHelper.isHasDownList(entity.getCityCode())) {
			dialog.show();
			dicController.requestDictionary();
		}else {
			if (mNotifySwitchCityListener != null) {
				mNotifySwitchCityListener.notifySwitchCitySuccess();
			}
		}
	}

	@Override
	public void notifyVolleyResponse(ArrayList<CityEntity> result, String serverStatus) {
		dialog.dismiss(); 
		// Reads mCurLocation set by onReceiveLocation, so a non-null fix must be stored before
		// requestCitys is called.
		String curCityName = mCurLocation.getCity(); 
		// This is a substring match, as in CitySelectActivity: the located name ("芜湖市") contains
		// the server's name ("芜湖"); the first hit wins.
		mCityEntity = null;
		for (CityEntity cityEntity : result) {
			if (curCityName.contains(cityEntity.getCityName())) {
				mCityEntity = cityEntity;
				break;
			}
		}
		// A matched city still goes through changeCity's checks; with no match, the located name
		// is shown as unsupported under a single button that reports a cancel.
		if (mCityEntity != null) {
			changeCity(mCityEntity);
		} else {
			mReLocationDlg = new IOSAlertDialog(mContext)
					.builder()
					.setTitle(mContext.getString(R.string.location_tip))
					.setMsg(String.format(mContext.getString(R.string.location_no_support, curCityName)))
					.setPositiveButton(mContext.getString(R.string.setting_dialog_sure),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (mNotifySwitchCityListener != null) {
										mNotifySwitchCityListener.notifyCancelSwitchCity();
									}
								}
							});
			mReLocationDlg.show();
		}
	}
	
	/**
	 * Only opens the GPS activity; no listener callback is made on this path.
	 */
	private void goGpsTip() {
		Intent intent = new Intent(mContext, NoGpsEnableActivity.class);
		mContext.startActivity(intent);
	}
}
