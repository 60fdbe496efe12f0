/*
 * Robolectric tests that open the app's web page screen and drive it through its shadow web view
 * and JavaScript bridges. Most tests open a page with openPage or a screen's click, wait with
 * waitForLoad until the shadow reports the URL, and then check the extra HTTP headers, link
 * routing, login, chat, failure and share paths. Then they inflate fragments and views that no
 * screen opens. Tests share state through SharePreferenceUtil (connect_token, expire), the
 * recorded server requests and ClickUtil's last-tap time, so each test sets up what it reads.
 */
package cn.caldetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import cn.caldetro.cache.CityCache;
import cn.caldetro.entity.CustomersEntity;
import cn.caldetro.util.ClickUtil;
import cn.caldetro.util.sharepreference.SharePreferenceUtil;
import cn.caldetro.view.BuyHouseEditActivity;
import cn.caldetro.view.ConsultantCenterActivity;
import cn.caldetro.view.HouseInformationListActivity;
import cn.caldetro.view.InformationFragment;
import cn.caldetro.view.LoginActivity;
import cn.caldetro.view.MainActivity;
import cn.caldetro.view.OrderSuccessActivity;
import cn.caldetro.view.PreferentialFragment;
import cn.caldetro.view.R;
import cn.caldetro.view.SimpleWebViewActivity;
import cn.caldetro.view.TransferAgentFragment;
import cn.caldetro.view.WebTitleProcessor;
import cn.caldetro.view.main.BaseWebViewActivity;
import cn.caldetro.view.main.TransferServiceWebViewFragment;
import cn.caldetro.view.ui.chatting.ChattingActivity;
import cn.caldetro.view.widget.HotCustomersContainerView;
import cn.caldetro.view.widget.MenuRowView;
import cn.caldetro.view.widget.webview.BaseJsInterface;
import cn.caldetro.view.widget.webview.BaseWebViewClient;
import cn.caldetro.view.widget.webview.WrapperWebView;

import com.viewpagerindicator.TabPageIndicator;

/** The app's web pages (SimpleWebViewActivity, its WebViewClient and JS bridges), and the classes no screen reaches. */
public class WebPagesTest extends AppTestBase {

    /**
     * Phone number that several tests sign in with before opening a page.
     */
    private static final String MOBILE = "13800000001";

    /**
     * The cast is needed because shadowOf picks the WebView shadow by static type. The activity's
     * layout must contain R.id.webView.
     */
    private static ShadowWebView web(Activity activity) {
        return shadowOf((WrapperWebView) activity.findViewById(R.id.webView));
    }

    /** Waits until the web view has loaded url (the client loads it after a check on another thread). */
    private static void waitForLoad(final ShadowWebView web, final String url) {
        // This holds only while url is the last one loaded. So after the page URL, a test can
        // still wait for a later load such as the javascript: title request.
        waitFor("the web view to load " + url, new Callable<Boolean>() {
            public Boolean call() {
                return url.equals(web.getLastLoadedUrl());
            }
        });
    }

    /** A page as a browser gets it from the server. */
    private static String fetch(String url) throws Exception {
        // The "\\A" delimiter matches only at the start of input, so next() returns the whole
        // body. The stream is closed in finally even if reading fails.
        InputStream in = new URL(url).openStream();
        try {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }

    /** The web page screen opened on url, as SysUtils.startWebViewActivity opens it. */
    private static SimpleWebViewActivity openPage(String url) {
        // The header extra "index" is what comes back as the CALDETRO-APP-PAGE-FLAG header on the
        // first load.
        Intent intent = new Intent(app(), SimpleWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("extra_header_value", "index");
        SimpleWebViewActivity page = start(SimpleWebViewActivity.class, intent);
        waitForLoad(web(page), url);
        return page;
    }

    /** The screen the activity started: of class cls and declared in the manifest. */
    private static Intent opened(Activity activity, Class<?> cls) {
        // getNextStartedActivity takes the intent off the queue, so each call sees the next
        // started screen. If nothing was started it returns null, and getComponent then throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // resolveActivity returns null unless the manifest declares the class, so an undeclared
        // screen fails here rather than at run time.
        assertNotNull(cls.getSimpleName() + " declared", app().getPackageManager().resolveActivity(intent, 0));
        return intent;
    }

    private static String cityPage(String path) {
        return "http://m.housing.example/hf" + path;
    }

    @Test
    public void keeperTransactionPageOpensWithHeadersAndTitle() throws Exception {
        final MainActivity main = startInCity("合肥");
        signIn(MOBILE);
        View menu = main.findViewById(R.id.mBottomMenu);
        View tab = findText(menu, main.getString(R.string.shop_keeper_desc));
        // findText returns the label inside the row, but the click is handled by the enclosing
        // MenuRowView, so the loop climbs parents until it reaches it.
        while (!(tab instanceof MenuRowView)) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        // The transaction row is shown only after the tab switch has run, so the test waits before
        // clicking it.
        waitFor("the keeper tab", new Callable<Boolean>() {
            public Boolean call() {
                View row = main.findViewById(R.id.transaction_layout);
                return row != null && row.isShown();
            }
        });
        main.findViewById(R.id.transaction_layout).performClick();
        Intent intent = waitForStarted(main);
        // The screen the click asked for is started by hand from the captured intent.
        SimpleWebViewActivity page = start(SimpleWebViewActivity.class, intent);

        // The page URL expected is the one cached for the chosen city.
        String url = new CityCache(main).getCityEntity().getBusinessProgressUrl();
        ShadowWebView web = web(page);
        waitForLoad(web, url);
        Map<String, String> headers = web.getLastAdditionalHttpHeaders();
        assertEquals("Android", headers.get("Caldetro-Device"));
        assertEquals(SharePreferenceUtil.getString("connect_token", main), headers.get("Caldetro-ConnectToken"));
        assertEquals("index", headers.get("CALDETRO-APP-PAGE-FLAG"));

        // The app asks the loaded page for its title; the page answers through its webTitle bridge.
        waitForLoad(web, "javascript:returnTitleForAndroid()");
        String html = fetch(url);
        // The offset 7 is the length of "<title>", so the substring is the text between the tags.
        String title = html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
        assertEquals("交易进度", title);
        TextView titleText = (TextView) page.findViewById(R.id.titleText);
        // The title bar must differ beforehand, so the check after setTitle proves the bridge
        // changed it.
        assertFalse(title.equals(titleText.getText().toString()));
        ((WebTitleProcessor) web.getJavascriptInterface("webTitle")).setTitle(title);
        // Runs whatever setTitle queued on the main looper before the title text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(title, titleText.getText().toString());
    }

    @Test
    public void expiredConnectTokenIsRenewedBeforeThePageLoads() {
        signIn(MOBILE);
        String old = SharePreferenceUtil.getString("connect_token", app());
        // expire is compared with seconds at the end of the test, so "1" lies long past and forces
        // a renewal when the page opens.
        SharePreferenceUtil.saveString("expire", "1", app());
        SimpleWebViewActivity page = openPage(cityPage("/esf"));
        String renewed = web(page).getLastAdditionalHttpHeaders().get("Caldetro-ConnectToken");
        assertNotNull(renewed);
        assertFalse(renewed.equals(old));
        assertEquals(renewed, SharePreferenceUtil.getString("connect_token", app()));
        // The renewed expiry is stored as seconds and must lie in the future.
        assertTrue(Long.valueOf(SharePreferenceUtil.getString("expire", app())) > System.currentTimeMillis() / 1000);
    }

    @Test
    public void linksDialCloseOpenScreensOrLoadInPlace() {
        SimpleWebViewActivity page = openPage(cityPage("/esf"));
        ShadowWebView web = web(page);
        WebViewClient client = web.getWebViewClient();
        WrapperWebView view = (WrapperWebView) page.findViewById(R.id.webView);

        // A tel: link is not loaded but handed to the system as an ACTION_VIEW intent with the
        // same URI.
        client.shouldOverrideUrlLoading(view, "tel:4008003401");
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals(Uri.parse("tel:4008003401"), dial.getData());

        // Known paths open native screens instead of loading. Each opened call consumes its intent
        // before the next link is tried.
        client.shouldOverrideUrlLoading(view, cityPage("/esf/qiugou"));
        opened(page, BuyHouseEditActivity.class);
        client.shouldOverrideUrlLoading(view, cityPage("/esf/recommend"));
        // The default 0 makes a missing "origion" extra fail the check.
        assertEquals(1, opened(page, OrderSuccessActivity.class).getIntExtra("origion", 0));
        client.shouldOverrideUrlLoading(view, "http://m.housing.example/home/agent");
        opened(page, ConsultantCenterActivity.class);

        // Any other link loads in the page, with the app's headers but the page flag only on the first load.
        String other = cityPage("/kanfangtuan");
        client.shouldOverrideUrlLoading(view, other);
        waitForLoad(web, other);
        assertEquals("Android", web.getLastAdditionalHttpHeaders().get("Caldetro-Device"));
        assertNull(web.getLastAdditionalHttpHeaders().get("CALDETRO-APP-PAGE-FLAG"));
        // Every earlier intent has been consumed, so null here means the in-place load started no
        // screen.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());

        client.shouldOverrideUrlLoading(view, "app://close");
        assertTrue(page.isFinishing());
    }

    @Test
    public void appLoginOpensLoginAndReloadsThePageAfterIt() {
        SimpleWebViewActivity page = openPage(cityPage("/kanfangtuan"));
        String back = "http://m.housing.example/home/kanfangricheng";
        // ClickUtil ignores a tap within 500 ms of the one before, which an earlier test may have made.
        ClickUtil.isFastDoubleClick();
        // 600 ms is more than ClickUtil's 500 ms window that starts at the call above, so
        // goLogin's tap counts.
        waitFor("a pause", new Callable<Boolean>() {
            // end is fixed when the anonymous object is created, just before the first poll.
            long end = System.currentTimeMillis() + 600;

            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
        ((BaseWebViewActivity.WebHistory) web(page).getJavascriptInterface("appLogin")).goLogin(back);
        Intent login = opened(page, LoginActivity.class);

        // The user signs in before RESULT_OK arrives, so the reload of back carries the new token.
        signIn(MOBILE);
        shadowOf(page).receiveResult(login, Activity.RESULT_OK, null);
        waitForLoad(web(page), back);
        assertEquals(SharePreferenceUtil.getString("connect_token", page),
                web(page).getLastAdditionalHttpHeaders().get("Caldetro-ConnectToken"));

        // Back to another site's page, which a link opened, gives that site no token.
        WebViewClient client = web(page).getWebViewClient();
        WrapperWebView view = (WrapperWebView) page.findViewById(R.id.webView);
        // A host other than the app's site, used to check what another site receives.
        String away = "http://news.elsewhere.example/a.html";
        client.shouldOverrideUrlLoading(view, away);
        waitForLoad(web(page), away);
        client.shouldOverrideUrlLoading(view, cityPage("/esf"));
        waitForLoad(web(page), cityPage("/esf"));
        // The left title image steps back in the page history, to the other site's page.
        page.clickLeftImg();
        waitForLoad(web(page), away);
        // Going back must not send that site the connect token as a header or a cookie.
        assertNull(web(page).getLastAdditionalHttpHeaders().get("Caldetro-ConnectToken"));
        assertNull(CookieManager.getInstance().getCookie(away));
    }

    @Test
    public void appChatLooksTheContactUpAndOpensTheChat() {
        signIn(MOBILE);
        SimpleWebViewActivity page = openPage(cityPage("/esf"));
        // Clearing the requests first makes lastRequest find only the lookup that guestChat makes.
        server.clearRequests();
        ((BaseWebViewActivity.WebHistory) web(page).getJavascriptInterface("appChat")).guestChat("voip900001");
        Intent chat = waitForStarted(page);
        // guestChat looks the account up on the server under voipAccountList before opening the
        // chat.
        assertEquals("voip900001", server.lastRequest("get-user-info-by-voip-account").param("voipAccountList"));
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("voip900001", chat.getStringExtra("recipients"));
        // The contact name in the chat extras comes from the server's answer to that lookup.
        assertEquals("王晓明", chat.getStringExtra("contact_user"));
    }

    @Test
    public void failedLoadShowsFailurePageWhoseButtonRetries() throws Exception {
        String url = cityPage("/esf");
        SimpleWebViewActivity page = openPage(url);
        ShadowWebView web = web(page);
        WrapperWebView view = (WrapperWebView) page.findViewById(R.id.webView);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP. Any reported error replaces the page with the
        // bundled failure page.
        web.getWebViewClient().onReceivedError(view, -2, "net::ERR_NAME_NOT_RESOLVED", url);
        assertEquals(BaseJsInterface.LOAD_FAILURE_URL, web.getLastLoadedUrl());

        // The failure page's button calls webFail.checkNetwork(), so calling the bridge directly
        // stands for pressing it.
        String html = new Scanner(page.getAssets().open("load_failure.html"), "UTF-8").useDelimiter("\\A").next();
        assertTrue(html.contains("webFail.checkNetwork()"));
        ((BaseWebViewClient.WebFail) web.getJavascriptInterface("webFail")).checkNetwork();
        // The retry reloads the URL that failed, not the failure page.
        waitForLoad(web, url);
    }

    @Test
    public void newsPageSharesItsLink() {
        // The list screen needs the building id and name extras to fetch that building's news.
        HouseInformationListActivity news = start(HouseInformationListActivity.class,
                new Intent(app(), HouseInformationListActivity.class).putExtra("buildingId", "b3401001").putExtra("building_name", "滨湖春晓"));
        final ListView list = (ListView) news.findViewById(R.id.informationList);
        final String title = "滨湖春晓二期加推，均价1.68万";
        waitFor("the news list", new Callable<Boolean>() {
            public Boolean call() {
                return findText(list, title) != null;
            }
        });
        clickItem(list, findText(list, title));
        SimpleWebViewActivity page = start(SimpleWebViewActivity.class, waitForStarted(news));
        String url = "http://m.housing.example/news/3001.html";
        waitForLoad(web(page), url);
        // Pages opened from the news list carry the newsList page flag instead of index.
        assertEquals("newsList", web(page).getLastAdditionalHttpHeaders().get("CALDETRO-APP-PAGE-FLAG"));
        // The share icon appears only for news pages like this one.
        assertEquals(View.VISIBLE, page.findViewById(R.id.title_rightImg2).getVisibility());

        // The share icon first saves the cover under /sdcard/ (saveInformationBitmap), which the JVM
        // lacks, and then runs showShare.
        page.showShare(false, null, false);
        // The share goes through a chooser; the plain ACTION_SEND intent is its EXTRA_INTENT.
        Intent chooser = shadowOf(page).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(title, send.getStringExtra(Intent.EXTRA_SUBJECT));
        // endsWith is used because the text may put other words before the link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(url));
    }

    @Test
    public void unreachedFragmentsInflate() throws Exception {
        final MainActivity main = startInCity("合肥");
        Fragment[] fragments = { new InformationFragment(), new PreferentialFragment(), new TransferAgentFragment(),
                new TransferServiceWebViewFragment() };
        for (Fragment fragment : fragments) {
            // Each fragment is added over the content view. executePendingTransactions runs the
            // commit at once, so getView is set by the check.
            main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
            main.getSupportFragmentManager().executePendingTransactions();
            assertNotNull(fragment.getClass().getSimpleName(), fragment.getView());
        }
        // The tabs take no style from the app's theme (it sets no vpiTabPageIndicatorStyle), but show and switch pages.
        final TabPageIndicator indicator = (TabPageIndicator) fragments[0].getView().findViewById(R.id.indicator);
        waitFor("the news categories", new Callable<Boolean>() {
            public Boolean call() {
                return findText(indicator, "购房指南") != null;
            }
        });
        findText(indicator, "购房指南").performClick();
        // "购房指南" is the second tab, so clicking it moves the pager to index 1.
        assertEquals(1, ((ViewPager) fragments[0].getView().findViewById(R.id.pager)).getCurrentItem());

        CustomersEntity customers = new CustomersEntity();
        customers.setGroupTitle("团购");
        HotCustomersContainerView hot = new HotCustomersContainerView(main);
        // One entity with only a group title, enough to check that the title is shown.
        hot.setData(new ArrayList<CustomersEntity>(Arrays.asList(customers)), null);
        assertNotNull(findText(hot, "团购"));
    }
}
