// Stand-in for the WeChat open SDK (old single-package layout): a request to or from WeChat.
package com.tencent.mm.sdk.openapi;

public class BaseReq {
}
