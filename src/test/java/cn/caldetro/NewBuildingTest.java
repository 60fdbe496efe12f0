/*
 * Walks the new-building detail screen and each screen it opens, starting from the new-buildings
 * tab of the main activity in 合肥. It checks the fields shown, the forms, and the records the test
 * server keeps. openDetail reaches a loaded detail. next checks the class of the latest started
 * intent and then starts that activity, so each hop is verified before the next screen is driven.
 * Lists are read through their adapters with rowOf, findRow and clickRow, which convert between
 * adapter positions and data positions by the header count. Forms are filled and sent, then judged
 * by toast text and by server records filtered to one building.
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
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.caldetro.view.HouseInformationListActivity;
import cn.caldetro.view.MainActivity;
import cn.caldetro.view.NewBuildingContentActivity;
import cn.caldetro.view.NewBuildingCoverScaleActivity;
import cn.caldetro.view.NewBuildingSimpleListActivity;
import cn.caldetro.view.NewHouseCommentActivity;
import cn.caldetro.view.NewHouseDetailActivity;
import cn.caldetro.view.NewHouseQAActivity;
import cn.caldetro.view.PhotoViewActivity;
import cn.caldetro.view.R;
import cn.caldetro.view.RoomStructureDetailActivity;
import cn.caldetro.view.RoomStructureListActivity;
import cn.caldetro.view.SimpleWebViewActivity;

/** New buildings: the detail from the new-buildings tab and the screens it opens. */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NewBuildingTest extends AppTestBase {

    @Test
    public void detailFromTabShowsBuildingTagsHouseTypesAndSharesItsLink() throws Exception {
        NewHouseDetailActivity detail = openDetail("滨湖春晓");
        assertEquals("包河区徽州大道与庐州大道交口", text(detail, R.id.addressContent));
        assertEquals("在售", text(detail, R.id.state_content));
        assertEquals("包河区 / 滨湖新区", text(detail, R.id.district));
        for (String tag : new String[] {"地铁沿线", "品牌开发商", "精装修"}) {
            // isShown also requires every ancestor to be visible, so a tag inside a hidden layout
            // fails here.
            assertTrue(tag, findText(detail.findViewById(R.id.newHouseTagLayout), tag).isShown());
        }
        assertNotNull(findText(detail.findViewById(R.id.room_structure_widget), "A户型 2室1厅1卫"));
        assertNotNull(findText(detail.findViewById(R.id.room_structure_widget), "B户型 3室2厅2卫"));
        // The link text states the total, 2, matching the A and B types shown above it.
        assertEquals("查看全部2个户型", text(detail, R.id.room_structure_content));

        // The share button starts a chooser, and the actual send intent is wrapped inside it under
        // EXTRA_INTENT.
        tap(detail.findViewById(R.id.title_rightImg2));
        Intent chooser = waitForStarted(detail);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/hf/loupan/b3401001.html"));
    }

    @Test
    public void groupBuySignUpRefusesEmptyNameAndBadMobileThenSendsTheForm() throws Exception {
        NewHouseDetailActivity detail = openDetail("政务壹号");
        // its concept (45 characters) is cut to one line at least, not to none
        TextView concept = (TextView) detail.findViewById(R.id.houseConceptHtmlInfo);
        assertTrue(concept.getText().length() > 0);
        assertTrue(concept.getMaxLines() >= 1);
        assertEquals("团购", text(detail, R.id.buyHouseDiscountType));
        // For a group buy the discount layout stays hidden, and the form opens from the register
        // button instead.
        assertEquals(View.GONE, detail.findViewById(R.id.buyhouse_discount_layout).getVisibility());

        // Each refused attempt stops at its toast. The empty check below shows that nothing is
        // recorded until both the name and the mobile pass.
        signUp(detail, R.id.buy_house_discount_register, "", "13900000061", "姓名必须填写");
        signUp(detail, R.id.buy_house_discount_register, "李四", "1390000", "手机号码格式不正确");
        assertEquals(0, recordsOf("group", "b3401002").size());
        signUp(detail, R.id.buy_house_discount_register, "李四", "13900000061", "参团成功");
        List<JSONObject> sent = recordsOf("group", "b3401002");
        assertEquals(1, sent.size());
        assertEquals("李四", sent.get(0).getString("name"));
        assertEquals("13900000061", sent.get(0).getString("mobile"));
    }

    @Test
    public void subsidySignUpWinsOverGroupBuyAndSendsTheForm() throws Exception {
        NewHouseDetailActivity detail = openDetail("杏林雅居");
        assertEquals("领补贴", text(detail, R.id.buyHouseDiscountType));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.buyhouse_discount_layout).getVisibility());

        // The type label and the cps register button open the same form. The accepted sign-up
        // lands only in cps records, none in group.
        signUp(detail, R.id.buyHouseDiscountType, "", "13900000062", "姓名必须填写");
        signUp(detail, R.id.buyhouse_cps_register, "王五", "12345", "手机号码格式不正确");
        signUp(detail, R.id.buyHouseDiscountType, "王五", "13900000062", "抢优惠成功");
        assertEquals(1, recordsOf("cps", "b3401008").size());
        assertEquals("13900000062", recordsOf("cps", "b3401008").get(0).getString("mobile"));
        assertEquals(0, recordsOf("group", "b3401008").size());
    }

    @Test
    public void detailsPageShowsFieldsAndItsHouseTypeLinkListsThoseTypes() throws Exception {
        NewHouseDetailActivity detail = openDetail("滨湖春晓");
        // The traffic "more" entry opens the full details screen.
        tap(detail.findViewById(R.id.house_traffic_more_info));
        final NewBuildingContentActivity content = next(detail, NewBuildingContentActivity.class);
        waitForText(content, "本地户籍限购两套");
        assertEquals("合房预售证第20160101号", text(content, R.id.presellingLicenseContent));
        assertEquals("二居(1) 三居(1)", text(content, R.id.salesHouseType));

        // The house-type summary carries clickable spans. Clicking the 三居(1) span lists only that
        // kind, so the 2-room A type must be absent.
        clickLink((TextView) content.findViewById(R.id.salesHouseType), "三居(1)");
        RoomStructureListActivity types = next(content, RoomStructureListActivity.class);
        ListView list = (ListView) types.findViewById(R.id.dropDownListView);
        waitForRow(list, "B户型 3室2厅2卫");
        // -1 is rowOf's result when no row shows the text.
        assertEquals(-1, rowOf(list, "A户型 2室1厅1卫"));
    }

    @Test
    public void houseTypeListOpensTypeDetailWhosePictureShows() throws Exception {
        NewHouseDetailActivity detail = openDetail("滨湖春晓");
        tap(detail.findViewById(R.id.room_structure_information));
        RoomStructureListActivity types = next(detail, RoomStructureListActivity.class);
        ListView list = (ListView) types.findViewById(R.id.dropDownListView);
        waitForRow(list, "A户型 2室1厅1卫");
        // The wait for A confirms the list has loaded; B is then clicked to check that the detail
        // follows the clicked row.
        clickRow(list, "B户型 3室2厅2卫");

        RoomStructureDetailActivity type = next(types, RoomStructureDetailActivity.class);
        waitForText(type, "115㎡");
        assertEquals("B户型 3室2厅2卫", text(type, R.id.structureName));
        assertEquals("5#、12#楼", text(type, R.id.sellBuilding));

        tap(type.findViewById(R.id.coverImage));
        PhotoViewActivity photo = next(type, PhotoViewActivity.class);
        assertEquals("B户型 3室2厅2卫 图片", text(photo, R.id.titleText));
        final ImageView picture = (ImageView) photo.findViewById(R.id.scale_cover);
        // The picture arrives asynchronously, so only a set drawable is waited for.
        waitFor("the picture", new Callable<Boolean>() {
            public Boolean call() {
                return picture.getDrawable() != null;
            }
        });
    }

    @Test
    public void commentsListLikeOnceAndNewCommentShows() throws Exception {
        NewHouseDetailActivity detail = openDetail("滨湖春晓");
        tap(detail.findViewById(R.id.comment_online_information));
        NewHouseCommentActivity comments = next(detail, NewHouseCommentActivity.class);
        ListView list = (ListView) comments.findViewById(R.id.house_comment_list);
        waitForRow(list, "样板间做得很用心，期待交房。");
        assertEquals("滨湖春晓 · 评价", text(comments, R.id.titleText));

        // findText returns the text view inside a row. Climbing parents until the list's direct
        // child reaches the whole row, which holds the like count.
        View row = findText(list, "样板间做得很用心，期待交房。");
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        final TextView count = (TextView) row.findViewById(R.id.house_comment_consent);
        assertEquals("21", count.getText().toString());
        tap(count);
        waitFor("the like", new Callable<Boolean>() {
            public Boolean call() {
                return "22".equals(count.getText().toString());
            }
        });
        // Clearing the request log here lets the final assertNull show that the second tap sent no
        // support request, so a comment is liked only once.
        server.clearRequests();
        tap(count);

        Dialog form = openForm(comments);
        submit(form, "赵六", "13900000063", "交通方便，配套齐全。");
        waitForToast("点评成功！");
        // A successful comment closes its form.
        assertTrue(!form.isShowing());
        assertEquals(1, recordsOf("comment", "b3401001").size());

        tap(detail.findViewById(R.id.comment_online_information));
        NewHouseCommentActivity again = next(detail, NewHouseCommentActivity.class);
        ListView reloaded = (ListView) again.findViewById(R.id.house_comment_list);
        waitForRow(reloaded, "交通方便，配套齐全。");
        // The reloaded list puts the new comment at data position 0 and keeps the earlier
        // comment's count at 22.
        assertEquals(0, rowOf(reloaded, "交通方便，配套齐全。"));
        assertEquals("22", ((TextView) findRow(reloaded, "样板间做得很用心，期待交房。")
                .findViewById(R.id.house_comment_consent)).getText().toString());
        assertNull(server.lastRequest("add-comment-support"));
    }

    @Test
    public void commentFormRefusesEmptyNameBadMobileAndEmptyContent() throws Exception {
        // Starts the comment list directly with the building's extras, skipping the detail screen.
        Intent intent = new Intent(app(), NewHouseCommentActivity.class);
        intent.putExtra("buildingId", "b3401003");
        intent.putExtra("building_name", "庐州府");
        NewHouseCommentActivity comments = start(NewHouseCommentActivity.class, intent);
        Dialog form = openForm(comments);
        submit(form, "", "13900000064", "不错");
        waitForToast("请填写昵称");
        submit(form, "钱七", "1390000006", "不错");
        waitForToast("请填写正确的手机号码");
        // A single space counts as empty content.
        submit(form, "钱七", "13900000064", " ");
        waitForToast("请填写您的评论内容");
        // Runs the pending main-thread work, so a form that closed late would already show as
        // closed.
        idle();
        assertTrue(form.isShowing());
        assertEquals(0, recordsOf("comment", "b3401003").size());
    }

    @Test
    public void questionsListAndNewQuestionShowsWithoutAnswer() throws Exception {
        NewHouseDetailActivity detail = openDetail("滨湖春晓");
        tap(detail.findViewById(R.id.qustion_online_information));
        NewHouseQAActivity qa = next(detail, NewHouseQAActivity.class);
        ListView list = (ListView) qa.findViewById(R.id.house_comment_list);
        waitForRow(list, "问：有没有车位？");
        assertNotNull(findText(findRow(list, "问：有没有车位？"), "答：规划车位比约1:1.2，交房后另行销售。"));

        Dialog form = openForm(qa);
        // The shared form carries a question-specific commit label here.
        assertEquals("提交问答", ((TextView) form.findViewById(R.id.help_commit)).getText().toString());
        submit(form, "周八", "13900000065", "什么时候交房？");
        waitForToast("提问成功");
        assertEquals("什么时候交房？", recordsOf("question", "b3401001").get(0).getString("content"));

        tap(detail.findViewById(R.id.qustion_online_information));
        NewHouseQAActivity again = next(detail, NewHouseQAActivity.class);
        ListView reloaded = (ListView) again.findViewById(R.id.house_comment_list);
        waitForRow(reloaded, "问：什么时候交房？");
        // A new question has no answer yet, so its answer view is GONE.
        assertEquals(View.GONE, findRow(reloaded, "问：什么时候交房？").findViewById(R.id.house_qa_answer).getVisibility());
    }

    @Test
    public void buildingNewsListsItsNewsAndAnItemOpensItsPage() throws Exception {
        NewHouseDetailActivity detail = openDetail("滨湖春晓");
        // The (2) in the title matches the two news rows waited for below.
        assertEquals("滨湖春晓相关导购资讯(2)", text(detail, R.id.house_information_content));
        tap(detail.findViewById(R.id.house_information));
        HouseInformationListActivity news = next(detail, HouseInformationListActivity.class);
        final ListView list = (ListView) news.findViewById(R.id.informationList);
        waitFor("the news", new Callable<Boolean>() {
            public Boolean call() {
                // Data rows are the adapter count minus headers and footers.
                return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2;
            }
        });
        // The first data row's title is read from a freshly built row view, then clicked through
        // that same text.
        String title = ((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                .findViewById(R.id.information_item_title)).getText().toString();
        clickRow(list, title);
        Intent page = waitForStarted(news);
        assertEquals(SimpleWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(title, page.getStringExtra("information_title_tag"));
        // The page URL is checked only by its shape: http, a host and path, /news/, a name, .html.
        assertTrue(page.getStringExtra("url").matches("http://\\S+/news/\\S+\\.html"));
    }

    @Test
    public void buildingWithoutNewsShowsTheEmptyNotice() {
        Intent intent = new Intent(app(), HouseInformationListActivity.class);
        intent.putExtra("buildingId", "b3401003");
        intent.putExtra("building_name", "庐州府");
        final HouseInformationListActivity news = start(HouseInformationListActivity.class, intent);
        // With no news for the building, the list screen shows its no-data text.
        waitFor("the empty notice", new Callable<Boolean>() {
            public Boolean call() {
                return news.findViewById(R.id.noDataTextView).getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void albumPagesThroughAllPhotosAndByCategory() throws Exception {
        NewHouseDetailActivity detail = openDetail("滨湖春晓");
        // The 11张 on the cover equals the 11 pages waited for.
        assertEquals("11张", text(detail, R.id.secondhand_cover_num));
        tap(detail.findViewById(R.id.secondhand_cover_layout));
        final NewBuildingCoverScaleActivity album = next(detail, NewBuildingCoverScaleActivity.class);
        final ViewPager pager = (ViewPager) album.findViewById(R.id.viewpager);
        waitFor("the photos", new Callable<Boolean>() {
            public Boolean call() {
                return pager.getAdapter() != null && pager.getAdapter().getCount() == 11;
            }
        });
        assertEquals("全部", text(album, R.id.impression_drawing));
        assertEquals("1", text(album, R.id.cur_cover));
        assertEquals("11", text(album, R.id.total_cover));
        // Pages count from 0 and the counter from 1, so item 4 shows 5.
        pager.setCurrentItem(4);
        idle();
        assertEquals("5", text(album, R.id.cur_cover));

        // Choosing a category rebuilds the pager with that category's photos, 2 for 户型图, and
        // resets the counter to 1 of 2.
        tap(findText(album.findViewById(R.id.category_cover), "户型图"));
        idle();
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("户型图", text(album, R.id.impression_drawing));
        assertEquals("1", text(album, R.id.cur_cover));
        assertEquals("2", text(album, R.id.total_cover));

        View back = album.findViewById(R.id.title_leftImg);
        assertTrue(back.isShown());
        tap(back);
        // The back image finishes the album.
        assertTrue(album.isFinishing());
    }

    @Test
    public void youMayLikeListsBuildingsOfTheSameAreaAndOpensOne() throws Exception {
        NewHouseDetailActivity detail = openDetail("滨湖春晓");
        tap(detail.findViewById(R.id.interest_information));
        NewBuildingSimpleListActivity like = next(detail, NewBuildingSimpleListActivity.class);
        assertEquals("您可能感兴趣的楼盘", text(like, R.id.titleText));
        ListView list = (ListView) like.findViewById(R.id.newBuildingHouseList);
        waitForRow(list, "包河玖珑湾");
        assertTrue(rowOf(list, "南艳湖壹号") >= 0);
        assertEquals(-1, rowOf(list, "政务壹号"));
        // Exactly three buildings of the same area are listed, 政务壹号 not among them. The first page
        // is requested with area 340111.
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("340111", server.lastRequest("new-house/search/get-list").param("area"));
        assertEquals("1", server.lastRequest("new-house/search/get-list").param("pageNumber"));
        clickRow(list, "包河玖珑湾");
        Intent next = waitForStarted(like);
        assertEquals(NewHouseDetailActivity.class.getName(), next.getComponent().getClassName());
        // The row's building id is passed under the detail's own TAG_HOUSE_ID key.
        assertEquals("b3401006", next.getStringExtra(NewHouseDetailActivity.TAG_HOUSE_ID));
    }

    // ------------------------------------------------------------------ helpers

    /** From the start: the new-buildings tab, the building's row, and its detail once loaded. */
    private static NewHouseDetailActivity openDetail(final String name) throws Exception {
        final MainActivity main = startInCity("合肥");
        tap(findText(main.findViewById(R.id.mBottomMenu), "新房"));
        final ListView[] list = new ListView[1];
        waitFor("the new buildings", new Callable<Boolean>() {
            public Boolean call() {
                // The list is looked up inside the condition because the tab's list may not exist
                // right after the tap. The one-element array carries it out of the anonymous
                // class.
                list[0] = (ListView) main.findViewById(R.id.newBuildingHouseList);
                return list[0] != null && rowOf(list[0], name) >= 0;
            }
        });
        clickRow(list[0], name);
        final NewHouseDetailActivity detail = next(main, NewHouseDetailActivity.class);
        waitFor("the detail of " + name, new Callable<Boolean>() {
            public Boolean call() {
                return name.equals(text(detail, R.id.newhouse_house_name));
            }
        });
        return detail;
    }

    /**
     * Fails if the latest started intent targets another class; otherwise it starts that activity
     * with the intent's extras.
     */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = waitForStarted(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    /**
     * Expects the id to name a TextView; a missing view ends in a NullPointerException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Runs all main-thread work queued so far, for changes that are not waited for.
     */
    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The adapter position of the row that shows the text, or -1. */
    private static int rowOf(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (findText(adapter.getView(i, null, list), text) != null) {
                return i - list.getHeaderViewsCount();
            }
        }
        return -1;
    }

    /**
     * Adds the header count back to rowOf's result to rebuild the matching row view at its adapter
     * position.
     */
    private static View findRow(ListView list, String text) {
        return list.getAdapter().getView(rowOf(list, text) + list.getHeaderViewsCount(), null, list);
    }

    private static void waitForRow(final ListView list, final String text) {
        waitFor("a row with " + text, new Callable<Boolean>() {
            public Boolean call() {
                return rowOf(list, text) >= 0;
            }
        });
    }

    /** Clicks the row that shows the text, as a finger on it would. */
    private static void clickRow(ListView list, String text) {
        int position = rowOf(list, text) + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    private static void waitForText(final Activity activity, final String text) {
        waitFor(text, new Callable<Boolean>() {
            public Boolean call() {
                return findText(activity.getWindow().getDecorView(), text) != null;
            }
        });
    }

    /**
     * Finds the label's first occurrence and clicks the first clickable span covering it; the
     * view's text must be a Spanned.
     */
    private static void clickLink(TextView view, String label) {
        Spanned spanned = (Spanned) view.getText();
        int at = spanned.toString().indexOf(label);
        ClickableSpan[] links = spanned.getSpans(at, at + label.length(), ClickableSpan.class);
        links[0].onClick(view);
    }

    /**
     * Checks plain toast text first, then the views of every shown toast, because custom-view
     * toasts carry their text only in their view.
     */
    private static void waitForToast(final String message) {
        waitFor("the toast " + message, new Callable<Boolean>() {
            public Boolean call() {
                if (ShadowToast.showedToast(message)) {
                    return true;
                }
                for (Toast toast : shadowOf(app()).getShownToasts()) {
                    if (toast.getView() != null && findText(toast.getView(), message) != null) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** Opens a sign-up popup with the button, fills it in, sends it, and waits for the toast. */
    private static void signUp(Activity detail, int button, String name, String mobile, String toast) {
        tap(detail.findViewById(button));
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View form = popup.getContentView();
        ((EditText) form.findViewById(R.id.look_house_name)).setText(name);
        ((EditText) form.findViewById(R.id.look_house_mobile)).setText(mobile);
        // publish_look_house_time is the form's send button.
        tap(form.findViewById(R.id.publish_look_house_time));
        waitForToast(toast);
    }

    /**
     * Expects the button to show a dialog straight away; the form is the latest dialog.
     */
    private static Dialog openForm(Activity list) {
        tap(list.findViewById(R.id.new_house_comment_go));
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        return form;
    }

    /**
     * Sets all three fields before sending, so each call overwrites whatever a refused attempt
     * left behind.
     */
    private static void submit(Dialog form, String name, String mobile, String content) {
        ((EditText) form.findViewById(R.id.help_nickname_edit)).setText(name);
        ((EditText) form.findViewById(R.id.help_phone_edit)).setText(mobile);
        ((EditText) form.findViewById(R.id.help_content_edit)).setText(content);
        tap(form.findViewById(R.id.help_commit));
    }

    /**
     * Keeps only this building's records of one kind, so records of other buildings never change
     * the counts.
     */
    private static List<JSONObject> recordsOf(String kind, String buildingId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject record : server.records(kind)) {
            if (buildingId.equals(record.getString("buildingId"))) {
                out.add(record);
            }
        }
        return out;
    }
}
