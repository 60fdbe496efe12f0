/*
 * WebView subclass that works with BaseWebViewClient. After inflation it registers a
 * BaseJsInterface and installs a default client, and loadFirstUrl records the original URL before
 * sending it through the client's checkUrl. It remembers the last URL passed to loadUrl so that
 * back navigation is refused on the failure page. When detached it marks itself detached and drops
 * its clients and history.
 */
package cn.caldetro.view.widget.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WrapperWebView extends WebView {
	private static final String TAG = WrapperWebView.class.getSimpleName();
	private BaseWebViewClient mClient;
	private BaseJsInterface defaultJs;
	private String mUrl;
	private String mOrigionalUrl = "";
	private boolean isDetach = false;
	
	public WrapperWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		defaultJs = new BaseJsInterface(getContext(), null);
		this.addJavascriptInterface(defaultJs, defaultJs.name);
		// This resolves to the BaseWebViewClient overload, so mClient is set; getWebViewClient_2
		// returns null until this runs or another BaseWebViewClient is set.
		this.setWebViewClient(new BaseWebViewClient(this));
		isDetach = false;
	}

	public BaseWebViewClient getWebViewClient_2() {
		return mClient;
	}
	
	public String getOrigionalUrl() {
		return mOrigionalUrl;
	}

	public void setWebViewClient(BaseWebViewClient client) {
		if (mClient != client) {
			super.setWebViewClient(client);
			mClient = client;
		}
	}

	public void loadFirstUrl(String url) {
		// Stored first, because isSameSite and the failure page's reload both read it.
		mOrigionalUrl = url;
		getWebViewClient_2().checkUrl(url);
		mUrl = url;
	}
	
	public boolean isDetach() {
		return isDetach;
	}

	@Override
	public void loadUrl(String url) {
		super.loadUrl(url);
		mUrl = url;
		Log.i(TAG, "#loadUrl:" + url + " getUrl:" + getUrl());
	}
	

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		isDetach = true;
		// A null literal picks the BaseWebViewClient overload, so mClient becomes null as well.
		setWebViewClient(null);
		setWebChromeClient(null);
		clearHistory();
		clearFormData();
	}

	@Override
	public boolean canGoBack() {
		if("file:///android_asset/load_failure.html".equals(mUrl)) return false;
		return super.canGoBack();
	}

	@Override
	@Deprecated
	public void setWebViewClient(WebViewClient client) {
		super.setWebViewClient(client);
	}

	public void initWebViewSetting() {
		WebSettings setting = this.getSettings();
		setting.setJavaScriptEnabled(true);// 设置是否允许执行js
		setting.setAllowFileAccess(true);// 允许访问文件
		setting.setPluginState(WebSettings.PluginState.ON);
		setting.setSupportZoom(false);
		setting.setBuiltInZoomControls(false);// 设置是否支持控制
		this.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		this.setHorizontalScrollBarEnabled(false);
		this.setHorizontalScrollbarOverlay(true);
	}

}
