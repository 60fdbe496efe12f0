// Stand-in for the WeChat open SDK (old single-package layout). There is no WeChat app; the
// stand-in answers a sign-in request the way WeChat does: sendReq(SendAuth.Req) starts the app's
// own <package>.wxapi.WXEntryActivity with an Intent that carries the answer:
//   EXTRA_COMMAND = COMMAND_SENDAUTH_RESP, EXTRA_ERR_CODE = BaseResp.ErrCode.ERR_OK,
//   EXTRA_TOKEN = "wx-code-" + the id of the device's one WeChat account (the sign-in code). That
//   id is made once, at the first sign-in, and kept in the stand-in's own preferences
//   (ACCOUNT_PREFERENCES), which the app's logout does not clear, so every sign-in answers for
//   the same account.
// handleIntent turns such an Intent back into a SendAuth.Resp and calls handler.onResp; an Intent
// with EXTRA_COMMAND = COMMAND_REQ (WeChat opening the app with a request) becomes handler.onReq.
// Intents without EXTRA_COMMAND are not WeChat's, and handleIntent returns false.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class WXAPIFactory {
    public static final String EXTRA_COMMAND = "wxapi.command";
    public static final String EXTRA_ERR_CODE = "wxapi.err_code";
    public static final String EXTRA_TOKEN = "wxapi.token";
    public static final String COMMAND_SENDAUTH_RESP = "sendauth_resp";
    public static final String COMMAND_REQ = "req";
    private static final String ACCOUNT_PREFERENCES = "wxapi_stand_in";

    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String registerAppId) {
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || handler == null) {
                    return false;
                }
                String command = intent.getStringExtra(EXTRA_COMMAND);
                if (COMMAND_SENDAUTH_RESP.equals(command)) {
                    SendAuth.Resp resp = new SendAuth.Resp();
                    resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                    resp.token = intent.getStringExtra(EXTRA_TOKEN);
                    handler.onResp(resp);
                    return true;
                }
                if (COMMAND_REQ.equals(command)) {
                    handler.onReq(new BaseReq());
                    return true;
                }
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof SendAuth.Req)) {
                    return false;
                }
                Intent intent = new Intent();
                intent.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
                intent.putExtra(EXTRA_COMMAND, COMMAND_SENDAUTH_RESP);
                intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                intent.putExtra(EXTRA_TOKEN, "wx-code-" + accountId(context));
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }
        };
    }

    /** The device's WeChat account: made at the first call, the same ever after. */
    private static String accountId(Context context) {
        SharedPreferences account = context.getSharedPreferences(ACCOUNT_PREFERENCES, Context.MODE_PRIVATE);
        String id = account.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            account.edit().putString("id", id).commit();
        }
        return id;
    }
}
