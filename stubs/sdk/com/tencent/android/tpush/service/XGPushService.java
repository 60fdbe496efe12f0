// Stand-in for the Tencent XG push SDK: the push service. The app only starts it; the stand-in's
// push messages are delivered as broadcasts (see XGPushBaseReceiver), so it does nothing.
package com.tencent.android.tpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class XGPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
