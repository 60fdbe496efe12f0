/*
 * Robolectric tests of the main screen's bottom tabs and of what each tab page does, run against
 * the stub server that feeds the lists and records requests. Views are found by their text through
 * findText and then climbed to the ancestor that matters: a tab's MenuRowView, a filter bar item
 * or a tab page under CustomViewPager. Taps, drags and picks end by idling the main Looper so
 * posted UI work runs before the next check, and anything that needs a server answer is awaited
 * through waitFor conditions such as waitForRows and filtered. List checks count adapter rows
 * without headers and footers, and draw row views from the adapter so rows off screen are
 * included.
 */
package cn.caldetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.caldetro.util.sharepreference.SharePreferenceUtil;
import cn.caldetro.view.CitySelectActivity;
import cn.caldetro.view.CollectedSecondHouseActivity;
import cn.caldetro.view.DealListActivity;
import cn.caldetro.view.FinancialServiceListActivity;
import cn.caldetro.view.LoginActivity;
import cn.caldetro.view.MainActivity;
import cn.caldetro.view.PersonInfoEditActivity;
import cn.caldetro.view.R;
import cn.caldetro.view.RecommendListActivity;
import cn.caldetro.view.SeeHouseBeforeScheduleActivity;
import cn.caldetro.view.SeeHouseFutureScheduleActivity;
import cn.caldetro.view.SettingActivity;
import cn.caldetro.view.SimpleWebViewActivity;
import cn.caldetro.view.widget.CustomViewPager;
import cn.caldetro.view.widget.MenuRowView;

import stubserver.RecordedRequest;

/** The main frame and its four tabs: second-hand list, new buildings, house keeper, user center. */
public class MainFrameTest extends AppTestBase {

    /**
     * Text colours of a bottom-tab label when its tab is current and when it is not; tabColor is
     * compared against these.
     */
    private static final int SELECTED = Color.parseColor("#da5c4f");
    private static final int UNSELECTED = Color.parseColor("#999999");

    // ------------------------------------------------------------------ main frame

    @Test
    public void bottomBarSwitchesTabsRetapScrollsUpAndBackAsksToExit() throws Exception {
        final MainActivity main = startInCity("合肥");
        waitForRows(main, R.id.secondhandHouseList, 10);
        // The four labels in bar order for this city; after the city change only three are
        // expected.
        assertEquals(Arrays.asList("二手房", "新房", "房掌柜", "我的"), tabs(main));
        assertEquals(SELECTED, tabColor(main, "二手房"));
        String[] labels = {"新房", "房掌柜", "我的", "二手房"};
        // Labels are tapped in bar order starting at the second, so the index wraps to 0 at the
        // end: i=0 taps 新房 giving 1, i=3 taps 二手房 giving (3+1)%4=0.
        for (int i = 0; i < labels.length; i++) {
            tapTab(main, labels[i]);
            assertEquals((i + 1) % 4, main.getCurrentFragmentIndex());
            // After each tap only the tapped label has the selected colour; the label is the
            // failure message.
            for (String label : labels) {
                assertEquals(label, label.equals(labels[i]) ? SELECTED : UNSELECTED, tabColor(main, label));
            }
        }

        ListView list = (ListView) main.findViewById(R.id.secondhandHouseList);
        // Each drag moves the finger up 270 pixels, scrolling the list down; two of them take the
        // first visible row past position 0.
        drag(list, 280, 10);
        drag(list, 280, 10);
        assertTrue(list.getFirstVisiblePosition() > 0);
        // Tapping the current tab again scrolls its list back to the top rather than switching.
        tapTab(main, "二手房");
        assertEquals(0, list.getFirstVisiblePosition());
        assertEquals(0, main.getCurrentFragmentIndex());

        // Back on the main screen asks before exiting; cancelling closes the dialog and leaves the
        // screen open.
        main.onBackPressed();
        Dialog dialog = waitForDialog();
        View decor = dialog.getWindow().getDecorView();
        assertNotNull(findText(decor, "确定退出乐房通？"));
        findText(decor, "取消").performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
    }

    // ------------------------------------------------------------------ second-hand list

    @Test
    public void secondHandListPagesLoadsMoreAndPullRefreshes() throws Exception {
        // The second-hand list loads pages of 10, keeps its footer while more pages come, drops it
        // after the short last page, and a pull refresh asks for page 1 again and restores the
        // footer.
        MainActivity main = startInCity("合肥");
        ListView list = waitForRows(main, R.id.secondhandHouseList, 10);
        // The footer is an adapter item but not a row; rowCount leaves it out.
        assertEquals(1, list.getFooterViewsCount());
        assertEquals(20, loadMore(list));
        assertEquals(1, list.getFooterViewsCount());
        // The third page is short, so the total lands between 21 and 29 and the footer is removed.
        int all = loadMore(list);
        assertTrue(all > 20 && all < 30);
        assertEquals(0, list.getFooterViewsCount());
        assertEquals("3", server.lastRequest("resold-house/search/get-list").param("pageNumber"));

        // Scrolls back to the top before the pull.
        while (list.getFirstVisiblePosition() > 0) {
            drag(list, 10, 280);
        }
        // Clearing the recorded requests makes the pageNumber read below come from the refresh,
        // not from the earlier loads.
        server.clearRequests();
        View swipe = main.findViewById(R.id.id_swipe_ly);
        // Pulls 270 pixels down on the swipe layout; the refreshing text is checked right after
        // the drag, before the answer arrives.
        drag(swipe, 20, 290);
        assertNotNull(findText(swipe, "正在刷新..."));
        waitForRows(main, R.id.secondhandHouseList, 10);
        assertEquals("1", server.lastRequest("resold-house/search/get-list").param("pageNumber"));
        assertEquals(1, list.getFooterViewsCount());
    }

    /**
     * Each filter menu narrows the second-hand list further: the list request carries the filter's
     * parameter and the list shrinks without becoming empty.
     */
    @Test
    public void secondHandFilterMenusNarrowTheList() throws Exception {
        MainActivity main = startInCity("合肥");
        final ListView list = waitForRows(main, R.id.secondhandHouseList, 10);
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.filterTopMenus);

        // The area menu first offers two kinds, district or subway; the subway path then picks a
        // line and a station in nested lists.
        View area = openFilter(bar, "区域");
        ListView kinds = (ListView) area.findViewById(R.id.pop_list);
        assertEquals(Arrays.asList("区域", "地铁"), texts(kinds));
        pick(kinds, "地铁");
        pick((ListView) area.findViewById(R.id.second_list), "2号线");
        pick((ListView) area.findViewById(R.id.third_list), "长淮");
        filtered(list, "subwayStation", 10);
        for (String district : rows(list, R.id.area)) {
            assertEquals("瑶海区", district);
        }

        // The bar item now shows the picked station instead of its default label, so it is found
        // by that text.
        area = openFilter(bar, "长淮");
        pick((ListView) area.findViewById(R.id.pop_list), "区域");
        // Switching the kind back to districts lists the city's districts after an all option.
        ListView districts = (ListView) area.findViewById(R.id.second_list);
        assertEquals(Arrays.asList("全部", "瑶海区", "庐阳区", "蜀山区", "包河区"), texts(districts));
        pick(districts, "蜀山区");
        pick((ListView) area.findViewById(R.id.third_list), "政务区");
        // Waits until every row shows the picked district; the non-empty check keeps an empty list
        // from passing.
        waitFor("the houses of 政务区", new Callable<Boolean>() {
            public Boolean call() {
                List<String> districts = rows(list, R.id.area);
                return !districts.isEmpty() && districts.equals(Collections.nCopies(districts.size(), "蜀山区"));
            }
        });
        assertEquals("340104002", server.lastRequest("resold-house/search/get-list").param("instanceCode"));
        // Choosing a district drops the earlier station from the request.
        assertNull(server.lastRequest("resold-house/search/get-list").param("subwayStation"));
        // The current count is the baseline the next filter must go below.
        int shown = rowCount(list);

        pick((ListView) openFilter(bar, "户型").findViewById(R.id.pop_list), "三室");
        // Each filtered call returns the new count, so every added filter must shrink the list
        // again, e.g. 7 rows before the room filter must become 1 to 6.
        shown = filtered(list, "houseType", shown);
        for (String room : rows(list, R.id.room_structure)) {
            assertTrue(room, room.startsWith("3室"));
        }

        pick((ListView) openFilter(bar, "总价").findViewById(R.id.pop_list), "200万以上");
        shown = filtered(list, "price", shown);
        for (String price : rows(list, R.id.price)) {
            // Prices carry a unit suffix; stripping it leaves a number in the same unit as the 200
            // picked.
            assertTrue(price, Double.parseDouble(price.replace("万", "")) >= 200);
        }

        // The more menu has a category list and a detail list, and its choice applies only when ok
        // is clicked.
        View more = openFilter(bar, "更多");
        pick((ListView) more.findViewById(R.id.pop_list), "装修");
        pick((ListView) more.findViewById(R.id.detail_list), "精装");
        more.findViewById(R.id.ok).performClick();
        filtered(list, "decoration", shown);
        for (String line : rows(list, R.id.address)) {
            assertTrue(line, line.contains("精装"));
        }
        // The picked decoration is sent as a code rather than as its label.
        assertEquals("3", server.lastRequest("resold-house/search/get-list").param("decoration"));
    }

    /**
     * Picking another city from the city label reloads the main screen: the new city has no
     * new-buildings tab, its houses replace the old ones and the keeper page shows its own prices.
     */
    @Test
    public void cityLabelOpensCityChoiceAndANewCityReloadsTheTabs() throws Exception {
        final MainActivity main = startInCity("合肥");
        waitForRows(main, R.id.secondhandHouseList, 10);
        main.findViewById(R.id.currentCity).performClick();
        // The city screen is started for a result; the request code is read from the started
        // record and matched as is.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CitySelectActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(19, started.requestCode);
        final CitySelectActivity select = start(CitySelectActivity.class, started.intent);
        final ListView cities = (ListView) select.findViewById(R.id.dropDownListView);
        waitFor("the city list", new Callable<Boolean>() {
            public Boolean call() {
                return findText(cities, "芜湖") != null;
            }
        });
        clickItem(cities, findText(cities, "芜湖"));
        waitFor("the city choice to close", new Callable<Boolean>() {
            public Boolean call() {
                return select.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The city screen runs on its own, so its result Intent is handed to the main screen by
        // hand as the answer to the Intent it started.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());

        assertEquals(Arrays.asList("二手房", "房掌柜", "我的"), tabs(main));
        assertEquals(0, main.getCurrentFragmentIndex());
        // The list is looked up on each call since the tab pages may be rebuilt for the new city.
        waitFor("the new city's houses", new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) main.findViewById(R.id.secondhandHouseList);
                return list != null && findText(list, "镜湖花园") != null;
            }
        });
        ListView list = (ListView) main.findViewById(R.id.secondhandHouseList);
        // A house of the former city must be gone.
        assertNull(findText(list, "滨湖家园"));
        assertEquals("芜湖", ((TextView) main.findViewById(R.id.currentCity)).getText().toString());

        tapTab(main, "房掌柜");
        // With three tabs the keeper tab sits at index 1.
        assertEquals(1, main.getCurrentFragmentIndex());
        View keeper = keeperPage(main);
        assertEquals("6800元/套", text(keeper, R.id.a_grade_price));
        assertEquals("芜湖交易进度查询", text(keeper, R.id.transaction_content));
    }

    // ------------------------------------------------------------------ new buildings

    @Test
    public void newBuildingsShowBannerListFiltersAndDiscountToggle() throws Exception {
        // The new-buildings tab: row badges and sale status in their colours, a banner that opens
        // a building page, a discount toggle that swaps the list and back, and a price filter.
        final MainActivity main = startInCity("合肥");
        tapTab(main, "新房");
        final ListView list = waitForRows(main, R.id.newBuildingHouseList, 10);
        // the badges' text takes the colour of their drawable's frame, readable on its light fill
        for (View row : rowViews(list)) {
            TextView group = (TextView) row.findViewById(R.id.behave);
            TextView tour = (TextView) row.findViewById(R.id.showingTextView);
            assertEquals(main.getResources().getColor(R.color.red_title), group.getCurrentTextColor());
            assertEquals(main.getResources().getColor(R.color.green1), tour.getCurrentTextColor());
            // the sale status shows in its colour and frame
            TextView status = (TextView) row.findViewById(R.id.status);
            // Only rows on sale are checked for colour and frame; other statuses are left
            // unchecked.
            if ("在售".contentEquals(status.getText())) {
                assertEquals(Color.parseColor("#4595f8"), status.getCurrentTextColor());
                // getCreatedFromResId tells which drawable resource the background was inflated
                // from.
                assertEquals(R.drawable.loupan_status, shadowOf(status.getBackground()).getCreatedFromResId());
            }
        }
        assertTrue(rows(list, R.id.status).contains("在售"));
        View banner = main.findViewById(R.id.agent_poster_view);
        // One indicator point per banner image, three here.
        assertEquals(3, ((ViewGroup) banner.findViewById(R.id.showPointLayout)).getChildCount());
        banner.findViewById(R.id.showImg).performClick();
        Intent web = waitForStarted(main);
        assertEquals(SimpleWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").contains("/loupan/"));

        // The toggle is the parent of its text; the same view later shows the text for going back
        // to all buildings.
        final View toggle = (View) findText(list, "查看补贴楼盘").getParent();
        toggle.performClick();
        waitFor("the discount buildings", new Callable<Boolean>() {
            public Boolean call() {
                // Besides the new text, the toggle must be enabled again and the list must hold
                // fewer than the 10 full rows.
                return findText(list, "返回全部楼盘") != null && toggle.isEnabled()
                        && rowCount(list) < 10;
            }
        });
        // The toggle state goes out as cpsType, 1 for the discount list and 0 for all buildings.
        assertEquals("1", server.lastRequest("new-house/search/get-list").param("cpsType"));
        for (View row : rowViews(list)) {
            // Every row of the discount list shows the red envelope mark.
            assertEquals(View.VISIBLE, row.findViewById(R.id.red_envelop).getVisibility());
        }
        toggle.performClick();
        waitForRows(main, R.id.newBuildingHouseList, 10);
        assertEquals("0", server.lastRequest("new-house/search/get-list").param("cpsType"));

        // The filter bar is looked up inside the new-buildings page, because the second-hand page
        // uses the same id and main.findViewById could return that one.
        ViewGroup bar = (ViewGroup) page(list).findViewById(R.id.filterTopMenus);
        pick((ListView) openFilter(bar, "价格").findViewById(R.id.pop_list), "2万以上");
        filtered(list, "price", 10);
        for (View row : rowViews(list)) {
            String price = text(row, R.id.price);
            // Prices read as a whole number per square metre, e.g. "23000元/㎡" gives 23000, which
            // must be at least 20000.
            assertTrue(price, Integer.parseInt(price.replace("元/㎡", "")) >= 20000);
        }
    }

    // ------------------------------------------------------------------ house keeper

    @Test
    public void houseKeeperShowsCityFeesAndSendsTheSubscribeForm() throws Exception {
        // The keeper page shows the city's fee texts and sends a filled subscribe form, which the
        // stub server stores as one new service record.
        MainActivity main = startInCity("合肥");
        tapTab(main, "房掌柜");
        View keeper = keeperPage(main);
        assertNotNull(findText(keeper, "真实房源"));
        assertNotNull(findText(keeper, "贷款办理"));
        assertEquals("仅收取成交价的1%", text(keeper, R.id.keeper_service_percent));
        assertEquals("(比传统中介低50%)", text(keeper, R.id.keeper_service_cmp_percent));
        assertEquals("40000元", text(keeper, R.id.keeper_tradition_fee));
        assertEquals("20000元", text(keeper, R.id.keeper_caldetro_fee));
        assertTrue(text(keeper, R.id.keeper_compare_case).endsWith("共节省26000元费用"));

        // The record count before sending; once it grows by one, the new record is the one at this
        // index.
        final int before = server.records("service").size();
        subscribe(keeper, "王先生", "13912345678", "想看三室");
        waitFor("the subscription", new Callable<Boolean>() {
            public Boolean call() {
                return server.records("service").size() == before + 1;
            }
        });
        JSONObject record = server.records("service").get(before);
        assertEquals("王先生", record.getString("name"));
        assertEquals("13912345678", record.getString("mobile"));
        assertEquals("想看三室", record.getString("comment"));
        waitForToast("预约成功，顾问会尽快与您联系");
    }

    /**
     * Bad forms are refused before sending: an empty name toasts and sends no request, and a short
     * mobile toasts and adds no record.
     */
    @Test
    public void houseKeeperRefusesAnEmptyNameAndABadMobile() throws Exception {
        MainActivity main = startInCity("合肥");
        tapTab(main, "房掌柜");
        View keeper = keeperPage(main);
        int before = server.records("service").size();
        // Clearing requests lets the null check below show that no service request went out for
        // the empty name.
        server.clearRequests();
        subscribe(keeper, "", "13912345678", "");
        // Checked without waiting: subscribe idles the Looper, so a toast raised by the click is
        // already recorded.
        assertTrue(toastShown("请输入姓名"));
        assertNull(server.lastRequest("resold-house/house/add-service"));

        subscribe(keeper, "王先生", "12345", "");
        waitForToast("手机号码格式不正确");
        // The record count must be unchanged after the bad mobile.
        assertEquals(before, server.records("service").size());
    }

    // ------------------------------------------------------------------ user center

    @Test
    public void userCenterSignedOutOffersLogin() throws Exception {
        // Signed out, the user center shows the login entry and neither name nor unread badge, and
        // its entries lead to login.
        MainActivity main = startInCity("合肥");
        tapTab(main, "我的");
        assertEquals(View.VISIBLE, main.findViewById(R.id.user_center_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.user_center_name).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.user_center_recommend_count).getVisibility());
        main.findViewById(R.id.user_center_recommend).performClick();
        assertEquals(LoginActivity.class.getName(), waitForStarted(main).getComponent().getClassName());
        passDoubleTapGuard();
        main.findViewById(R.id.user_center_message).performClick();
        assertEquals(LoginActivity.class.getName(), waitForStarted(main).getComponent().getClassName());
    }

    @Test
    public void userCenterEntriesOpenTheirScreensAndTheUnreadNumberShows() throws Exception {
        // Signing in before the main screen starts lets it open signed in; the expected unread
        // number is asked from the server directly.
        signIn("13800000001");
        final int unread = serverUnreadNumber();
        final MainActivity main = startInCity("合肥");
        tapTab(main, "我的");
        assertEquals(View.GONE, main.findViewById(R.id.user_center_login).getVisibility());
        assertEquals("13800000001", text(main.getWindow().getDecorView(), R.id.user_center_mobile));
        // With unread items the badge must show the count; with none the wait also needs the
        // screen's own unread request recorded, so a badge not yet updated cannot pass.
        waitFor("the unread number", new Callable<Boolean>() {
            public Boolean call() {
                TextView count = (TextView) main.findViewById(R.id.user_center_recommend_count);
                return unread > 0 ? count.getVisibility() == View.VISIBLE && count.getText().toString().equals("" + unread)
                        : server.lastRequest("home/get-recommend-unread-number") != null && count.getVisibility() == View.GONE;
            }
        });
        // Entries and screens are parallel arrays: the i-th entry must start the i-th screen.
        int[] entries = {R.id.user_center_header, R.id.user_center_recommend, R.id.user_center_collect, R.id.user_center_deal,
                R.id.user_center_schedule_future, R.id.user_center_schedule_before, R.id.user_center_financial,
                R.id.user_center_setting};
        Class<?>[] screens = {PersonInfoEditActivity.class, RecommendListActivity.class, CollectedSecondHouseActivity.class,
                DealListActivity.class, SeeHouseFutureScheduleActivity.class, SeeHouseBeforeScheduleActivity.class,
                FinancialServiceListActivity.class, SettingActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), waitForStarted(main).getComponent().getClassName());
        }
    }

    // ------------------------------------------------------------------ helpers

    private static List<String> tabs(MainActivity main) {
        // Reads each bottom bar child's label in order; every child must hold an mMenuTxt
        // TextView.
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.mBottomMenu);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            out.add(text(bar.getChildAt(i), R.id.mMenuTxt));
        }
        return out;
    }

    private static void tapTab(MainActivity main, String label) {
        View v = findText(main.findViewById(R.id.mBottomMenu), label);
        // Walks up from the label to its MenuRowView, the view that takes the tab click.
        while (!(v instanceof MenuRowView)) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Idling the main Looper runs the posted tab switch before the caller checks index or
        // colours.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int tabColor(MainActivity main, String label) {
        return ((TextView) findText(main.findViewById(R.id.mBottomMenu), label)).getCurrentTextColor();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View keeperPage(MainActivity main) {
        // The keeper page is the tab page that holds the keeper service list.
        return page(main.findViewById(R.id.keeper_service_list));
    }

    /** The tab page that holds the view. */
    private static View page(View inPage) {
        View v = inPage;
        // Walks up until the parent is the pager, so the view returned is the pager's direct
        // child, one whole tab page.
        while (!(v.getParent() instanceof CustomViewPager)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Fills all three fields, empty strings included, then submits; the Looper is idled so checks
     * and toasts raised by the click have run on return.
     */
    private static void subscribe(View keeper, String name, String mobile, String comment) {
        ((EditText) keeper.findViewById(R.id.name)).setText(name);
        ((EditText) keeper.findViewById(R.id.mobileText)).setText(mobile);
        ((EditText) keeper.findViewById(R.id.commentText)).setText(comment);
        keeper.findViewById(R.id.subscribe).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitForToast(final String text) {
        waitFor("the toast " + text, new Callable<Boolean>() {
            public Boolean call() {
                return toastShown(text);
            }
        });
    }

    /** Whether a toast with that text was shown, also one with its own view. */
    private static boolean toastShown(String text) {
        // Every toast shown in the app is searched, not only the latest.
        for (Toast toast : shadowOf(app()).getShownToasts()) {
            View view = toast.getView() == null ? null : toast.getView().findViewById(R.id.toastTextView);
            // A toast with its own layout is matched by its toastTextView text; any other falls
            // back to Robolectric's check of shown toast texts.
            if (view != null ? text.contentEquals(((TextView) view).getText()) : ShadowToast.showedToast(text)) {
                return true;
            }
        }
        return false;
    }

    /** What the server answers for the signed-in user's unread recommendations. */
    private static int serverUnreadNumber() throws Exception {
        // Asks the server the same question the user center asks, with the saved connect token, so
        // the test knows which number to expect.
        HttpURLConnection c = (HttpURLConnection) new URL(
                "http://portal.api.housing.example/api/tiger/home/get-recommend-unread-number").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Caldetro-ConnectToken", SharePreferenceUtil.getString("connect_token", app()));
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        // The POST has an empty body; the stream is opened and closed only to send it.
        out.close();
        InputStream in = c.getInputStream();
        // The \A delimiter matches only at the start of input, so next() returns the whole body as
        // one token.
        String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        // The count is read at data.unReadNumber in the JSON answer.
        return JSON.parseObject(body).getJSONObject("data").getIntValue("unReadNumber");
    }

    private static int rowCount(ListView list) {
        // The adapter count includes header and footer views, e.g. 12 items with 1 header and 1
        // footer make 10 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Each row of the list as its adapter draws it (headers and footers left out). */
    private static List<View> rowViews(ListView list) {
        List<View> out = new ArrayList<View>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            // Each row is drawn fresh from the adapter with no view to reuse, so rows scrolled off
            // screen are included.
            out.add(list.getAdapter().getView(i, null, list));
        }
        return out;
    }

    private static List<String> rows(ListView list, int textId) {
        List<String> out = new ArrayList<String>();
        for (View row : rowViews(list)) {
            out.add(text(row, textId));
        }
        return out;
    }

    private static List<String> texts(ListView list) {
        List<String> out = new ArrayList<String>();
        // Popup lists are read from position 0 with nothing skipped; each item's text is its key
        // view.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(text(list.getAdapter().getView(i, null, list), R.id.key));
        }
        return out;
    }

    private static ListView waitForRows(final MainActivity main, final int listId, final int rows) {
        waitFor(rows + " rows", new Callable<Boolean>() {
            public Boolean call() {
                // The list is looked up on each call because it may not exist yet before its tab
                // page is built, and the count must equal the expected rows exactly.
                ListView list = (ListView) main.findViewById(listId);
                return list != null && list.getAdapter() != null && rowCount(list) == rows;
            }
        });
        return (ListView) main.findViewById(listId);
    }

    /** Waits for the list to show the answer to the filter's request: fewer rows than before, but some. */
    private static int filtered(final ListView list, final String param, final int before) {
        waitFor("the list filtered by " + param, new Callable<Boolean>() {
            public Boolean call() {
                // Both the request and the rows must show the filter: the last list request
                // carries the parameter, and the row count has dropped without reaching 0.
                RecordedRequest last = server.lastRequest("search/get-list");
                return last != null && last.param(param) != null && rowCount(list) < before && rowCount(list) > 0;
            }
        });
        return rowCount(list);
    }

    /** Drags the list up to its end, which asks for the next page, and waits for that page's rows. */
    private static int loadMore(final ListView list) {
        final int before = rowCount(list);
        // Drags up at most 40 times, stopping as soon as rows grow or the list's last item is
        // visible.
        for (int i = 0; i < 40 && rowCount(list) == before && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            drag(list, 280, 10);
        }
        waitFor("the next page", new Callable<Boolean>() {
            public Boolean call() {
                return rowCount(list) > before;
            }
        });
        return rowCount(list);
    }

    /** A finger drag over the view from one height to another, held still before it lifts (no fling). */
    private static void drag(View v, float fromY, float toY) {
        // All events share one down time; the finger moves in ten 20 ms steps, e.g. 280 to 10 is
        // at y=145 after step 5, then holds still until 500 ms so the list sees almost no speed at
        // lift and does not fling.
        long down = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_MOVE, x, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(down, down + 510, MotionEvent.ACTION_UP, x, toY, 0));
        // Idling runs the work the gesture posted, such as scroll or refresh callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a filter bar label and returns the content of the popup it opens. */
    private static View openFilter(ViewGroup bar, String label) {
        View anchor = findText(bar, label);
        // Climbs to the bar's direct child, the item that opens the popup.
        while (anchor.getParent() != bar) {
            anchor = (View) anchor.getParent();
        }
        anchor.performClick();
        // The popup must be open; its content view holds the lists the caller picks from.
        assertTrue(shadowOf(app()).getLatestPopupWindow().isShowing());
        return shadowOf(app()).getLatestPopupWindow().getContentView();
    }

    /** Taps the row with that text in a popup's list. */
    private static void pick(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are drawn from the adapter so items off screen can be picked too; the click
            // goes to that position with the list's item id.
            View row = list.getAdapter().getView(i, null, list);
            if (text.contentEquals(((TextView) row.findViewById(R.id.key)).getText())) {
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails with the list's texts, so a missing choice shows what was offered.
        fail("no row " + text + " in " + texts(list));
    }

    private static Dialog waitForDialog() {
        waitFor("a dialog", new Callable<Boolean>() {
            public Boolean call() {
                // Only a dialog still showing counts, so one dismissed earlier cannot satisfy the
                // wait.
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }
}
