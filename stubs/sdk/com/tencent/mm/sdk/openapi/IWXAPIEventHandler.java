// Stand-in for the WeChat open SDK (old single-package layout): receives what IWXAPI.handleIntent
// reads from an Intent that WeChat sent.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
