/*
 * Builds the settings screen, which shows the WX binding state, the cache size and a new-version
 * badge, and sends taps to binding, the version check, the about page, cache cleaning, a
 * loan-calculator web page or logout. During creation, initView finds the views and registers
 * three listeners on WechatOperationController, each of which rewrites the binding label. It
 * requests the binding status only when the stored user is logged in. It also starts a silent
 * upgrade check through showVersionLogo and reads the cache size. The silent check stores its
 * UpgradeInfo in mUpgradeInfo. A checkVersion tap before that answer arrives replaces
 * downloadHelper with one that reports to this activity's notifyVolleyResponse. Binding comes back
 * through onActivityResult with an auth code. Logout posts through a VolleyEncapsulation built on
 * first use, whose LogOutListener clears the stored data and restarts the app at the splash
 * screen.
 */
package cn.caldetro.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.caldetro.controller.AbstractVolleyController;
import cn.caldetro.controller.WechatOperationController;
import cn.caldetro.entity.UpgradeInfo;
import cn.caldetro.entity.UserInfo;
import cn.caldetro.util.DataCacheManager;
import cn.caldetro.util.DownloadHelper;
import cn.caldetro.util.SysUtils;
import cn.caldetro.util.sharepreference.SharePreferenceUtil;
import cn.caldetro.view.main.BaseActivity;
import cn.caldetro.view.widget.dialog.CustomerToast;
import cn.caldetro.view.widget.dialog.LoadingDialog;
import cn.caldetro.view.widget.dialog.iosstyle.IOSAlertDialog;
import cn.caldetro.view.wxapi.WXEntryActivity;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.bradetro.volley.wrapper.VolleyEncapsulation;
import com.bradetro.volley.wrapper.VolleySocketEncapsulation;

public class SettingActivity extends BaseActivity implements View.OnClickListener, AbstractVolleyController.IVolleyControllListener<UpgradeInfo, String> {
   
    private View mCalculator = null;
    private View logOut = null;
    /**
     * Built on the first requestServer call; after that every call reuses it and ignores its url
     * argument.
     */
    private VolleyEncapsulation mEncapsulation;
    private VolleySocketEncapsulation mSocketEncapsulation;
    /**
     * Replaced in showVersionLogo and again on an early checkVersion tap, and destroyed in
     * onDestroy. Its listener decides whether a result only updates the badge or also shows a
     * dialog or toast.
     */
    private DownloadHelper downloadHelper;
    /**
     * Shown while a logout request is pending; LogOutListener dismisses it on both success and
     * error.
     */
    private LoadingDialog loadingDialog;

    /**
     * Shown for a foreground version check and dismissed when notifyVolleyResponse receives the
     * answer.
     */
    private LoadingDialog mCheckVersionDlg = null;
    private IOSAlertDialog mIosAlertDialog = null;
    /**
     * Covers bind and unbind requests; only the bind and unbind listeners dismiss it, and the
     * status check never shows it.
     */
    private LoadingDialog wxDialog;
    
    private TextView bindWXStatus;
    private WechatOperationController wxController;
    
    /**
     * Pairs the startActivityForResult call for WXEntryActivity with its branch in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_BIND_WX = 6;
    
    private ImageView mVersionNewLogo = null;
    /**
     * Set only by the silent-check listener in showVersionLogo; while it is null, a checkVersion
     * tap starts a fresh foreground check.
     */
    private UpgradeInfo mUpgradeInfo = null;
    
    private TextView cacheSizeView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_main);
        loadingDialog = new LoadingDialog(this);
        initView();

    }
    
    public void initView() {
        setTitle("设置");
        setLeftImg(R.drawable.btn_back);
        mVersionNewLogo = (ImageView) findViewById(R.id.version_new_logo);
        
        bindWXStatus = (TextView) findViewById(R.id.bind_wx_status);
        findViewById(R.id.bind_wx_layout).setOnClickListener(this);
        findViewById(R.id.checkVersion).setOnClickListener(this);
        findViewById(R.id.aboutUs).setOnClickListener(this);
        
        findViewById(R.id.clean_cache).setOnClickListener(this);
        cacheSizeView = (TextView)findViewById(R.id.clean_cache_size);
        
        mCalculator = findViewById(R.id.calculator_layout);
        logOut = findViewById(R.id.logout);
        mCalculator.setOnClickListener(this);
        
        wxDialog = new LoadingDialog(this);
        // The controller gets null as its second argument, so its results arrive only through the
        // three listeners set below.
        wxController = new WechatOperationController(this, null);
        // The bind and unbind listeners ignore their Integer result and read the controller's
        // isBindWx state, so the label follows what the controller recorded; each also closes
        // wxDialog.
        wxController.setBindWXListener(new AbstractVolleyController.IVolleyControllListener<Integer, String>() {
            @Override
            public void notifyVolleyResponse(Integer result, String serverStatus) {
                wxDialog.dismiss();
                if(wxController.isBindWx()) {
                    bindWXStatus.setText("已绑定");
                } else {
                    bindWXStatus.setText("未绑定");
                }
            }
        });
        // The status listener uses its Boolean result directly and closes no dialog, because
        // checkBindStatus is started without one.
        wxController.setCheckBindStatusListener(new AbstractVolleyController.IVolleyControllListener<Boolean, String>() {
            @Override
            public void notifyVolleyResponse(Boolean result, String serverStatus) {
                if(result) {
                    bindWXStatus.setText("已绑定");
                } else {
                    bindWXStatus.setText("未绑定");
                }
            }
        });
        wxController.setUnbindWXListener(new AbstractVolleyController.IVolleyControllListener<Integer, String>() {
            @Override
            public void notifyVolleyResponse(Integer result, String serverStatus) {
                wxDialog.dismiss();
                if(wxController.isBindWx()) {
                    bindWXStatus.setText("已绑定");
                } else {
                    bindWXStatus.setText("未绑定");
                }
            }
        });
        
        // For a guest, the binding row and the logout button are hidden and no status request is
        // sent, so the label keeps its layout text.
        UserInfo info = SysUtils.getUserInfo(this);
        if(info.isLogin()) {
            findViewById(R.id.bind_wx_layout).setVisibility(View.VISIBLE);
            logOut.setVisibility(View.VISIBLE);
            wxController.checkBindStatus();
        } else {
            findViewById(R.id.bind_wx_layout).setVisibility(View.GONE);
            logOut.setVisibility(View.GONE);
        }
        logOut.setOnClickListener(this);
        
        // Runs here so that the badge reflects the server's upgrade info without a tap.
        showVersionLogo();
        
        readCacheSize();
    }
    
    /**
     * Shows the size text supplied by DataCacheManager, or 0B if reading fails. It runs again
     * after each clean so the label shows what is left.
     */
    private void readCacheSize(){
        DataCacheManager.getInstance().readCacheSize(this, new DataCacheManager.CacheSizeCallBack() {
            @Override
            public void readFail() {
                if(cacheSizeView!=null){
                    cacheSizeView.setText("0B");
                }
            }

            @Override
            public void onSize(String sizeString) {
                if(cacheSizeView!=null){
                    cacheSizeView.setText(sizeString);
                }
            }
        });
    }
    
    /**
     * Only the first call builds the socket wrapper from url and attaches LogOutListener; every
     * call then posts again on that same wrapper.
     */
    public void requestServer(String url) {
        if (mEncapsulation == null) {
            mSocketEncapsulation = new VolleySocketEncapsulation(url, false);
            mEncapsulation = new VolleyEncapsulation(this, mSocketEncapsulation, Request.Method.POST);
            mEncapsulation.setIVolleyEncapsulationListener(new LogOutListener());
        }
        mEncapsulation.postVolleyParam();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_wx_layout:
                // An empty label means no status answer has arrived yet, so the tap is ignored
                // until the state is known.
                if(!TextUtils.isEmpty(bindWXStatus.getText().toString().trim())) {
                    if(!wxController.isBindWx()) {
                        Intent intent = new Intent();
                        // The requested operation goes through shared preferences under
                        // extra_operation rather than as an intent extra; the resulting code comes
                        // back in onActivityResult.
                        SharePreferenceUtil.saveInt("extra_operation", WXEntryActivity.Operation.WX_CODE.ordinal(), this);
                        intent.setClass(this, WXEntryActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_BIND_WX);
                    } else {
                        showUnbindDialog();
                    }
                }
                break;
            case R.id.checkVersion: {
                // No silent-check answer yet: the old helper is destroyed and replaced by one that
                // reports to this activity, behind a dialog that notifyVolleyResponse dismisses.
                if(mUpgradeInfo==null){
                    mCheckVersionDlg = new LoadingDialog(this);
                    mCheckVersionDlg.show();
                    downloadHelper.destroy();
                    downloadHelper = new DownloadHelper(this,this);
                    downloadHelper.hideToast(true);
                    downloadHelper.requestServer();
                }else{
                    // Same rule as notifyVolleyResponse: type 2 or 3 opens the upgrade dialog, or
                    // a toast if a download is already running; any other type shows the
                    // check_version_new toast.
                    int update = mUpgradeInfo.getUpdateType();
                    if(update==3 || update==2){
                        if(downloadHelper.isRunningDownload()){
                            CustomerToast.makeText_3(this, R.string.check_version_downing, Toast.LENGTH_SHORT).show();
                        }else{
                            downloadHelper.showDialog(mUpgradeInfo, false);
                        }
                    }else{
                        CustomerToast.makeText_3(this, R.string.check_version_new, Toast.LENGTH_SHORT).show();
                    }
                }
            }
                break;

            case R.id.aboutUs: {
                Intent intent = new Intent();
                intent.setClass(this, AboutUsActivity.class);
                // The about page gets the app's version name as a query parameter.
                String usUrl = "http://about.housing.example/wap/about?version="+ SysUtils.getVersionName(this);
                intent.putExtra("url", usUrl);
                startActivity(intent);
            } break;
            case R.id.clean_cache: {
                showCleanCacheTipDialog();
            } break;
            case R.id.calculator_layout: {
                // Besides the main page, this passes a second page as extra_other and a title
                // resource as title_extra_other; SimpleWebViewActivity turns these into a
                // right-hand title link.
                Intent calculatorIntent = new Intent(this, SimpleWebViewActivity.class);
                calculatorIntent.putExtra("url", "http://m.homesite.example/hf/tool/shangyedaikuan");
                calculatorIntent.putExtra("extra_other", "http://m.homesite.example/hf/tool/lilvbiao");
                calculatorIntent.putExtra(SimpleWebViewActivity.WAP_ORIGION_TAG, "index");
                calculatorIntent.putExtra("title", "房贷计算器");
                calculatorIntent.putExtra("title_extra_other", R.string.interest_rate_table);
                startActivity(calculatorIntent);

            }break;
            case R.id.logout:
                // The logout request is sent only from the confirm button. The loading dialog
                // opens right after the post is queued, and LogOutListener closes it.
                mIosAlertDialog = new IOSAlertDialog(this).builder().setTitle(getString(R.string.setting_dialog_tips)).setMsg(getString(R.string.logout_confirm))
                        .setPositiveButton(getString(R.string.setting_dialog_sure), new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                requestServer("http://portal.api.homesite.example/api/tiger/auth/logout");
                                loadingDialog.show();
                            }
                        }).setNegativeButton(getString(R.string.setting_dialog_cancel), new View.OnClickListener() {
                            @Override public void onClick(View v) {}
                        });
                mIosAlertDialog.show();
                break;

            default:
                break;
        }

    }

    private void showCleanCacheTipDialog(){
        new IOSAlertDialog(this).builder().setMsg("确定清除缓存吗？").setPositiveButton(getString(R.string.setting_dialog_sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanCache();
            }
        }).setNegativeButton(getString(R.string.setting_dialog_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    /**
     * A local dialog covers the clean. Success and failure both close it and reread the size, so a
     * failed clean still shows the real remaining size.
     */
    private void cleanCache(){
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        DataCacheManager.getInstance().cleanCache(this, new DataCacheManager.CacheCleanCallBack() {
            @Override
            public void cleanFinished() {
                if(loadingDialog!=null){
                    loadingDialog.dismiss();
                }
                readCacheSize();
            }

            @Override
            public void cleanFail() {
                if(loadingDialog!=null){
                    loadingDialog.dismiss();
                }
                readCacheSize();
            }
        });
    }
    
    /**
     * Unbinding waits for confirmation; the confirm button shows wxDialog, which the unbind
     * listener then dismisses.
     */
    private void showUnbindDialog() {
        mIosAlertDialog = new IOSAlertDialog(this).builder().setTitle(getString(R.string.setting_dialog_tips)).setMsg(getString(R.string.wechat_unbind_tip))
                .setPositiveButton(getString(R.string.setting_dialog_sure), new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        wxDialog.show();
                        wxController.unbindWxRequest();
                    }
                }).setNegativeButton(getString(R.string.setting_dialog_cancel), new View.OnClickListener() {
                    @Override public void onClick(View v) {}
                });
        mIosAlertDialog.show();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as backing out of WXEntryActivity, leaves the
        // binding and the label untouched.
        if (Activity.RESULT_OK != resultCode) {
            return ;
        }
        switch (requestCode) {
            case REQUEST_CODE_BIND_WX:
                // The code from extra_wx_code goes to the server; the bind listener then closes
                // wxDialog and refreshes the label.
                if (data != null){
                    wxDialog.show();
                    wxController.bindWxRequest(data.getStringExtra("extra_wx_code"));
                }
                break;
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases whichever helper is current: the silent one, or its replacement from a
        // checkVersion tap.
        downloadHelper.destroy();
    }

    @Override
    public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr,int resultCode) {
        super.onVolleyResponseError(error, errorStr,resultCode);
    }
    
    /**
     * mUpgradeInfo is not set from this answer, so each later tap runs another foreground check;
     * the first tap releases the silent check's helper.
     */
    @Override
    public void notifyVolleyResponse(UpgradeInfo result, String serverStatus) {
        System.out.println("#UpgradeInfo:"+result.toString());
        if(mCheckVersionDlg!=null){
            mCheckVersionDlg.dismiss();
        }
        int update = result.getUpdateType();
        if(update==3 || update==2){
            if(downloadHelper.isRunningDownload()){
                CustomerToast.makeText_3(this, R.string.check_version_downing, Toast.LENGTH_SHORT).show();
            }else{
                downloadHelper.showDialog(result, false);
            }
        } else {
            CustomerToast.makeText_3(this, R.string.check_version_new, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Starts an upgrade check with toasts hidden. Its listener only stores the result and toggles
     * the badge, so no dialog appears unless the user taps checkVersion.
     */
    public void showVersionLogo(){
        downloadHelper = new DownloadHelper(this, new AbstractVolleyController.IVolleyControllListener<UpgradeInfo, String>() {
            @Override
            public void notifyVolleyResponse(UpgradeInfo result, String serverStatus) {
                mUpgradeInfo = result;
                // update types 2 and 3 mark a newer version as available
                int update = result.getUpdateType();
                if(update==3 || update==2){
                    mVersionNewLogo.setVisibility(View.VISIBLE);
                } else {
                    mVersionNewLogo.setVisibility(View.GONE);
                }
            }
        });
        downloadHelper.hideToast(true);
        downloadHelper.requestServer();
    }
    
    /**
     * On success, stored login data is cleared, this screen and the main activity are finished,
     * and SplashActivity starts with CLEAR_TOP. On error, only the dialog closes and local data
     * are kept.
     */
    private class LogOutListener implements VolleyEncapsulation.IVolleyEncapsulationListener {

        @Override
        public void onVolleyResponseSuccess(JSONObject jsonObject, int resultCode) {
            SysUtils.clearDataForExit(SettingActivity.this);
            loadingDialog.dismiss();
            SettingActivity.this.finish();
            Intent intent = new Intent(SettingActivity.this,SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            SettingActivity.this.startActivity(intent);
            MainActivity.getFragmentActivity().finish();
        }

        @Override
        public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr, int resultCode) {
            loadingDialog.dismiss();
        }
        
    }
}
