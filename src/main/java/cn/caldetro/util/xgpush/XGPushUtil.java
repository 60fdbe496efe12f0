/*
 * Static helpers around the XG push SDK: registering the device, reading and checking the token,
 * unregistering, and dumping SDK preferences for debugging. registerXGPush turns on SDK debug
 * logging per BuildConfig.DEBUG and starts XGPushService on the application context. It then
 * installs one custom notification builder both under id 2 and as the default, and only after that
 * calls registerPush, with or without a callback. getXGToken reads the token from XGPushConfig,
 * and checkXGToken decides whether that value counts as usable.
 */
package cn.caldetro.util.xgpush;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import cn.caldetro.util.SysUtils;
import cn.caldetro.view.BuildConfig;
import cn.caldetro.view.R;

import com.tencent.android.tpush.XGCustomPushNotificationBuilder;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

import java.util.Map;

public class XGPushUtil {
	private static final String TAG = XGPushUtil.class.getSimpleName();
	
	public static void registerXGPush(Context ctx, XGIOperateCallback cb){
		XGPushConfig.enableDebug(ctx, BuildConfig.DEBUG);
		
		Context appCtx = ctx.getApplicationContext();
		Intent service = new Intent(appCtx, XGPushService.class);
		appCtx.startService(service);
		
		XGCustomPushNotificationBuilder build = new XGCustomPushNotificationBuilder();
		build.setNotificationLargeIcon(R.drawable.ic_caldetro)
			.setIcon(R.drawable.ic_caldetro_small)
			.setSound(Uri.parse("android.resource://" + appCtx.getPackageName() + "/2131165188"))
			.setDefaults(Notification.DEFAULT_VIBRATE);
		build.setLayoutId(R.layout.xg_notification);
		build.setLayoutTextId(R.id.content);
		build.setLayoutTitleId(R.id.title);
		build.setLayoutIconId(R.id.icon);
		build.setLayoutIconDrawableId(R.drawable.ic_caldetro);
		build.setIcon(R.drawable.ic_caldetro_small);
		XGPushManager.setPushNotificationBuilder(appCtx, 2, build);
		XGPushManager.setDefaultNotificationBuilder(appCtx, build);
		
		// A null callback selects the registerPush overload without one, which the single-argument
		// registerXGPush relies on.
		if(cb == null){
			XGPushManager.registerPush(appCtx);
		} else {
			XGPushManager.registerPush(appCtx, cb);
		}
		
		Log.i(TAG, "#token:" + getXGToken(ctx));
		printNotification(ctx);
	}
	
	/**
	 * Same registration without a callback, followed by logging the SDK service status.
	 */
	public static void registerXGPush(Context ctx){
		registerXGPush(ctx, null);
		Log.i(TAG, "#XGPushManager.getServiceStatus:" + XGPushManager.getServiceStatus(ctx));
	}
	
	/**
	 * An exception while reading the preferences is printed and not rethrown to the caller.
	 */
	public static void printNotification(Context ctx){
		try {
			final SharedPreferences sp = ctx.getSharedPreferences(".tpns.xml", Context.MODE_PRIVATE);
			Map<String, ?> map = sp.getAll();
			SysUtils.printHashMap(map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void unregisterPush(Context ctx){
		Context appCtx = ctx.getApplicationContext();
		XGPushManager.unregisterPush(appCtx);
	}
	
	public static String getXGToken(final Context ctx){
		return XGPushConfig.getToken(ctx);
	}
	
	/**
	 * For example null or "" gives false, "0" gives false, and any other non-empty string gives
	 * true; the result is also logged.
	 */
	public static boolean checkXGToken(String token){
		boolean flag = false;
		if(!TextUtils.isEmpty(token) && !"0".equals(token)){
			flag = true;
		}
		Log.e(TAG, "#checkXGToken:" + flag);
		return flag;
	}
}
