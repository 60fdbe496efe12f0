/*
 * Robolectric tests that walk the app's screens by clicks, as a user would, against the `server`
 * shared from AppTestBase. Each screen a click starts is read from the started intent and then
 * started by the test, and results go back to the callers by hand through receiveResult or
 * deliverResult. Answers arrive asynchronously, so checks go through waitFor with a condition
 * instead of a single idle. reset runs after every test and undoes the version offer and token
 * lifetime that some tests change.
 */
package cn.caldetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.caldetro.service.DownloadApkService;
import cn.caldetro.util.SysUtils;
import cn.caldetro.util.sharepreference.SharePreferenceUtil;
import cn.caldetro.view.AboutUsActivity;
import cn.caldetro.view.FinancialServiceListActivity;
import cn.caldetro.view.LoginActivity;
import cn.caldetro.view.MainActivity;
import cn.caldetro.view.PersonInfoActivity;
import cn.caldetro.view.PersonInfoEditActivity;
import cn.caldetro.view.PersonInfoWXActivity;
import cn.caldetro.view.R;
import cn.caldetro.view.SettingActivity;
import cn.caldetro.view.SimpleWebViewActivity;
import cn.caldetro.view.SplashActivity;
import cn.caldetro.view.wxapi.WXEntryActivity;

/** The account: SMS and WeChat login, profile, settings, logout, upgrade download, web token. */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AccountTest extends AppTestBase {

    /**
     * The toast text shown when the SMS code is refused.
     */
    private static final String CODE_ERROR = "验证码不正确，或者已经失效，请重新发送验证码";

    @After
    public void reset() {
        // Back to version 1 with no file, so later settings screens find no update to offer.
        server.setLatestVersion(1, "1.0", 1, null);
        // Back to 7 * 24 * 3600 = 604800, after the expired-token test set it below zero.
        server.setTokenLifetime(7 * 24 * 3600);
    }

    // ------------------------------------------------------------------ login

    @Test
    public void smsLoginOfNewUserAsksDetailsAndSignsIn() throws Exception {
        String mobile = "13900000701";
        // A mobile the server has not seen, so the login goes on to the details screen.
        LoginActivity login = openLogin(startInCity("合肥"));
        setText(login, R.id.validateCodeText, requestCode(login, mobile));
        login.findViewById(R.id.loginBtn).performClick();
        Intent details = expectStarted(login, PersonInfoActivity.class);
        PersonInfoActivity info = start(PersonInfoActivity.class, details);
        // the server gives a new user no gender; the label shows the choice that saving sends
        assertEquals("女", ((TextView) info.findViewById(R.id.sexText)).getText().toString());
        setText(info, R.id.nickName, "小七");
        setText(info, R.id.name, "王七");
        info.findViewById(R.id.save).performClick();
        // The details screen's result reaches login only through receiveResult; login then
        // finishes with OK.
        shadowOf(login).receiveResult(details, Activity.RESULT_OK, waitForResult(info));
        waitForResult(login);
        assertTrue(SysUtils.isUserLogin(app()));
        assertEquals("王七", server.userByMobile(mobile).getString("name"));
        assertEquals("1", server.userByMobile(mobile).getString("gender"));
        assertEquals(server.userByMobile(mobile).getString("userId"), SysUtils.getUserInfo(app()).getUserId());
    }

    @Test
    public void smsLoginRefusesWrongCodeThenSignsInKnownUser() throws Exception {
        final String mobile = "13900000702";
        // Registers the mobile first, so the right code signs in at once without the details
        // screen.
        server.signIn(mobile);
        final LoginActivity login = openLogin(startInCity("合肥"));
        String code = requestCode(login, mobile);
        // Picks a six-digit code sure to differ from the one sent.
        setText(login, R.id.validateCodeText, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.loginBtn).performClick();
        waitForToast(CODE_ERROR);
        assertFalse(SysUtils.isUserLogin(app()));
        // A refused code leaves login open for another try.
        assertFalse(login.isFinishing());
        setText(login, R.id.validateCodeText, code);
        login.findViewById(R.id.loginBtn).performClick();
        waitForResult(login);
        // A known user's login starts no further screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(mobile, SysUtils.getUserInfo(app()).getUserMobile());
        // The saved connect token must map, on the server, to this mobile's user.
        assertEquals(server.userByMobile(mobile).getString("userId"),
                server.userIdForToken(SharePreferenceUtil.getString("connect_token", app())));
    }

    @Test
    public void wechatLoginOfUnknownUserBindsMobileThenSignsInDirectly() throws Exception {
        String mobile = "13900000703";
        MainActivity main = startInCity("合肥");
        LoginActivity login = openLogin(main);
        passDoubleTapGuard();
        login.findViewById(R.id.wechat_layout).performClick();
        // Login starts WXEntryActivity for a result; the request code is kept to send that result
        // back later.
        IntentForResult wxIntent = expectStartedForResult(login, WXEntryActivity.class);
        WXEntryActivity wx = start(WXEntryActivity.class, wxIntent.intent);
        wx.findViewById(R.id.login).performClick();
        // The WeChat screen's login button starts a second WXEntryActivity, which gets the answer
        // and, for an unknown account, opens the bind screen.
        WXEntryActivity answer = start(WXEntryActivity.class, expectStarted(wx, WXEntryActivity.class));
        Intent bind = expectStarted(answer, PersonInfoWXActivity.class);
        PersonInfoWXActivity info = start(PersonInfoWXActivity.class, bind);
        setText(info, R.id.validateCodeText, requestCode(info, mobile));
        setText(info, R.id.name, "赵七");
        info.findViewById(R.id.save).performClick();
        // The bind result goes to the answering screen, then the first WeChat screen's result goes
        // to login by its request code.
        shadowOf(answer).receiveResult(bind, Activity.RESULT_OK, waitForResult(info));
        deliverResult(login, wxIntent, waitForResult(wx));
        waitForResult(login);
        assertTrue(answer.isFinishing());
        assertTrue(SysUtils.isUserLogin(app()));
        assertEquals("赵七", SysUtils.getUserInfo(app()).getUserName());
        String userId = SysUtils.getUserInfo(app()).getUserId();
        // Binding stored the WeChat openid on the user with that mobile.
        assertNotNull(server.userByMobile(mobile).getString("openid"));

        // logged out (what the settings' logout clears), the same WeChat account signs in at once
        SysUtils.clearDataForExit(app());
        // The second round has no bind step: the answer starts nothing and the same user id signs
        // in.
        login = openLogin(main);
        passDoubleTapGuard();
        login.findViewById(R.id.wechat_layout).performClick();
        wxIntent = expectStartedForResult(login, WXEntryActivity.class);
        wx = start(WXEntryActivity.class, wxIntent.intent);
        wx.findViewById(R.id.login).performClick();
        answer = start(WXEntryActivity.class, expectStarted(wx, WXEntryActivity.class));
        deliverResult(login, wxIntent, waitForResult(wx));
        waitForResult(login);
        assertNull(shadowOf(answer).getNextStartedActivity());
        assertTrue(SysUtils.isUserLogin(app()));
        assertEquals(userId, SysUtils.getUserInfo(app()).getUserId());
    }

    // ------------------------------------------------------------------ settings

    @Test
    public void settingsShowCacheSizeAndClearIt() throws Exception {
        MainActivity main = startInCity("合肥");
        File cached = new File(app().getCacheDir(), "page.cache");
        FileOutputStream out = new FileOutputStream(cached);
        // 4096 bytes of zeros, so the shown size has a KB or MB unit.
        out.write(new byte[4096]);
        out.close();
        final SettingActivity setting = openSettings(main);
        final TextView size = (TextView) setting.findViewById(R.id.clean_cache_size);
        waitFor("the cache size", new Callable<Boolean>() {
            public Boolean call() {
                return size.getText().toString().matches("[0-9.]+(KB|MB)");
            }
        });
        setting.findViewById(R.id.clean_cache).performClick();
        // Clearing asks for confirmation first.
        click(latestDialog(), "确定");
        waitFor("the cache cleared", new Callable<Boolean>() {
            public Boolean call() {
                // what is left is the image cache's empty index
                return size.getText().toString().matches("[0-9]+B");
            }
        });
        // The file written above must be gone, not only the shown size changed.
        assertFalse(cached.exists());
    }

    @Test
    public void settingsVersionCheckWithoutUpdateSaysLatest() throws Exception {
        // With reset's version 1, the check finds nothing newer.
        SettingActivity setting = openSettings(startInCity("合肥"));
        setting.findViewById(R.id.checkVersion).performClick();
        waitForToast("当前已是最新版本");
        assertEquals(View.GONE, setting.findViewById(R.id.version_new_logo).getVisibility());
    }

    @Test
    public void aboutPageShowsItsTitleAndVersion() throws Exception {
        SettingActivity setting = openSettings(startInCity("合肥"));
        setting.findViewById(R.id.aboutUs).performClick();
        Intent intent = expectStarted(setting, AboutUsActivity.class);
        final AboutUsActivity about = start(AboutUsActivity.class, intent);
        final WebView web = findWebView(about.getWindow().getDecorView());
        waitFor("the about page", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(web).getLastLoadedUrl() != null;
            }
        });
        // The about page's URL carries the installed version name as its version parameter.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/wap/about?version=" + SysUtils.getVersionName(app())));
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.titleText)).getText().toString());
    }

    @Test
    public void settingsBindAndUnbindWechat() throws Exception {
        String mobile = "13900000704";
        signIn(mobile);
        SettingActivity setting = openSettings(startInCity("合肥"));
        // Status comes from the server, hence the wait rather than a single read.
        waitForText(setting, R.id.bind_wx_status, "未绑定");
        setting.findViewById(R.id.bind_wx_layout).performClick();
        IntentForResult wxIntent = expectStartedForResult(setting, WXEntryActivity.class);
        WXEntryActivity wx = start(WXEntryActivity.class, wxIntent.intent);
        // The same WeChat screen serves binding, titled for it here.
        assertEquals("微信绑定", ((TextView) wx.findViewById(R.id.loginTextView)).getText().toString());
        wx.findViewById(R.id.login).performClick();
        start(WXEntryActivity.class, expectStarted(wx, WXEntryActivity.class));
        deliverResult(setting, wxIntent, waitForResult(wx));
        waitForText(setting, R.id.bind_wx_status, "已绑定");
        assertNotNull(server.userByMobile(mobile).getString("openid"));

        // Tapping the bound row again asks to unbind; 确定 clears the openid on the server.
        setting.findViewById(R.id.bind_wx_layout).performClick();
        click(latestDialog(), "确定");
        waitForText(setting, R.id.bind_wx_status, "未绑定");
        assertNull(server.userByMobile(mobile).getString("openid"));
    }

    @Test
    public void logoutClearsTheUserAndReturnsToLauncher() throws Exception {
        signIn("13900000705");
        String token = SharePreferenceUtil.getString("connect_token", app());
        MainActivity main = startInCity("合肥");
        SettingActivity setting = openSettings(main);
        setting.findViewById(R.id.logout).performClick();
        click(latestDialog(), "确定");
        // Logout goes back to the launch screen and finishes both the settings and the main
        // screen.
        expectStarted(setting, SplashActivity.class);
        assertTrue(setting.isFinishing());
        assertTrue(main.isFinishing());
        assertFalse(SysUtils.isUserLogin(app()));
        // The local token is overwritten with "-1", not removed.
        assertEquals("-1", SharePreferenceUtil.getString("connect_token", app()));
        // The server no longer maps the old token to any user.
        assertNull(server.userIdForToken(token));
    }

    // ------------------------------------------------------------------ profile

    @Test
    public void editProfileSendsChangesAndShowsServerAnswer() throws Exception {
        String mobile = "13900000706";
        signIn(mobile);
        MainActivity main = startInCity("合肥");
        openUserCenter(main).findViewById(R.id.user_center_header).performClick();
        final PersonInfoEditActivity edit = start(PersonInfoEditActivity.class, expectStarted(main, PersonInfoEditActivity.class));
        assertEquals(mobile, ((TextView) edit.findViewById(R.id.mobileText)).getText().toString());
        setText(edit, R.id.nickName, "老六");
        // An empty name is refused with a toast before anything is sent, so no wait is needed.
        setText(edit, R.id.name, "");
        edit.findViewById(R.id.save).performClick();
        assertEquals("请输入姓名", toastText());
        setText(edit, R.id.name, "钱六");
        edit.findViewById(R.id.save).performClick();
        // The success toast appears only when the save has been answered and the screen closes.
        waitForFinish(edit);
        assertEquals("编辑资料成功", toastText());
        assertEquals("钱六", server.userByMobile(mobile).getString("name"));
        // The local user info shows the server's answer for both names.
        assertEquals("老六", SysUtils.getUserInfo(app()).getUserNickName());
        assertEquals("钱六", SysUtils.getUserInfo(app()).getUserName());
    }

    // ------------------------------------------------------------------ upgrade

    @Test
    public void acceptedUpdateDownloadsWithProgressAndInstallsMatchingApk() throws Exception {
        // No URL: the file comes from the server's own APK file set inside startUpdateDownload.
        ServiceController<DownloadApkService> service = startUpdateDownload(apkSignedBy("caldetro"), null);
        Intent install = waitForInstall(service);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install screen gets the saved file under its fixed name.
        assertTrue(install.getData().getPath().endsWith("CaldetroWebApp.apk"));
    }

    @Test
    public void downloadedApkSignedByOthersIsNotInstalled() throws Exception {
        File apk = apkSignedBy("someone-else");
        final ServiceController<DownloadApkService> service = startUpdateDownload(apk, null);
        final NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("the download to end", new Callable<Boolean>() {
            public Boolean call() {
                // An empty notification list means the download has ended.
                return shadowOf(nm).getAllNotifications().isEmpty();
            }
        });
        // The whole file was saved, so the refusal comes from the signature and not from a short
        // download.
        assertEquals(apk.length(), new File(savedApkPath()).length());
        // A foreign signature starts no install screen.
        assertNull(shadowOf(service.get()).getNextStartedActivity());
    }

    @Test
    public void updateSentWithoutLengthIsInstalled() throws Exception {
        File apk = apkSignedBy("caldetro");
        HttpServer files = apkServer(apk);
        try {
            // A chunked answer with no length is still installed once complete.
            assertNotNull(waitForInstall(startUpdateDownload(apk, apkUrl(files, "whole.apk"))));
        } finally {
            files.stop(0);
        }
    }

    @Test
    public void updateCutShortIsNotInstalledAndEndsItsNotification() throws Exception {
        File apk = apkSignedBy("caldetro");
        HttpServer files = apkServer(apk);
        try {
            final ServiceController<DownloadApkService> service = startUpdateDownload(apk, apkUrl(files, "cut.apk"));
            final NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
            waitFor("the download to end", new Callable<Boolean>() {
                public Boolean call() {
                    // Besides leaving no install, the service must stop itself and remove its
                    // progress notification.
                    return shadowOf(service.get()).isStoppedBySelf() && shadowOf(nm).getAllNotifications().isEmpty();
                }
            });
            assertNull(shadowOf(service.get()).getNextStartedActivity());
        } finally {
            files.stop(0);
        }
    }

    /**
     * Serves apk as a file server may: "whole.apk" in chunks with no length, "cut.apk" with the
     * whole length announced but only a tenth sent.
     */
    private static HttpServer apkServer(final File apk) throws IOException {
        // Port 0 lets the system pick a free loopback port; apkUrl reads it back.
        HttpServer files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        files.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                boolean cut = ex.getRequestURI().getPath().endsWith("cut.apk");
                // For HttpServer a length of 0 means a chunked body of unknown length; cut.apk
                // instead announces the whole length.
                ex.sendResponseHeaders(200, cut ? apk.length() : 0);
                // For a 64 KiB file cut.apk sends only 6553 bytes and closes, so the client sees
                // the body end short of its announced length.
                ex.getResponseBody().write(Files.readAllBytes(apk.toPath()), 0, (int) (cut ? apk.length() / 10 : apk.length()));
                ex.close();
            }
        });
        files.start();
        return files;
    }

    private static String apkUrl(HttpServer files, String name) {
        // Built from the same loopback address the server is bound to and the port it was given.
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + files.getAddress().getPort() + "/" + name;
    }

    // ------------------------------------------------------------------ web token

    @Test
    public void expiredConnectTokenIsRenewedBeforeWebPageLoads() throws Exception {
        String mobile = "13900000707";
        MainActivity main = startInCity("合肥");
        View center = openUserCenter(main);
        // signed in earlier; the connect token has expired since
        server.setTokenLifetime(-60);
        signIn(mobile);
        String oldToken = SharePreferenceUtil.getString("connect_token", app());
        // The financial list leads to the page that needs the connect token.
        center.findViewById(R.id.user_center_financial).performClick();
        Activity financial = start(FinancialServiceListActivity.class, expectStarted(main, FinancialServiceListActivity.class));
        financial.findViewById(R.id.financial_sfd_layout).performClick();
        SimpleWebViewActivity page = start(SimpleWebViewActivity.class, expectStarted(financial, SimpleWebViewActivity.class));
        final WebView web = findWebView(page.getWindow().getDecorView());
        waitFor("the page", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(web).getLastLoadedUrl() != null;
            }
        });
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/hf/jinrong/shoufu"));
        // The token sent with the page load must be new, mapped to this user and also saved
        // locally.
        String token = shadowOf(web).getLastAdditionalHttpHeaders().get("Caldetro-ConnectToken");
        assertNotEquals(oldToken, token);
        assertEquals(server.userByMobile(mobile).getString("userId"), server.userIdForToken(token));
        assertEquals(token, SharePreferenceUtil.getString("connect_token", app()));
    }

    // ------------------------------------------------------------------ helpers

    /** Clicks the user tab 我的 and returns the window that holds it. */
    private static View openUserCenter(MainActivity main) {
        View tab = findText(main.findViewById(R.id.mBottomMenu), "我的");
        // The tab's text view may not take clicks, so the walk goes up to the first clickable
        // parent.
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        // Runs the main thread's queued work so the tab switch completes before the user center is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View root = main.getWindow().getDecorView();
        assertNotNull(root.findViewById(R.id.user_center_setting));
        // The user center's views are found through the main window's decor view.
        return root;
    }

    /** The login that a signed-out user's 登录/注册 opens. */
    private static LoginActivity openLogin(MainActivity main) {
        View center = openUserCenter(main);
        // Applied before the click that opens login from the user center.
        passDoubleTapGuard();
        center.findViewById(R.id.user_center_login).performClick();
        return start(LoginActivity.class, expectStarted(main, LoginActivity.class));
    }

    private static SettingActivity openSettings(MainActivity main) {
        openUserCenter(main).findViewById(R.id.user_center_setting).performClick();
        return start(SettingActivity.class, expectStarted(main, SettingActivity.class));
    }

    private static Intent expectStarted(Activity from, Class<? extends Activity> cls) {
        Intent intent = waitForStarted(from);
        // Fails when the next started screen is a different one.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Like expectStarted, also taking the request code. The WeChat screens start one another with
     * the same component, so their results are handed back by request code.
     */
    private static IntentForResult expectStartedForResult(Activity from, Class<? extends Activity> cls) {
        // After the plain start is confirmed, entries of other screens are dropped from the
        // for-result list; the test fails if none matches.
        expectStarted(from, cls);
        IntentForResult request;
        do {
            request = shadowOf(from).getNextStartedActivityForResult();
        } while (request != null && !cls.getName().equals(request.intent.getComponent().getClassName()));
        assertNotNull(request);
        return request;
    }

    private static void deliverResult(Activity to, IntentForResult request, Intent result) {
        // The result is dispatched with the original request code, which is how the caller tells
        // whose result it is.
        shadowOf(to).internalCallDispatchActivityResult(null, request.requestCode, Activity.RESULT_OK, result);
    }

    /** Types the mobile, taps the code button and returns the code the server sent. */
    private static String requestCode(final Activity screen, final String mobile) {
        setText(screen, R.id.mobile_content, mobile);
        // The code is sent by tapping the arrow beside the mobile field.
        screen.findViewById(R.id.validateCodeArrow).performClick();
        waitFor("the SMS code for " + mobile, new Callable<Boolean>() {
            public Boolean call() {
                return server.lastSmsCode(mobile) != null;
            }
        });
        // The test reads the code the server sent instead of the app's screen.
        return server.lastSmsCode(mobile);
    }

    /**
     * From the start to an accepted update: the server then offers version 2.0 with the APK file,
     * the settings' version check shows the upgrade dialog, 确定 starts the download service. The
     * device has an SD card; the installed app is signed by "caldetro".
     */
    private ServiceController<DownloadApkService> startUpdateDownload(File apk, String apkUrl) throws Exception {
        // The download needs mounted external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PackageManager pm = app().getPackageManager();
        // The installed package is signed with the "caldetro" key, so a downloaded file signed the
        // same way matches it.
        shadowOf(pm).getInternalMutablePackageInfo(app().getPackageName()).signatures = signatures("caldetro");
        MainActivity main = startInCity("合肥");
        // The server now offers version 2.0, from apkUrl when it is given.
        server.setLatestVersion(2, "2.0", 2, apkUrl);
        server.setApkFile(apk);
        final SettingActivity setting = openSettings(main);
        // Opening settings already checks the version; the mark shows that the offer arrived
        // before the check is tapped.
        waitFor("the new version mark", new Callable<Boolean>() {
            public Boolean call() {
                return setting.findViewById(R.id.version_new_logo).getVisibility() == View.VISIBLE;
            }
        });
        setting.findViewById(R.id.checkVersion).performClick();
        click(latestDialog(), "确定");
        Intent intent;
        // Skips services started for other reasons until the download service.
        do {
            intent = shadowOf(app()).getNextStartedService();
        } while (intent != null && !DownloadApkService.class.getName().equals(intent.getComponent().getClassName()));
        assertNotNull(intent);
        // Only created; the start below is done by hand.
        ServiceController<DownloadApkService> service = Robolectric.buildService(DownloadApkService.class, intent).create();
        // called without the controller, which would idle the main looper: a small file can then be
        // downloaded, and its notification ended, before the progress is seen
        service.get().onStartCommand(intent, 0, 1);
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification progress = shadowOf(nm).getNotification(0);
        assertNotNull(progress);
        // The progress notification's maximum is 100, so progress is counted in percent.
        assertEquals(100, progress.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        return service;
    }

    /** A file that stands for an APK of this app's package signed by the given key. */
    private static File apkSignedBy(String key) throws Exception {
        // 64 KiB of zeros in a temporary file, deleted when the JVM exits.
        File apk = File.createTempFile("update", ".apk");
        apk.deleteOnExit();
        FileOutputStream out = new FileOutputStream(apk);
        out.write(new byte[64 * 1024]);
        out.close();
        PackageInfo info = new PackageInfo();
        info.packageName = app().getPackageName();
        info.signatures = signatures(key);
        // Package info is registered for the path where the service saves the file, so reading the
        // saved file reports this package and key.
        shadowOf(app().getPackageManager()).setPackageArchiveInfo(savedApkPath(), info);
        return apk;
    }

    /** Where the download service saves the APK on the SD card. */
    private static String savedApkPath() {
        // The external storage root, then the package name as folder, then the fixed file name.
        return Environment.getExternalStorageDirectory().getPath() + "/" + app().getPackageName() + "/CaldetroWebApp.apk";
    }

    private static Signature[] signatures(String key) throws Exception {
        // The key's UTF-8 bytes are the signature, so equal keys give equal signatures.
        return new Signature[] { new Signature(key.getBytes("UTF-8")) };
    }

    private static Intent waitForInstall(final ServiceController<DownloadApkService> service) {
        // A one-slot array carries the found intent out of the anonymous class.
        final Intent[] started = new Intent[1];
        waitFor("the install screen", new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(service.get()).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    private static WebView findWebView(View root) {
        // Depth-first; returns the first WebView found, or null.
        if (root instanceof WebView) {
            return (WebView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void setText(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static void waitForText(final Activity screen, final int id, final String text) {
        waitFor("the text " + text, new Callable<Boolean>() {
            public Boolean call() {
                // Compared as plain text each time the condition is checked.
                return text.equals(((TextView) screen.findViewById(id)).getText().toString());
            }
        });
    }

    private static Intent waitForResult(final Activity screen) {
        waitForFinish(screen);
        // The screen must finish with OK; its result intent, possibly null, is returned.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent();
    }

    private static void waitForFinish(final Activity screen) {
        waitFor(screen.getClass().getSimpleName() + " to close", new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    private static Dialog latestDialog() {
        waitFor("a dialog", new Callable<Boolean>() {
            public Boolean call() {
                // The latest dialog counts only once it is showing, not merely created.
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, String text) {
        // Clicks the dialog's view that shows the given text, such as a button.
        findText(dialog.getWindow().getDecorView(), text).performClick();
    }

    /** Waits until a toast with the text has shown (a late answer to an earlier call may toast after it). */
    private static void waitForToast(final String text) {
        waitFor("the toast " + text, new Callable<Boolean>() {
            public Boolean call() {
                // Toasts with the app's own layout carry their text in toastTextView; plain toasts
                // are matched through ShadowToast.
                for (Toast toast : shadowOf(app()).getShownToasts()) {
                    TextView view = toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.toastTextView);
                    if (view != null && text.contentEquals(view.getText())) {
                        return true;
                    }
                }
                return ShadowToast.showedToast(text);
            }
        });
    }

    private static String toastText() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        View view = ShadowToast.getLatestToast().getView();
        TextView text = view == null ? null : (TextView) view.findViewById(R.id.toastTextView);
        // Null when no toast has shown; otherwise the custom view's text, or the plain toast text
        // when that view is absent.
        return text == null ? ShadowToast.getTextOfLatestToast() : text.getText().toString();
    }
}
