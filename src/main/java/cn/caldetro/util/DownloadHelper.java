/*
 * Runs the startup version check and the screen routing that follows it. requestServer starts a
 * CheckVersionController and shows a "checking" toast. The result reaches notifyVolleyResponse.
 * For update types 2 and 3 it shows the upgrade dialog, and 3 forces the update. For any other
 * type it compares dictionary versions and may start a dictionary download through
 * DictionaryHelper. Non-forced paths end in goMain, which acts only on the splash screen: it posts
 * a single delayed jump to city selection or the main screen and finishes the splash. stopRequest
 * sets isCancel to keep the dictionary callback from navigating. The saved "is_force_update" flag
 * decides what cancelling the dialog does.
 */
package cn.caldetro.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import cn.caldetro.cache.CityCache;
import cn.caldetro.cache.CitySelectHelper;
import cn.caldetro.cache.DictionaryHelper;
import cn.caldetro.cache.GpsFirstHelper;
import cn.caldetro.controller.AbstractVolleyController;
import cn.caldetro.controller.CheckVersionController;
import cn.caldetro.entity.CityEntity;
import cn.caldetro.entity.UpgradeInfo;
import cn.caldetro.service.DownloadApkService;
import cn.caldetro.util.sharepreference.SharePreferenceUtil;
import cn.caldetro.view.CitySelectActivity;
import cn.caldetro.view.MainActivity;
import cn.caldetro.view.R;
import cn.caldetro.view.SettingActivity;
import cn.caldetro.view.SplashActivity;
import cn.caldetro.view.widget.dialog.CustomerToast;
import cn.caldetro.view.widget.dialog.iosstyle.IOSUpgradeAlertDialog;

public class DownloadHelper implements AbstractVolleyController.IVolleyControllListener<UpgradeInfo, String>, DialogInterface.OnCancelListener {

    /**
     * Created by setCheckVersionListener, so the listener given there receives the version result.
     */
    private CheckVersionController controller;
    private CustomerToast checkToast;
    private CityCache cityCache;
    /**
     * 初始化字典
     */
    private DictionaryHelper dicHelper;
    private GpsFirstHelper gpsFirstHelper;
    private Activity mContext;
    private UpgradeInfo upgradeInfo;
    private Handler mHandler;
    private CitySelectHelper citySelectHelper;
    /**
     * When true the checking toast is neither shown nor cancelled.
     */
    private boolean isHideToast = false;
    /**
     * True only when the host Activity is a SplashActivity; goMain navigates only in that case.
     */
    private boolean isSpash;
    /**
     * Set by the first effective goMain call, so later calls from dialog buttons, cancel or
     * callbacks post nothing.
     */
    private boolean isGoneMain = false;
    /**
     * Volatile so that a write in stopRequest is seen by the dictionary callback, whichever thread
     * runs it.
     */
    private volatile boolean isCancel = false;
    /**
     * Kept so that a second showDialog returns while it is showing, and so that destroy can
     * dismiss it.
     */
    private IOSUpgradeAlertDialog mIosUpgradeAlertDlg = null;

    public DownloadHelper(Activity context) {
        init(context);
        // With this constructor the helper itself receives the version result.
        setCheckVersionListener(context, this);
    }

    public DownloadHelper(Activity context, AbstractVolleyController.IVolleyControllListener<UpgradeInfo, String> listener) {
        init(context);
        // A caller-supplied listener replaces this class's notifyVolleyResponse as the receiver of
        // the version result.
        setCheckVersionListener(context, listener);
    }

    private void init(Activity context) {
        this.mContext = context;
        this.checkToast = CustomerToast.makeText_3(context, R.string.check_version_doing, CustomerToast.LENGTH_LONG);
        mHandler = new Handler();
        if (mContext instanceof SplashActivity) {
            this.isSpash = true;
        }
        cityCache = new CityCache(context);
        citySelectHelper = CitySelectHelper.getInstance(context);
        gpsFirstHelper = GpsFirstHelper.getInstance(context);
        dicHelper = new DictionaryHelper(context);
        dicHelper.setListener(new AbstractVolleyController.IVolleyControllListener<Boolean, String>() {

            @Override
            public void notifyVolleyResponse(Boolean result, String serverStatus) {
                // Saves the dictionary version only after a successful download with known upgrade
                // info, so the next check treats it as current.
                if (result && upgradeInfo != null) {
                    citySelectHelper.saveDictionaryVersion(upgradeInfo.getDictionaryVersion());
                }
                System.out.println("#isCancel:" + isCancel);
                // Navigates whether the download succeeded or not, unless stopRequest ran first.
                if (!isCancel) {
                    goMain();
                }
            }
        });
    }

    public void setCheckVersionListener(Context context, AbstractVolleyController.IVolleyControllListener<UpgradeInfo, String> listener) {
        this.controller = new CheckVersionController(context, listener);
    }

    public void hideToast(boolean isHideToast) {
        this.isHideToast = isHideToast;
    }

    public void requestServer() {
        if (mContext == null) {
            mContext = MainActivity.getFragmentActivity();
        }
        // Cleared so that an earlier stopRequest does not block navigation for this new request.
        isCancel = false;
        controller.requestServer();
        if (!isHideToast) {
            checkToast.show();
        }
    }

    public void stopRequest() {
        isCancel = true;
        if (controller != null) {
            controller.stopRequest();
        }
        if (dicHelper != null) {
            dicHelper.stopRequest();
        }
    }

    public void cancelCheckToast() {
        checkToast.cancel();
    }

    /**
     * 下载服务是否正在运行
     *
     * @return true 存在，反之亦然
     */
    public boolean isRunningDownload() {
        return SysUtils.isServiceRunning(mContext, DownloadApkService.class.getName());
    }

    /**
     * 开启下载
     *
     * @param intent
     */
    public void startDownload(Intent intent) {
        DownloadApkService.start(mContext, intent);
    }

    public void showDialog(UpgradeInfo version, boolean isForceUpdate) {
        showDialog(version, isForceUpdate, false);
    }

    public void showDialog(final UpgradeInfo version, final boolean isForceUpdate, final boolean isOverride) {
        boolean ignoreUpgradeTip = SharePreferenceUtil.getBoolean("ignore_upgrade", false, mContext);
        // Skips the prompt when the user opted out, unless the update is forced or the host is
        // SettingActivity.
        if (ignoreUpgradeTip && !isForceUpdate && !(mContext instanceof SettingActivity)) {
            goMain(300);
            return;
        }
        final String latestVesion = version.getLatestVesion();
        final String versionContent = version.getVersionContent();
        final String downloadUrl = version.getDownloadUrl();

        if (null != mIosUpgradeAlertDlg) { // 重复创建的话不需要调用
            if (mIosUpgradeAlertDlg.isShowing()) {
                return;
            }
        }

        // 不管是强制升级，还是正常升级都需要取消本次进度条提示
        if (!isHideToast) {
            checkToast.cancel();
        }

        mIosUpgradeAlertDlg = new IOSUpgradeAlertDialog(mContext, isForceUpdate).builder().setTitle("升级提示").setMsg
                (versionContent)
                .setPositiveButton(mContext.getString(R.string.setting_dialog_sure),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A running download service blocks a new start unless isOverride
                                // is true; notifyVolleyResponse always passes true.
                                if (!isRunningDownload() || isOverride) {
                                    Intent intent = new Intent();
                                    intent.putExtra("downloadUrl", downloadUrl);
                                    intent.putExtra("latestVesion", latestVesion);
                                    intent.putExtra("versionContent", versionContent);
                                    startDownload(intent);
                                }
                                // A forced update never moves on to the main screen from here.
                                if (!isForceUpdate) {
                                    goMain(0);
                                }
                            }
                        }).setNegativeButton(mContext.getString(R.string.setting_dialog_cancel), new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining a forced update closes the splash screen; on any other screen this
                // handler does nothing.
                if (isForceUpdate) {
                    if (isSpash) {
                        mContext.finish();
                    }
                } else {
                    goMain(0);
                }
            }
        });
        // Cancelling through back or outside touch goes to onCancel below.
        mIosUpgradeAlertDlg.setCancelListener(this);
        mIosUpgradeAlertDlg.show();
    }


    /**
     * Synchronized together with isGoneMain, so only one navigation is ever posted; delay is in
     * milliseconds.
     */
    public synchronized void goMain(long delay) {
        if (isSpash && !isGoneMain) {
            isGoneMain = true;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CityEntity city = cityCache.getCityEntity();
                    System.out.println("#city:" + city);
                    Intent intent = new Intent();
                    // City selection is opened when the cached city is empty, when the city list
                    // is not downloaded, or when no city was chosen manually and isNotUsed holds.
                    // Otherwise the city is marked as manually chosen and the main screen opens.
                    if (city.isEmpty() || (!citySelectHelper.isHasDownList())
                            || (!citySelectHelper.isManuallySelectCity() && isNotUsed())) {
                        intent.setClass(mContext, CitySelectActivity.class);
                        intent.putExtra("flag_is_from_splash", true);
                    } else {
                        citySelectHelper.setManuallySelectCity(true);
                        intent.setClass(mContext, MainActivity.class);
                    }
                    mContext.startActivity(intent);
                    mContext.finish();
                }
            }, delay);
        }
    }

    /**
     * True when "new_down" is set in the "fs" preferences or, failing that, when ImageLoadUtils
     * reports no downloaded picture.
     */
    private boolean isNotUsed() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("fs", Context.MODE_PRIVATE);
        boolean isNotUsed = sharedPreferences.getBoolean("new_down", false);
        if (!isNotUsed) {
            isNotUsed = !ImageLoadUtils.isDownedPicture();
        }
        return isNotUsed;
    }

    public void goMain() {
        goMain(300);
    }

    public void destroy() {
        if (mIosUpgradeAlertDlg != null && mIosUpgradeAlertDlg.isShowing()) {
            mIosUpgradeAlertDlg.dismiss();
        }
        if (!isHideToast && checkToast != null) {
            checkToast.cancel();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Reads the flag saved by notifyVolleyResponse; the default of true treats an unknown
        // state as forced.
        final boolean isForceUpdate = SharePreferenceUtil.getBoolean("is_force_update", true, mContext);
        if (isForceUpdate) {
            if (isSpash) {
                mContext.finish();
            }
        } else {
            goMain(0);
        }
    }

    /**
     * 检查字典更新
     *
     * @param dicVersion
     */
    private void tryDownDictionary(String dicVersion) {
        String lastVersion = citySelectHelper.getLastCurrentDicVersion();
        // Equivalent to: a last version exists, or gpsFirstHelper is not empty.
        boolean isGpsDown = !TextUtils.isEmpty(lastVersion) || (TextUtils.isEmpty(lastVersion) && !gpsFirstHelper.isEmpty());
        // Downloads only when the server version differs, e.g. stored "5" and server "6"; equal
        // versions go straight on to goMain.
        if (dicVersion != null && isGpsDown && !lastVersion.equals(dicVersion)) {
            // The copy is made before the house DAO is cleared for the city, then fresh
            // dictionaries are requested.
            dicHelper.makeCopyDics();
            citySelectHelper.clearHouseDaoByCity();
            dicHelper.requestDictionary();
        } else {
            goMain();
        }
    }

    @Override
    public void notifyVolleyResponse(UpgradeInfo result, String serverStatus) {
        upgradeInfo = result;
        System.out.println("#UpgradeInfo:" + result);
        if (result != null) {
            int updateType = result.getUpdateType();
            result.getLatestVesion();
            String dicVersion = result.getDictionaryVersion();
            // Type 3 forces the update and type 2 offers it; any other type skips the dialog.
            final boolean isForceUpdate = updateType == 3;
            if (updateType == 3) {
                showDialog(result, isForceUpdate, true);
            } else if (updateType == 2) {
                showDialog(result, isForceUpdate, true);
            } else {
                cancelCheckToast();
                tryDownDictionary(dicVersion);
            }
            // Saved for onCancel, which runs later when the dialog is dismissed.
            SharePreferenceUtil.saveBoolean("is_force_update", isForceUpdate, mContext);
        } else {
            // A null result carries no version or dictionary info, so the app moves on directly.
            cancelCheckToast();
            goMain();
        }
    }
}
