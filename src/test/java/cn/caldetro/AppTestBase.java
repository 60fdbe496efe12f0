package cn.caldetro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationClient;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Callable;

import cn.caldetro.entity.UserInfo;
import cn.caldetro.util.SysUtils;
import cn.caldetro.view.CitySelectActivity;
import cn.caldetro.view.MainActivity;
import cn.caldetro.view.R;
import cn.caldetro.view.SecondHandDetailActivity;
import cn.caldetro.view.SplashActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

import stubserver.HouseServer;

/** Runs the app under Robolectric against the server replacement, reached through the JVM's proxy settings. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.ShadowSecureLocation.class)
public abstract class AppTestBase {
    /**
     * Robolectric answers Settings.Secure.isLocationProviderEnabled (SysUtils.isOpenGps) from a
     * location service that always says no; this answers it from ShadowLocationManager's providers.
     */
    @Implements(Settings.Secure.class)
    public static class ShadowSecureLocation extends ShadowSettings.ShadowSecure {
        @Implementation
        protected static boolean isLocationProviderEnabled(ContentResolver resolver, String provider) {
            return ((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(provider);
        }
    }

    protected static HouseServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = HouseServer.start(0, 0);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.httpPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.httpsPort()));
    }

    /**
     * Closes the windows a test leaves open. Their views detach, so a late post of that test's
     * threads (a banner's scroll, a code countdown) lays nothing out while the next test starts.
     */
    @After
    public void closeWindows() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            windows.removeView(windows.getRootView(name), true);
        }
    }

    /** Lets the main looper and its clock run until the condition holds (network answers come on other threads). */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /** Lets the app's guard against double taps (500 ms of wall time, ClickUtil) pass. */
    protected static void passDoubleTapGuard() {
        final long tapped = System.currentTimeMillis();
        waitFor("the double-tap guard", new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() - tapped > 500;
            }
        });
    }

    /** Waits for the activity to start another one and returns that intent. */
    protected static Intent waitForStarted(final Activity activity) {
        final Intent[] next = new Intent[1];
        waitFor("an activity started from " + activity.getClass().getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Puts the device at a place: what Android's location service and geocoder answer. */
    protected static void setDevicePlace(double lat, double lng, String city) throws Exception {
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        new LocationClient(app());
        Field field = LocationClient.class.getDeclaredField("sGeocoder");
        field.setAccessible(true);
        Address address = new Address(Locale.CHINA);
        address.setLocality(city);
        address.setAddressLine(0, city + "中心路1号");
        shadowOf((Geocoder) field.get(null)).setFromLocation(Collections.singletonList(address));
    }

    /** Starts the app from its launcher and waits for the screen it opens next. */
    protected static Intent startApp() {
        return waitForStarted(start(SplashActivity.class, null));
    }

    /**
     * The program's start on a first run: the launcher opens the city choice, the city is picked
     * there, and the main screen it opens is returned.
     */
    protected static MainActivity startInCity(String cityName) throws Exception {
        setDevicePlace(31.82, 117.23, "合肥市");
        Intent intent = startApp();
        final CitySelectActivity select = start(CitySelectActivity.class, intent);
        final ListView list = (ListView) select.findViewById(R.id.dropDownListView);
        waitFor("the city list", new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
            }
        });
        clickItem(list, findText(list, cityName));
        return start(MainActivity.class, waitForStarted(select));
    }

    /** Opens the first house of the main screen's second-hand list and waits for its detail. */
    protected static SecondHandDetailActivity openFirstHouse(MainActivity main) {
        final ListView list = (ListView) main.findViewById(R.id.secondhandHouseList);
        waitFor("the house list", new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
            }
        });
        shadowOf(list).populateItems();
        int position = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        final SecondHandDetailActivity detail = start(SecondHandDetailActivity.class, waitForStarted(main));
        waitFor("the house detail", new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) detail.findViewById(R.id.secondhand_house_name)).getText().length() > 0;
            }
        });
        return detail;
    }

    /** Clicks the view, or the nearest clickable view that holds it (as a finger on it would). */
    protected static void tap(View view) {
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
    }

    /** Clicks the list row that holds the view. */
    protected static void clickItem(ListView list, View inRow) {
        View row = inRow;
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Signs the user in as the app's login does: the server's login answer saved by SysUtils.saveUserInfo. */
    protected static void signIn(String mobile) {
        JSONObject data = server.signIn(mobile);
        JSONObject user = data.getJSONObject("userInfo");
        UserInfo info = new UserInfo();
        info.setUserId(user.getString("userId"));
        info.setUserName(user.getString("name"));
        info.setUserNickName(user.getString("nickname"));
        info.setUserMobile(user.getString("mobile"));
        info.setUserAvatar(user.getString("avatar"));
        info.setLogin(true);
        info.setConnectToken(data.getJSONObject("connectTokenInfo").getString("connectToken"));
        info.setExpire(data.getJSONObject("connectTokenInfo").getString("expire"));
        info.setUserIMLoginUserId(data.getJSONObject("voipInfo").getString("voipAccount"));
        info.setUserIMLoginPassword(data.getJSONObject("voipInfo").getString("voipPassword"));
        SysUtils.saveUserInfo(app(), info);
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The first visible view under root whose text is the given text, or null. */
    protected static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
