/*
 * Base activity for screens that a push notification click can open. onCreate is final and runs in
 * a fixed order: the subclass builds its UI, the push manager records the start and returns the
 * click result, and then onXGPushClickedResult passes control to doRefresh. onPause reports the
 * stop to the push manager.
 */
package cn.caldetro.view.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

public abstract class XGBaseActivity extends BaseActivity {
	protected String tag;
	protected XGPushClickedResult click;
	
	/**
	 * 初始化界面
	 */
	public abstract void onCreateView(Bundle savedInstanceState);
	
	/**
	 * 信鸽消息结果执行方法
	 * @param isFromXGPush 是否来自信鸽
	 */
	public abstract void doRefresh(boolean isFromXGPush);
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		tag = getClass().getSimpleName();
		// 加载视图
		onCreateView(savedInstanceState);
		// 已被启动
		click = XGPushManager.onActivityStarted(this);
		// 如果有重载,则优先执行重载方法
		try {
			// Exceptions from the overridable hook are caught, so a failing override does not stop
			// creation.
			onXGPushClickedResult();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 需要在onCreate中指定onXGPushClickedResult方法，才能获取当次启动时的点击结果。
	 */
	protected void onXGPushClickedResult() {
		Log.e(tag, "#from xgpush:"+click);
		
		// The base hook always passes true, whether or not click is null.
		doRefresh(true);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	
		// Replaces the intent so that getIntent returns the newest one; click is not updated here.
		setIntent(intent);
		Log.e(tag, "#onNewIntent:"+intent);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// 信鸽
		XGPushManager.onActivityStoped(this);
		Log.e(tag, "#onPause");
	}
	
	/**
	 * 默认false
	 */
	public boolean isFromXGPush() {
		return null!=click;
	}
}
