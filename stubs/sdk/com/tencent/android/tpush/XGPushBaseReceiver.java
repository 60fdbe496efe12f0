// Stand-in for the Tencent XG push SDK: the receiver base class. It turns the broadcasts that the
// push service sends to the app into calls of the app's callback methods.
//
// Broadcasts (sent to the app's package; the app's receiver must list both actions in its
// manifest intent-filter):
//
//   ACTION_PUSH_MESSAGE "com.tencent.android.tpush.action.PUSH_MESSAGE": a text (pass-through)
//       message -> onTextMessage(context, XGPushTextMessage).
//       Extras: EXTRA_TITLE, EXTRA_CONTENT, EXTRA_CUSTOM_CONTENT (String).
//
//   ACTION_FEEDBACK "com.tencent.android.tpush.action.FEEDBACK": a result, chosen by the int extra
//       EXTRA_FEEDBACK_TYPE:
//       FEEDBACK_REGISTER (1)     -> onRegisterResult(context, EXTRA_ERR_CODE, XGPushRegisterResult
//                                    with EXTRA_TOKEN). registerPush sends this one itself.
//       FEEDBACK_UNREGISTER (2)   -> onUnregisterResult(context, EXTRA_ERR_CODE). unregisterPush
//                                    sends this one itself.
//       FEEDBACK_SET_TAG (3)      -> onSetTagResult(context, EXTRA_ERR_CODE, EXTRA_TAG)
//       FEEDBACK_DELETE_TAG (4)   -> onDeleteTagResult(context, EXTRA_ERR_CODE, EXTRA_TAG)
//       FEEDBACK_SHOWED (5)       -> onNotifactionShowedResult(context, XGPushShowedResult): a
//                                    notification has been shown.
//       FEEDBACK_CLICKED (6)      -> onNotifactionClickedResult(context, XGPushClickedResult): a
//                                    notification has been clicked or cleared, EXTRA_ACTION_TYPE
//                                    = XGPushClickedResult.NOTIFACTION_CLICKED_TYPE (0) or
//                                    NOTIFACTION_DELETED_TYPE (2).
//       Extras of the notification ones: EXTRA_MSG_ID (long), EXTRA_TITLE, EXTRA_CONTENT,
//       EXTRA_CUSTOM_CONTENT, EXTRA_ACTIVITY (String: the activity the notification opens).
//       EXTRA_ERR_CODE is 0 for success.
//
// A test plays the push service by sending such an Intent with context.sendBroadcast (give it the
// app's package, or the receiver's component). When the user opens a notification the push service
// starts the notification's activity with EXTRA_MSG_ID (and the other notification extras) in its
// Intent; XGPushManager.onActivityStarted reads them from there.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    public static final String EXTRA_FEEDBACK_TYPE = "tpush.feedback_type";
    public static final String EXTRA_ERR_CODE = "tpush.err_code";
    public static final String EXTRA_TOKEN = "tpush.token";
    public static final String EXTRA_TAG = "tpush.tag";
    public static final String EXTRA_MSG_ID = "tpush.msg_id";
    public static final String EXTRA_TITLE = "tpush.title";
    public static final String EXTRA_CONTENT = "tpush.content";
    public static final String EXTRA_CUSTOM_CONTENT = "tpush.custom_content";
    public static final String EXTRA_ACTIVITY = "tpush.activity";
    public static final String EXTRA_ACTION_TYPE = "tpush.action_type";

    public static final int FEEDBACK_REGISTER = 1;
    public static final int FEEDBACK_UNREGISTER = 2;
    public static final int FEEDBACK_SET_TAG = 3;
    public static final int FEEDBACK_DELETE_TAG = 4;
    public static final int FEEDBACK_SHOWED = 5;
    public static final int FEEDBACK_CLICKED = 6;

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(intent));
        } else if (ACTION_FEEDBACK.equals(intent.getAction())) {
            int errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
            switch (intent.getIntExtra(EXTRA_FEEDBACK_TYPE, 0)) {
                case FEEDBACK_REGISTER:
                    onRegisterResult(context, errCode, new XGPushRegisterResult(intent));
                    break;
                case FEEDBACK_UNREGISTER:
                    onUnregisterResult(context, errCode);
                    break;
                case FEEDBACK_SET_TAG:
                    onSetTagResult(context, errCode, intent.getStringExtra(EXTRA_TAG));
                    break;
                case FEEDBACK_DELETE_TAG:
                    onDeleteTagResult(context, errCode, intent.getStringExtra(EXTRA_TAG));
                    break;
                case FEEDBACK_SHOWED:
                    onNotifactionShowedResult(context, new XGPushShowedResult(intent));
                    break;
                case FEEDBACK_CLICKED:
                    onNotifactionClickedResult(context, new XGPushClickedResult(intent));
                    break;
                default:
                    break;
            }
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);
}
