package cn.caldetro.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cn.caldetro.util.sharepreference.SharePreferenceUtil;

/**
 * Gives a web page the signed-in user as a cookie, the same connect token the web views send as
 * the Caldetro-ConnectToken header.
 */
public class CookieUtil {

	private static final String COOKIE_CONNECT_TOKEN = "Caldetro-ConnectToken";

	/**
	 * Sets the connect token cookie for url; without a stored token nothing is set.
	 */
	@SuppressWarnings("deprecation")
	public static void synCookies(Context context, String url) {
		String connectToken = SharePreferenceUtil.getString("connect_token", context);
		if (TextUtils.isEmpty(connectToken)) {
			return;
		}
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(url, COOKIE_CONNECT_TOKEN + "=" + connectToken);
		CookieSyncManager.getInstance().sync();
	}
}
