package cn.caldetro.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.caldetro.cache.CityCache;
import cn.caldetro.cache.CitySelectHelper;
import cn.caldetro.entity.CityEntity;
import cn.caldetro.view.main.BaseActivity;

/**
 * The guide page, a start screen like SplashActivity. Its button goes on where the splash screen
 * goes: to the city choice while no city is set up, otherwise to the main screen.
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_main);
		findViewById(R.id.guide_enter).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		CityEntity city = new CityCache(this).getCityEntity();
		CitySelectHelper citySelectHelper = CitySelectHelper.getInstance(this);
		Intent intent = new Intent();
		if (city.isEmpty() || !citySelectHelper.isHasDownList()) {
			intent.setClass(this, CitySelectActivity.class);
			intent.putExtra(CitySelectActivity.FLAG_IS_FROM_SPLASH, true);
		} else {
			intent.setClass(this, MainActivity.class);
		}
		startActivity(intent);
		finish();
	}
}
