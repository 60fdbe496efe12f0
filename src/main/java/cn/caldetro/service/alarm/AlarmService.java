/*
 * Schedules a service subclass through the system alarm manager to start now and then every six
 * hours, using a static context and pending intent. init must run before startAlarmService, since
 * the context builds the intent and looks up the alarm manager.
 */
package cn.caldetro.service.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

public class AlarmService {
    private static PendingIntent mAlarmSender;
    private static Context mContext;
    /**
     * 6 × 60 × 60 × 1000 = 21,600,000 ms. DictionaryService also uses it to decide whether a
     * refresh is due.
     */
    public static final int REFRESH_TIME=6*60*60*1000;

    public static void init(Context context) {
        mContext = context;
    }

    public static void startAlarmService(Class<? extends AlarmService_Service> implServiceClass ) {
    	// 停止之前，直接进行先stop
    	stopAlarmService();
    	
        final Intent intent = new Intent(mContext, implServiceClass);
        mAlarmSender = PendingIntent.getService(mContext, 0, intent, 0);
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		// Models whose name contains the checked text get RTC, which does not wake the device; the
		// alarm is then delivered when the device next wakes.
		if (Build.MODEL.contains("MI")) {
			am.setRepeating(AlarmManager.RTC, System.currentTimeMillis(),
					REFRESH_TIME, mAlarmSender);
		} else {
			am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
					REFRESH_TIME, mAlarmSender);
		}
    }

    // 设置Callback
    public static void setViewCallback(AlarmService.ViewCallback cb) {
        AlarmService_Service.setCallback(cb);
    }

    /**
     * Does nothing until init and startAlarmService have set both fields.
     */
    public static void stopAlarmService() {
    	if (mContext != null && mAlarmSender != null) {
	        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
	        am.cancel(mAlarmSender);
    	}
    }

    // service处理完成之后调用此过程
    public static interface ViewCallback {
        public void finishTask();
    }
}
