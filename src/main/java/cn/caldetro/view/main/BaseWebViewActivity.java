/*
 * Hosts a WebView and links its pages to IM login and chat screens. A subclass gives the WebView
 * id, and setContentView then finds the view, applies settings and exposes WebHistory to page
 * scripts under three names, so pages can go back, ask for login or open a chat. onCreate reads
 * the app key and token from preferences and registers InternalReceiver for SDK connect and
 * kick-off broadcasts. loginIM builds a ClientUser and starts SDK init; a later successful connect
 * broadcast saves the account, syncs contacts and loads the URL stored by goLogin. The back key
 * and the left title image both consult the WebViewClient's address stack before finishing.
 */
package cn.caldetro.view.main;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.Toast;

import cn.caldetro.entity.UserInfo;
import cn.caldetro.util.CookieUtil;
import cn.caldetro.util.SysUtils;
import cn.caldetro.view.R;
import cn.caldetro.view.common.CCPAppManager;
import cn.caldetro.view.common.utils.ECPreferenceSettings;
import cn.caldetro.view.common.utils.ECPreferences;
import cn.caldetro.view.common.utils.ToastUtil;
import cn.caldetro.view.core.ClientUser;
import cn.caldetro.view.core.ContactsCache;
import cn.caldetro.view.storage.ContactSqlManager;
import cn.caldetro.view.ui.LauncherActivity;
import cn.caldetro.view.ui.SDKCoreHelper;
import cn.caldetro.view.ui.chatting.ChattingActivity;
import cn.caldetro.view.ui.contact.ContactLogic;
import cn.caldetro.view.ui.contact.ECContacts;
import cn.caldetro.view.widget.dialog.LoadingDialog;
import cn.caldetro.view.widget.webview.BaseJsInterface;
import cn.caldetro.view.widget.webview.BaseWebChromeClient;
import cn.caldetro.view.widget.webview.BaseWebViewClient;
import cn.caldetro.view.widget.webview.WrapperWebView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bugtags.library.Bugtags;
import com.android.volley.Request;
import com.bradetro.volley.wrapper.VolleyEncapsulation;
import com.bradetro.volley.wrapper.VolleySocketEncapsulation;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;

import java.io.InvalidClassException;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must call setContentView with a layout holding a WrapperWebView under getWebViewId();
 * otherwise webView stays null and the WebView helpers below do nothing.
 */
public abstract class BaseWebViewActivity extends BaseActivity{

    // 进入消息的请求代码
    public static final int GOTO_WECHAT_PAGE_CODE = 0x10;
    /**
     * Created on the first registerReceiver call and reused after that, so the single unregister
     * in onDestroy covers it.
     */
    private InternalReceiver internalReceiver;     // 自定义监听事件

    public static final String TITLE_EXTRA = "title";
    public static final String TITLE_EXTRA_RIGHT = "title_extra_other";
    public static final String URL_EXTRA = "url";
    public static final String URL_EXTRA_RIGHT = "extra_other";



    protected WrapperWebView webView;
    protected BaseWebViewClient mWebViewClient;  //请自行重写此类
    protected BaseWebChromeClient mWebChromeClient;
    /**
     * Holds only names added through addJsInterface; the three names bound in initWebViewSetting
     * are not recorded here.
     */
    protected List<String> jsNames;
    /**
     * Set by a page through goLogin, and loaded only after a successful SDK connect broadcast.
     */
    private String mLoginUrl = "" ;  //登录成功后需要跳转的URL
    /**
     * Passed to ClientUser by both loginIM and saveAccount, so the two build matching users.
     */
    private ECInitParams.LoginAuthType mLoginAuthType = ECInitParams.LoginAuthType.PASSWORD_AUTH;//SDK请求使用方式
    /**
     * Empty until initConfig runs in onCreate.
     */
    private String mAppKey = "" ;
    private String mToken = "" ;
    /**
     * Shown by loginIM and dismissed at the start of any broadcast that handleReceiver gets.
     */
    private LoadingDialog mPostingdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化APPKEY
        initConfig();
        // Only the connect action is passed here; registerReceiver adds the kick-off action
        // itself.
        registerReceiver(new String[]{"com.yuntongxun.Intent_Action_SDK_CONNECT"});
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }
    /**
     * A null array registers nothing, not even the kick-off action; any other array yields a
     * filter with the kick-off action plus each given action.
     */
    protected final void registerReceiver(String[] action) {
        if (action != null) {
            IntentFilter intentfilter = new IntentFilter();
            intentfilter.addAction("com.yuntongxun.Intent_ACTION_KICK_OFF");
            for (String a : action) {
                intentfilter.addAction(a);
            }
            if (internalReceiver == null) {
                internalReceiver = new InternalReceiver();
            }
            this.registerReceiver(internalReceiver, intentfilter);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Orientation is fixed whenever a layout is set, before the WebView is looked up.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // If the layout has no view under this id, webView is null and all WebView setup below is
        // skipped.
        webView = ((WrapperWebView) findViewById(getWebViewId()));
        if(!isWebViewNull()){
            WebSettings webSettings = webView.getSettings();
            // The wrapper's own setup runs before the overridable initWebViewSetting, so overrides
            // see it already applied.
            webView.initWebViewSetting();
            initWebViewSetting(webSettings);
            jsNames = new ArrayList<>();
        }
    }

    /**
     * Values are kept even when empty; an empty key or token only shows a warning toast, and
     * loginIM still uses them.
     */
    public void initConfig(){
        mAppKey  = getConfig(ECPreferenceSettings.SETTINGS_APPKEY);
        mToken  = getConfig(ECPreferenceSettings.SETTINGS_TOKEN);
        if(TextUtils.isEmpty(mAppKey) || TextUtils.isEmpty(mToken)){
            ToastUtil.showMessage(R.string.app_server_config_error_tips);
        }
    }

    private String getConfig(ECPreferenceSettings setting) {
        SharedPreferences preferences = ECPreferences.getSharedPreferences();
        // The setting's default value is cast to String, so each setting read here must have a
        // String default.
        String value = preferences.getString(setting.getId(), (String) setting.getDefaultValue());
        return value;
    }

    /**
     * 登录IM
     */
    public void loginIM(){
        // The IM account and password come from the stored UserInfo; the outcome arrives later as
        // the connect broadcast handled by handleReceiver, which hides the dialog.
        UserInfo userInfo = SysUtils.getUserInfo(this);

        //发起登陆加载
        mPostingdialog = new LoadingDialog(this);
        mPostingdialog.show();
        String appkey   = mAppKey;
        String token    = mToken;
        String account  = userInfo.getUserIMLoginUserId();
        String password = userInfo.getUserIMLoginPassword();
        ClientUser clientUser = new ClientUser(account);
        Log.v("devuser","id = " + userInfo.getUserIMLoginUserId());
        clientUser.setAppKey(appkey);   //必须参数
        clientUser.setAppToken(token);  //必须参数
        clientUser.setLoginAuthType(mLoginAuthType);
        clientUser.setPassword(password);
        CCPAppManager.setClientUser(clientUser);

        // The ClientUser is stored in CCPAppManager before init is called in FORCE_LOGIN mode.
        SDKCoreHelper.init(this, ECInitParams.LoginMode.FORCE_LOGIN);
    }



    /**
     * Resource id of the WrapperWebView inside the layout given to setContentView.
     */
    protected abstract int getWebViewId();

    /**
     * A logged-in user goes to LauncherActivity with launcher_from 1; otherwise the login screen
     * starts with request code 42, which onActivityResult does not match.
     */
    public void doLauncherAction(){
        boolean isLogin =  SysUtils.isUserLogin(BaseWebViewActivity.this);
        if(isLogin){
            try{
                Intent intent = new Intent(this, LauncherActivity.class) ;
                intent.putExtra("launcher_from", 1);
                startActivity(intent) ;
            }catch(Exception e){
                e.printStackTrace();
            }
        }else{
            SysUtils.startLoginActivity(this,42);
        }
    }

    /**
     * Rebuilds the same ClientUser as loginIM, stores its string form under SETTINGS_REGIST_AUTO,
     * then writes the converted contact list to the database.
     */
    private void saveAccount() throws InvalidClassException {
        UserInfo userInfo = SysUtils.getUserInfo(this);

        String appkey = mAppKey;
        String token = mToken;
        String account = userInfo.getUserIMLoginUserId();

        String password = userInfo.getUserIMLoginPassword();
        // 保存帐号相关信息
        ClientUser clientUser = new ClientUser(account);
        clientUser.setAppToken(token);
        clientUser.setAppKey(appkey);
        clientUser.setPassword(password);

        clientUser.setLoginAuthType(mLoginAuthType);
        CCPAppManager.setClientUser(clientUser);

        ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_REGIST_AUTO, clientUser.toString(), true);

        ArrayList<ECContacts> contacts = ContactLogic.initContacts();
        // 同步联系人列表
        ContactSqlManager.insertContacts(ContactLogic.converContacts(contacts));
    }

    /**
     * The dialog is dismissed before anything else, so every broadcast, even a kick-off, ends the
     * loading state. A kick-off calls finish and then falls through, but its action never matches
     * the connect check below.
     */
    protected void handleReceiver(Context context, Intent intent) {

        if(mPostingdialog!=null){
            mPostingdialog.dismiss();
        }
        if (intent == null) {
            return;
        }
        if ("com.yuntongxun.Intent_ACTION_KICK_OFF".equals(intent.getAction())) {
            finish();
        }
        // A connect broadcast without an error extra reads -1, so it fails the 200 check and,
        // lacking the extra, also skips the else branch.
        int error = intent.getIntExtra("error", -1);
        if("com.yuntongxun.Intent_Action_SDK_CONNECT".equals(intent.getAction())) {
            // Success needs both the SDK state CONNECT_SUCCESS and error code 200; either one
            // alone does nothing.
            if (SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS && error == 200) {
                try {
                    this.saveAccount();
                } catch (InvalidClassException e) {
                    e.printStackTrace();
                }
                // The contacts cache is loaded after saveAccount has written the contacts.
                ContactsCache.getInstance().load();
                // The WebView load is posted to the UI thread, where WebView calls must run.
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SysUtils.isUserLogin(BaseWebViewActivity.this);
                        if(!TextUtils.isEmpty(mLoginUrl)){
                            loadUrl(mLoginUrl);
                        }

                    }
                });
            } else if (intent.hasExtra("error")) {
                if(100 == error){
                }
            }
        }
    }

    /**
     * A null WebView or empty URL is ignored; cookies for the URL are synced before the load so
     * the first request carries them.
     */
    public void loadUrl(String url){
        if(webView!=null&&!TextUtils.isEmpty(url)){
            CookieUtil.synCookies(this,url);
            webView.loadFirstUrl(url);
        }
    }

    /**
     * The client is kept because onKeyDown, clickLeftImg and WebHistory.goBack read mWebViewClient
     * without a null check, so a subclass with a WebView must set one before those run.
     */
    protected void setWebViewClient(BaseWebViewClient client){
        if(webView!=null&&client!=null){
            mWebViewClient = client;
            webView.setWebViewClient(client);
        }
    }
    protected void setWebChromeClient(BaseWebChromeClient client){
        if(webView!=null&&client!=null){
            mWebChromeClient = client;
            webView.setWebChromeClient(client);
        }
    }

    /**
     * The interface is exposed to page scripts under client.name, and that name is recorded in
     * jsNames.
     */
    @SuppressLint("JavascriptInterface")
    protected void addJsInterface(BaseJsInterface client){
        if(webView!=null&&client!=null){
            webView.addJavascriptInterface(client, client.name);
            jsNames.add(client.name);
        }
    }

    /**
     * Three separate WebHistory objects are bound, so every WebHistory method can be called
     * through any of the three names. Overrides should call super to keep JavaScript and these
     * bindings.
     */
    protected void initWebViewSetting(WebSettings webSettings){
        webSettings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebHistory(), "webHistory");
        webView.addJavascriptInterface(new WebHistory(), "appLogin");
        webView.addJavascriptInterface(new WebHistory(), "appChat");
    }

    public boolean isWebViewNull() {
        if(webView==null)
            return true;
        else
            return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event counts. A non-empty stack top is passed to goBack and the
        // key is consumed; an empty stack or missing WebView finishes the activity and still
        // passes the key to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if(!isWebViewNull()){
                String addressStack = mWebViewClient.getAddressStackTop();
                if(!TextUtils.isEmpty(addressStack)){
                    if(mBackHistory!=null){
                        mBackHistory.goBack(addressStack);
                    }else{
                        WebHistory webHistory = new WebHistory();
                        webHistory.goBack(addressStack);
                    }
                    return true;
                }else{
                    finish();
                }
            }else{
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Same routing as the back key, without the repeat check and with no result to return.
     */
    @Override
    public void clickLeftImg() {
        if(!isWebViewNull()){
            String addressStack = mWebViewClient.getAddressStackTop();
            if(!TextUtils.isEmpty(addressStack)){
                if(mBackHistory!=null){
                    mBackHistory.goBack(addressStack);
                }else{
                    WebHistory webHistory = new WebHistory();
                    webHistory.goBack(addressStack);
                }
            }else{
                finish();
            }
        }else{
            finish();
        }
    }

    /**
     * The resultCode is not read; the login state is checked directly, and only a logged-in user
     * starts IM login.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case GOTO_WECHAT_PAGE_CODE:
                boolean isLogin =  SysUtils.isUserLogin(this);
                if(isLogin){
                    loginIM();
                }
                break;
        }
    }

    /**
     * Set at construction, so the back handlers route through this instance.
     */
    private WebHistory mBackHistory = new WebHistory();

    public class WebHistory{
        @JavascriptInterface
        public void goBack(String backAddress) {
            Log.v("devuser","当前返回的地址  = " + backAddress);
            if (backAddress == null || "".equals(backAddress.trim())) {
                BaseWebViewActivity.this.finish();
            } else if(backAddress.startsWith("app://")){
                BaseWebViewActivity.this.finish();
            } else if(backAddress.startsWith("tel:")){
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(backAddress));
                startActivity(intent);
            }else{
                final String address = backAddress;
                BaseWebViewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first page's site gets the token; another site loads like a link.
                        if(mWebViewClient.isSameSite(address)){
                            CookieUtil.synCookies(BaseWebViewActivity.this,address);
                            webView.loadFirstUrl(address);
                        }else{
                            mWebViewClient.checkUrl(address);
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void checkNetwork() {
            Toast.makeText(getApplicationContext(), "当前网络异常", Toast.LENGTH_LONG)
                    .show();
        }


        /**
         * The URL is stored before the check, so it is kept even when no login starts. Login
         * starts only if the address stack top is non-empty; it returns through onActivityResult,
         * loginIM and the connect broadcast, which then loads the stored URL.
         */
        @JavascriptInterface
        public void goLogin(String url){
            mLoginUrl = url;
            boolean isWebViewNull = isWebViewNull();
            if(!isWebViewNull){
                String addressStackTopNotPop = mWebViewClient.getAddressStackTopNotPop();
                if(!TextUtils.isEmpty(addressStackTopNotPop)){
                    SysUtils.startLoginActivity(BaseWebViewActivity.this,GOTO_WECHAT_PAGE_CODE,addressStackTopNotPop);
                }
            }
        }

        /**
         * 点击房客聊天功能，UserType = 0
         * @param uid
         */
        @JavascriptInterface
        public void guestChat(final String uid){
            // Moves to the UI thread before the request and the later chat activity start.
            BaseWebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadContactUserInfo(uid,0);
                }
            });
        }


        /**
         * 点击房产主聊天功能，UserType = 1
          * @param uid
         */
        @JavascriptInterface
        public void landlordChat(final String uid){
            // Same hop as guestChat, but passes user type 1.
            BaseWebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadContactUserInfo(uid,1);
                }
            });
        }

    }

    /**
     * Both request objects are replaced on each loadContactUserInfo call.
     */
    private VolleySocketEncapsulation mSocketEncapsulation;
    private VolleyEncapsulation mEncapsulation;


    /**
     * Posts the account as voipAccountList and reads only the first entry of the data array. If
     * data is missing or empty, the chat opens for uid itself, with contact_user set to uid and
     * avatar, type and user id left empty.
     */
    public void loadContactUserInfo(final String uid,final int userType) {

        Log.v("devuser","当前的uid = " + uid);
        mSocketEncapsulation = new VolleySocketEncapsulation(
                "http://api.example/api/tiger/auth/get-user-info-by-voip-account", true);
        mSocketEncapsulation.putSingleData("voipAccountList", uid);
        mEncapsulation = new VolleyEncapsulation(this,mSocketEncapsulation,Request.Method.POST);
        mEncapsulation.setIVolleyEncapsulationListener(new VolleyEncapsulation.IVolleyEncapsulationListener() {
            @Override
            public void onVolleyResponseSuccess(JSONObject jsonObject, int i) {
                Log.v("devuser","当前的返回的数据 = " + jsonObject.toJSONString());
                // The fastjson getJSONArray call gives null for a missing key, which takes the
                // fallback branch below.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                String useravater = "";
                String username = "";
                String usertype = "";
                String userId = "";
                String voip = "";
                if(jsonArray != null && jsonArray.size() > 0){
                    JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                    useravater = jsonObject1.getString("avatar");
                    username = jsonObject1.getString("name");
                    usertype = jsonObject1.getString("userType");
                    userId = jsonObject1.getString("userId");
                    voip = jsonObject1.getString("voipAccount");
                }else{
                    // No profile for this account: the chat goes to the account the page named.
                    voip = uid;
                }
                Intent chatintent = new Intent(BaseWebViewActivity.this,
                        ChattingActivity.class);
                // CLEAR_TOP reuses an existing ChattingActivity in the task instead of stacking a
                // new one above it.
                chatintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                chatintent.putExtra("recipients", voip);
                Log.v("devuser","当前的  RECIPIENTS = " + voip);
                // A null or empty name falls back to the account, so the chat title is never
                // blank.
                chatintent.putExtra("contact_user", username==null||"".equals(username)?voip:username);
                chatintent.putExtra("contact_avatar", useravater);
                chatintent.putExtra("contact_type", usertype);
                chatintent.putExtra("contact_user_id", userId);
                BaseWebViewActivity.this.startActivity(chatintent);
            }

            @Override
            public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType volleyErrorType, String s, int i) {
                // Any request error shows a toast and no chat opens.
                Toast.makeText(getApplicationContext(), "当前网络异常", Toast.LENGTH_LONG)
                        .show();
            }
        });
        // The listener is set before the request is sent, so the async reply always finds it.
        mEncapsulation.postVolleyParam();
    }



    /**
     * unregisterReceiver throws if the receiver was never registered, for example when
     * registerReceiver got a null array; the catch lets destroy finish in that case.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        try{
            unregisterReceiver(internalReceiver);
        }catch(Exception e){

        }
    }

    /**
     * Drops null intents and intents without an action, then hands the rest to handleReceiver,
     * which subclasses may override.
     */
    private class InternalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            BaseWebViewActivity.this.handleReceiver(context, intent);
        }
    }

}
