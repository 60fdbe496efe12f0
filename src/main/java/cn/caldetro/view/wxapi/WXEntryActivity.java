/*
 * Receives WeChat authorization callbacks and drives either a WeChat login or a code-binding flow.
 * onCreate builds the screen, login manager and stored mode, then hands the launching intent to
 * the WeChat API, which calls onReq or onResp. A successful auth either starts a ticket, profile
 * and login chain through the manager's listener callbacks, or, outside login mode, returns the
 * code at once. Live instances share a static list and mode, so results are set on, and finish
 * called for, every tracked instance together.
 */
package cn.caldetro.view.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.caldetro.entity.UserInfo;
import cn.caldetro.util.SysUtils;
import cn.caldetro.util.login.CaldeTroLoginSystemManager;
import cn.caldetro.util.login.ICaldeTroLoginSystemListener;
import cn.caldetro.util.sharepreference.SharePreferenceUtil;
import cn.caldetro.view.PersonInfoWXActivity;
import cn.caldetro.view.R;
import cn.caldetro.view.main.BaseActivity;
import cn.caldetro.view.widget.dialog.CustomerToast;
import cn.caldetro.view.widget.dialog.LoadingDialog;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

/**
 * 微信客户端回调activity示例
 * 
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler,
        ICaldeTroLoginSystemListener.WXGetTicketListener, ICaldeTroLoginSystemListener.WXBindUser,
        ICaldeTroLoginSystemListener.LoginListener {
    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;

    /**
     * Preference key whose stored value initRefer passes to loginManager.setRefer.
     */
    public static final String TICKET_REFER = "ticket_refer";

    public static final String INDEX_REFER = "app://portal.housing.example/index";

    public static final String SEARCH_REFER = "app://portal.housing.example/search/index";

    public static final String HOME_REFER = "app://home.housing.example/index";

    public static final String SECONDHAND_REFER = "app://portal.housing.example/resold-house/index";

    /**
     * Preference key holding an Operation ordinal, read by initOperation with WX_LOGIN as default.
     */
    public static final String EXTRA_OPERATION = "extra_operation";
	
    /**
     * Extra key for the UserInfo sent to PersonInfoWXActivity and put into each tracked activity's
     * result on login.
     */
    public static final String EXTRA_USER_INFO = "extra_user_info";
    
    /**
     * Result extra carrying the WeChat code when the mode is not WX_LOGIN.
     */
    public static final String EXTRA_WX_CODE = "extra_wx_code";

    private CaldeTroLoginSystemManager loginManager;

    private View mLogin = null;

    /**
     * Request code for PersonInfoWXActivity; onActivityResult acts on no other code.
     */
    private static final int REQUEST_GET_CT = 112 ;

    private UserInfo myUserInfo;

    private LoadingDialog dialog;

    /**
     * Each instance adds itself in initView and removes itself in onDestroy; the result and finish
     * helpers walk it from last to first.
     */
    public static ArrayList<Activity> mWXEntryActivityList = new ArrayList<Activity>();

    private static final String TAG = WXEntryActivity.class.getSimpleName();

    /**
     * Compared and stored only by ordinal: NONE is 0, WX_CODE 1, WX_LOGIN 2.
     */
    public enum Operation {
        NONE,
        WX_CODE, // 微信code
        WX_LOGIN,// 微信登录
    }

    /**
     * Static, so the mode read by the latest initOperation applies to every instance's callbacks.
     */
    private static int operation = Operation.WX_LOGIN.ordinal();

    /**
     * Only WX_CODE relabels the screen to bind wording; NONE keeps the login labels but, like
     * WX_CODE, takes the non-login branch of requestTicket.
     */
    private void initOperation() {
        operation = SharePreferenceUtil
                .getInt(EXTRA_OPERATION, WXEntryActivity.this, Operation.WX_LOGIN
                        .ordinal());
        if (operation == Operation.WX_CODE.ordinal()) {
            setTitle("绑定");
            TextView tipTextView = (TextView)findViewById(R.id.tipTextView);
            tipTextView.setText(tipTextView.getText().toString().replace("登录", "绑定"));
            TextView loginTextView = (TextView)findViewById(R.id.loginTextView);
            loginTextView.setText("微信绑定");
        }
        System.out.println("#operation:" + operation);
    }

    /**
     * initView must precede handleIntent because it creates api, and initOperation follows
     * setContentView because it looks up views in that layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wechat_main);
        setTitle("登录");
        setLeftImg(R.drawable.btn_back);
        initView();
        initLogin();
        initOperation();
        // 处理微信传入的回调
        api.handleIntent(getIntent(), this);
    }

    /**
     * Stores null as the refer when nothing was saved under TICKET_REFER.
     */
    private void initRefer() {
        String mRefer = SharePreferenceUtil.getString(TICKET_REFER, this, null);
        loginManager.setRefer(mRefer);
    }

    /**
     * The button registers the app and sends a SendAuth request with user-info scope; WeChat's
     * answer comes back through handleIntent to onResp.
     */
    private void initView() {
        mWXEntryActivityList.add(this);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        mLogin = findViewById(R.id.login);
        mLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                api.registerApp("YOUR_WECHAT_APP_ID");
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo";
                api.sendReq(req);
            }
        });
    }

    /**
     * This activity becomes the ticket, bind and login listener; initRefer must run after
     * loginManager exists.
     */
    private void initLogin() {
        myUserInfo = SysUtils.getUserInfo(this);
        loginManager = new CaldeTroLoginSystemManager(this, myUserInfo);
        dialog = new LoadingDialog(this);
        loginManager.setTicketListener(this);
        loginManager.setBindUserListener(this);
        loginManager.setLoginListener(this);
        initRefer();
    }

    @Override
    protected void onDestroy() {
        mWXEntryActivityList.remove(this);
        super.onDestroy();
    }

    /**
     * Any request from WeChat simply closes this instance.
     */
    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    /**
     * The chosen string is only logged and only ERR_OK continues; a cancelled or denied SendAuth
     * response leaves the screen open, while any non-auth response finishes every tracked
     * instance.
     */
    @Override
    public void onResp(BaseResp resp) {
        int result = 0;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.errcode_success;
                requestTicket(resp);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                break;
            default:
                result = R.string.errcode_unknown;
                break;
        }
        Log.i(TAG, "#onResp result:" + getString(result));
        if (!(resp instanceof SendAuth.Resp)) {
            finishLogin();
        }
    }

    /**
     * The token field carries the code, saved under the "token" preference in every mode. WX_LOGIN
     * with an empty code stops here; any other mode writes the code into each tracked result and
     * closes them all.
     */
    private void requestTicket(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp newresp = (SendAuth.Resp)resp;
            // 获取微信传的code值
            String wxCode = newresp.token;
            // 保存wx传的code值，操作成功的场景
            SharePreferenceUtil.saveString("token", wxCode, this);
            if (operation == Operation.WX_LOGIN.ordinal()) {
                if (!TextUtils.isEmpty(wxCode)) {
                    myUserInfo.setUserWeChatToken(wxCode);
                    loginManager.requestTicket();
                    dialog.show();
                }
            } else {
                setWXCodeResult();
                finishLogin();
            }
        }
    }

    /**
     * Final step of the chain: persists the user, sets it as result on every tracked instance,
     * then finishes them all.
     */
    @Override
    public void notifyCaldeTroLoginSuccess(UserInfo userInfo) {
        System.out.println("#notifyCaldeTroLoginSuccess");
        dialog.dismiss();
        SysUtils.saveUserInfo(this,userInfo);
        myUserInfo = userInfo;
        setLoginResult();
        finishLogin();
    }

    /**
     * Failure shows a toast and keeps the screen open.
     */
    @Override
    public void notifyCaldeTroLoginFail(String failDesc) {
        dialog.dismiss();
        CustomerToast.makeText_2(this, "登录失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * Binding success chains straight into requestLogin, answered by notifyCaldeTroLoginSuccess or
     * notifyCaldeTroLoginFail.
     */
    @Override
    public void notifyBindUserSuccess(UserInfo userInfo) {
        myUserInfo = userInfo;
        loginManager.requestLogin();
    }

    @Override
    public void notifyBindUserFail(String failDesc) {
        dialog.dismiss();
    }

    /**
     * Only a ticket with bound user info moves on: the dialog closes and PersonInfoWXActivity
     * opens with the user, returning a connect ticket to onActivityResult.
     */
    @Override
    public void notifyGetTicketSuccess(UserInfo userInfo) {
        myUserInfo = userInfo;
        if (userInfo.isBindUserInfo()) {
            dialog.dismiss();
            Intent intent = new Intent();
            intent.setClass(this, PersonInfoWXActivity.class);
            intent.putExtra(EXTRA_USER_INFO, myUserInfo);
            startActivityForResult(intent, REQUEST_GET_CT);
        }
    }

    @Override
    public void notifyGetTicketFail(String failDesc) {
        dialog.dismiss();
    }

    /**
     * Closes every tracked instance, not only this one; onBackPressed does the same.
     */
    @Override
    public void clickLeftImg() {
        finishLogin();
    }

    @Override
    public void onBackPressed() {
        finishLogin();
    }

    /**
     * Acts only on an OK result with data for REQUEST_GET_CT; an empty connect_ticket is ignored,
     * otherwise login is requested with it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("#onActivityResult:" + requestCode);
        if (data != null && resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_GET_CT:
                    String connectTicket = data.getStringExtra("connect_ticket");
                    if (!TextUtils.isEmpty(connectTicket)) {
                        myUserInfo.setConnectTicket(connectTicket);
                        loginManager.setLoginListener(this);
                        loginManager.requestLogin();
                        dialog.show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs only for a logged-in user. Each tracked activity's launch intent, or a new one, gets
     * EXTRA_USER_INFO as its OK result; with two instances, positions 1 then 0.
     */
    private void setLoginResult() {
        int size = mWXEntryActivityList.size();
        System.out.println("# wx activity size:" + mWXEntryActivityList.size());
        if (myUserInfo.isLogin()) {
            for (int position = (size - 1); position >= 0; position--) {
                Activity activity = mWXEntryActivityList.get(position);
                if (activity != null) {
                    Intent intent = activity.getIntent();
                    if (intent == null) {
                        intent = new Intent();
                    }
                    intent.putExtra(EXTRA_USER_INFO, myUserInfo);
                    activity.setResult(Activity.RESULT_OK, intent);
                }
            }
        }
    }
    
    /**
     * Reads back the code requestTicket just saved under "token" and sets it as every tracked
     * instance's OK result.
     */
    private void setWXCodeResult() {
        int size = mWXEntryActivityList.size();
        System.out.println("# wx activity size:" + mWXEntryActivityList.size());
        for (int position = (size - 1); position >= 0; position--) {
                Activity activity = mWXEntryActivityList.get(position);
                if (activity != null) {
                    Intent intent = activity.getIntent();
                    if (intent == null) {
                        intent = new Intent();
                    }
                    String wxCode = SharePreferenceUtil.getString("token", this);
                    intent.putExtra(EXTRA_WX_CODE, wxCode);
                    activity.setResult(Activity.RESULT_OK, intent);
                }
        }
    }

    /**
     * finish only schedules destruction, so onDestroy does not shrink the list during this loop;
     * clear then empties it at once.
     */
    private void finishLogin() {
        int size = mWXEntryActivityList.size();
        for (int position = (size - 1); position >= 0; position--) {
            Activity activity = mWXEntryActivityList.get(position);
            if (activity != null) {
                activity.finish();
            }
        }
        if (mWXEntryActivityList != null) {
            mWXEntryActivityList.clear();
        }
    }
}
