// Stand-in for the WeChat open SDK (old single-package layout): the sign-in request and its answer,
// whose token is the code the app hands to its server.
package com.tencent.mm.sdk.openapi;

public class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        public Req() {
        }
    }

    public static class Resp extends BaseResp {
        public String token;
    }
}
