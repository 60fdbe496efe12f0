/*
 * Wraps Baidu GeoCoder reverse geocoding with a timeout. reverseGeoCode cancels any pending
 * timeout, starts the query and schedules an ErrorTimerTask 10000 ms later on a daemon Timer. If
 * the SDK answers first, onGetReverseGeoCodeResult cancels the task and passes the result on with
 * code NONE. If the task fires first, it posts a message to mHandler, which reports
 * GEOCODE_TIMEOUT_ERROR with a null result. clear destroys the GeoCoder and cancels the Timer,
 * after which scheduling throws IllegalStateException.
 */
package cn.caldetro.location;

import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.Timer;
import java.util.TimerTask;

public class WrapperGeoCoder implements OnGetGeoCoderResultListener {
    private static final String TAG = WrapperGeoCoder.class.getSimpleName();
	private GeoCoder geoCoder;
	private Timer timer;
	private GeoCoderResultListener listener;
	private int timeOut = 10000;
    private ErrorTimerTask timerTask;
    private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case WrapperReverseGeoCodeResult.GEOCODE_TIMEOUT_ERROR:
				// msg.obj is the task that posted. A timeout from a task already replaced by a
				// newer request is dropped.
				if(msg.obj != timerTask){
					break;
				}
				listener.onGetReverseGeoCodeResult(new WrapperReverseGeoCodeResult(WrapperReverseGeoCodeResult.GEOCODE_TIMEOUT_ERROR, null), geoCoder);
				break;
			}
		};
	};

	public WrapperGeoCoder(){
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        this.timer = new Timer(TAG,true);
	}
	/**
	 * 反地理编码定位，结果通过GeoCoderResultListener.onGetReverseGeoCodeResult回调
	 */
	public void reverseGeoCode(ReverseGeoCodeOption geoCode){
		cancel();
		geoCoder.reverseGeoCode(geoCode);
		timerTask = new ErrorTimerTask();
		timer.schedule(timerTask, timeOut);
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}
	private void cancel(){
		if(timerTask != null){
			timerTask.cancel();
			timerTask = null;
		}
		// purge removes cancelled tasks from the Timer queue. removeMessages drops a timeout
		// already posted but not yet handled.
		timer.purge();
		mHandler.removeMessages(WrapperReverseGeoCodeResult.GEOCODE_TIMEOUT_ERROR);
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		cancel();
		if(listener != null){
			synchronized (listener) {
				listener.onGetReverseGeoCodeResult(new WrapperReverseGeoCodeResult(WrapperReverseGeoCodeResult.NONE, result), geoCoder);
			}
		}
	}
	public void clear(){
		 try{
			 geoCoder.destroy();
		     timer.cancel();
		 }catch(Exception e){
			 e.printStackTrace();
		 }

	}
	/**
	 * @return the listener
	 */
	public GeoCoderResultListener getListener() {
		return listener;
	}

	/**
	 * 设置反地理编码结果回调
	 * @param listener the listener to set
	 */
	public void setListener(GeoCoderResultListener listener) {
		this.listener = listener;
	}



	/**
	 * 反地理编码接口
	 */
	public interface GeoCoderResultListener{
		public void onGetGeoCodeResult(GeoCodeResult result, GeoCoder geoCoder);
		public void onGetReverseGeoCodeResult(WrapperReverseGeoCodeResult result, GeoCoder geoCoder);
	}

	/**
	 * 超时处理任务
	 */
	private class ErrorTimerTask extends TimerTask {

		@Override
		public void run() {
			System.out.println("#TimerTask");
			if(listener != null){
				synchronized (listener) {
					// Posts rather than calling the listener directly, so the timeout is delivered
					// on mHandler's thread instead of the Timer thread.
					mHandler.obtainMessage(WrapperReverseGeoCodeResult.GEOCODE_TIMEOUT_ERROR, this).sendToTarget();
				}
			}

		}

	}

}
