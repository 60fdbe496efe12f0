/*
 * Receives callbacks from the Tencent XG push SDK. Only two callbacks do anything. A shown
 * notification calls RecommendListActivity.setRead(false). A clicked or cleared notification is
 * only logged with its action type. The registration, text message, tag and unregister callbacks
 * are empty.
 */
package cn.caldetro.receiver;

import android.content.Context;
import android.util.Log;

import cn.caldetro.view.RecommendListActivity;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class MessageReceiver extends XGPushBaseReceiver {
    private static final String TAG = MessageReceiver.class.getSimpleName();

    @Override
    public void onNotifactionClickedResult(Context context,XGPushClickedResult message) {
                // The SDK may pass null values; the method then returns without logging.
                if (context == null || message == null) {
                    return;
                }
                String text = "";
                // An action type that is neither clicked nor deleted leaves text empty, so only
                // the prefix is logged.
                if (message.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
                    // 通知在通知栏被点击
                    text = "通知被打开 :" + message;
                } else if (message.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {
                    // 通知被清除
                    text = "通知被清除 :" + message;
                }
                Log.d(TAG, "#onNotifactionClickedResult:"+text);
    }
    @Override
    public void onNotifactionShowedResult(Context context,XGPushShowedResult notifiShowedRlt) {
                if (context == null || notifiShowedRlt == null) {
                    return;
                }
                // Runs on every shown notification, before the log line, and needs no data from
                // the message.
                RecommendListActivity.setRead(false);
                Log.d(TAG, "#onNotifactionShowedResult:"+notifiShowedRlt.toString());
    }
    @Override
    public void onRegisterResult(Context arg0, int arg1, XGPushRegisterResult arg2) {

    }

    @Override
    public void onTextMessage(Context arg0, XGPushTextMessage arg1) {

    }

    @Override
    public void onSetTagResult(Context arg0, int arg1, String arg2) {

    }

    @Override
    public void onDeleteTagResult(Context arg0, int arg1, String arg2) {

    }

    @Override
    public void onUnregisterResult(Context arg0, int arg1) {

    }



}
