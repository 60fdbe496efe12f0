/*
 * Tells the user that location services are off and opens the system location settings on tap.
 * Each time the screen resumes, for example on coming back from settings, it closes itself if GPS
 * is now on.
 */
package cn.caldetro.view;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import cn.caldetro.util.SysUtils;
import cn.caldetro.view.main.BaseActivity;

public class NoGpsEnableActivity extends BaseActivity {

	private TextView mSettingTextView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.no_gps_tip);
		setTitle("定位服务未打开");
		setLeftImg(R.drawable.btn_back);

		initViewComponents();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (SysUtils.isOpenGps(this)) {
			this.finish();
		}
	}

	/**
	 * 初始化组件
	 */
	public void initViewComponents() {
		this.mSettingTextView = (TextView) this.findViewById(R.id.setting_btn);
		this.mSettingTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the system screen where location sources are switched on.
				startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
