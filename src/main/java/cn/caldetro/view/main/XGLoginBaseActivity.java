/*
 * Chooses how a push-opened screen starts from the app's state. If the main screen is running, it
 * refreshes with false; if the app is still opening, it closes itself; if the app was shut down, a
 * logged-out user is sent to the app's launch entry and a logged-in user gets a refresh with true.
 * Without a click result it refreshes with true.
 */
package cn.caldetro.view.main;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import cn.caldetro.util.SysUtils;
import cn.caldetro.view.GuideActivity;

public abstract class XGLoginBaseActivity extends XGBaseActivity {
	
	@Override
	public void onXGPushClickedResult() {
		if (null != click) {
			if (SysUtils.isMainRunning(this)) {
				// 应用处于运行中或在后台
				Log.e(tag, "#app is top or back");
				doRefresh(false);
			} else {
				// 应用处于已启动状态
				if (SysUtils.isAppOpening(this)) {
					Log.e(tag, "#app is opening");
					finish();
				} else {
					// 应用已关闭
					Log.e(tag, "#app is shutdown");
					if (!SysUtils.isUserLogin(this)) {
						// The activity finishes before the launch entry starts, so it does not
						// stay behind the restarted app.
						finish();
						// 获取包管理器
						try {
							PackageManager mPackageManager = getPackageManager();
						     // 获取启动Intent
						     Intent mainIntent = mPackageManager.getLaunchIntentForPackage(getPackageName());
							startActivity(mainIntent);
						} catch (Exception e) {
							// Fallback for when looking up or starting the launch intent throws.
							Intent intent = new Intent(this,GuideActivity.class);
							startActivity(intent);
						}
					} else {
						doRefresh(true);
					}
				}
			}
		} else {
			doRefresh(true);
		}
	}
}
