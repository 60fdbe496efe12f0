/*
 * Tests the push setup and the alarm-driven dictionary refresh against the recording stub server:
 * whether a device token is sent, what the shown and clicked notification broadcasts and intents
 * do, and how the repeating alarm starts the dictionary service. Each test first brings the app to
 * a known state, either signed in, with a city chosen, or with no main screen. It then drives the
 * app and polls the server's request log until the expected call appears. The private helpers
 * build the push intents, fire the alarm and count requests by path suffix.
 */
package cn.caldetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import cn.caldetro.db.HouseFilterDao;
import cn.caldetro.service.DictionaryService;
import cn.caldetro.service.alarm.AlarmService;
import cn.caldetro.view.LoginActivity;
import cn.caldetro.view.MainActivity;
import cn.caldetro.view.R;
import cn.caldetro.view.RecommendListActivity;
import cn.caldetro.view.SplashActivity;
import cn.caldetro.view.widget.MenuRowView;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushConfig;

import stubserver.RecordedRequest;

/** Push: token binding, shown and clicked notifications; the background dictionary refresh. */
public class PushTest extends AppTestBase {

    @Test
    public void signedInUserBindsPushTokenOnce() throws Exception {
        // Clearing the log first makes the later count of exactly one token request refer only to
        // this sign-in.
        server.clearRequests();
        signIn("13800000001");
        startInCity("合肥");
        final String token = XGPushConfig.getToken(app());
        // The push library must have registered a real token, not "0", or there would be nothing
        // to bind.
        assertFalse("0".equals(token));
        waitFor("the bound token", new Callable<Boolean>() {
            public Boolean call() {
                return countRequests("common/add-device-token") == 1
                        && server.lastRequest("common/add-device-token").param("deviceToken").equals(token);
            }
        });
        // The stub server files the token under user "100001", the id it gives the signed-in phone
        // number.
        assertTrue(server.deviceTokens("100001").contains(token));

        // The main screen again (e.g. after the app was closed): the token is bound already.
        server.clearRequests();
        MainActivity again = start(MainActivity.class, null);
        // The text "我的" is found on a child view, so the loop climbs parents until it reaches the
        // MenuRowView that handles the click.
        View tab = findText(again.getWindow().getDecorView(), "我的");
        while (!(tab instanceof MenuRowView)) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        waitFor("the user center", new Callable<Boolean>() {
            public Boolean call() {
                // The unread-count request shows the user center has loaded, so any token request
                // it would trigger has had time to happen.
                return server.lastRequest("home/get-recommend-unread-number") != null;
            }
        });
        assertEquals(0, countRequests("common/add-device-token"));
    }

    @Test
    public void signedOutUserSendsNoPushToken() throws Exception {
        server.clearRequests();
        startInCity("合肥");
        waitForHouseList();
        // A token exists here too, so the zero count below comes from being signed out and not
        // from a missing token.
        assertFalse("0".equals(XGPushConfig.getToken(app())));
        // The notification sound XGPushUtil names by its raw id.
        assertEquals("push_sound", app().getResources().getResourceEntryName(2131165188));
        assertEquals(0, countRequests("common/add-device-token"));
    }

    @Test
    public void shownPushMarksRecommendationsUnread() throws Exception {
        startInCity("合肥");
        RecommendListActivity.setRead(true);
        app().sendBroadcast(feedback(XGPushBaseReceiver.FEEDBACK_SHOWED));
        waitFor("the recommendations marked unread", new Callable<Boolean>() {
            public Boolean call() {
                // Broadcasting a FEEDBACK_SHOWED feedback intent to the app's own package must
                // flip the static read flag set just before.
                return !RecommendListActivity.isRead();
            }
        });
    }

    @Test
    public void clickedPushOpensRecommendationsForSignedInUser() throws Exception {
        // Clearing the main-screen field makes the click look like it arrives with the app not
        // running.
        appNotRunning();
        signIn("13800000001");
        waitForRecommendations(start(RecommendListActivity.class, clickedNotification()));
    }

    @Test
    public void clickedPushRefreshesRecommendationsWhenAppRuns() throws Exception {
        signIn("13800000001");
        startInCity("合肥");
        server.clearRequests();
        waitForRecommendations(start(RecommendListActivity.class, clickedNotification()));
    }

    @Test
    public void clickedPushForSignedOutUserStartsLauncherOrLogin() throws Exception {
        appNotRunning();
        // With no main screen and no user, the activity hands off to SplashActivity and finishes
        // itself.
        RecommendListActivity cold = start(RecommendListActivity.class, clickedNotification());
        assertEquals(SplashActivity.class.getName(), waitForStarted(cold).getComponent().getClassName());
        assertTrue(cold.isFinishing());

        startInCity("合肥");
        // Once the main screen exists, the same intent starts LoginActivity and the activity stays
        // open.
        RecommendListActivity running = start(RecommendListActivity.class, clickedNotification());
        assertEquals(LoginActivity.class.getName(), waitForStarted(running).getComponent().getClassName());
        assertFalse(running.isFinishing());
    }

    @Test
    public void alarmRefreshesDictionariesAndKeepsInterval() throws Exception {
        startInCity("合肥");
        HouseFilterDao dao = new HouseFilterDao(app());
        // Emptying the filter table lets the checks below show that the alarm's run filled it
        // again.
        dao.clearAll();
        server.clearRequests();
        runAlarm();
        // Type "0" is the dictionary type the refresh asks for, and it returns area, tag and
        // opening-time lists.
        assertEquals("0", server.lastRequest("common/get-data-map").param("type"));
        assertTrue(dao.findAll(HouseFilterDao.HOUSE_SECONDHAND, "area").size() > 1);
        assertTrue(dao.findAll(HouseFilterDao.HOUSE_SECONDHAND, "houseTag").size() > 1);
        assertTrue(dao.findAll(HouseFilterDao.HOUSE_NEW, "openTime").size() > 1);

        // Within the interval the alarm downloads nothing.
        server.clearRequests();
        runAlarm();
        // No download happens here because the second run falls inside AlarmService.REFRESH_TIME
        // of the first successful one.
        assertNull(server.lastRequest("common/get-data-map"));
    }

    @Test
    public void failedRefreshIsRetriedAtNextAlarm() throws Exception {
        startInCity("合肥");
        // Binding port 0 gets a free port, and closing it leaves nothing listening there. HTTP
        // through that proxy port then fails to connect.
        ServerSocket closed = new ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        closed.close();
        try {
            runAlarm();
        } finally {
            // The proxy is pointed back at the stub server even if the alarm run throws, so later
            // requests in this and other tests still reach it.
            System.setProperty("http.proxyPort", String.valueOf(server.httpPort()));
        }
        HouseFilterDao dao = new HouseFilterDao(app());
        dao.clearAll();
        server.clearRequests();
        // This run falls inside the interval, yet it downloads again, so the failed attempt did
        // not count as a refresh.
        runAlarm();
        assertEquals("0", server.lastRequest("common/get-data-map").param("type"));
        assertTrue(dao.findAll(HouseFilterDao.HOUSE_SECONDHAND, "area").size() > 1);
    }

    /** Fires the repeating alarm the application set and runs the service it starts until it stops. */
    private static void runAlarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Checking the interval ties the scheduled alarm to the refresh period the
        // skip-within-interval rule relies on.
        assertEquals(AlarmService.REFRESH_TIME, alarm.getIntervalMs());
        // Each call removes one queued service intent, so emptying the queue leaves only the
        // intent this alarm starts for the next call to read.
        while (shadowOf(app()).getNextStartedService() != null) {
            // services started before, e.g. the push service
        }
        alarms.fireAlarm(alarm);
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(DictionaryService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run started services by itself, so the service is built from the
        // captured intent and given one start command.
        final DictionaryService service = Robolectric.buildService(DictionaryService.class, started)
                .create().startCommand(0, 1).get();
        waitFor("the dictionary service to stop", new Callable<Boolean>() {
            public Boolean call() {
                // The service reports it is done by stopping itself, both after a successful
                // download and after a failed one.
                return shadowOf(service).isStoppedBySelf();
            }
        });
    }

    /** As in a new process: no main screen has been created. */
    private static void appNotRunning() throws Exception {
        // The field is static, so setting it on a null target clears it for the whole process.
        Field main = MainActivity.class.getDeclaredField("mFragmentParentActivity");
        main.setAccessible(true);
        main.set(null, null);
    }

    /** The intent with which the push service opens the notification's activity. */
    private static Intent clickedNotification() {
        Intent intent = new Intent(app(), RecommendListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The message id and title match those in the feedback broadcast, as if both came from one
        // push.
        intent.putExtra(XGPushBaseReceiver.EXTRA_MSG_ID, 7001L);
        intent.putExtra(XGPushBaseReceiver.EXTRA_TITLE, "为您推荐了新房源");
        intent.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, "与您的预算和户型要求相符");
        intent.putExtra(XGPushBaseReceiver.EXTRA_ACTIVITY, RecommendListActivity.class.getName());
        return intent;
    }

    private static Intent feedback(int type) {
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
        // Restricting the broadcast to this package delivers it only to the app's own push
        // receiver.
        intent.setPackage(app().getPackageName());
        intent.putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK_TYPE, type);
        intent.putExtra(XGPushBaseReceiver.EXTRA_MSG_ID, 7001L);
        intent.putExtra(XGPushBaseReceiver.EXTRA_TITLE, "为您推荐了新房源");
        return intent;
    }

    private static void waitForRecommendations(final RecommendListActivity activity) {
        waitFor("the recommendations", new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) activity.findViewById(R.id.dropDownListView);
                // Header and footer rows are subtracted so that only the three recommendation rows
                // the stub server returns are counted.
                return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3;
            }
        });
        assertEquals("100001", server.lastRequest("home/get-recommend-list").param("userId"));
    }

    private static void waitForHouseList() {
        waitFor("the house list", new Callable<Boolean>() {
            public Boolean call() {
                return server.lastRequest("resold-house/search/get-list") != null;
            }
        });
    }

    private static int countRequests(String path) {
        int count = 0;
        for (RecordedRequest request : server.requests()) {
            // Matching on the path suffix counts a request whatever base URL or prefix comes
            // before it.
            if (request.path().endsWith(path)) {
                count++;
            }
        }
        return count;
    }
}
