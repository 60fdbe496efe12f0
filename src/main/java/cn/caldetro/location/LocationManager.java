/*
 * Wraps the Baidu LocationClient in a process-wide singleton. init(context) must run before start,
 * getLastIntervalLocation or getCache, because it creates the client and the cache; until then
 * cache is null. Callers add a LocationListener and call start. On a fix, onReceiveLocation builds
 * a Location, caches it if valid, calls every listener once, empties the list and stops the
 * client. A receiver registered in init shows a toast for the SDK's permission and network error
 * broadcasts. clear unregisters all of this and drops the client and context; init calls stop and
 * clear itself when run again.
 */
package cn.caldetro.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import cn.caldetro.view.R;
import cn.caldetro.view.widget.dialog.CustomerToast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

public class LocationManager implements BDLocationListener {
    private static final String TAG = LocationManager.class.getSimpleName();
    /**
     * 5e-324 parses to Double.MIN_VALUE, the same value checkLocationError tests for.
     */
    public static final double DEFAULT_LAT = 5e-324;
    public static final double DEFAULT_LONG = 5e-324;

    private LocationClient mLocClient;
    private Context mContext;

    private SDKReceiver mReceiver;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile LocationManager sInstance;

	private LocationCache cache;
    public interface LocationListener{
        /**
         * 返回位置
         */
        public void onReceiveLocation(Location loc, LocationManager manager);
    }
    /**
     * Used only through add, remove, contains and clear, so listeners are called in the order they
     * were added.
     */
    private Stack<LocationListener> mListeners = new Stack<LocationListener>();

    public static LocationManager getInstance(){
        if(sInstance == null){
            synchronized (LocationManager.class) {
                if(sInstance == null){
                    sInstance = new LocationManager();
                }
            }
        }
        return sInstance;
    }
    /**
     * 获取最近一个缓存过期范围的位置，若超出有效范围，则为空
     */
    public Location getLastIntervalLocation(){
    	// Throws NullPointerException before init, because cache is still null. Returns null when
    	// nothing is cached or the cached fix is over a minute old.
    	return cache.getInIntervalLocation();
    }
    /**
     * 初始化定位组件
     */
    public synchronized void init(Context context) {
        // On a repeated init, this stops and releases the previous client and receiver. clear
        // nulls mLocClient, so a new client is created below.
        if (mContext != null) {
            stop();
            clear();
        }
        this.mContext =  context.getApplicationContext();
        if (mLocClient == null) {
            mLocClient = new LocationClient(mContext);
        }
        mLocClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll");// 设置坐标类型
        // Sets a 5000 ms scan span and a 15000 ms timeout. Since onReceiveLocation stops the
        // client after each callback, one start is meant to give one result.
        option.setScanSpan(5000);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setTimeOut(15000);
        option.setProdName(mContext.getString(R.string.app_name));
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        // The cache is rebuilt on every init against the new application context.
        cache = new LocationCache(mContext);
        // 注册 SDK 广播监听者
        try{
        	if (mReceiver == null) {
        		mReceiver = new SDKReceiver();
        	}
            IntentFilter iFilter = new IntentFilter();
            // These action strings must match the ones SDKReceiver compares against.
            iFilter.addAction("permission check error");
            iFilter.addAction("network error");
            // A registration failure is only printed; the rest of init has already completed.
            mContext.registerReceiver(mReceiver, iFilter);
        }catch(Exception e){
        	e.printStackTrace();
        }
    }
    /**
     * 开始定位
     */
    public synchronized void start(){
        if (mLocClient != null) {
            mLocClient.start();
        }
    }
    /**
     * 停止定位
     */
    public synchronized void stop(){
        if (mLocClient != null) {
            mLocClient.stop();
        }
    }
    /**
     * 移除位置监听器
     */
    public void removeListener(LocationListener listener){
        mListeners.remove(listener);
    }
    /**
     * 添加定位监听器，得到定位结果后，下次定位时，需要重新添加
     */
    public void addListener(LocationListener listener){
        // A listener added twice is stored once and so gets one callback.
        if(!mListeners.contains(listener)){
            mListeners.add(listener);
        }
    }
    /**
     * 获取缓存类
     */
    public LocationCache getCache(){
    	return cache;
    }
    /**
     * 获取当前位置后，分别回调各个监听器，若定位成功，缓存一个当前位置
     */
    @Override
    public void onReceiveLocation(BDLocation bdLoc) {
    	if(bdLoc != null){
    		if(bdLoc.getLocType() == BDLocation.TypeCacheLocation){
    			System.out.println("#TypeCacheLocation");
    		}
    		System.out.println("#onReceiveLocation...");
    		Location loc = null;
    		// Only strictly positive coordinates pass. For example, lat 39.9 and long 116.4 are
    		// accepted, while lat -33.8 is rejected. A rejected fix leaves loc null, and listeners
    		// receive null.
    		if (bdLoc.getLongitude() > 0 && bdLoc.getLatitude() > 0 &&!checkLocationError(bdLoc)){
    			loc = new Location(bdLoc);
    			loc.setLastLocationTime(System.currentTimeMillis());
    			cache.saveLocation(loc);
    		}else{
        		Log.e(TAG, "#onReceiveLocation:error location");
    		}
    		// Every listener is called once, then all are removed and locating stops. Callers must
    		// add a listener again and call start for the next fix. A copy is walked, because a
    		// listener may init() this manager again, which clears the list.
    		Iterator<LocationListener> iterator = new ArrayList<LocationListener>(mListeners).iterator();
    		while(iterator.hasNext()){
    			LocationListener listener = iterator.next();
    			listener.onReceiveLocation(loc, this);
    		}
    		// The iterator is never null here, so the list is always emptied after the callbacks.
    		if(iterator != null){
    			mListeners.clear();
    		}
    		// Stopping after every callback means the next fix needs another start call.
    		stop();
    	}else{
    		Log.e(TAG, "#onReceiveLocation is null");
    	}

    }
    public boolean checkLocationError(BDLocation bdLoc){
    	// True only when both coordinates equal Double.MIN_VALUE, the SDK's "no fix" value.
    	return bdLoc.getLatitude() == Double.MIN_VALUE && bdLoc.getLongitude() == Double.MIN_VALUE ? true : false;
    }

    public synchronized void clear() {
    	try{
    		 if (mReceiver != null) {
    	            // 取消监听 SDK 广播
    	            mContext.unregisterReceiver(mReceiver);
    	        }
    		 mListeners.clear();
    		if(mLocClient != null){
    		    mLocClient.unRegisterLocationListener(this);
    		}
	        // After this, start and stop do nothing until init runs again, because mLocClient is
	        // null.
	        mReceiver = null;
	        mLocClient = null;
	        mContext = null;
    	}
    	catch (Exception e) {
			e.printStackTrace();
		}

    }

	/**
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播
     */
    public class SDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            System.out.println("#error");
            // Any other action is ignored.
            if (s.equals("permission check error")) {
                CustomerToast.makeText_2(context, "定位授权失败，请检查key", CustomerToast.LENGTH_SHORT).show();
            } else if (s
                    .equals("network error")) {
                CustomerToast.makeText_2(context, "网络出错", CustomerToast.LENGTH_SHORT).show();
            }
        }

    }
}
