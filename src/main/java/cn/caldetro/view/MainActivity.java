/*
 * Hosts the app's main screen: a portrait ViewPager of three or four fragments from
 * FragmentCreate, paired with a bottom MenuGroupView whose entries carry the same page indices.
 * The cached city's isSupportNewHouse flag decides whether the new-house page exists, which sets
 * the page count, the menu order and which menu type sits at indices 1 to 3; a city-change result
 * rebuilds both. Page swipes and menu taps both go through preIndex, which records the selected
 * page and decides whether a tap switches pages or acts on the current page's list. On resume it
 * reads the app key and token from preferences and, for a logged-in user, logs into the ECDevice
 * IM SDK; the SDK's connect broadcast then saves the account and contacts. Confirming exit and
 * onDestroy both clear the fragment caches, stop location and log out of the SDK.
 */
package cn.caldetro.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.caldetro.cache.CityCache;
import cn.caldetro.cache.MainFragmentCache;
import cn.caldetro.entity.CityEntity;
import cn.caldetro.entity.MenuEntity;
import cn.caldetro.entity.MenuType;
import cn.caldetro.entity.UserInfo;
import cn.caldetro.location.LocationManager;
import cn.caldetro.util.FragmentCreate;
import cn.caldetro.util.SysUtils;
import cn.caldetro.util.xgpush.XGPushBinder;
import cn.caldetro.util.xgpush.XGPushUtil;
import cn.caldetro.view.common.CCPAppManager;
import cn.caldetro.view.common.utils.ECPreferenceSettings;
import cn.caldetro.view.common.utils.ECPreferences;
import cn.caldetro.view.common.utils.LogUtil;
import cn.caldetro.view.common.utils.ToastUtil;
import cn.caldetro.view.core.ClientUser;
import cn.caldetro.view.core.ContactsCache;
import cn.caldetro.view.storage.ContactSqlManager;
import cn.caldetro.view.ui.ConversationListFragment;
import cn.caldetro.view.ui.ECSuperActivity;
import cn.caldetro.view.ui.LauncherActivity;
import cn.caldetro.view.ui.SDKCoreHelper;
import cn.caldetro.view.ui.contact.ContactLogic;
import cn.caldetro.view.ui.contact.ECContacts;
import cn.caldetro.view.widget.CustomViewPager;
import cn.caldetro.view.widget.MenuGroupView;
import cn.caldetro.view.widget.MenuRowView;
import cn.caldetro.view.widget.dialog.LoadingDialog;
import cn.caldetro.view.widget.dialog.iosstyle.IOSAlertDialog;

import com.baidu.mobstat.StatService;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;

import java.io.InvalidClassException;
import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 */
public class MainActivity extends ECSuperActivity implements ViewPager.OnPageChangeListener,
        MenuRowView.OnMenuClieckListener, ConversationListFragment.OnUpdateMsgUnreadCountsListener {
    /**
     * Page indices shared by the adapter, the menu entries' ids and every switch below; with new
     * house off, index 1 is the housekeeper page, 2 is the user center and 3 is unused.
     */
    public static final int FIRST_FRAGMENT_ID = 0;
    public static final int SECOND_FRAGMENT_ID = 1;
    public static final int THIRD_FRAGMENT_ID = 2;
    public static final int FOURTH_FRAGMENT_ID = 3;

    private CustomViewPager mViewPager;
    private FragmentStatePagerAdapter mAdapter;

    private List<MenuEntity> menuList;
    private MenuGroupView mBottomMenu;

    private MenuEntity resoldHouseEntity;
    private MenuEntity newHouseEntity;
    private MenuEntity shopKeeperEntity;
    private MenuEntity ownCenterEntity;

    /**
     * Page index the menu and pager last agreed on; a tap whose index equals it is treated as a
     * re-tap on the current tab rather than a page change.
     */
    private int preIndex = 0;

    /**
     * 云通讯登录验证方式
     */
    private ECInitParams.LoginAuthType mLoginAuthType = ECInitParams.LoginAuthType.PASSWORD_AUTH;
    /**
     * 加载进度条
     */
    private LoadingDialog mPostingdialog;
    /**
     * 云通讯AppKey
     */
    private String mAppKey = "";
    /**
     * 云通讯Token
     */
    private String mToken = "";

    /**
     * Set in each onCreate and returned by getFragmentActivity, so code without a context can
     * reach the most recently created MainActivity.
     */
    private static Activity mFragmentParentActivity = null;//保存onCreate时的Activity

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragmentParentActivity = this;
        // Kept so onResume can restore the saved position once the pager exists; onResume clears
        // it after one use.
        mSaveInstanceBundle = savedInstanceState;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The city must be read before initView, because its new-house flag fixes the page count
        // and the menu layout.
        mCityCache = new CityCache(MainActivity.this);
        mCityEntity = mCityCache.getCityEntity();

        xgBinder = new XGPushBinder(MainActivity.this);

        mIsSupportNewHouse = mCityEntity.isSupportNewHouse();

        hideTitleView();
        initView(mIsSupportNewHouse);

        // Both actions are delivered to handleReceiver: the SDK connect result and the
        // sync-message action.
        registerReceiver(new String[]{"com.yuntongxun.Intent_Action_SDK_CONNECT", "cn.caldetro.view_sync_message"});

        LocationManager.getInstance().init(this);

        XGPushUtil.registerXGPush(MainActivity.this);

        xgBinder.bindToken(); // 绑定PUSH和TOKEN
    }

    /**
     * 返回当前Activity（动态改变FragmentActivity）
     *
     * @return
     */
    public static Activity getFragmentActivity() {
        return mFragmentParentActivity;
    }

    /**
     * Creates a fresh adapter before binding it to the pager; also called after a city change, so
     * the pager, page 0 selection and menu are rebuilt for the new flag.
     */
    private void initView(boolean supprtNewHouse) {
        initDatas(supprtNewHouse);
        mViewPager = (CustomViewPager) findViewById(R.id.id_viewpager);
        // Keeps only the neighbours of the current page alive; FragmentStatePagerAdapter destroys
        // farther pages and saves their state.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setCurrentItem(FIRST_FRAGMENT_ID);
        // preIndex matches page 0, so a first tap on the first tab counts as a re-tap.
        preIndex = FIRST_FRAGMENT_ID;

        mBottomMenu = (MenuGroupView) findViewById(R.id.mBottomMenu);

        initMenu(supprtNewHouse);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same key both in onRestoreInstanceState and in onResume through
        // mSaveInstanceBundle.
        outState.putInt("position", preIndex);
        System.out.println("#save position:" + preIndex);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            preIndex = savedInstanceState.getInt("position", 0);
            preIndex = FIRST_FRAGMENT_ID; // 恢复时始终回到第一页
            System.out.println("#restore position:" + preIndex);

            // Rebinds a new adapter, syncs the menu, then moves the pager; since preIndex already
            // equals the index, onSetMenuSelected takes the re-tap branch and the explicit
            // setCurrentItem does the move.
            initDatas(mIsSupportNewHouse);
            mViewPager.setAdapter(mAdapter);

            onSetMenuSelected(preIndex);

            mViewPager.setCurrentItem(preIndex);
        }
    }

    /**
     * Entries are appended in display order by createSingleMenuEntity, so each entry's list index
     * equals its menu id; setMenuSeletctedForViewPager depends on that by calling
     * menuList.get(pageIndex). Example: with new house off the list is [resold 0, shopkeeper 1,
     * own center 2].
     */
    private void initMenu(boolean supportNewHouse) {
        // The previous list is emptied before being replaced, so anything still holding it sees no
        // entries.
        if (menuList != null) {
            menuList.clear();
        }
        menuList = new ArrayList<MenuEntity>();

        resoldHouseEntity = createSingleMenuEntity(resoldHouseEntity, getString(R.string.resold_house_desc),
                R.drawable.ic_secondhouse, FIRST_FRAGMENT_ID, MenuType.RESOLD_HOUSE);

        if (supportNewHouse) {
            newHouseEntity = createSingleMenuEntity(newHouseEntity, getString(R.string.new_house_desc),
                    R.drawable.ic_newroom, SECOND_FRAGMENT_ID, MenuType.NEW_HOUSE);
            shopKeeperEntity = createSingleMenuEntity(shopKeeperEntity, getString(R.string.shop_keeper_desc),
                    R.drawable.ic_shopkeeper, THIRD_FRAGMENT_ID, MenuType.SHOP_KEEPER);
            ownCenterEntity = createSingleMenuEntity(ownCenterEntity, getString(R.string.user_center_desc),
                    R.drawable.ic_owncenter, FOURTH_FRAGMENT_ID, MenuType.OWN_CENTER);
        } else {
            shopKeeperEntity = createSingleMenuEntity(shopKeeperEntity, getString(R.string.shop_keeper_desc),
                    R.drawable.ic_shopkeeper, SECOND_FRAGMENT_ID, MenuType.SHOP_KEEPER);
            ownCenterEntity = createSingleMenuEntity(ownCenterEntity, getString(R.string.user_center_desc),
                    R.drawable.ic_owncenter, THIRD_FRAGMENT_ID, MenuType.OWN_CENTER);
        }

        // Removes the rows of an earlier build before init adds rows for the new list, then marks
        // the second-hand entry selected.
        mBottomMenu.removeAllViews();
        mBottomMenu.init(menuList, this);
        mBottomMenu.notifyDataChange(resoldHouseEntity);
    }

    /**
     * The incoming menuEntity is not read; a new entity is always created and appended to
     * menuList, so the order of calls defines the menu order.
     */
    private MenuEntity createSingleMenuEntity(MenuEntity menuEntity, String menuDesc,
                                              int menuDrawableId, int menuId, MenuType menuType) {
        menuEntity = new MenuEntity();
        menuEntity.setMenuDesc(menuDesc);
        menuEntity.setMenuImgRid(menuDrawableId);
        menuEntity.setMneuId(menuId);
        menuEntity.setMenuType(menuType);
        menuList.add(menuEntity);

        return menuEntity;
    }

    public int getCurrentFragmentIndex() {
        return mViewPager.getCurrentItem();
    }

    private void initDatas(final boolean supportNewHouse) {
        mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                // Four pages with the new-house page, three without.
                return supportNewHouse ? 4 : 3;
            }

            @Override
            public Fragment getItem(int position) {
                Fragment fragment = FragmentCreate.createFragment(position, supportNewHouse);
                return fragment;
            }

            @Override
            public int getItemPosition(Object object) {
                // Reporting POSITION_NONE makes the pager treat every existing fragment as removed
                // whenever notifyDataSetChanged runs, so each page is rebuilt through getItem.
                return POSITION_NONE;// 注释掉后，就不会动态加载
            }

        };
    }

    public void onPageScrollStateChanged(int arg0) {

    }

    public void onPageScrolled(int position, float arg1, int arg2) {

    }

    public void onPageSelected(int position) {
        setMenuSeletctedForViewPager(position);
    }

    /**
     * 设置下面的按钮的选中状态
     *
     * @param index
     */
    private void setMenuSelected(int index) {
        // instantiateItem returns the adapter's fragment for that position, creating it if needed;
        // on a re-tap of page 0 or of the new-house page, its swipe layout emulates a scroll to
        // bottom when the header is not visible. Any exception here is swallowed.
        if (preIndex == index) { // 点的是当前选中的
            switch (index) {
                case FIRST_FRAGMENT_ID: { // 二手房
                    try {
                        SecondhandHouseFragment secondHandHouseFragment = (SecondhandHouseFragment) mAdapter.instantiateItem(mViewPager, FIRST_FRAGMENT_ID);
                        if (secondHandHouseFragment != null && secondHandHouseFragment.mSwipeLayout != null) {
                            if (!secondHandHouseFragment.mSwipeLayout.isHeaderViewVisible()) {
                                secondHandHouseFragment.mSwipeLayout.emulatorScrollToBottom();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                break;

                case SECOND_FRAGMENT_ID: { // 新楼盘
                    // Only checked with new house on; otherwise index 1 is the housekeeper page
                    // and the cast would not apply.
                    if (mIsSupportNewHouse) {
                        try {
                            NewBuildingActivity newBuildingFragment = (NewBuildingActivity) mAdapter.instantiateItem(mViewPager, SECOND_FRAGMENT_ID);
                            if (newBuildingFragment != null && newBuildingFragment.mSwipeLayout != null) {
                                if (!newBuildingFragment.mSwipeLayout.isHeaderViewVisible()) {
                                    newBuildingFragment.mSwipeLayout.emulatorScrollToBottom();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                break;
            }
        } else {
            // Any other index switches the page and becomes the new preIndex.
            mViewPager.setCurrentItem(index);
            preIndex = index;
        }
    }

    /**
     * 滑动页面时设置下面的按钮的选中状态
     *
     * @param index
     */
    public void setMenuSeletctedForViewPager(int index) {
        // Runs from onPageSelected; for a new page it sends the stats event of the menu entry at
        // that list index, aligns pager and preIndex, and resets RecommendListActivity's read
        // flag.
        if (preIndex != index) {
            processBottomMenuClick(menuList.get(index));
            mViewPager.setCurrentItem(index);
            preIndex = index;

            RecommendListActivity.setRead(false);
        }
    }

    @Override
    public void menuClieckListener(MenuEntity menuEntity) {
        // Null entries are ignored; the entry's menu id is the page index, after which the menu is
        // redrawn with this entry selected.
        if (menuEntity != null) {
            setMenuSelected(menuEntity.getMneuId());
            mBottomMenu.notifyDataChange(menuEntity);
        }
    }

    @Override
    public void onBackPressed() {

        // Back never finishes the activity directly; cancelling does nothing.
        IOSAlertDialog iosExitAlertDlg = new IOSAlertDialog(this).builder().setTitle("温馨提示").setMsg("确定退出乐房通？")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                    }
                }).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Resources are released first because System.exit ends the process, so
                        // onDestroy would not get to release them.
                        clearResource();

                        // Above API 7 the user is sent to the home screen and the process exits;
                        // at 7 or below the package is restarted through ActivityManager instead.
                        if (Build.VERSION.SDK_INT > 7) {
                            Intent startMain = new Intent(Intent.ACTION_MAIN);
                            startMain.addCategory(Intent.CATEGORY_HOME);
                            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(startMain);
                            System.exit(0);
                        } else {
                            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                            am.restartPackage(getPackageName());
                        }
                    }
                });
        iosExitAlertDlg.show();
    }

    /**
     * Selects (or re-taps) the page, then sets the entry at that position to its menu type and
     * redraws the menu. Example: with new house off, index 2 tags ownCenterEntity as OWN_CENTER;
     * index 3 fits only when new house is on.
     */
    public void onSetMenuSelected(int indexMenu) {
        setMenuSelected(indexMenu);

        switch (indexMenu) {
            case FIRST_FRAGMENT_ID: // 二手房
                processBottomMenuClick(resoldHouseEntity, MenuType.RESOLD_HOUSE);
                break;

            case SECOND_FRAGMENT_ID: // 新楼盘或管家
                processBottomMenuClick(mIsSupportNewHouse ? newHouseEntity : shopKeeperEntity,
                        mIsSupportNewHouse ? MenuType.NEW_HOUSE : MenuType.SHOP_KEEPER);
                break;

            case THIRD_FRAGMENT_ID: // 管家或我的
                processBottomMenuClick(mIsSupportNewHouse ? shopKeeperEntity : ownCenterEntity,
                        mIsSupportNewHouse ? MenuType.SHOP_KEEPER : MenuType.OWN_CENTER);
                break;

            case FOURTH_FRAGMENT_ID: // 我的
                processBottomMenuClick(ownCenterEntity, MenuType.OWN_CENTER);
                break;

        }
    }

    public void processBottomMenuClick(MenuEntity menuEntity, MenuType menuType) {
        menuEntity.setMenuType(menuType);
        mBottomMenu.notifyDataChange(menuEntity);
    }

    /**
     * Sends one StatService event keyed by the entry's type; a type outside the four is only
     * printed.
     */
    private void processBottomMenuClick(MenuEntity menuEntity) {

        MenuType menuType = menuEntity.getMenuType();
        if (menuType.equals(MenuType.NEW_HOUSE)) {
            StatService.onEvent(this, "bottom_click_newhouse", getString(R.string.baidu_stat_newHouse), 1);
        } else if (menuType.equals(MenuType.RESOLD_HOUSE)) {
            StatService.onEvent(this, "bottom_click_oldhouse", getString(R.string.baidu_stat_oldhouse), 1);
        } else if (menuType.equals(MenuType.SHOP_KEEPER)) {
            StatService.onEvent(this, "bottom_click_housekeeper", getString(R.string.baidu_stat_housekeeper), 1);
        } else if (menuType.equals(MenuType.OWN_CENTER)) {
            StatService.onEvent(this, "bottom_click_myself", getString(R.string.baidu_stat_myself), 1);
        }
        System.out.println("#bottomClick:" + menuType.name());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onRestoreInstanceState runs before onResume, so this restore of the saved position comes
        // last and decides the final page; clearing the bundle makes later resumes skip it.
        if (mSaveInstanceBundle != null) {
            preIndex = mSaveInstanceBundle.getInt("position", 0);
            System.out.println("#onResume() restore position:" + preIndex);

            initDatas(mIsSupportNewHouse);
            mViewPager.setAdapter(mAdapter);

            onSetMenuSelected(preIndex);

            mViewPager.setCurrentItem(preIndex);

            mSaveInstanceBundle = null;
        }

        // Must run before loginIM, which copies mAppKey and mToken into the ClientUser.
        initConfig();

        // 登录聊天服务器
        if (SysUtils.isUserLogin(this)) {
            loginIM();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * 初始化配置，主要是APPKEY,TOKEN
     */
    public void initConfig() {
        // Missing settings fall back to each setting's default; when either value is empty a toast
        // is shown, but onResume still attempts the login.
        mAppKey = getConfig(ECPreferenceSettings.SETTINGS_APPKEY);
        mToken = getConfig(ECPreferenceSettings.SETTINGS_TOKEN);

        // 未配置时提示
        if (TextUtils.isEmpty(mAppKey) || TextUtils.isEmpty(mToken)) {
            ToastUtil.showMessage(R.string.app_server_config_error_tips);
        }
    }

    /**
     * 获取存储的配置内容
     *
     * @param settings ECPreferenceSettings
     * @return
     */
    private String getConfig(ECPreferenceSettings settings) {
        SharedPreferences sharedPreferences = ECPreferences.getSharedPreferences();
        // The default is cast to String, so this fits only settings whose default is a String.
        String value = sharedPreferences.getString(settings.getId(), (String) settings.getDefaultValue());
        return value;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        System.out.println("#onActivityResult:" + requestCode);

        // A city change takes effect only when the result is RESULT_OK and carries an Intent.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case SecondhandHouseFragment.REQUESTCODE_CHANGECITY: // 切换城市后，页面刷新
                System.out.println("#change city refresh...");

                // The city is reread from the cache, not from the returned Intent.
                mCityEntity = mCityCache.getCityEntity();
                mIsSupportNewHouse = mCityEntity.isSupportNewHouse();

                // Rebuilds pager and menu and returns to page 0, since the page count can change
                // between 4 and 3.
                initView(mIsSupportNewHouse);
                break;
        }
    }

    /**
     * Replaces any showing loading dialog, builds a ClientUser from the stored user's IM id and
     * password plus the app key and token, registers it with CCPAppManager and starts
     * SDKCoreHelper in FORCE_LOGIN mode. The outcome arrives through the connect broadcast in
     * handleReceiver, which dismisses the dialog; exceptions are printed.
     */
    public void loginIM() {
        try {
            UserInfo user = SysUtils.getUserInfo(this);
            hideSoftKeyboard();
            dismissPostingDialog();
            mPostingdialog = new LoadingDialog(this);
            mPostingdialog.show();

            String appKey = mAppKey;
            String token = mToken;
            String voippass = user.getUserIMLoginPassword();
            ClientUser clientUser = new ClientUser(user.getUserIMLoginUserId());
            Log.v("devuser1", "id = " + user.getUserIMLoginUserId());
            clientUser.setAppKey(appKey);
            clientUser.setAppToken(token);
            clientUser.setLoginAuthType(mLoginAuthType);
            clientUser.setPassword(voippass);

            CCPAppManager.setClientUser(clientUser);
            SDKCoreHelper.init(this, ECInitParams.LoginMode.FORCE_LOGIN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void doLauncherAction() {
        // Logged-in users get LauncherActivity with launcher_from 1; others go to the login screen
        // through SysUtils.startLoginActivity.
        if (SysUtils.isUserLogin(this)) {
            try {
                Intent intent = new Intent(this, LauncherActivity.class);
                intent.putExtra("launcher_from", 1);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SysUtils.startLoginActivity(this, 42, "app://portal.example/index");
        }
    }

    /**
     * Builds the same ClientUser as loginIM, stores its string form under SETTINGS_REGIST_AUTO,
     * then inserts the contacts from ContactLogic into ContactSqlManager; its
     * InvalidClassException is caught in handleReceiver.
     */
    private void saveAccount() throws InvalidClassException {
        UserInfo user = SysUtils.getUserInfo(this);

        String appKey = mAppKey;
        String token = mToken;
        String mobile = user.getUserIMLoginUserId();
        String voippass = user.getUserIMLoginPassword();
        ClientUser currentUser = new ClientUser(mobile);
        currentUser.setAppToken(token);
        currentUser.setAppKey(appKey);
        currentUser.setPassword(voippass);
        currentUser.setLoginAuthType(mLoginAuthType);
        CCPAppManager.setClientUser(currentUser);
        ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_REGIST_AUTO, currentUser.toString(), true);

        ArrayList<ECContacts> objects = ContactLogic.initContacts();
        ContactSqlManager.insertContacts(ContactLogic.converContacts(objects));
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        // The error defaults to -1 when the extra is absent.
        int error = intent.getIntExtra("error", -1);
        LogUtil.d("SettingPersionInfoActivity", "handleReceiver");
        if ("com.yuntongxun.Intent_Action_SDK_CONNECT".equals(intent.getAction())) {
            // Success needs both the CONNECT_SUCCESS state and error 200; it dismisses the dialog,
            // saves the account, loads the contacts cache and returns without refreshing unread
            // counts.
            if (SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS && error == 200) {
                dismissPostingDialog();
                try {
                    saveAccount();
                } catch (InvalidClassException e) {
                    e.printStackTrace();
                }
                ContactsCache.getInstance().load();
                LogUtil.d("SettingPersionInfoActivity", "handleReceiver ok");
                return;
            } else {
                // A connect broadcast with error 100 leaves the dialog open and does nothing else;
                // other failures dismiss it and fall through to the unread refresh, as does the
                // sync-message action.
                if (intent.hasExtra("error")
                        && 100 == error) {
                    return;
                }
                dismissPostingDialog();
            }
        }

        OnUpdateMsgUnreadCounts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Same release as the confirmed exit in onBackPressed.
        clearResource();
    }

    private void clearResource() {
        // 释放相关资源
        MainFragmentCache.getMainFragmentCacheInstance().clearSecondHandMemoryCache();
        MainFragmentCache.getMainFragmentCacheInstance().clearNewBuildingPosterListMemoryCache();
        MainFragmentCache.getMainFragmentCacheInstance().clearNewBuildingListMemoryCache();

        // Location updates are stopped before the manager is cleared.
        LocationManager.getInstance().stop();
        LocationManager.getInstance().clear();

        try {
            // The logout callback is empty; SDK exceptions are printed so teardown still
            // completes.
            ECDevice.logout(new ECDevice.OnLogoutListener() {

                @Override
                public void onLogout() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭登陆滚动条
     */
    private void dismissPostingDialog() {
        // Only a showing dialog is dismissed and dropped; a hidden one keeps its reference.
        if (mPostingdialog == null || !mPostingdialog.isShowing()) {
            return;
        }
        mPostingdialog.dismiss();
        mPostingdialog = null;
    }

    @Override
    public void OnUpdateMsgUnreadCounts() {
        try {
            // The user-center page is index 3 with new house and 2 without; its counter is
            // refreshed only when that page is current. Exceptions, such as a failed cast, are
            // printed.
            if (mIsSupportNewHouse) {
                // 如果处于“我的”界面，更新消息单数
                if (mViewPager.getCurrentItem() == FOURTH_FRAGMENT_ID) {
                    UserCenterFragment userCenterFragment = (UserCenterFragment) mAdapter.
                            instantiateItem(mViewPager, FOURTH_FRAGMENT_ID);
                    userCenterFragment.refreshMessageCounter();
                }
            } else {

                if (mViewPager.getCurrentItem() == THIRD_FRAGMENT_ID) {
                    UserCenterFragment userCenterFragment = (UserCenterFragment) mAdapter.
                            instantiateItem(mViewPager, THIRD_FRAGMENT_ID);
                    userCenterFragment.refreshMessageCounter();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set in onCreate and consumed once in onResume.
     */
    private Bundle mSaveInstanceBundle = null;

    private CityCache mCityCache = null;
    private CityEntity mCityEntity = null;

    /**
     * Stays true until onCreate reads the city; updated again after a city change.
     */
    private boolean mIsSupportNewHouse = true;

    private XGPushBinder xgBinder;
}
