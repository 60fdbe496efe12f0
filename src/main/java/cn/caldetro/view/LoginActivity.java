/*
 * Phone-and-code sign-in screen with a WeChat alternative, driven by CaldeTroSSOLoginSystemManager
 * callbacks. A login click checks the input and stores mobile and code on myUserInfo. It then
 * requests a session id, or requests a ticket directly when GetValidateCodeUtils already holds
 * one. A ticket for a bound user opens PersonInfoActivity to get a connect ticket, which leads to
 * requestLogin; on success the user is saved, the push token is bound and the screen finishes with
 * the user info as its result. The WeChat path gets a UserInfo back from its own activity and
 * finishes the same way.
 */
package cn.caldetro.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.caldetro.entity.UserInfo;
import cn.caldetro.util.ClickUtil;
import cn.caldetro.util.GetValidateCodeUtils;
import cn.caldetro.util.SysUtils;
import cn.caldetro.util.login.CaldeTroSSOLoginSystemManager;
import cn.caldetro.util.login.ICaldeTroLoginSystemListener;
import cn.caldetro.util.sharepreference.SharePreferenceUtil;
import cn.caldetro.util.xgpush.XGPushBinder;
import cn.caldetro.view.common.utils.ToastUtil;
import cn.caldetro.view.main.BaseActivity;
import cn.caldetro.view.widget.ValidateCodeTextView;
import cn.caldetro.view.widget.dialog.CustomerToast;
import cn.caldetro.view.widget.dialog.LoadingDialog;

import com.alibaba.fastjson.JSONObject;
import com.bradetro.volley.wrapper.VolleyEncapsulation;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.HashMap;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
        ICaldeTroLoginSystemListener.GetShortMessage,
        ICaldeTroLoginSystemListener.WXBindUser,
        VolleyEncapsulation.IVolleyEncapsulationListener,
        ICaldeTroLoginSystemListener.WXGetTicketListener,
        ICaldeTroLoginSystemListener.LoginListener {
    private static final String TAG = LoginActivity.class.getSimpleName();
    public static final String EXTRA_REQUEST_CODE = "extra_request_code";
    /**
     * Request codes that onActivityResult uses to tell the WeChat screen's result from the
     * PersonInfoActivity one.
     */
    private static final int REQUEST_CODE_WX = 8;
    private static final int REQUEST_GET_CT = 112;

    private LoadingDialog loadingDlg;
    private XGPushBinder xgBinder;

    private ValidateCodeTextView mValidateCodeView;// 验证码
    private CaldeTroSSOLoginSystemManager mgr;
    private EditText mobileET;
    private EditText validateCodeText;
    private View loginBtn;
    private View wxLoginBtn;
    private GetValidateCodeUtils getValidateCodeUtils;
    private UserInfo myUserInfo;
    private String sessionId;
    private String mobile;
    private String code;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_main);
        setLeftImg(R.drawable.btn_back);
        setTitle("登录");
        initView();
        resolveIntent();
        System.out.println("#LoginActivity onCreate:"+this);
    }

    /**
     * mgr and myUserInfo, which onClick and every callback use, are assigned only inside the
     * non-null intent branch; this activity is registered for all five manager listeners.
     */
    private void resolveIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            myUserInfo = SysUtils.getUserInfo(this);
            mgr = new CaldeTroSSOLoginSystemManager(this, myUserInfo);
            mgr.setCheckCodeListener(this);
            mgr.setTicketListener(this);
            mgr.setBindUserListener(this);
            mgr.setSessionListener(this);
            mgr.setLoginListener(this);
            // 初始化Ref参数
            initRefer();
        }
    }

    private void initRefer() {
        // If encoding the stored refer throws, the unencoded stored value is passed on instead.
        String savedRefer = SharePreferenceUtil.getString("ticket_refer", this, null);
        String refer = null;
        try {
            refer = URLEncoder.encode(savedRefer, "utf-8");
        } catch (Exception e) {
            refer = SharePreferenceUtil.getString("ticket_refer", this, null);
        }
        Log.v("devlog","ref数值  = "+ refer);
        mgr.setRefer(refer);
    }

    private void initView() {
        loadingDlg = new LoadingDialog(this);
        xgBinder = new XGPushBinder(this);
        mValidateCodeView = (ValidateCodeTextView) findViewById(R.id.validateCodeArrow);
        mValidateCodeView.setValidateCodeType(ValidateCodeTextView.ValidateCodeType.LOGIN);
        validateCodeText = (EditText) findViewById(R.id.validateCodeText);
        mobileET = (EditText) findViewById(R.id.mobile_content);
        loginBtn = findViewById(R.id.loginBtn);
        wxLoginBtn = findViewById(R.id.wechat_layout);
        loginBtn.setOnClickListener(this);
        wxLoginBtn.setOnClickListener(this);
        initValidate();
    }

    private void initValidate() {
        mValidateCodeView.setMobileEdit(mobileET);
        // The mobile text is read once, at construction, so notifyNumberCountStart sets the
        // current number again before it starts the session request.
        getValidateCodeUtils = new GetValidateCodeUtils("http://passport.app.example/sso/app/auth/generate-session-id",
                "http://passport.app.example/sso/app/check-code/send", this, mobileET.getText().toString(), null);
        mValidateCodeView.setIOnNumberRefreshListener(new ValidateCodeTextView.IOnNumberRefreshListener() {
            @Override
            public void notifyNumberRefresh(int numberCounter) {

            }

            @Override
            public void notifyNumberCountStart() {
                getValidateCodeUtils.setMobileNumber(mobileET.getText().toString());
                getValidateCodeUtils.startSessionRequest();
            }

            @Override
            public void notifyNumberCountEnd() {

            }

            @Override
            public boolean isStartCount() {
                // Returns true only for a non-empty number that SysUtils.isPhoneNum accepts;
                // otherwise a toast names the check that failed and false is returned.
                String mobile = mobileET.getText().toString();
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtil.showMessage("请输入手机号");
                } else if (!SysUtils.isPhoneNum(mobile)) {
                    ToastUtil.showMessage("请输入正确的手机号");
                } else {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both values are kept in fields because requestTicket and the session callback read them
        // later.
        mobile = mobileET.getText().toString();
        code = validateCodeText.getText().toString();
        switch (v.getId()) {
            case R.id.loginBtn:
                if (TextUtils.isEmpty(mobile)) {// 手机号为空
                    CustomerToast.makeText_2(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (!SysUtils.isPhoneNum(mobile)) {
                    CustomerToast.makeText_2(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(code)) {// 验证码为空
                    CustomerToast.makeText_2(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    myUserInfo.setUserMobile(mobile);
                    myUserInfo.setCheckCode(code);
                    // A session id left over from the code request lets the ticket be requested at
                    // once; without one, mgr first fetches a session.
                    sessionId = getValidateCodeUtils.getSessionId();
                    if (TextUtils.isEmpty(sessionId)) {// 需要会话连接
                        mgr.requestSessionId();
                    } else {
                        myUserInfo.setSessionId(sessionId);
                        requestTicket();
                    }
                    // Shown after the request is sent in both branches; the fail callbacks, a
                    // bound-user ticket and a successful login dismiss it.
                    loadingDlg.show();
                }
                break;
            case R.id.wechat_layout:
                // Ignores a second tap within ClickUtil's fast-click window, so the WeChat screen
                // is not opened twice.
                if (!ClickUtil.isFastDoubleClick()) {
                    SysUtils.startWXActivity(this, REQUEST_CODE_WX);
                }

                break;
        }
    }
    /**
     * Sends the session id along with the mobile and code from the last click, under the form keys
     * ssoAuth[mobile] and ssoAuth[code].
     */
    private void requestTicket() {
        HashMap<String, String> map = new HashMap<>();
        map.put("sessionId", myUserInfo.getSessionId());
        map.put("ssoAuth[mobile]", mobile);
        map.put("ssoAuth[code]", code);
        mgr.requestTicket(map);
    }

    private void requestShortMsg() {
        // Sends the current session id and mobile, and also records the mobile on myUserInfo.
        HashMap<String, String> map = new HashMap<>();
        map.put("sessionId", myUserInfo.getSessionId());
        myUserInfo.setUserMobile(mobile);
        map.put("mobile", mobile);
        System.out.println("# sessionId:"+myUserInfo.getSessionId());
        System.out.println("# mobile:"+mobile);
        mgr.requestShortMessage(map);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or data-less results end here for both request codes.
        if (intent == null || resultCode != RESULT_OK) {
            return;
        }
        Serializable ser = intent.getSerializableExtra("extra_user_info");
        switch (requestCode) {
            case REQUEST_CODE_WX:
                if (ser instanceof UserInfo) {
                    UserInfo info = (UserInfo) ser;
                    myUserInfo = info;
                    // Binds the push token for the user returned by WeChat, then finishes without
                    // the save step that follows a phone login.
                    xgBinder.bindToken();
                    finishLogin();
                }
                break;
            case REQUEST_GET_CT:
                String connectTicket = intent.getStringExtra("connect_ticket");
                if (!TextUtils.isEmpty(connectTicket)) {
                    // A non-empty connect ticket is stored on myUserInfo before requestLogin; an
                    // empty one leaves the screen open and sends no request.
                    myUserInfo.setConnectTicket(connectTicket);
                    mgr.setLoginListener(this);
                    mgr.requestLogin();
                    loadingDlg.show();
                }
                break;

        }
    }

    private void finishLogin() {
        // The result and the user info are set only when SysUtils reports a logged-in user;
        // otherwise the screen closes with the default cancelled result. Reusing getIntent() hands
        // the caller back its own extras together with extra_user_info.
        if (SysUtils.isUserLogin(this)) {
            Intent intent = getIntent();
            if (intent == null) {
                intent = new Intent();
            }
            intent.putExtra("extra_user_info", myUserInfo);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onVolleyResponseSuccess(JSONObject jsonobject, int id) {
        System.out.println("#session json:" + jsonobject.toJSONString());
        // Expects a data object that carries sessionId. The id is also given to
        // GetValidateCodeUtils, so a later click finds it and requests the ticket directly; an
        // empty id leads to no ticket request.
        JSONObject dataObj = jsonobject.getJSONObject("data");
        if (!TextUtils.isEmpty(dataObj.getString("sessionId"))) {
            sessionId = dataObj.getString("sessionId");
            myUserInfo.setSessionId(sessionId);
            getValidateCodeUtils.setSessionId(sessionId);
            requestTicket();
        }
    }

    @Override
    public void notifyGetShortMessageCodeSuccess(String code) {
        CustomerToast.makeText_3(this, R.string.person_send_validate_sms, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyGetShortMessageCodeFail() {
        mValidateCodeView.cancel();
    }

    @Override
    public void notifyBindUserSuccess(UserInfo userinfo) {
        myUserInfo = userinfo;
        // The login result comes back through notifyCaldeTroLoginSuccess or
        // notifyCaldeTroLoginFail.
        mgr.requestLogin();// 登录
    }

    @Override
    public void notifyBindUserFail(String faildesc) {
        loadingDlg.dismiss();
    }

    @Override
    public void notifyGetTicketSuccess(UserInfo userinfo) {
        myUserInfo = userinfo;
        // Only a bound user moves on to PersonInfoActivity, whose connect ticket comes back under
        // REQUEST_GET_CT; otherwise only myUserInfo is replaced.
        if (userinfo.isBindUserInfo()) {
            loadingDlg.dismiss();
            Intent intent = new Intent();
            intent.setClass(this, PersonInfoActivity.class);
            intent.putExtra("extra_user_info", myUserInfo);
            startActivityForResult(intent, REQUEST_GET_CT);
        }
    }

    @Override
    public void notifyGetTicketFail(String failDesc) {
        loadingDlg.dismiss();
    }

    @Override
    public void notifyCaldeTroLoginSuccess(UserInfo userInfo) {
        loadingDlg.dismiss();
        System.out.println("#notifyCaldeTroLoginSuccess");
        System.out.println("#userInfo:"+userInfo.getUserMobile());
        System.out.println("#userInfo:"+userInfo.getUserName());
        System.out.println("#userInfo:"+userInfo.getUserNickName());
        // Saving comes before finishLogin, which checks SysUtils.isUserLogin before it sets a
        // result.
        SysUtils.saveUserInfo(this,userInfo);
        xgBinder.bindToken();
        myUserInfo = userInfo;
        finishLogin();
    }

    @Override
    public void notifyCaldeTroLoginFail(String failDesc) {
        loadingDlg.dismiss();
    }
}
