/*
 * Shows toasts from any thread by posting to a Handler on the main looper, where one static Toast
 * is created once with the application context and then reused, so a new message replaces the
 * visible text instead of queuing another toast.
 */
package cn.caldetro.view.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.caldetro.view.UILApplication;

public class ToastUtil {
	
	private static Handler handler = new Handler(Looper.getMainLooper());
	 
    private static Toast toast = null;
    private static Object synObj = new Object();
 
    public static void showMessage(final String msg) {
    	showMessage(msg, Toast.LENGTH_SHORT);
    }
 
    public static void showMessage(final int msg) {
    	showMessage(msg, Toast.LENGTH_SHORT);
    }
 
    public static void showMessage(final CharSequence msg, final int len) {
    	// Null or empty text is only logged as a warning and never posted.
    	if (msg == null || msg.equals(""))
            LogUtil.w("[ToastUtil] response message is null.");
        else
	        handler.post(new Runnable() {
		        @Override
		        public void run() {
		            // synObj serializes reads and writes of the shared toast field across the
		            // posted runnables.
		            synchronized (synObj) {
		                if (toast != null) {
		                    toast.setText(msg);
		                    toast.setDuration(len);
		                } else {
		                    toast = Toast.makeText(UILApplication.getInstance().getApplicationContext(), msg, len);
		                }
		                toast.show();
		            }
	            }
	        });
    }
 
    /**
     * Here msg is a string resource id, which makeText and setText(int) resolve against the app
     * resources.
     */
    public static void showMessage(final int msg, final int len) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (synObj) {
                    if (toast != null) {
                        toast.setText(msg);
                        toast.setDuration(len);
                    } else {
                        toast = Toast.makeText(UILApplication.getInstance().getApplicationContext(), msg, len);
                    }
                    toast.show();
                }
            }
        });
    }
}
