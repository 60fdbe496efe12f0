/*
 * Robolectric tests that open the keeper screens from the user center against the stub server held
 * in `server`, which feeds the screens and records their requests. Each test starts the main
 * screen in a city, signs a user in by mobile number, opens an entry and follows the Intent it
 * fires. openFromUserCenter only returns that Intent, so tests pass it to start to get a live
 * screen, and waitForStarted collects the next Intent a screen fires after a tap. Data arrives
 * after the taps, so checks go through waitFor conditions built by waitForText, result and visible
 * instead of reading views at once.
 */
package cn.caldetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.caldetro.util.SysUtils;
import cn.caldetro.view.ConsultantCenterActivity;
import cn.caldetro.view.DealListActivity;
import cn.caldetro.view.DealProcessActivity;
import cn.caldetro.view.FinancialServiceListActivity;
import cn.caldetro.view.LoginActivity;
import cn.caldetro.view.MainActivity;
import cn.caldetro.view.R;
import cn.caldetro.view.RecommendListActivity;
import cn.caldetro.view.SeeHouseBeforeScheduleActivity;
import cn.caldetro.view.SeeHouseFutureScheduleActivity;
import cn.caldetro.view.SimpleWebViewActivity;
import cn.caldetro.view.UserCenterFragment;
import cn.caldetro.view.ui.chatting.ChattingActivity;

/** House keeper services reached from the user center: consultant, recommendations, deals, schedules, loans. */
@Config(qualifiers = "h2000dp")
public class KeeperTest extends AppTestBase {

    /**
     * A user with no recommendations gets the empty layout, whose contact link leads to the
     * consultant screen; from there both the chat and the phone entries fire Intents built from
     * that consultant's data.
     */
    @Test
    public void userWithoutRecommendationsReachesConsultantToChatAndCall() throws Exception {
        MainActivity main = startInCity("合肥");
        signIn("13800008801");
        // The user is signed in, so the entry yields the list screen itself; signed out, the same
        // call returns the login Intent, as the third test checks.
        RecommendListActivity list = start(RecommendListActivity.class, openFromUserCenter(main, R.id.user_center_recommend));
        waitForText(list.findViewById(R.id.no_data_layout), "暂无为您推荐的房源");
        tap(findText(list.findViewById(R.id.no_data_layout), "联系我的房管家"));
        Intent intent = waitForStarted(list);
        assertEquals(ConsultantCenterActivity.class.getName(), intent.getComponent().getClassName());

        final ConsultantCenterActivity consultant = start(ConsultantCenterActivity.class, intent);
        final TextView name = (TextView) consultant.findViewById(R.id.consultant_name);
        // The name is filled only once the consultant's data has arrived, so an empty text means
        // still loading; the chat and phone checks below depend on that data.
        waitFor("the consultant", new Callable<Boolean>() {
            public Boolean call() {
                return name.getText().length() > 0;
            }
        });
        // The expected consultant is taken from the stub server's record for this user, not from
        // the screen, so the chat recipient is checked against its source.
        String consultantId = server.userByMobile("13800008801").getString("consultantId");
        tap(consultant.findViewById(R.id.chat_layout));
        Intent chat = waitForStarted(consultant);
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        // The recipient is the consultant id behind a fixed prefix, and the contact name must
        // equal the name the screen shows.
        assertEquals("voip" + consultantId, chat.getStringExtra("recipients"));
        assertEquals(name.getText().toString(), chat.getStringExtra("contact_user"));

        // Spaces are stripped because the number is shown grouped while the call Intent must carry
        // it unbroken, e.g. a shown "12 34" is expected as "tel:1234".
        String mobile = ((TextView) consultant.findViewById(R.id.mobile)).getText().toString().replace(" ", "");
        // The phone entry asks first; no call Intent is fired until the dialog's confirm button is
        // tapped.
        tap(consultant.findViewById(R.id.phone_layout));
        confirm(consultant.getString(R.string.setting_dialog_sure));
        Intent call = waitForStarted(consultant);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + mobile, call.getDataString());
    }

    /**
     * Closing the consultant screen before its data arrives must finish it; a later load for the
     * same area code shows that area's hotline and dials it.
     */
    @Test
    public void consultantClosesBeforeLoadingAndDialsTheHotlineItShows() throws Exception {
        startInCity("合肥");
        signIn("13800008803");
        // as a favourite or house page of a house in 芜湖 opens it
        Intent intent = new Intent(app(), ConsultantCenterActivity.class).putExtra("areaCode", "340202");
        // closed while the server has not answered yet
        ServerSocket silent = new ServerSocket(0);
        // The ServerSocket never accepts or answers, so pointing the HTTP proxy port at it leaves
        // requests hanging and the close below happens before any data arrives.
        System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
        try {
            ConsultantCenterActivity closed = start(ConsultantCenterActivity.class, intent);
            // Tapping close while the load is still pending must finish the screen rather than
            // wait for the answer.
            tap(closed.findViewById(R.id.close_menu));
            assertTrue(closed.isFinishing());
        } finally {
            // Restored in finally so later requests reach the stub server again even if an
            // assertion above fails; the silent socket is closed only after the port is switched
            // back.
            System.setProperty("http.proxyPort", String.valueOf(server.httpPort()));
            silent.close();
        }

        // Same Intent as the closed screen, so the area code extra is what decides the hotline
        // shown here.
        final ConsultantCenterActivity consultant = start(ConsultantCenterActivity.class, intent);
        final TextView hotline = (TextView) consultant.findViewById(R.id.customservice_phone);
        waitFor("the consultant", new Callable<Boolean>() {
            public Boolean call() {
                return hotline.getText().length() > 0;
            }
        });
        assertEquals("400-800-3402", hotline.getText().toString());
        tap(hotline);
        confirm(consultant.getString(R.string.setting_dialog_sure));
        // The hotline is dialled as shown, dashes kept, unlike the consultant's mobile in the
        // first test.
        assertEquals("tel:400-800-3402", waitForStarted(consultant).getDataString());
    }

    /**
     * Recommendations need a login; signed in, each feedback button sends its answer and the row
     * shows it, leaving the list marks it read, and a reopened list still shows both answers.
     */
    @Test
    public void recommendationsAskForLoginThenTakeFeedbackAndGetMarkedRead() throws Exception {
        MainActivity main = startInCity("合肥");
        // Still signed out here, so the entry yields the login Intent instead of the list.
        Intent login = openFromUserCenter(main, R.id.user_center_recommend);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        signIn("13800000003");
        RecommendListActivity list = start(RecommendListActivity.class, openFromUserCenter(main, R.id.user_center_recommend));
        ListView rows = (ListView) list.findViewById(R.id.dropDownListView);
        waitForText(rows, "杏花苑");

        // The negative answer goes through a plain confirm dialog; the row's result label and then
        // the toast show that it was accepted.
        tap(row(rows, "长淮新村").findViewById(R.id.unsatisfyTextView));
        confirm(list.getString(R.string.setting_dialog_sure));
        waitFor("the answer shown", result(rows, "长淮新村", "不感兴趣"));
        // The toast uses its own layout, so its text is read from the toastTextView inside the
        // toast's view.
        assertEquals("反馈推荐成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastTextView)).getText().toString());

        tap(row(rows, "杏花苑").findViewById(R.id.satisfyTextView));
        // The positive answer opens a dialog with choices; confirm clicks the choice as a list
        // item, and the choice made goes out as isSeeMyself on the status request.
        confirm("请顾问陪我看房");
        waitFor("the answer shown", result(rows, "杏花苑", "感兴趣"));
        assertEquals("2", server.lastRequest("home/set-recommend-status").param("isSeeMyself"));

        // Leaving the list sends the read mark, so that request is read only after the screen has
        // finished.
        list.onBackPressed();
        waitForFinish(list);
        assertEquals("7004", server.lastRequest("home/set-recommend-status-read").param("houseRecommendId"));

        // A new screen loads again, so the answers checked here come from what the earlier
        // requests stored, not from the old screen's views.
        RecommendListActivity again = start(RecommendListActivity.class, openFromUserCenter(main, R.id.user_center_recommend));
        ListView rowsAgain = (ListView) again.findViewById(R.id.dropDownListView);
        waitForText(rowsAgain, "杏花苑");
        // Checked once, right after the rows appear, with no further wait.
        assertResult(rowsAgain, "长淮新村", "不感兴趣");
        assertResult(rowsAgain, "杏花苑", "感兴趣");
    }

    /**
     * Deals of both kinds are listed with their badges; only the ongoing deal opens its process
     * screen, which lists done, coming and later steps.
     */
    @Test
    public void dealsListBothKindsAndOngoingOneShowsItsSteps() throws Exception {
        MainActivity main = startInCity("合肥");
        signIn("13800000001");
        DealListActivity deals = start(DealListActivity.class, openFromUserCenter(main, R.id.user_center_deal));
        ListView rows = (ListView) deals.findViewById(R.id.deal_query_listview);
        waitForText(rows, "HT2016050001");
        // Badges are looked up inside the deal's own row, so a badge from another row cannot
        // satisfy the check.
        assertNotNull(findText(row(rows, "HT2016050001"), "买房"));
        assertNotNull(findText(row(rows, "HT2016050001"), "进行中"));
        assertNotNull(findText(row(rows, "HT2016030012"), "卖房"));
        // each badge keeps its own colour: buy red, in progress green, finished grey
        assertEquals(0xFFED8275, fillColor(findText(row(rows, "HT2016050001"), "买房")));
        assertEquals(0xFF62BF2C, fillColor(findText(row(rows, "HT2016050001"), "进行中")));
        assertEquals(0xFFDDDDDD, fillColor(findText(row(rows, "HT2016030012"), "卖房")));

        // Tapping the finished deal starts nothing; the ongoing one then starts the process
        // screen.
        clickItem(rows, findText(rows, "HT2016030012"));
        assertNull(shadowOf(deals).getNextStartedActivity());
        clickItem(rows, findText(rows, "HT2016050001"));
        Intent intent = waitForStarted(deals);
        assertEquals(DealProcessActivity.class.getName(), intent.getComponent().getClassName());
        DealProcessActivity process = start(DealProcessActivity.class, intent);
        ListView steps = (ListView) process.findViewById(R.id.deal_process_list);
        waitForText(steps, "您已完成签订居间合同");
        assertNotNull(findText(steps, "您已完成贷款审批"));
        assertNotNull(findText(steps, "即将办理网签"));
        assertNotNull(findText(steps, "过户"));
    }

    /**
     * A viewing booked two days ahead shows in the coming list while this user's past list is
     * empty, and a user with an older appointment sees it in the past list.
     */
    @Test
    public void schedulesListComingAndPastAppointments() throws Exception {
        MainActivity main = startInCity("合肥");
        signIn("13800008802");
        // Built from today's date so the time lies in the future on any day the test runs: today
        // plus two days as yyyy-MM-dd, then " 15:00", the exact text the coming list must show.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        String time = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " 15:00";
        // Booked through the API instead of a screen, so the coming list already has this viewing
        // when it opens.
        bookViewing("200013", time);

        Activity future = start(SeeHouseFutureScheduleActivity.class, openFromUserCenter(main, R.id.user_center_schedule_future));
        waitForText(future.findViewById(R.id.dropDownListView), time);
        assertNotNull(findText(future.findViewById(R.id.dropDownListView), "杏花苑"));
        Activity past = start(SeeHouseBeforeScheduleActivity.class, openFromUserCenter(main, R.id.user_center_schedule_before));
        // For this user the past list shows its empty text instead of rows.
        waitFor("the empty past list", visible(past.findViewById(R.id.noHistoryDataTxt)));

        // Signing in as another user and reopening the screen switches to that user's history.
        signIn("13800000001");
        past = start(SeeHouseBeforeScheduleActivity.class, openFromUserCenter(main, R.id.user_center_schedule_before));
        waitForText(past.findViewById(R.id.dropDownListView), "2016-05-08 10:00");
        assertNotNull(findText(past.findViewById(R.id.dropDownListView), "天鹅湖花园"));
    }

    /**
     * In this city the financial list hides one loan block and shows the other, and an entry opens
     * a web page with that loan's URL and title.
     */
    @Test
    public void financialServicesShowTheCitysLoansAndOpenTheirPages() throws Exception {
        MainActivity main = startInCity("南京");
        Intent intent = openFromUserCenter(main, R.id.user_center_financial);
        assertEquals(FinancialServiceListActivity.class.getName(), intent.getComponent().getClassName());
        FinancialServiceListActivity financial = start(FinancialServiceListActivity.class, intent);
        assertEquals(View.GONE, financial.findViewById(R.id.financial_cwd_layout).getVisibility());
        assertEquals(View.VISIBLE, financial.findViewById(R.id.financial_sld_layout).getVisibility());
        tap(findText(financial.getWindow().getDecorView(), "首付贷"));
        Intent page = waitForStarted(financial);
        assertEquals(SimpleWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/nj/jinrong/shoufu"));
        assertEquals("首付贷", page.getStringExtra("title"));
    }

    /** Opens the user center tab, taps the row and returns the screen it starts. */
    private static Intent openFromUserCenter(final MainActivity main, int rowId) {
        // Tapping the user-center label switches tabs; the fragment's view may not exist yet, so
        // it is looked for inside the wait.
        tap(findText(main.findViewById(R.id.mBottomMenu), main.getString(R.string.user_center_desc)));
        // A one-element array lets the anonymous Callable hand the found view back, since the
        // locals it captures must be final.
        final View[] tab = new View[1];
        waitFor("the user center", new Callable<Boolean>() {
            public Boolean call() {
                // Every fragment is checked because the manager also holds the other tabs'
                // fragments; the last user-center fragment that has a view wins.
                for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                    if (f instanceof UserCenterFragment && f.getView() != null) {
                        tab[0] = f.getView();
                    }
                }
                return tab[0] != null;
            }
        });
        tap(tab[0].findViewById(rowId));
        // Only the Intent is returned and no screen is created, so callers start it or inspect it,
        // e.g. the login Intent when signed out.
        return waitForStarted(main);
    }

    /** Books a viewing as the signed-in user, as the house page's booking form sends it. */
    private static void bookViewing(String houseId, String time) throws Exception {
        // Posts the booking straight to the API with the token and mobile from the saved user
        // info, so it must follow signIn.
        HttpURLConnection c = (HttpURLConnection) new URL(
                "http://portal.api.example/api/tiger/resold-house/house/add-appoint").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Caldetro-ConnectToken", SysUtils.getUserInfo(app()).getConnectToken());
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = c.getOutputStream();
        // Only the time is URL-encoded because it holds a space and a colon, e.g. "15:00" after
        // the space goes out as "+15%3A00"; the id and mobile are digits.
        out.write(("houseId=" + houseId + "&mobile=" + SysUtils.getUserInfo(app()).getUserMobile()
                + "&time=" + URLEncoder.encode(time, "UTF-8")).getBytes("UTF-8"));
        out.close();
        // The booking counts only if the JSON answer carries code 0; otherwise the test fails here
        // rather than later at the list.
        assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("\"code\":0"));
    }

    /** The list row (a direct child of the list) that shows the text. */
    private static View row(ListView list, String text) {
        View v = findText(list, text);
        // Walks up from the text view until its parent is the list itself, so the result is the
        // whole row even when the text is nested several layers deep.
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The fill colour of a badge drawn by ShapeDrawableFactory. */
    private static int fillColor(View badge) {
        // Expects a layered background whose shapeBgSolid layer is a GradientDrawable; any other
        // background makes the casts fail. Only the ColorStateList's default colour is read, so
        // other states are not checked.
        LayerDrawable background = (LayerDrawable) badge.getBackground();
        return ((GradientDrawable) background.findDrawableByLayerId(R.id.shapeBgSolid)).getColor().getDefaultColor();
    }

    /** Whether the recommendation row of that house shows the result (answer or house status). */
    private static Callable<Boolean> result(final ListView rows, final String house, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // The row is looked up again on every call, since the list may rebind its rows
                // once the answer comes back and an older row view would be stale.
                TextView result = (TextView) row(rows, house).findViewById(R.id.recResult);
                // The label must be visible and hold exactly the text; contentEquals compares any
                // CharSequence, so styled text still matches.
                return result.getVisibility() == View.VISIBLE && text.contentEquals(result.getText());
            }
        };
    }

    private static void assertResult(ListView rows, String house, String text) throws Exception {
        // Runs the same condition once, with the house and text in the failure message.
        assertTrue(house + " shows " + text, result(rows, house, text).call());
    }

    /** Taps the text in the dialog on screen. */
    private static void confirm(final String text) {
        // Waits until the latest dialog is showing and contains the text, since the dialog opens
        // only after the tap is handled.
        waitFor("a dialog with " + text, new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && findText(d.getWindow().getDecorView(), text) != null;
            }
        });
        View v = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        // Walks up from the text looking for a ListView parent: choices in a list dialog answer to
        // an item click on their list, while buttons take an ordinary tap.
        for (View up = v; up.getParent() instanceof View; up = (View) up.getParent()) {
            if (up.getParent() instanceof ListView) {
                clickItem((ListView) up.getParent(), v);
                return;
            }
        }
        // No list above the text, so it is treated as a button and tapped directly.
        tap(v);
    }

    private static void waitForFinish(final Activity activity) {
        // The screen's class name goes into the wait's description, so a failed wait names the
        // screen that stayed open.
        waitFor(activity.getClass().getSimpleName() + " to close", new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /**
     * A condition rather than a check: callers hand it to waitFor so the visibility is tested
     * again until it holds.
     */
    private static Callable<Boolean> visible(final View view) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return view.getVisibility() == View.VISIBLE;
            }
        };
    }

    private static void waitForText(final View root, final String text) {
        waitFor("\"" + text + "\" on screen", new Callable<Boolean>() {
            public Boolean call() {
                // Searches under the given root only, so the same text elsewhere on screen does
                // not count.
                return findText(root, text) != null;
            }
        });
    }
}
