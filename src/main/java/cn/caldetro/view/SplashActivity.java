/*
 * Splash screen that sets up usage statistics and an update helper, then on each resume either
 * asks the server about an app update or goes straight to the main screen. The choice depends on a
 * force-update flag and the last check time, both kept in shared preferences, and every server
 * request stores the current time for the next comparison. A back press stops a pending request,
 * and destroying the screen releases the helper.
 */
package cn.caldetro.view;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import cn.caldetro.util.DownloadHelper;
import cn.caldetro.util.sharepreference.SharePreferenceUtil;
import cn.caldetro.util.xgpush.XGPushBinder;
import cn.caldetro.view.main.BaseActivity;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;

public class SplashActivity extends BaseActivity {

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    setContentView(R.layout.splash);

    initBaiduStatConfig();

    // Created here because onResume, onBackPressed and onDestroy all call it without a null check.
    downloadHelper = new DownloadHelper(this);
    // Toasts are hidden so the update check runs quietly behind the splash layout.
    downloadHelper.hideToast(true);
    XGPushBinder.reset();
  }

  /**
   * With zero, any positive time since the stored check passes the test in onResume, so the server
   * is asked on almost every resume.
   */
  private static final int CHECK_INTERVAL = 0; // 设置检测间隔
  private static final String LAST_CHECK_TIME = "last_check_time"; // 上次检查更新时间
  public static final String IS_FORCE_UPDATE = "is_force_update"; // 是否强制更新

  private DownloadHelper downloadHelper;

  @Override
  protected void onResume() {
    super.onResume();
    // An unset flag reads as true, so the server is always asked until the flag has been stored as
    // false.
    boolean isForceUpdate = SharePreferenceUtil.getBoolean(IS_FORCE_UPDATE, true, SplashActivity.this);
    if (!isForceUpdate) { // 1.如果不是强制更新则执行原有的逻辑
      // Example: with the last check stored 5000 ms ago, 5000 > 0, so the server is asked again.
      boolean isCallServer = System.currentTimeMillis() - SharePreferenceUtil.getLong(
          LAST_CHECK_TIME, SplashActivity.this) > CHECK_INTERVAL;
      if (isCallServer) {
        downloadHelper.requestServer(); // 2.启动更新app
        SharePreferenceUtil.saveLong(LAST_CHECK_TIME, System.currentTimeMillis(),
            SplashActivity.this);
      } else {
        downloadHelper.goMain(); // 3.进入主程序
      }
    } else if (isForceUpdate) {
      downloadHelper.requestServer(); // 2.启动更新app
      SharePreferenceUtil.saveLong(LAST_CHECK_TIME, System.currentTimeMillis(),
          SplashActivity.this);
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    downloadHelper.stopRequest();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    downloadHelper.destroy();
  }

  public void initBaiduStatConfig() {
    StatService.setAppKey("YOUR_BAIDU_STAT_APP_KEY");
    StatService.setAppChannel(this, "Baidu Market", true);
    StatService.setSessionTimeOut(30); // 设置会话超时时间，单位秒
    StatService.setOn(this, 1);
    StatService.setLogSenderDelayed(0);
    // Logs are sent at app start with no extra delay, matching the zero delay set just above.
    StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 0);// 设置启动时发送
    StatService.setDebugOn(true);// 开启调试模式
  }
}
