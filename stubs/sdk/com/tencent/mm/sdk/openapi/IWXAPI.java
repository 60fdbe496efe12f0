// Stand-in for the WeChat open SDK (old single-package layout): the app's handle on WeChat. See
// WXAPIFactory for how the stand-in answers.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    boolean sendReq(BaseReq req);
}
