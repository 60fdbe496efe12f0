package cn.caldetro.view;

import android.app.Application;
import android.content.Context;

import cn.caldetro.service.DictionaryService;
import cn.caldetro.service.alarm.AlarmService;
import cn.caldetro.util.ImageLoadUtils;

/**
 * The application. At start it sets up the image loader, which refuses to load until then, and
 * starts the dictionary refresh, which then runs every AlarmService.REFRESH_TIME (six hours).
 */
public class UILApplication extends Application {

	private static UILApplication sInstance;

	public static UILApplication getInstance() {
		return sInstance;
	}

	public static Context getContext() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;

		ImageLoadUtils.getInstance().setImageLoaderConfiguration(this);

		AlarmService.init(this);
		AlarmService.startAlarmService(DictionaryService.class);
	}
}
