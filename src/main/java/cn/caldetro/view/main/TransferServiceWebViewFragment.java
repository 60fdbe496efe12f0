/*
 * Hosts a web page inside a fragment and links it to native screens. onCreateView builds the
 * WebView, turns on JavaScript, exposes WebHistory objects to page scripts, installs the view and
 * chrome clients, and then loads a fixed start page after syncing cookies. Back presses, the
 * title-bar back image and page scripts all send navigation through WebHistory.goBack, which
 * finishes the activity, opens a tel: link, or loads an address. When a page asks for login,
 * goLogin stores the target in mLoginUrl and starts login; onActivityResult then maps that target
 * to a native screen or loads it, and onResume reloads the current page when the user becomes
 * logged in. Chat requests fetch the contact's profile over the network before the chat screen
 * opens.
 */
package cn.caldetro.view.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.TextView;
import android.widget.Toast;

import cn.caldetro.util.CookieUtil;
import cn.caldetro.util.SysUtils;
import cn.caldetro.view.BuyHouseEditActivity;
import cn.caldetro.view.ConsultantCenterActivity;
import cn.caldetro.view.OrderSuccessActivity;
import cn.caldetro.view.R;
import cn.caldetro.view.ui.chatting.ChattingActivity;
import cn.caldetro.view.widget.dialog.LoadingDialog;
import cn.caldetro.view.widget.webview.BaseJsInterface;
import cn.caldetro.view.widget.webview.BaseWebChromeClient;
import cn.caldetro.view.widget.webview.BaseWebViewClient;
import cn.caldetro.view.widget.webview.WrapperWebView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.bradetro.volley.wrapper.VolleyEncapsulation;
import com.bradetro.volley.wrapper.VolleySocketEncapsulation;

import java.util.ArrayList;
import java.util.List;

public class TransferServiceWebViewFragment extends BaseFragment{
	/**
	 * Request code that goLogin passes to startLoginActivity and that onActivityResult matches to
	 * recognise the login result.
	 */
	public static final int GOTO_WECHAT_PAGE_CODE = 16;
	/**
	 * Target from the latest goLogin call; it stays set until the next call, and onActivityResult
	 * reads its suffix to choose the next screen.
	 */
	private String mLoginUrl = "";
	
	public static final String URL_EXTRA = "url";
	public static final String URL_EXTRA_RIGHT = "extra_other";
	public static final String TITLE_EXTRA = "title";
	public static final String TITLE_EXTRA_RIGHT = "title_extra_other";
	
	private View mParentView = null;
	protected WrapperWebView webView;
	protected BaseWebChromeClient mWebChromeClient;
	protected BaseWebViewClient mWebViewClient;
	protected List<String> jsNames;
	private String mFirstLoadUrl = "";
	/**
	 * Passed to the BaseWebViewClient constructor in onCreateView.
	 */
	private String mExtraHeaderValue = "";
	private String mTitle = "";
	/**
	 * Instance used by the native back handling; the objects exposed to scripts in
	 * initWebViewSetting are separate WebHistory instances.
	 */
	private WebHistory mBackHistory = new WebHistory();
	/**
	 * Last known login state. onResume compares against it, so the page refreshes only on the
	 * change from logged out to logged in, not on every resume.
	 */
	private boolean mIsLogin = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mFirstLoadUrl = "http://m.sample-site.example/hf/esf/trading/buyer";
		mExtraHeaderValue = "index";
		mTitle = "交易服务";
		mParentView = inflater.inflate(R.layout.webview_simple, null);
		
		webView = (WrapperWebView) mParentView.findViewById(R.id.webView);
		
		// When the layout has no webView, all setup is skipped and mWebViewClient and jsNames stay
		// null.
		if(isWebViewNull() == false) {
			WebSettings setting = webView.getSettings();
			webView.initWebViewSetting();
			// Runs after the widget's own setup, so the JavaScript setting and the bridges are
			// applied on top of it.
			initWebViewSetting(setting);
			jsNames = new ArrayList<String>();
			
			// The client receives the loading dialog, the WebView and the header value, and it
			// supplies the address stack that the back handling and refresh read.
			mWebViewClient = new BaseWebViewClient(new LoadingDialog(this.getActivity()), webView, mExtraHeaderValue);
			mWebViewClient.setTitleTextView((TextView) findViewById(R.id.titleText));
			setWebViewClient(mWebViewClient);
			setWebChromeClient(new BaseWebChromeClient(this.getActivity()));
			// The clients are installed before the first load, so they handle that page too.
			loadUrl(mFirstLoadUrl);
		}
		
		mIsLogin = SysUtils.isUserLogin(this.getActivity());
		return mParentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle(mTitle);
	}
	
	/**
	 * Does nothing for a null webView or an empty URL; otherwise cookies are synced for the URL
	 * first, so the first request carries them.
	 */
	public void loadUrl(String url) {
		if(webView != null && !TextUtils.isEmpty(url)) {
			CookieUtil.synCookies(this.getActivity(), url);
			webView.loadFirstUrl(url);
		}
	}
	
	protected void setWebViewClient(BaseWebViewClient client) {
		if(webView != null && client != null) {
			mWebViewClient = client;
			webView.setWebViewClient(client);
		}
	}
	
	protected void setWebChromeClient(BaseWebChromeClient client) {
		if(webView != null && client != null) {
			mWebChromeClient = client;
			webView.setWebChromeClient(client);
		}
	}
	
	/**
	 * 为webView添加该对象
	 * @param baseJs 创建与该webview关联的对象
	 * 初始化后的jsBridge必须通过该方法与webview关联
	 */
	@SuppressLint("JavascriptInterface")
	protected void addJsInterface(BaseJsInterface baseJs) {
		if(webView != null && baseJs != null) {
			webView.addJavascriptInterface(baseJs, baseJs.name);
			// jsNames exists whenever webView is non-null, because both are set together in
			// onCreateView.
			jsNames.add(baseJs.name);
		}
	}
	
	/**
	 * Web网页设置
	 */
	@SuppressLint({
			"JavascriptInterface", "JavascriptInterface",
			"JavascriptInterface", "JavascriptInterface"
		})
	protected void initWebViewSetting(WebSettings setting) {
		// JavaScript must be enabled for the page to call any of the bridges registered below.
		setting.setJavaScriptEnabled(true);
		// Three names map to three separate WebHistory objects, so a script can call any
		// WebHistory method through any of them, for example appLogin.goLogin(url).
		webView.addJavascriptInterface(new WebHistory(), "webHistory");
		webView.addJavascriptInterface(new WebHistory(), "appLogin");
		webView.addJavascriptInterface(new WebHistory(), "appChat");
	}
	
	public boolean isWebViewNull() {
		return (webView == null);
	}
	
	/**
	 * 点击系统的按键回调
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press (repeat count 0) is handled here; repeats of a held key go straight
		// to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if(isWebViewNull() == false) {
				String address = mWebViewClient.getAddressStackTop();
				// A non-empty top address is loaded through goBack and the key is consumed by
				// returning true.
				if(!TextUtils.isEmpty(address)) {
					if(mBackHistory != null)
						mBackHistory.goBack(address);
					else 
						new WebHistory().goBack(address);
					return true;
				} else {
					// With no address to return to, the activity finishes, and the event still
					// falls through to super.
					this.getActivity().finish();
				}
			} else {
				this.getActivity().finish();
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 点击页面返回键的事件
	 */
	@Override
	public void clickLeftImg() {
		// Same decision as onKeyDown, but with no key filter and no return value.
		if(isWebViewNull() == false) {
			String address = mWebViewClient.getAddressStackTop();
			if(!TextUtils.isEmpty(address)) {
				if(mBackHistory != null)
					mBackHistory.goBack(address);
				else 
					new WebHistory().goBack(address);
			} else {
				this.getActivity().finish();
			}
		} else {
			this.getActivity().finish();
		}
	}
	
	/**
	 * Methods annotated with JavascriptInterface are called from page scripts on a WebView
	 * background thread, not the UI thread.
	 */
	public class WebHistory{
		@JavascriptInterface
		@SuppressWarnings("unused")
		public void goBack(final String url) {
			Log.v("wvtrace", "当前返回的地址  = " + url);
			if (url == null || "".equals(url.trim())) {
				TransferServiceWebViewFragment.this.getActivity().finish();
			} else if (url.startsWith("app://")) {
				TransferServiceWebViewFragment.this.getActivity().finish();
			} else if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));   
				TransferServiceWebViewFragment.this.startActivity(intent);
			} else {
				// Posted to the UI thread because WebView methods must run there, while bridge
				// calls arrive on another thread.
				TransferServiceWebViewFragment.this.getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Only the first page's site gets the token; another site loads like a link.
						if(TransferServiceWebViewFragment.this.mWebViewClient.isSameSite(url)) {
							CookieUtil.synCookies(TransferServiceWebViewFragment.this.getActivity(), url);
							TransferServiceWebViewFragment.this.webView.loadFirstUrl(url);
						} else {
							TransferServiceWebViewFragment.this.mWebViewClient.checkUrl(url);
						}
					}
				});
			}
		}
		@JavascriptInterface
		@SuppressWarnings("unused")
		public void checkNetwork() {
			Toast.makeText(TransferServiceWebViewFragment.this.getActivity(), "当前网络异常", Toast.LENGTH_LONG).show();
		}
		@JavascriptInterface
		@SuppressWarnings("unused")
		public void goLogin(String appUrl) {
			// Stored before the address check, so the target is kept even when login is not
			// started.
			TransferServiceWebViewFragment.this.mLoginUrl = appUrl;
			if(TransferServiceWebViewFragment.this.isWebViewNull() == false) {
				// Reads the current top address with the non-popping accessor; login starts only
				// when that address is non-empty.
				String address = TransferServiceWebViewFragment.this.mWebViewClient.getAddressStackTopNotPop();
				if(!TextUtils.isEmpty(address))
					TransferServiceWebViewFragment.this.startLoginActivity(GOTO_WECHAT_PAGE_CODE, address);
			}
		}
		@JavascriptInterface
		@SuppressWarnings("unused")
		public void guestChat(final String uid) {
			TransferServiceWebViewFragment.this.getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// The uid arrives from script on a bridge thread and is handed to the UI
					// thread before the request is built; landlordChat passes 1 instead of 0.
					TransferServiceWebViewFragment.this.loadContactUserInfo(uid, 0);
				}
			});
		}
		@JavascriptInterface
		@SuppressWarnings("unused")
		public void landlordChat(final String uid) {
			TransferServiceWebViewFragment.this.getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					TransferServiceWebViewFragment.this.loadContactUserInfo(uid, 1);
				}
			});
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only login results are handled, and only when the user is now logged in and a target is
		// stored; resultCode is not examined.
		if(requestCode == GOTO_WECHAT_PAGE_CODE) {
			if(SysUtils.isUserLogin(this.getActivity())) {
				if(!TextUtils.isEmpty(mLoginUrl)) {
					// Setting this first keeps onResume from refreshing the page again after
					// login.
					mIsLogin = true;
					// Targets are matched by suffix: one ending in esf/qiugou opens
					// BuyHouseEditActivity, esf/recommend opens OrderSuccessActivity with origion
					// 1, home/agent opens ConsultantCenterActivity, and anything else is loaded in
					// the web view.
					if(mLoginUrl.endsWith("esf/qiugou")) {
						// The screen is started from the Activity that owns the WebView's context.
						Activity mainActivity = (Activity) this.webView.getContext();
						if(mainActivity != null) {
							Intent gotoOrderEditIntent = new Intent(mainActivity, BuyHouseEditActivity.class);
							mainActivity.startActivity(gotoOrderEditIntent);
						}
					} else if(mLoginUrl.endsWith("esf/recommend")) {
						Activity mainActivity = (Activity) this.webView.getContext();
						if(mainActivity != null) {
							Intent gotoOrderSuccessIntent = new Intent(mainActivity, OrderSuccessActivity.class);
							gotoOrderSuccessIntent.putExtra("origion", 1);
							mainActivity.startActivity(gotoOrderSuccessIntent);
						}
					} else if(mLoginUrl.endsWith("home/agent")) {
						Activity mainActivity = (Activity) this.webView.getContext();
						if(mainActivity != null) {
							Intent gotoConsultantIntent = new Intent(mainActivity, ConsultantCenterActivity.class);
							mainActivity.startActivity(gotoConsultantIntent);
						}
					} else {
						loadUrl(mLoginUrl);
					}
				}
			}
		}
	}
	
	private VolleyEncapsulation mEncapsulation;
	private VolleySocketEncapsulation mSocketEncapsulation;
	/**
	 * 根据uid加载用户的信息
	 * @param userid
	 */
	public void loadContactUserInfo(String userid, final int type) {
		Log.v("wvtrace", "当前的uid = " + userid);
		// Each call builds new request objects and replaces the fields set by any earlier call.
		mSocketEncapsulation = new VolleySocketEncapsulation("http://portal.api.sample-site.example/api/tiger/auth/get-user-info-by-voip-account", true);
		// The single uid is sent as the voipAccountList value of a POST request.
		mSocketEncapsulation.putSingleData("voipAccountList", userid);
		mEncapsulation = new VolleyEncapsulation(this.getActivity(), mSocketEncapsulation, Request.Method.POST);
		// The parameter is copied to a final local because the listener must capture a final value
		// and declares its own local userid.
		final String voipAccount = userid;
		mEncapsulation.setIVolleyEncapsulationListener(new VolleyEncapsulation.IVolleyEncapsulationListener() {
			@Override
			public void onVolleyResponseSuccess(JSONObject jsonobject, int id) {
				Log.v("wvtrace", "当前的返回的数据 = " + jsonobject.toJSONString());
				JSONArray userInfoArray = jsonobject.getJSONArray("data");
				JSONObject userInfo = null;
				String avatar = "";
				String username = "";
				String usertype = "";
				String userid = "";
				String userAccount = "";
				// Only the first entry of data is used; a missing or empty array leaves the
				// profile fields empty.
				if(userInfoArray != null && userInfoArray.size() > 0) {
					userInfo = userInfoArray.getJSONObject(0);
					avatar = userInfo.getString("avatar");
					username = userInfo.getString("name");
					usertype = userInfo.getString("userType");
					userid = userInfo.getString("userId");
					userAccount = userInfo.getString("voipAccount");
				} else {
					// No profile for this account: the chat goes to the account the page named.
					userAccount = voipAccount;
				}
				
				Intent chatintent = new Intent(TransferServiceWebViewFragment.this.getActivity(), ChattingActivity.class);
				chatintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				chatintent.putExtra("recipients", userAccount);
				Log.v("wvtrace", "当前的  RECIPIENTS = " + userAccount);
				// recipients always holds the account, while contact_user shows the name when
				// there is one: account a1 with name N gives recipients a1 and contact_user N.
				if(!TextUtils.isEmpty(username)) {
					userAccount = username;
				}
				chatintent.putExtra("contact_user", userAccount);
				chatintent.putExtra("contact_avatar", avatar);
				chatintent.putExtra("contact_type", usertype);
				chatintent.putExtra("contact_user_id", userid);
				startActivity(chatintent);
			}
			@Override
			public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr, int id) {
				// Every request failure shows the same network toast, and no chat opens.
				Toast.makeText(TransferServiceWebViewFragment.this.getActivity(), "当前网络异常", Toast.LENGTH_LONG).show();
			}
		});
		// Sent only after the listener is attached, so the response reaches it.
		mEncapsulation.postVolleyParam();
	}

	@Override
	public void onResume() {
		super.onResume();
		boolean currentLogin = SysUtils.isUserLogin(this.getActivity());
		if(currentLogin) {
			// Exceptions from the refresh are caught and ignored, so onResume still completes.
			try {
				if(!mIsLogin) {
					mIsLogin = true;
					refreshCurrentWebPage();
				}
			} catch(Exception e) {
				
			}
		}
	}
	
	/**
	 * 刷新当前的页面
	 */
	public void refreshCurrentWebPage() {
		if(isWebViewNull() == false) {
			// Reads the top address without removing it and loads it again through goBack; an
			// empty stack leaves the page unchanged.
			String address = mWebViewClient.getAddressStackTopNotPop();
			if(!TextUtils.isEmpty(address)) {
				if(mBackHistory != null) {
					Log.v("wvtrace", "刷新当前的网页  = " + address);
					mBackHistory.goBack(address);
				}
				else 
					new WebHistory().goBack(address);
			}
		}
	}
}
