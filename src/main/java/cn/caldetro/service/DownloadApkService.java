/*
 * A started service that downloads an APK update and offers it for install. start sends
 * DOWN_LOAD_START with the downloadUrl, latestVesion and versionContent extras, and stop sends
 * DOWN_LOAD_STOP. onStartCommand ends any running download first; startAction then shows an
 * ongoing notification and starts a DownloadTask thread that writes to external or app-private
 * storage. Once a second, run, posted through mHandler, copies the shared progress field into the
 * notification. When the thread finishes it sends SUCCESS, which removes the notification, stops
 * the service and, at 100 percent, installs the file if its package name and signatures match this
 * app. progress, canceled and downTask are touched by both the thread and the main thread.
 */
package cn.caldetro.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import cn.caldetro.view.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class DownloadApkService extends Service implements Runnable {
	/**
	 * FLAG is the notification id. stopAction cancels id 0 literally, which is the same value.
	 */
	private static final int FLAG = 0;

    private String filePath;

    // 通知栏
    private NotificationManager mNotificationManager;
    private Notification mNotification;
    private NotificationCompat.Builder builder;

    // 记录下载的百分比
    private int lastRate = 0;

    /**
     * Set on the main thread by stopAction and read by the download thread after each write.
     */
    private volatile boolean canceled = false;

    /**
     * Percent from 0 to 100, written by the download thread and read by run on the main thread.
     */
    private int progress = 0;

    private DownloadTask downTask;

    private String downloadUrl=  "";
    private String latestVesion=  "";

    private String versionContent = "";

    private static final int SUCCESS = 100;

	public final static String DOWN_LOAD_START = "cn.caldetro.view.STARTDOWN";

	public final static String DOWN_LOAD_STOP = "cn.caldetro.view.STOPDOWN";


    private static final String SAVE_FILE_NAME = "CaldetroWebApp.apk";

	/**
	 * run checks this before reposting itself, so setting it ends the one-second refresh loop.
	 */
	private boolean isStop = false;

	private boolean isSdcard = false;

	@Override
    public void onCreate() {
        super.onCreate();
       makeFilePath();
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
    }
	/**
	 * The path is fixed once in onCreate. isSdcard makes makeOutputStream open the same file that
	 * filePath names.
	 */
	private void makeFilePath(){
        Context context = getApplicationContext();
		if(isSdcardExists()){
			isSdcard = true;
			String savePath = Environment
                    .getExternalStorageDirectory().getPath() + "/" + context.getPackageName()+ "/";
            File file = new File(savePath);
            if(!file.exists()){
                file.mkdirs();
            }
            filePath = savePath+SAVE_FILE_NAME;
		}
		else{
			isSdcard = false;
			// getFileStreamPath names the same private file that openFileOutput writes below.
			filePath = context.getFileStreamPath(SAVE_FILE_NAME).toString();
		}
		System.out.println("#down file_path:"+filePath);
	}
	private FileOutputStream makeOutputStream(){
		FileOutputStream fos = null;
		try {
			if(isSdcard){
				fos = new FileOutputStream(filePath);
			}else{
				// Private storage goes through openFileOutput so the mode flags apply; the modes
				// are combined with bitwise OR.
				fos = openFileOutput(SAVE_FILE_NAME, MODE_PRIVATE|MODE_WORLD_READABLE);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return fos;
	}
    public static boolean isSdcardExists() {
        // 判断SD卡是否存在
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
	public static void stop(Context context){
		Intent intent = new Intent(DOWN_LOAD_STOP);
		intent.setClass(context, DownloadApkService.class);
		context.startService(intent);
	}
	/**
	 * The caller's intent is changed in place and must carry the download extras.
	 */
	public static void start(Context context,Intent intent){
		intent.setAction(DOWN_LOAD_START);
		intent.setClass(context, DownloadApkService.class);
		context.startService(intent);
	}
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	// The intent is null when the system recreates the service; nothing is then done.
    	if(intent != null){
    		String action = intent.getAction();
    		if(DOWN_LOAD_STOP.equals(action)){
    			stopAction();
    			stopSelf();
    		}else if(DOWN_LOAD_START.equals(action)){
    			// Stopping first lets a new start replace a running download, and it leaves
    			// downTask null so startAction's guard passes.
    			stopAction();
    			startAction(intent);
    		}
    	}
    	System.out.println("#onStartCommand");
		return super.onStartCommand(intent, flags, startId);
    }
    private void startAction(Intent intent){
    	System.out.println("#startAction");
    	if(intent != null && downTask == null){
            downloadUrl = intent.getStringExtra("downloadUrl");
            latestVesion = intent.getStringExtra("latestVesion");
            versionContent = intent.getStringExtra("versionContent");
            // An empty URL does nothing: no notification and no thread.
            if(!downloadUrl.equals("")){
            	// 设置通知并且启动下载
                setUpNotificationForMIUI(getResources().getString(R.string.download_ticker));
            	System.out.println("#downloadApk");
            	downloadApk();
            }
    	}
    }
    private void stopAction(){
    	System.out.println("#stopAction");
    	if(downTask != null ){
    		// canceled is set before the interrupt. The download loop checks both after each write
    		// and returns without sending SUCCESS.
    		canceled = true;
    		downTask.interrupt();
    		isStopProgress();
    		downTask = null;
    	}
    	if(mNotificationManager != null){
            mNotificationManager.cancel(0);
    	}
    }
    /**
     * 启动下载任务并定时刷新通知栏进度
     */
    private void downloadApk(){
    	try {
    		 // These must be reset. A previous run can leave isStop true, which would stop the
    		 // ticker, or progress at 100, which would end the new loop after its first buffer.
    		 isStop = false;
    		 canceled = false;
             progress = 0;
             lastRate = 0;
             // The first notification refresh happens 1000 ms from now.
             refreshProgess();
             downTask = new DownloadTask();
             downTask.setDaemon(true);
             downTask.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    /**
     * 通知
     */
    private void setUpNotification(CharSequence ticker) {
        int icon = R.drawable.ic_caldetro;
        // The timestamp is set 100 ms ahead of now.
        long when = System.currentTimeMillis()+100;
        mNotification = new Notification();
        mNotification.icon = icon;
        mNotification.tickerText = ticker;
        mNotification.when = when;
        // An ongoing event cannot be swiped away.
        mNotification.flags = Notification.FLAG_ONGOING_EVENT;// 设置为一直被通知的状态不可以通过滑动删除
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.download_notification_layout);
        contentView.setTextViewText(R.id.names, getText(R.string.app_name)+ latestVesion);
        contentView.setProgressBar(R.id.progressbars, 100, 0, false);
        mNotification.contentView = contentView;
        mNotificationManager.notify(FLAG, mNotification);
    }

    /**
     * 使用NotificationCompat构建下载进度通知
     */
    private void setUpNotificationForMIUI(CharSequence ticker) {
        int icon = R.drawable.ic_caldetro;
        long when = System.currentTimeMillis() + 100;
        builder = new NotificationCompat.Builder(getApplicationContext());
        builder.setSmallIcon(icon);
        builder.setAutoCancel(false);
        builder.setOngoing(true);
        builder.setContentTitle(getText(R.string.app_name) + latestVesion);
        builder.setTicker(ticker);
        builder.setProgress(100, 0, false);
        builder.setContentText("正在下载:0%");
        builder.setWhen(when);
        mNotificationManager.notify(FLAG, builder.build());
    }
    /**
     * 安装apk
     */
    private void installApk(){
            File apkfile = new File(filePath);
        // Does nothing if the file is missing or was signed differently from the installed app.
        if (apkfile.exists() && hasMatchingSignature(apkfile)) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                    "application/vnd.android.package-archive");
            startActivity(i);
        }
    }
    private boolean hasMatchingSignature(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
            // An unreadable archive gives null and so false, as does a file for another package.
            if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the signer lists element by element in order, so a differing
            // count or any differing signature gives false.
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * 下载进度
     */
    private void refreshProgess(){
    	// run reposts itself through this, giving about one tick per second until isStop is set.
    	mHandler.postDelayed(this, 1000);
    }
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // arg1 carries the progress at the moment the download thread finished.
            int rate = msg.arg1;
            switch (msg.what) {
                case SUCCESS:
               mNotificationManager.cancel(FLAG);
                    // The ticker and the service stop whatever the rate.
                    isStopProgress();
                    stopSelf();
                    // Install only on a full download. For example, a stream ending at 900000 of
                    // 1024000 bytes gives 87, and nothing is installed.
                    if (rate == 100) {
                        installApk();
                    }
                    break;
            }
        };
    };
	@Override
	public void run() {
		if(!isStop){
            resolveProgressForMIUI(progress);
			 // Removing pending callbacks before reposting keeps a single tick in the queue.
			 mHandler.removeCallbacks(this);
			 refreshProgess();
		}
	}
	/**
	 * 处理下载进度
	 */
	private void resolveProgress(int rate){
		 // Used with the RemoteViews notification from setUpNotification. Below 100 it updates the
		 // text and bar; at 100 it stops the ticker and the service.
		 if (rate < 100) {
	            RemoteViews contentview = mNotification.contentView;
	            contentview.setTextViewText(R.id.tv_progress, rate + "%");
	            contentview.setProgressBar(R.id.progressbars, 100, rate, false);
	            // show the notification
	            mNotificationManager.notify(FLAG, mNotification);
	        } else {
	        	isStopProgress();
	            mNotification.flags = Notification.FLAG_AUTO_CANCEL;
	            mNotification.contentView = null;
	            downTask = null;
	            stopSelf();
	        }
	}
    private void resolveProgressForMIUI(int rate) {
        // At 100 the ticker can take this branch before SUCCESS arrives. It then stops the service
        // early, and SUCCESS still runs on the handler.
        if (rate < 100) {
            builder.setProgress(100, rate, false);
            builder.setContentText("正在下载:"+rate + "%");
            mNotificationManager.notify(FLAG, builder.build());
        } else {
            isStopProgress();
            builder.setAutoCancel(true);
            downTask = null;
            stopSelf();
        }
    }
	public void isStopProgress(){
		mHandler.removeCallbacks(this);
		isStop = true;
	}
	private class  DownloadTask extends Thread{
		 @Override
        public void run() {
	            down();
		 }
		 private void down(){
		        InputStream is = null;
		        FileOutputStream fos = null;
		        try {
		            URL url = new URL(downloadUrl);
		            HttpURLConnection conn = (HttpURLConnection) url
		                    .openConnection();
		            // The read timeout applies to the reads below. A stall longer than 15 s throws
		            // an IOException, which the catch handles.
		            conn.connect();
		            conn.setReadTimeout(15000);
		            // The length is -1 when the server sends none.
		            int length = conn.getContentLength();
		            is = conn.getInputStream();
		            File ApkFile = new File(filePath);
		            // Removes a previous download so the new file starts empty.
		            if (ApkFile.exists()) {
		                ApkFile.delete();
		            }
		            fos = makeOutputStream();
		            if(fos != null){
                        byte[] buffer = new byte[1024];
                        int numread;
                        int count = 0;
                        // Ends at end of stream, or once progress reaches 100 after a full known
                        // length.
                        while ((numread = is.read(buffer)) > 0 && progress != 100) {
                            count += numread;
                            // Float division avoids integer truncation. For example, 512000 of
                            // 1024000 bytes gives 50. Without a length (-1) it stays 0 until the end.
                            if (length > 0) {
                                progress = (int) ((float) count / length * 100);
                            }
                            // lastRate keeps the highest whole percent seen so far.
                            if (progress >= lastRate + 1) {
                                lastRate = progress;
                            }
                            fos.write(buffer, 0, numread);
                            // 取消下载时不发送完成消息
                            if (canceled || isInterrupted()) {
                                return;
                            }
                        }
			            // A stream without a length is whole once it ends.
			            if (length < 0) {
			                progress = 100;
			            }
			            canceled = true;
			            Message msg = mHandler.obtainMessage(SUCCESS);
			            msg.arg1 = progress;
			            msg.sendToTarget();
		            }
		        } catch (IOException e) {
		            e.printStackTrace();
		            // On failure, the ticker and the service are stopped and no SUCCESS is sent,
		            // so nothing is installed.
		            canceled = false;
		            downTask = null;
		            isStopProgress();
		            stopSelf();
		        }finally{
		        	 // Also runs after the early return on cancel, so both streams are always
		        	 // closed.
		        	 if (fos != null) {
		                 try {
		                     fos.close();
		                 } catch (IOException e) {
		                     e.printStackTrace();
		                 }
		            }
		        	 if(is != null){
		        		 try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
		        	 }
		        }
		}
	 }
}
