package cn.caldetro.util.sharepreference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Hands out the app's private SharedPreferences files by name.
 */
public class SharePreferenceFactory {

	private static SharePreferenceFactory sInstance;

	private Context mContext;

	private SharePreferenceFactory() {
	}

	public static synchronized SharePreferenceFactory getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SharePreferenceFactory();
		}
		// The application context outlives the screens that call here.
		sInstance.mContext = context.getApplicationContext() != null
				? context.getApplicationContext() : context;
		return sInstance;
	}

	public SharedPreferences createSharedPreferences(String name) {
		return mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}
