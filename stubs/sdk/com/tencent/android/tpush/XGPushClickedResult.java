// Stand-in for the Tencent XG push SDK: a notification that has been clicked or cleared. It comes
// from a FEEDBACK broadcast (see XGPushBaseReceiver), or from the Intent of the activity that a
// clicked notification opened (XGPushManager.onActivityStarted).
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushClickedResult {
    public static final long NOTIFACTION_CLICKED_TYPE = 0;
    public static final long NOTIFACTION_DELETED_TYPE = 2;

    private final long msgId;
    private final String title;
    private final String content;
    private final String customContent;
    private final String activity;
    private final long actionType;

    XGPushClickedResult(Intent intent) {
        msgId = intent.getLongExtra(XGPushBaseReceiver.EXTRA_MSG_ID, 0);
        title = intent.getStringExtra(XGPushBaseReceiver.EXTRA_TITLE);
        content = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CONTENT);
        customContent = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT);
        activity = intent.getStringExtra(XGPushBaseReceiver.EXTRA_ACTIVITY);
        actionType = intent.getIntExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, (int) NOTIFACTION_CLICKED_TYPE);
    }

    public long getActionType() {
        return actionType;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [msgId=" + msgId + ", title=" + title + ", content=" + content
                + ", customContent=" + customContent + ", activity=" + activity + ", actionType="
                + actionType + "]";
    }
}
