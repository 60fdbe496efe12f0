/*
 * Loads every page of a WrapperWebView itself instead of letting the WebView follow links.
 * shouldOverrideUrlLoading sends a link to checkUrl, and onPageStarted sends an unchecked page to
 * processUrl. checkUrl tests connectivity, processUrl refreshes an expired connect token for
 * logged-in users, and transferUrlByHandler posts the URL to mHandler. The handler builds request
 * headers, records the URL on an address stack, loads it and schedules JavaScript title requests.
 * mIsCheckUrl pairs each checked load with its onPageStarted so a page is not processed twice, and
 * failures switch to a bundled error page whose webFail bridge reloads the first URL.
 */
package cn.caldetro.view.widget.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.caldetro.util.SysUtils;
import cn.caldetro.util.login.ReGetConnectTokenMgr;
import cn.caldetro.util.sharepreference.SharePreferenceUtil;
import cn.caldetro.view.BuyHouseEditActivity;
import cn.caldetro.view.ConsultantCenterActivity;
import cn.caldetro.view.NoNetWorkTipActivity;
import cn.caldetro.view.OrderSuccessActivity;
import cn.caldetro.view.WebTitleProcessor;
import cn.caldetro.view.main.BaseActivity;
import cn.caldetro.view.widget.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Stack;

public class BaseWebViewClient extends WebViewClient {
	private static final String TAG = BaseWebViewClient.class.getSimpleName();
	/**
	 * Sent with mExtraHeaderValue only while that value is non-empty; the handler clears the value
	 * after a load, so only the first load after construction carries this header.
	 */
	private String mExtraHeaderKey = "CALDETRO-APP-PAGE-FLAG";
	private String mConnectTokenKey = "Caldetro-ConnectToken";
	private String mExtraHeaderValue = "";
	private WrapperWebView webView;
	private View loadingView;
	private LoadingDialog loadingDialog;
	private final static int CHECK_RESULT = 100;
	private TextView mTitleTextView = null;
	private WebTitleProcessor mWebTitleProcessor = null;
	/**
	 * Each message with what 16 asks the page for its title by calling returnTitleForAndroid in
	 * JavaScript; errors are printed and ignored.
	 */
	private Handler mProcessTitleHandler = new Handler() {
		 @Override
     public void handleMessage(Message msg) {
			 try{
			 	webView.loadUrl("javascript:returnTitleForAndroid()");
			 }catch(Exception e){
			 	e.printStackTrace();
			 }
     }
  };
  
  /**
   * URLs loaded through the handler, newest on top, with no two equal neighbours; read by
   * getAddressStackTop and getAddressStackTopNotPop.
   */
  private Stack<String> mAddressStack = new Stack<String>();
  
  /**
   * True while a load started by checkUrl is still waiting for its onPageStarted.
   */
  private boolean mIsCheckUrl = false;
   
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case CHECK_RESULT:
					// 网络是否断开
					boolean isFailure = (boolean) msg.obj;
					if (isFailure) {
						webView.stopLoading();
						goFailure();
					} else {
						HashMap<String, String> headers = new HashMap<String, String>();
						headers.put("Caldetro-Device", "Android");
						String connectToken = SharePreferenceUtil.getString("connect_token",
								webView.getContext());
						// The stored connect token is attached only when the target URL is on the
						// same domain as the original URL.
						if (!TextUtils.isEmpty(connectToken) && isSameSite(msg.getData().getString("url"))) {
							headers.put(mConnectTokenKey, connectToken);
						}
						if (!TextUtils.isEmpty(mExtraHeaderValue)) {
							headers.put(mExtraHeaderKey, mExtraHeaderValue);
						}
						
						Log.v("devlog", "hashmap 的头信息  = " + headers.keySet().toString());
						// Pushes only when the URL differs from the top, so reloading the same
						// page does not stack it twice; e.g. top A and URL A leave the stack
						// unchanged.
						if(mAddressStack.size() > 0) {
							String address = mAddressStack.lastElement();
							String loadingUrl = msg.getData().getString("url");
							if(!loadingUrl.equals(address)) {
								mAddressStack.push(msg.getData().getString("url"));
							}
						}else {
							mAddressStack.push(msg.getData().getString("url"));
						}
						webView.loadUrl(msg.getData().getString("url"), headers);
						
						Log.v("devlog", "当前加载的url = " +msg.getData().getString("url"));
						
						// 设置获取页面title的监听器
						mWebTitleProcessor = new WebTitleProcessor(mTitleTextView);
						mWebTitleProcessor.setTitleLoadSuccessListener(new OnTitleLoadSuccessListener() {
							
							@Override
							public void notifyTitleLoadSuccess(String title) {
								if(mProcessTitleHandler != null) {
									Log.v("devlog", "当前的title 回调成功 = " +title);
									mProcessTitleHandler.removeMessages(16);
								}
							}
						});
						// The about page gets a fixed title and no title polling; this needs the
						// WebView's context to be a BaseActivity.
						if(msg.getData().getString("url").startsWith("http://about.housing.example/wap/about?version=")) {
							((BaseActivity)webView.getContext()).setTitle("关于我们");
						}else {
							webView.addJavascriptInterface(mWebTitleProcessor, "webTitle");
							// These two tool pages get the title bridge but no polling.
							if(!"http://m.housing.example/hf/tool/shangyedaikuan".equals(msg.getData().getString("url")) && 
									!"http://m.housing.example/hf/tool/lilvbiao".equals(msg.getData().getString("url"))) {
								// With i = 2, 4 and 6, three polls are queued at 2, 4 and 6
								// seconds after the load call.
								for(int i = 2 ; i < 7 ; i += 2) {
									Message newmsg = Message.obtain();
									newmsg.what = 16;
									mProcessTitleHandler.sendMessageDelayed(newmsg, i*1000);
								}
							}
						}
						mExtraHeaderValue = "";
					}
					break;
			}
		}
	};

	public BaseWebViewClient(WrapperWebView wv) {
		super();
		this.webView = wv;
	}

	/** Whether url is on the first page's site: its host or another host of the same domain. */
	public boolean isSameSite(String url) {
		// The original URL is set by loadFirstUrl; until then it is empty and no URL counts as
		// same-site.
		String origin = webView.getOrigionalUrl();
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(origin)) return false;
		String domain = domainOf(Uri.parse(origin).getHost());
		return domain != null && domain.equals(domainOf(Uri.parse(url).getHost()));
	}

	/** The host's last two labels, e.g. housing.example for m.housing.example. */
	private static String domainOf(String host) {
		if (host == null) return null;
		host = host.toLowerCase(Locale.US);
		// Keeps the text after the second-to-last dot. For a host with one dot or none,
		// lastIndexOf returns -1 and the whole host is kept, e.g. housing.example stays
		// housing.example.
		return host.substring(host.lastIndexOf('.', host.lastIndexOf('.') - 1) + 1);
	}
	
	/**
	 * Drops the current page, then removes and returns the one before it, e.g. [A, B, C] returns B
	 * and leaves [A]. Returns an empty string when fewer than two entries exist, though a lone
	 * entry is still popped.
	 */
	public String getAddressStackTop() {
		
		if(mAddressStack.size() > 0) {
			mAddressStack.pop();
			if(mAddressStack.size() > 0) {
				return mAddressStack.pop();
			}else return "";
		}
		return "";
	}
	
	/**
	 * Returns the current page without changing the stack, or an empty string when the stack is
	 * empty.
	 */
	public String getAddressStackTopNotPop() {
		if(mAddressStack.size() > 0) {
			if(mAddressStack.size() > 0) {
				return mAddressStack.lastElement();
			}else return "";
		}
		return "";
	}

	public BaseWebViewClient(View view, WrapperWebView wv, Activity activity) {
		this(wv);
		this.loadingView = view;
	}

	public BaseWebViewClient(LoadingDialog ld, WrapperWebView wv) {
		this(wv);
		this.loadingDialog = ld;
	}
	
	public BaseWebViewClient(LoadingDialog ld, WrapperWebView wv, String extraHeaderValue) {
		this(wv);
		this.loadingDialog = ld;
		mExtraHeaderValue = extraHeaderValue;
	}
	
	public void setTitleTextView(TextView titleTextView) {
		this.mTitleTextView = titleTextView;
	}
	
	public TextView getTitleTextView() {
		return mTitleTextView;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.i(TAG, "#shouldOverrideUrlLoading:" + url);
		Log.v("devlog", "当前返回的url = " + url);
		if (url.startsWith("tel:")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			webView.getContext().startActivity(intent);
		} else if(url.startsWith("app://")) {
			Context curContext = webView.getContext();
			Activity curActivity = (Activity) curContext;
			if(curActivity != null) curActivity.finish();
		} else {
			// These three URL suffixes open native screens instead of a page; with a null context
			// they fall through to checkUrl.
			if(url.endsWith("esf/qiugou")) {
				Activity mainActivity = (Activity) webView.getContext();
				if(mainActivity != null) {
					Intent gotoOrderEditIntent = new Intent(mainActivity, BuyHouseEditActivity.class);
					mainActivity.startActivity(gotoOrderEditIntent);
					return true;
				}
			} else if(url.endsWith("esf/recommend")) {
				Activity mainActivity = (Activity) webView.getContext();
				if(mainActivity != null) {
					Intent gotoOrderSuccessIntent = new Intent(mainActivity, OrderSuccessActivity.class);
					gotoOrderSuccessIntent.putExtra("origion", 1);
					mainActivity.startActivity(gotoOrderSuccessIntent);
					return true;
				}
			} else if(url.endsWith("home/agent")) {
				Activity mainActivity = (Activity) webView.getContext();
				if(mainActivity != null) {
					Intent gotoConsultantIntent = new Intent(mainActivity, ConsultantCenterActivity.class);
					mainActivity.startActivity(gotoConsultantIntent);
					return true;
				}
			}
			checkUrl(url);
		}
		return true;
	}
	
	/**
	 * Users who are not logged in load at once. A logged-in user needs a numeric expire value in
	 * seconds; once the current epoch second reaches it, e.g. now 1000 and expire 1000, a new
	 * token is fetched before the load.
	 */
	public void processUrl(final String url) {
		Log.i(TAG, "#checkUrl:" + url);
		if(!SysUtils.isUserLogin(webView.getContext())) {
			transferUrlByHandler(url);
		}else {
			long currentTime = System.currentTimeMillis() / 1000;
			
			String expireTime = SharePreferenceUtil.getString("expire", webView.getContext());
			Log.v("devlog", "currentTime = " + currentTime + " , expireTime = " + expireTime);
			Log.v("devlog", "数值大小  = " + (currentTime >= Long.valueOf(expireTime)));
			if(currentTime >= Long.valueOf(expireTime)) {
				Log.v("devlog", "重新获取ct");
				String userId = SharePreferenceUtil.getString("user_id", webView.getContext());
				ReGetConnectTokenMgr reGetConnectMgr = new ReGetConnectTokenMgr(
						webView.getContext(), userId);
				reGetConnectMgr.setConnectTicketListener(new ReGetConnectTokenMgr.IGetConnectTicketListener() {
					
					@Override
					public void notifyConnectTicketSuccess(String connecTicket,
							String expireTime) {
						// Expiry and token are saved before the load so that the handler's header
						// lookup sees the new token.
						SharePreferenceUtil.saveString("expire", expireTime,
								webView.getContext());
						SharePreferenceUtil.saveString("connect_token", connecTicket,
								webView.getContext());
						Activity curActivity = (Activity) webView.getContext();
						curActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								transferUrlByHandler(url);
							}
						});
					}
					
					@Override
					public void notifyConnectTicketFail() {
						Activity curActivity = (Activity) webView.getContext();
						curActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								goFailure();
							}
						});
					}
				});
				reGetConnectMgr.startGetConnectTicket();
			}else {
				Log.v("devlog", "直接加载url");
				// On this path an empty URL is not loaded.
				if(!TextUtils.isEmpty(url)) transferUrlByHandler(url);
			}
		}
	}

	public void checkUrl(String url) { 
		try{
			if (webView != null && webView.getContext() != null) {
				// When offline, the no-network screen opens unless it is already running, and
				// nothing loads. Exceptions from this check are swallowed and loading goes ahead.
				if (!SysUtils.isNetAvailableOnlyForIndex(webView.getContext())) {
					if(NoNetWorkTipActivity.IS_RUNNING == false) {
						Intent gotoNetWorkErrorIntent = new Intent(webView.getContext(), NoNetWorkTipActivity.class);
						gotoNetWorkErrorIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						webView.getContext().startActivity(gotoNetWorkErrorIntent);
					}
					return;
				} 
			} 
		} catch(Exception e) {
			
		}
		// Set before processUrl so that the onPageStarted for this load clears the flag instead of
		// processing the URL again.
		mIsCheckUrl = true;
		processUrl(url);
	}
	
	public void transferUrlByHandler(final String url) {
		// The worker thread only posts a message. mHandler was created with the no-argument
		// Handler constructor, so the load runs on the looper of the thread that built this
		// client.
		new Thread(new Runnable() {

			@Override
			public void run() {
				boolean isFailure = false;
				Message msg = mHandler.obtainMessage();
				msg.what = CHECK_RESULT;
				msg.obj = isFailure;
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				msg.setData(bundle);
				msg.sendToTarget();
			}

		}).start();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Log.i(TAG, "#onPageStarted:" + url);
		// A page that starts without checkUrl (flag false), such as a redirect, is processed again
		// so it gets headers and token checks. The flag is then set, so the onPageStarted of that
		// reload only clears it.
		if(!mIsCheckUrl){
			mIsCheckUrl = true;
			processUrl(url);
		}else{
			mIsCheckUrl = false;
		}
		showLoading();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		Log.i(TAG, "#onPageFinished:" + url);
		hideLoading();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		Log.i(TAG, "#onReceivedError:" + failingUrl);
		goFailure();
	}

	private void goFailure() {
		Log.i(TAG, "#goFailure");
		// Skipped when the failure page is already showing, so a failure on that page does not
		// load it again.
		if (!BaseJsInterface.LOAD_FAILURE_URL.equals(webView.getUrl())) {
			// The failure page calls webFail.checkNetwork, which needs JavaScript turned on.
			webView.getSettings().setJavaScriptEnabled(true);
			webView.addJavascriptInterface(new WebFail(), "webFail");
			webView.loadUrl(BaseJsInterface.LOAD_FAILURE_URL);
		}
	}

	private void showLoading() {
		// A loading view, when given, takes precedence over the dialog, and the dialog is not
		// touched once the WebView is detached.
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		} else if (loadingDialog != null && !webView.isDetach()) {
			loadingDialog.show();
		}
	}

	public void hideLoading() {
		// Exceptions while hiding are ignored.
		try {
			if (loadingView != null) {
				loadingView.setVisibility(View.GONE);
			} else if (loadingDialog != null && !webView.isDetach()) {
				loadingDialog.dismiss();
			}
		} catch (Exception e) {
			
		}
	}

	/**
	 * JavaScript bridge for the failure page. Bridge calls arrive off the UI thread, so the reload
	 * of the first URL is posted with runOnUiThread, and nothing happens unless the context is an
	 * Activity.
	 */
	public class WebFail {
		@JavascriptInterface
		public void checkNetwork() {
			if (webView.getContext() != null
					&& webView.getContext() instanceof Activity) {
				Activity detail = (Activity) webView.getContext();
				detail.runOnUiThread(new Runnable() {
					public void run() {
						webView.loadFirstUrl(webView.getOrigionalUrl());
					}
				});
			}
		}
	}
	
	/**
	 * Given to each WebTitleProcessor; here its only effect is to cancel the pending title polls.
	 */
	public interface OnTitleLoadSuccessListener {
		public void notifyTitleLoadSuccess(String title);
	}
}
