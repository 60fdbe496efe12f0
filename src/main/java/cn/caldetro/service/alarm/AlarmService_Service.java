/*
 * Base service for alarm-started work. Each start command that carries an intent spawns a new
 * thread that calls run, which subclasses override. An exception thrown from run stops the
 * service. The static callback is shared by every subclass and is set through
 * AlarmService.setViewCallback.
 */
package cn.caldetro.service.alarm;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 通过AlarmService进行服务启动之后的任务的执行。
 */
public class AlarmService_Service extends Service implements Runnable {
    // callback, 此过程完成时候的回调
    protected static AlarmService.ViewCallback callback = null;

    private Thread mTaskThread;

    @Override
    public void onCreate() {
        mTaskThread = null;
    }

    // 实现内容，交付给线程去做
    Runnable mTask = new Runnable() {
        public void run() {
            try {
                AlarmService_Service.this.run();
            } catch (Exception e) {
                // 运行过程中有什么不可预知的错误，直接停止服务，这个时候需要后面的错误处理
                e.printStackTrace();
                AlarmService_Service.this.stopSelf();
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gets no thread, so a restart that delivers no intent runs no task.
        if ((null != intent)) {
            // Each start makes its own thread, so repeated starts can run run() concurrently.
            mTaskThread = new Thread(null, mTask, AlarmService_Service.class.getSimpleName());
            mTaskThread.start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    // 处理过程内容
    @Override
    public void run() {
    };

    /**
     * Static, so the last callback set applies to every subclass instance.
     */
    public static void setCallback(AlarmService.ViewCallback cb) {
        AlarmService_Service.callback = cb;
    }

    // 销毁时候调用
    @Override
    public void onDestroy() {
    }

    // ======================以下用来绑定==============================

    private final IBinder mBinder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return super.onTransact(code, data, reply, flags);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
