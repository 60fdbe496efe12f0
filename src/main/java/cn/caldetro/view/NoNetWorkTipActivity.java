/*
 * Tells the user the network is unavailable and offers a button to the system airplane-mode
 * settings. A public static flag records whether the screen currently exists.
 */
package cn.caldetro.view;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import cn.caldetro.view.main.BaseActivity;

/**
 * <pre>
 * 没有网络的提示界面
 * </pre>
 */
public class NoNetWorkTipActivity extends BaseActivity {

	/**
	 * Set to true in onCreate and back to false in onDestroy. It is static, so other code can read
	 * it without an instance.
	 */
	public static boolean IS_RUNNING = false;
	private TextView mSettingTextView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.no_network_tip);
		NoNetWorkTipActivity.IS_RUNNING = true;

		setTitle("网络异常");
		setLeftImg(R.drawable.btn_back);

		initViewComponents();
	}

	/**
	 * 初始化组件
	 */
	public void initViewComponents() {
		this.mSettingTextView = (TextView) this.findViewById(R.id.setting_btn);
		this.mSettingTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent wifiSettingsIntent = new Intent(
						Settings.ACTION_AIRPLANE_MODE_SETTINGS);
				startActivity(wifiSettingsIntent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NoNetWorkTipActivity.IS_RUNNING = false;
	}
}
