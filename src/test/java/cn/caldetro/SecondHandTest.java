/*
 * Drives the second-hand house screens under Robolectric, from house detail through following,
 * booking a viewing, community info, album, nearby search, selling and buy requests. Every test
 * begins on the main screen of a city. It opens further screens by clicking, then turns the Intent
 * the current activity started into a live activity with start(...). Server replies arrive
 * asynchronously, so checks poll through waitFor-based helpers instead of asserting at once. Each
 * test checks both what the UI shows and what the test server stored: requests, records,
 * appointments, follows and SMS codes. The private helpers at the end wrap these polls: list rows
 * without headers or footers, toasts with plain or custom layouts, and taps inside the dialog
 * shown last.
 */
package cn.caldetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.Callable;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.view.LineChartView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.caldetro.view.BuyHouseEditActivity;
import cn.caldetro.view.CollectedSecondHouseActivity;
import cn.caldetro.view.CommunitySecondHouseListActivity;
import cn.caldetro.view.LoginActivity;
import cn.caldetro.view.MainActivity;
import cn.caldetro.view.NearbySecondhandHouseActivity;
import cn.caldetro.view.NoGpsEnableActivity;
import cn.caldetro.view.OrderSuccessActivity;
import cn.caldetro.view.R;
import cn.caldetro.view.SecondHandContentDetailActivity;
import cn.caldetro.view.SecondHandCoverScaleActivity;
import cn.caldetro.view.SecondHandDetailActivity;
import cn.caldetro.view.SecondHandGalleryListActivity;
import cn.caldetro.view.SecondHandRecommendActivity;
import cn.caldetro.view.SecondhandSellActivity;

/** Second-hand houses: detail, follow, viewing, community, album, nearby, sell, buy request. */
public class SecondHandTest extends AppTestBase {

    @Test
    public void detailShowsHouseLabelsChartAndSharesLink() throws Exception {
        SecondHandDetailActivity detail = openFirstHouse(startInCity("合肥"));
        // Total and unit price come from the first house of the list, house 200028, the same id
        // that the share, follow and appointment checks below expect.
        assertEquals("219万", text(detail, R.id.price_content));
        assertTrue(text(detail, R.id.singlePrice).matches("单价：\\d+元/平米"));
        // The line above reads the label as the prefix of the unit price, so findText must find no
        // view whose text is only the bare label.
        assertNull(findText(detail.getWindow().getDecorView(), "单价："));
        // a description too short to be cut keeps its lines, shown and after expand then collapse
        TextView desc = (TextView) detail.findViewById(R.id.houseDetailHtmlInfo);
        assertTrue(desc.getText().length() > 0);
        assertTrue(desc.getMaxLines() > 0);
        // Two clicks on the see-more layout expand the text and then collapse it again, so the
        // button text returns to its expand label.
        detail.findViewById(R.id.checkSeeMoreLayout).performClick();
        detail.findViewById(R.id.checkSeeMoreLayout).performClick();
        assertEquals("展开查看更多", text(detail, R.id.checkSeeMore));
        assertTrue(desc.getMaxLines() > 0);
        // The tags load after the page opens, so the test waits for one of them before it touches
        // the price section.
        waitText(detail, "近地铁");
        detail.findViewById(R.id.checkPriceSeeMoreLayout).performClick();
        assertEquals(detail.getString(R.string.close_house_price_tag), text(detail, R.id.checkPriceSeeMore));
        // The chart's first line is captured once, and the poll reads its point at index 5. The
        // chart must therefore keep this same Line object and have at least six points before that
        // point's value reaches 15200.
        final Line community = ((LineChartView) detail.findViewById(R.id.linecharview)).getLineChartData().getLines().get(0);
        waitFor("the price line", new Callable<Boolean>() {
            public Boolean call() {
                return community.getValues().get(5).getY() == 15200f;
            }
        });
        // The share icon starts a chooser, and its EXTRA_INTENT carries the actual ACTION_SEND
        // intent whose text ends with the house page path.
        detail.findViewById(R.id.title_rightImg1).performClick();
        Intent chooser = waitForStarted(detail);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/esf/200028.html"));
    }

    @Test
    public void starAsksForLoginThenFollowsAndCollectedListUnfollows() throws Exception {
        MainActivity main = startInCity("合肥");
        final SecondHandDetailActivity detail = openFirstHouse(main);
        final View star = detail.findViewById(R.id.title_rightImg2);
        // When signed out, the star only starts LoginActivity and follows nothing.
        star.performClick();
        Intent login = waitForStarted(detail);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        signIn("13900005001");
        final String userId = server.userByMobile("13900005001").getString("userId");
        // Requests are cleared after sign-in, so the lastRequest checks below see only what the
        // detail sends once the login result arrives.
        server.clearRequests();
        // Delivers RESULT_OK for the login intent, as if the login screen had finished, which
        // makes the detail check its follow state.
        shadowOf(detail).receiveResult(login, Activity.RESULT_OK, null);
        waitFor("the follow check", new Callable<Boolean>() {
            public Boolean call() {
                // getLatestDialog must already be non-null here, because the poll also waits for
                // the loading dialog to close before the star is clicked.
                return server.lastRequest("get-follow-info") != null && !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertEquals("2", server.lastRequest("get-follow-info").param("type"));
        // Three clicks toggle the follow 1, 0, 1, so the collected list below starts with exactly
        // one house.
        star.performClick();
        waitFollows(userId, 1);
        waitToast(detail.getString(R.string.star_success_tip));
        star.performClick();
        waitFollows(userId, 0);
        waitToast(detail.getString(R.string.cancel_star_success_tip));
        star.performClick();
        waitFollows(userId, 1);

        // Switches to the user center tab by its label in the bottom menu, then opens the
        // collected houses.
        tap(findText(main.findViewById(R.id.mBottomMenu), main.getString(R.string.user_center_desc)));
        waitView(main, R.id.user_center_collect).performClick();
        final CollectedSecondHouseActivity collected = start(CollectedSecondHouseActivity.class, waitForStarted(main));
        final ListView list = (ListView) collected.findViewById(R.id.secondhandHouseList);
        waitRows(list, 1);
        // populateItems creates the row views so findText can reach the row's texts and its delete
        // button.
        shadowOf(list).populateItems();
        assertNotNull(findText(list, "滨湖家园"));
        findText(list, "删除").performClick();
        // Deleting asks for confirmation, and only the sure button removes the follow on the
        // server and empties the list.
        clickInDialog(collected.getString(R.string.setting_dialog_sure));
        waitFollows(userId, 0);
        waitRows(list, 0);
    }

    @Test
    public void bookingViewingSendsAppointmentAndRefusesBadMobile() throws Exception {
        SecondHandDetailActivity detail = openFirstHouse(startInCity("合肥"));
        detail.findViewById(R.id.callLandlordLayout).performClick();
        PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        View form = pop.getContentView();
        TextView mobile = (TextView) form.findViewById(R.id.look_house_mobile);
        // An empty mobile and a five-digit mobile are refused with two different toasts, and
        // neither is sent.
        mobile.setText("");
        form.findViewById(R.id.publish_look_house_time).performClick();
        waitToast("请输入手机号");
        mobile.setText("12345");
        form.findViewById(R.id.publish_look_house_time).performClick();
        waitToast("请输入正确的手机号");

        ((TextView) form.findViewById(R.id.look_house_name)).setText("李女士");
        mobile.setText("13900005002");
        form.findViewById(R.id.look_house_time).performClick();
        // Confirms the date-time picker with its default choice, which the label below shows as
        // tomorrow, and the server stores it with the hour 8:00:00.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_datetime_sure).performClick();
        final TextView time = (TextView) form.findViewById(R.id.look_house_time);
        waitFor("the chosen day", new Callable<Boolean>() {
            public Boolean call() {
                return time.getText().toString().contains("（明天）");
            }
        });
        form.findViewById(R.id.publish_look_house_time).performClick();
        waitToast("预约成功");
        JSONObject appointment = appointmentOf("13900005002");
        assertEquals("200028", appointment.getString("houseId"));
        assertEquals("李女士", appointment.getString("name"));
        assertTrue(appointment.getString("time").endsWith(" 8:00:00"));

        // A second booking for the same mobile on the same day is refused by the server.
        detail.findViewById(R.id.callLandlordLayout).performClick();
        form = shadowOf(app()).getLatestPopupWindow().getContentView();
        ((TextView) form.findViewById(R.id.look_house_mobile)).setText("13900005002");
        form.findViewById(R.id.publish_look_house_time).performClick();
        waitToast("今日只能预约一次");
    }

    @Test
    public void bookingSignedInStoresTheTypedMobileAndNoTimeOfItsOwn() throws Exception {
        signIn("13900005003");
        SecondHandDetailActivity detail = openFirstHouse(startInCity("合肥"));
        detail.findViewById(R.id.callLandlordLayout).performClick();
        View form = shadowOf(app()).getLatestPopupWindow().getContentView();
        ((TextView) form.findViewById(R.id.look_house_name)).setText("周先生");
        ((TextView) form.findViewById(R.id.look_house_mobile)).setText("13900005004");
        form.findViewById(R.id.publish_look_house_time).performClick();
        waitToast("预约成功");
        // Signed in as 13900005003, the booking is still stored under the mobile typed into the
        // form. Because no time was picked, the time stays empty.
        assertNull(appointmentOf("13900005003"));
        assertEquals("", appointmentOf("13900005004").getString("time"));
    }

    @Test
    public void communityInfoAndItsHouses() throws Exception {
        SecondHandDetailActivity detail = openFirstHouse(startInCity("合肥"));
        // The header counts the community's other houses, and the same three appear as rows in the
        // community list below.
        assertEquals("滨湖家园的其他（3）套房源推荐", text(detail, R.id.communityHouseList));
        detail.findViewById(R.id.community_more_info).performClick();
        SecondHandContentDetailActivity info = start(SecondHandContentDetailActivity.class, waitForStarted(detail));
        waitText(info, "华府物业服务有限公司");
        assertEquals("包河区徽州大道与紫云路交口", text(info, R.id.address_name));

        detail.findViewById(R.id.community_recommend_layout).performClick();
        CommunitySecondHouseListActivity houses = start(CommunitySecondHouseListActivity.class, waitForStarted(detail));
        ListView list = (ListView) houses.findViewById(R.id.secondhandHouseList);
        waitRows(list, 3);
    }

    @Test
    public void albumShowsPicturesInColumnsAndOpensViewer() throws Exception {
        SecondHandDetailActivity detail = openFirstHouse(startInCity("合肥"));
        detail.findViewById(R.id.secondhand_cover_layout).performClick();
        SecondHandGalleryListActivity gallery = start(SecondHandGalleryListActivity.class, waitForStarted(detail));
        // The GridView is the first child of the picture list container, and its adapter is set
        // only once the pictures load.
        final GridView grid = (GridView) ((ViewGroup) gallery.findViewById(R.id.picturelist)).getChildAt(0);
        waitFor("the pictures", new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter() != null && grid.getCount() == 3;
            }
        });
        assertEquals(2, grid.getNumColumns());
        shadowOf(grid).populateItems();
        // Clicking position 1, the second picture, opens the viewer, whose counter is 1-based: "2"
        // of "3".
        grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
        SecondHandCoverScaleActivity viewer = start(SecondHandCoverScaleActivity.class, waitForStarted(gallery));
        assertEquals("2", text(viewer, R.id.cur_cover));
        assertEquals("3", text(viewer, R.id.total_cover));
    }

    @Test
    public void nearbyListsHousesAroundTheDeviceFarthestLast() throws Exception {
        MainActivity main = startInCity("合肥");
        NearbySecondhandHouseActivity nearby = start(NearbySecondhandHouseActivity.class, clickHeader(main, R.id.second_hand_around));
        ListView list = (ListView) nearby.findViewById(R.id.secondhandHouseList);
        waitRows(list, 9);
        shadowOf(list).populateItems();
        // The nine rows must come in the order of the server reply, with the nearest first and the
        // farthest at index 8.
        assertNotNull(findText(list.getChildAt(0), "天鹅湖花园"));
        assertNotNull(findText(list.getChildAt(8), "三里庵小区"));
        // The device longitude 117.23 is sent as mapLong.
        assertEquals("117.23", server.lastRequest("get-near-list").param("mapLong"));
    }

    @Test
    public void nearbyWithGpsOffOpensTheGpsTip() throws Exception {
        MainActivity main = startInCity("合肥");
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // GPS is switched off before the nearby screen is created, so its location check already
        // fails at start.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        NearbySecondhandHouseActivity nearby = start(NearbySecondhandHouseActivity.class, clickHeader(main, R.id.second_hand_around));
        assertEquals(NoGpsEnableActivity.class.getName(), waitForStarted(nearby).getComponent().getClassName());
        assertEquals("GPS定位未开启", text(nearby, R.id.gpsText));
    }

    @Test
    public void sellSendsReleaseWithSmsCode() throws Exception {
        MainActivity main = startInCity("合肥");
        SecondhandSellActivity sell = start(SecondhandSellActivity.class, clickHeader(main, R.id.second_hand_sell));
        fillSellForm(sell, "13900005003");
        // The code is requested after the form is filled, and the typed code is the last one the
        // server sent to that mobile.
        final TextView codeButton = requestCode(sell, "13900005003");
        setText(sell, R.id.validateCodeText, server.lastSmsCode("13900005003"));
        sell.findViewById(R.id.save).performClick();
        waitToast("房源信息发布成功，等待审核！");
        JSONObject release = recordOf("release", "mobile", "13900005003");
        assertEquals("翡翠湖畔", release.getString("communityName"));
        assertEquals("150", release.getString("priceTotal"));
        // After saving, the countdown on the code button must still run down and give back the
        // idle label.
        waitFor("the countdown to stop", new Callable<Boolean>() {
            public Boolean call() {
                return "获取验证码".equals(codeButton.getText().toString());
            }
        });
    }

    @Test
    public void sellRefusesEmptyFieldAndWrongCode() throws Exception {
        MainActivity main = startInCity("合肥");
        SecondhandSellActivity sell = start(SecondhandSellActivity.class, clickHeader(main, R.id.second_hand_sell));
        // An empty form is refused at its first field, the community name, before any code is
        // requested.
        sell.findViewById(R.id.save).performClick();
        waitToast("请输入小区名称");
        fillSellForm(sell, "13900005004");
        requestCode(sell, "13900005004");
        String code = server.lastSmsCode("13900005004");
        // Keeps the first five characters and swaps the sixth for a digit that surely differs:
        // "123450" becomes "123451" and "123456" becomes "123450". The code must have at least six
        // characters.
        setText(sell, R.id.validateCodeText, code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0'));
        sell.findViewById(R.id.save).performClick();
        waitToast("验证码填写错误");
        // A wrong code leaves no release record for that mobile.
        assertEquals(null, recordOf("release", "mobile", "13900005004"));
    }

    @Test
    public void buyRequestSendsChoicesAndShowsMatchingHouses() throws Exception {
        MainActivity main = startInCity("合肥");
        final BuyHouseEditActivity buy = start(BuyHouseEditActivity.class, clickHeader(main, R.id.second_hand_buy));
        buy.findViewById(R.id.target_area_layout).performClick();
        clickInDialog("包河区");
        // the districts' dialog opens once get-instance-list has answered
        waitFor("the districts", new Callable<Boolean>() {
            public Boolean call() {
                // The business-area click only opens its dialog once the district list has
                // arrived, so the poll clicks again on each round until the dialog shows.
                if (dialogWith("滨湖新区") != null) {
                    return true;
                }
                buy.findViewById(R.id.target_business_layout).performClick();
                return false;
            }
        });
        clickInDialog("滨湖新区");
        buy.findViewById(R.id.target_units_layout).performClick();
        clickInDialog("四室");
        setText(buy, R.id.target_square_content, "160");
        setText(buy, R.id.target_price_content, "230");
        setText(buy, R.id.contact_content, "王先生");
        setText(buy, R.id.mobile_content, "13900005005");
        requestCode(buy, "13900005005");
        setText(buy, R.id.validateCodeText, server.lastSmsCode("13900005005"));
        buy.findViewById(R.id.save).performClick();
        OrderSuccessActivity success = start(OrderSuccessActivity.class, waitForStarted(buy));
        JSONObject request = recordOf("buy", "house[mobile]", "13900005005");
        // The chosen district and "四室" are sent as area code 340111002 and room "4".
        assertEquals("340111002", request.getString("house[areaCode]"));
        assertEquals("4", request.getString("house[room]"));
        ListView matches = (ListView) success.findViewById(R.id.secondhandHouseList);
        waitRows(matches, 1);
        shadowOf(matches).populateItems();
        assertNotNull(findText(matches, "219万"));
        assertEquals(success.getString(R.string.order_recommend_house), text(success, R.id.bottom_tip));

        success.findViewById(R.id.check_more).performClick();
        SecondHandRecommendActivity more = start(SecondHandRecommendActivity.class, waitForStarted(success));
        ListView recommended = (ListView) more.findViewById(R.id.secondhandHouseList);
        waitRows(recommended, 1);
        // a tap on the row while a pull to refresh waits for its answer (the list emptied)
        more.onRefresh();
        View row = recommended.getChildAt(0);
        // A down and an up at the centre of the first row, 50 ms apart, form a tap. The test then
        // needs the refresh to bring back exactly one row.
        long down = SystemClock.uptimeMillis();
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        recommended.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        recommended.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitRows(recommended, 1);
    }

    // ------------------------------------------------------------------ helpers

    /** Tab 0 of the main screen: the first house of the list opens its detail. */
    private static Intent clickHeader(MainActivity main, int id) {
        // The main list's items are populated before the header view with that id is clicked. The
        // Intent that the main activity started is returned.
        final ListView list = (ListView) main.findViewById(R.id.secondhandHouseList);
        shadowOf(list).populateItems();
        main.findViewById(id).performClick();
        return waitForStarted(main);
    }

    private static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void fillSellForm(Activity sell, String mobile) {
        // The sell and buy screens share these field ids. This helper fills the fields that the
        // sell check needs.
        setText(sell, R.id.target_name_content, "翡翠湖畔");
        setText(sell, R.id.target_square_content, "88");
        setText(sell, R.id.target_price_content, "150");
        setText(sell, R.id.contact_content, "赵先生");
        setText(sell, R.id.mobile_content, mobile);
    }

    /** Taps the code button: it counts down and the server sends a code to the mobile. */
    private static TextView requestCode(Activity activity, final String mobile) {
        // Returns the code button so a caller can later wait for its countdown to end.
        final TextView button = (TextView) activity.findViewById(R.id.validateCodeArrow);
        button.performClick();
        waitFor("an SMS code for " + mobile, new Callable<Boolean>() {
            public Boolean call() {
                // Waits both for the server to hold a code and for the button to show its
                // countdown label.
                return server.lastSmsCode(mobile) != null && button.getText().toString().startsWith("发送(");
            }
        });
        return button;
    }

    /** The server's last record of that kind whose key has the value, or null. */
    private static JSONObject recordOf(String kind, String key, String value) {
        // The loop never stops early, so when several records match, the last one in the server's
        // order wins.
        JSONObject found = null;
        for (JSONObject record : server.records(kind)) {
            if (value.equals(record.getString(key))) {
                found = record;
            }
        }
        return found;
    }

    /**
     * Unlike recordOf, returns the first appointment whose mobile matches.
     */
    private static JSONObject appointmentOf(String mobile) {
        for (JSONObject appointment : server.appointments()) {
            if (mobile.equals(appointment.getString("mobile"))) {
                return appointment;
            }
        }
        return null;
    }

    private static void waitFollows(final String userId, final int count) {
        waitFor(count + " followed houses", new Callable<Boolean>() {
            public Boolean call() {
                return server.follows(userId).size() == count;
            }
        });
        // With any follow left, the first followed id must be house 200028.
        if (count > 0) {
            assertEquals("200028", server.follows(userId).get(0));
        }
    }

    private static void waitRows(final ListView list, final int rows) {
        waitFor(rows + " rows", new Callable<Boolean>() {
            public Boolean call() {
                // getCount includes header and footer views, so they are subtracted to count only
                // house rows.
                return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows;
            }
        });
    }

    /** The text in the dialog shown last, while it shows, or null. */
    private static View dialogWith(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that exists but is hidden counts as no dialog.
        return dialog != null && dialog.isShowing() ? findText(dialog.getWindow().getDecorView(), text) : null;
    }

    /** Taps the text in the dialog shown last: a row of its list, or a button. */
    private static void clickInDialog(final String text) {
        // The dialog may open after the click that asks for it, so the test polls before looking
        // up the text.
        waitFor("a dialog with " + text, new Callable<Boolean>() {
            public Boolean call() {
                return dialogWith(text) != null;
            }
        });
        View view = dialogWith(text);
        View parent = view;
        // Climbs from the text view to the direct child of a ListView, if there is one. A list row
        // must be clicked through the list so its item click listener runs, while any other view
        // gets a plain click.
        while (parent.getParent() instanceof View && !(parent.getParent() instanceof ListView)) {
            parent = (View) parent.getParent();
        }
        if (parent.getParent() instanceof ListView) {
            clickItem((ListView) parent.getParent(), view);
        } else {
            view.performClick();
        }
    }

    private static View waitView(final Activity activity, final int id) {
        waitFor("a view in " + activity.getClass().getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(id) != null;
            }
        });
        // Looks the view up again after the poll instead of keeping it from inside the callable.
        return activity.findViewById(id);
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the view with that id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitText(final Activity activity, final String text) {
        waitFor("the text " + text, new Callable<Boolean>() {
            public Boolean call() {
                // Searches the whole window, so the text may sit in any view of the activity.
                return findText(activity.getWindow().getDecorView(), text) != null;
            }
        });
    }

    /** A toast with that text was shown (plain or with the app's own toast layout). */
    private static boolean toastShown(String text) {
        // ShadowToast covers toasts made from text. Toasts with a custom view are checked by
        // searching that view for the text.
        if (ShadowToast.showedToast(text)) {
            return true;
        }
        for (Toast toast : shadowOf(app()).getShownToasts()) {
            if (toast.getView() != null && findText(toast.getView(), text) != null) {
                return true;
            }
        }
        return false;
    }

    private static void waitToast(final String text) {
        waitFor("the toast " + text, new Callable<Boolean>() {
            public Boolean call() {
                return toastShown(text);
            }
        });
    }
}
