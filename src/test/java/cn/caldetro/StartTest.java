/*
 * Covers the start of the app: the version check on the splash screen, the city choice that stores
 * its city and dictionaries, the screen shown when the network fails, and a session that expires.
 * Each test changes server state only for its own run. The @After method resets the version reply,
 * and the tests that change the proxy port or the token lifetime restore them in finally blocks.
 * That way an update dialog, a dead proxy or expired tokens never reach the next test.
 */
package cn.caldetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.RecordedRequest;

import cn.caldetro.cache.CityCache;
import cn.caldetro.db.HouseFilterDao;
import cn.caldetro.view.CitySelectActivity;
import cn.caldetro.util.sharepreference.SharePreferenceUtil;
import cn.caldetro.view.MainActivity;
import cn.caldetro.view.NoNetWorkTipActivity;
import cn.caldetro.view.RecommendListActivity;
import cn.caldetro.view.R;
import cn.caldetro.view.SplashActivity;

/** The start: version gate, city choice, dictionaries. */
public class StartTest extends AppTestBase {

    @After
    public void noUpdate() {
        // Resets the version reply to the values the first test runs with, where the splash goes
        // straight on to the city choice.
        server.setLatestVersion(1, "1.0", 1, null);
    }

    @Test
    public void firstStartWithoutUpdateOpensCityChoice() {
        Intent next = startApp();
        assertEquals(CitySelectActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(CitySelectActivity.FLAG_IS_FROM_SPLASH, false));
    }

    @Test
    public void optionalUpdateShowsDialogAndLaterGoesOn() {
        server.setLatestVersion(2, "2.0", 2, null);
        SplashActivity splash = start(SplashActivity.class, null);
        Dialog dialog = waitForDialog();
        click(dialog, splash.getString(R.string.setting_dialog_cancel));
        Intent next = waitForStarted(splash);
        assertEquals(CitySelectActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void declinedForcedUpdateClosesTheApp() {
        // This differs from the optional update only in the third argument, 3 instead of 2. With
        // 3, cancelling closes the splash instead of going on.
        server.setLatestVersion(2, "2.0", 3, null);
        final SplashActivity splash = start(SplashActivity.class, null);
        Dialog dialog = waitForDialog();
        click(dialog, splash.getString(R.string.setting_dialog_cancel));
        waitFor("the splash to close", new Callable<Boolean>() {
            public Boolean call() {
                return splash.isFinishing();
            }
        });
        // Closing the splash starts no other screen.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void choosingCityStoresItAndItsDictionariesThenOpensMain() throws Exception {
        setDevicePlace(31.82, 117.23, "合肥市");
        final CitySelectActivity select = start(CitySelectActivity.class, startApp());
        final ListView list = (ListView) select.findViewById(R.id.dropDownListView);
        waitFor("the city list", new Callable<Boolean>() {
            public Boolean call() {
                // The GPS row becomes visible once the city list has loaded, and it shows the city
                // set as the device place.
                return select.findViewById(R.id.gpsLayout).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("合肥市", ((TextView) select.findViewById(R.id.gpsText)).getText().toString());
        assertNotNull(findText(list, "芜湖"));
        clickItem(list, findText(list, "芜湖"));
        Intent next = waitForStarted(select);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Choosing 芜湖 stores city code 3402. The price filter dictionary for second-hand houses is
        // also saved with more than one entry.
        assertEquals("3402", new CityCache(app()).getCityEntity().getCityCode());
        assertTrue(new HouseFilterDao(app()).findAll("house_secondhand", "price").size() > 1);
    }

    @Test
    public void noAnswerOpensNoNetworkTip() throws Exception {
        // Binds a free port and closes it, so the proxy port names a port where nothing listens
        // and every connection is refused. The finally block points the proxy back at the test
        // server for later tests.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        closed.close();
        try {
            Intent next = startApp();
            assertEquals(NoNetWorkTipActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(server.httpPort()));
        }
    }

    @Test
    public void expiredSessionSignsOutAndRetriesOnce() throws Exception {
        MainActivity main = startInCity("合肥");
        tap(findText(main.getWindow().getDecorView(), "我的"));
        // A negative lifetime makes the token from this sign-in expire 60 s before it is issued.
        // The normal lifetime of seven days, 604800 s, is restored right after.
        server.setTokenLifetime(-60);
        try {
            signIn("13800000001");
        } finally {
            server.setTokenLifetime(7 * 24 * 3600);
        }
        server.clearRequests();
        tap(main.findViewById(R.id.user_center_recommend));
        start(RecommendListActivity.class, waitForStarted(main));
        waitFor("the retried request", new Callable<Boolean>() {
            public Boolean call() {
                // Exactly two calls: the first is rejected for the expired token, and it is
                // retried once.
                return countRequests("home/get-recommend-list") == 2;
            }
        });
        // After the retry, the stored token is "-1" and the login flag is false.
        assertEquals("-1", SharePreferenceUtil.getString("connect_token", app()));
        assertTrue(!SharePreferenceUtil.getBoolean("is_login", false, app()));
    }

    private static int countRequests(String path) {
        int count = 0;
        for (RecordedRequest request : server.requests()) {
            // Counts by path suffix, so the same endpoint matches whatever comes before it in the
            // path.
            if (request.path().endsWith(path)) {
                count++;
            }
        }
        return count;
    }

    private static Dialog waitForDialog() {
        waitFor("a dialog", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, String text) {
        // Throws NullPointerException if the dialog holds no view with that text.
        findText(dialog.getWindow().getDecorView(), text).performClick();
    }
}
