package cn.caldetro.view.ui;

import android.content.Context;
import android.content.Intent;

import cn.caldetro.view.common.CCPAppManager;
import cn.caldetro.view.common.utils.LogUtil;
import cn.caldetro.view.core.ClientUser;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;

/**
 * Logs the account set through CCPAppManager in to the IM service. Every change of the connection
 * is broadcast as ACTION_SDK_CONNECT with the int extra "error": 100 while connecting, 200 once
 * connected, another code when the login failed.
 */
public class SDKCoreHelper implements ECDevice.InitListener, ECDevice.OnECDeviceConnectListener {
    public static final String ACTION_SDK_CONNECT = "com.yuntongxun.Intent_Action_SDK_CONNECT";
    /** Sent when a conversation has changed, e.g. a message was sent. */
    public static final String ACTION_SYNC_MESSAGE = "cn.caldetro.view_sync_message";

    private static final String TAG = SDKCoreHelper.class.getSimpleName();
    private static final SDKCoreHelper sInstance = new SDKCoreHelper();

    private Context mContext;
    private ECInitParams.LoginMode mMode;

    public static void init(Context context, ECInitParams.LoginMode mode) {
        sInstance.mContext = context.getApplicationContext();
        sInstance.mMode = mode;
        ECDevice.initial(context, sInstance);
    }

    public static ECDevice.ECConnectState getConnectState() {
        return ECDevice.getECConnectState();
    }

    @Override
    public void onInitialized() {
        ClientUser user = CCPAppManager.getClientUser();
        if (user == null) {
            LogUtil.w("[SDKCoreHelper] no IM account to log in.");
            return;
        }
        ECInitParams params = new ECInitParams();
        params.userId = user.getUserId();
        params.appKey = user.getAppKey();
        params.token = user.getAppToken();
        params.password = user.getPassword();
        params.authType = user.getLoginAuthType();
        params.mode = mMode;
        ECDevice.setOnDeviceConnectListener(this);
        ECDevice.login(params);
    }

    @Override
    public void onConnectState(ECDevice.ECConnectState state, int errorCode) {
        LogUtil.d(TAG, "onConnectState " + state + " " + errorCode);
        Intent intent = new Intent(ACTION_SDK_CONNECT);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("error", errorCode);
        mContext.sendBroadcast(intent);
    }
}
