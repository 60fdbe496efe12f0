/*
 * Object that WrapperWebView exposes to page JavaScript under its name field. It holds a Context
 * for two actions: opening wireless settings when neither mobile data nor Wi-Fi is up, and writing
 * a title into the hosting activity's title view. Both calls do nothing when the object was built
 * without a context. LOAD_FAILURE_URL is the bundled error page that BaseWebViewClient loads when
 * a page fails.
 */
package cn.caldetro.view.widget.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.widget.TextView;

import cn.caldetro.view.R;

public class BaseJsInterface {
	public String name = "caldetro";
	private Context context;

	public static final String LOAD_FAILURE_URL = "file:///android_asset/load_failure.html";

	/**
	 * url后面跟的一个字符串
	 * 
	 * @param context
	 * @param name
	 */
	public BaseJsInterface(Context context, String name) {
		if (!(this instanceof BaseJsInterface)) {
			this.name = this.name + "." + name;
		}
		this.context = context;
	}

	public BaseJsInterface(String name) {
		this(null, name);
	}

	public void checkNetwork() {
		if (context != null) {

			ConnectivityManager conMan = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// A missing NetworkInfo counts as disconnected, so a device without a mobile radio is
			// judged on Wi-Fi alone.
			State mobile = mobileInfo != null ? mobileInfo.getState()
					: State.DISCONNECTED;
			NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			State wifi = wifiInfo != null ? wifiInfo.getState() : State.DISCONNECTED;
			if ((mobile == State.DISCONNECTED && wifi == State.DISCONNECTED)
					|| (mobile == State.UNKNOWN && wifi == State.UNKNOWN)) {// 网络未开启
				Intent intent = new Intent();
				intent.setAction(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
				context.startActivity(intent);
				
			}
		}
	}

	public void setTitle(String title) {
		if (context != null) {
			TextView titleText = null;
			// Only an Activity can be searched for the title view; with any other context the
			// title is left unchanged.
			if (context instanceof Activity) {
				titleText = (TextView) ((Activity) context)
						.findViewById(R.id.titleText);
			}

			if (titleText != null) {
				titleText.setText(title);
			}
		}
	}
}
