/*
 * Tests the search screen opened from the search box on the second-hand and new-building tabs,
 * using the stub server's data for a preset city. Each test opens the tab's search through
 * openSearch, which returns the intent the tab started. It then starts SearchActivity from that
 * intent and types into the title field. Results are awaited by text and followed into the result
 * activity the pick starts. The checks cover suggestions, per-type history, clearing history, the
 * empty-text search button and the no-match recommendation that sends a signed-out user to login.
 */
package cn.caldetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.concurrent.Callable;

import org.junit.Test;

import cn.caldetro.entity.SearchEntity;
import cn.caldetro.view.LoginActivity;
import cn.caldetro.view.MainActivity;
import cn.caldetro.view.NewBuildingActivity;
import cn.caldetro.view.NewBuildingResultActivity;
import cn.caldetro.view.R;
import cn.caldetro.view.SearchActivity;
import cn.caldetro.view.SecondhandHouseFragment;
import cn.caldetro.view.SecondhandHouseResultActivity;

/** Search from the search box of the second-hand and new-buildings tabs. */
public class SearchTest extends AppTestBase {

    @Test
    public void secondHandSearchShowsSuggestionsMatchesAndKeepsHistoryUntilCleared() throws Exception {
        MainActivity main = startInCity("合肥");
        Intent intent = openSearch(main, SecondhandHouseFragment.class);
        // The search type extra is 1 for the second-hand tab and 0 for the new-building tab, as
        // the other test checks.
        assertEquals(1, intent.getIntExtra("mSearchType", -1));
        final SearchActivity search = start(SearchActivity.class, intent);
        final ListView history = (ListView) search.findViewById(R.id.searchList);
        // Before anything is typed, the list already shows the district-prefixed entries the
        // server offers for the city.
        waitForText(history, "[蜀山区]天鹅湖花园");

        ((EditText) search.findViewById(R.id.title_edit)).setText("翡翠");
        final ListView results = (ListView) search.findViewById(R.id.searchResultList);
        waitForText(results, "[蜀山区]翡翠湖畔");
        clickItem(results, findText(results, "[蜀山区]翡翠湖畔"));
        Intent next = waitForStarted(search);
        assertEquals(SecondhandHouseResultActivity.class.getName(), next.getComponent().getClassName());
        SecondhandHouseResultActivity result = start(SecondhandHouseResultActivity.class, next);
        waitForText(result.findViewById(R.id.secondhandHouseList), "翡翠湖畔");
        // The result search sends the picked name without its district prefix as the keyword.
        assertEquals("翡翠湖畔", server.lastRequest("resold-house/search/get-list").param("keyword"));

        ((EditText) search.findViewById(R.id.title_edit)).setText("");
        waitForText(history, "翡翠湖畔");
        tap(findText(history, "清除搜索历史"));
        waitForText(history, "[蜀山区]天鹅湖花园");
        assertNull(findText(history, "翡翠湖畔"));
        search.finish();
        // Starting from the same intent after finishing shows that clearing the history outlasts
        // the activity.
        SearchActivity again = start(SearchActivity.class, intent);
        waitForText(again.findViewById(R.id.searchList), "[蜀山区]天鹅湖花园");
        assertNull(findText(again.findViewById(R.id.searchList), "翡翠湖畔"));
    }

    @Test
    public void newBuildingSearchOpensThePickAndTypePopupSwitchesToSecondHand() throws Exception {
        MainActivity main = startInCity("合肥");
        // The new-building tab is reached through its bottom-menu label before its fragment can be
        // searched.
        tap(findText(main.findViewById(R.id.mBottomMenu), main.getString(R.string.new_house_desc)));
        Intent intent = openSearch(main, NewBuildingActivity.class);
        assertEquals(0, intent.getIntExtra("mSearchType", -1));
        final SearchActivity search = start(SearchActivity.class, intent);
        final ListView history = (ListView) search.findViewById(R.id.searchList);
        waitForText(history, "[包河区]滨湖春晓");

        ((EditText) search.findViewById(R.id.title_edit)).setText("政务");
        ListView results = (ListView) search.findViewById(R.id.searchResultList);
        waitForText(results, "政务壹号");
        clickItem(results, findText(results, "政务壹号"));
        Intent next = waitForStarted(search);
        assertEquals(NewBuildingResultActivity.class.getName(), next.getComponent().getClassName());
        NewBuildingResultActivity result = start(NewBuildingResultActivity.class, next);
        waitForText(result.findViewById(R.id.newBuildingHouseList), "政务壹号");

        ((EditText) search.findViewById(R.id.title_edit)).setText("");
        waitForText(history, "政务");
        pickType(search, "二手房");
        waitForText(history, "[蜀山区]天鹅湖花园");
        // History is kept per search type, so switching to second-hand hides the new-building
        // entry and switching back restores it.
        assertNull(findText(history, "政务"));
        pickType(search, "新房");
        waitForText(history, "政务");
    }

    @Test
    public void emptySearchShowsHistoryAndTypedTextSearchesIt() throws Exception {
        MainActivity main = startInCity("合肥");
        SearchActivity search = start(SearchActivity.class, openSearch(main, SecondhandHouseFragment.class));
        ListView history = (ListView) search.findViewById(R.id.searchList);
        waitForText(history, "[蜀山区]天鹅湖花园");
        search.findViewById(R.id.search_title_behind_icon).performClick();
        waitForText(history, "[蜀山区]天鹅湖花园");
        // Pressing search with empty text starts no activity and only leaves the history in place.
        assertNull(shadowOf(search).getNextStartedActivity());

        ((EditText) search.findViewById(R.id.title_edit)).setText("蜀山区");
        search.findViewById(R.id.search_title_behind_icon).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        SearchEntity picked = (SearchEntity) next.getSerializableExtra("searchEntity");
        // The typed text, not a picked suggestion, travels to the result screen inside the
        // SearchEntity extra.
        assertEquals("蜀山区", picked.getKeyword());
        SecondhandHouseResultActivity result = start(SecondhandHouseResultActivity.class, next);
        waitForText(result.findViewById(R.id.secondhandHouseList), "天鹅湖花园");
    }

    @Test
    public void searchWithoutMatchesOffersRecommendationThatAsksSignedOutUserToLogIn() throws Exception {
        MainActivity main = startInCity("合肥");
        final SearchActivity search = start(SearchActivity.class, openSearch(main, SecondhandHouseFragment.class));
        ((EditText) search.findViewById(R.id.title_edit)).setText("不存在的小区");
        waitForText(search.findViewById(android.R.id.content), "暂无内容");
        View recommend = findText(search.findViewById(R.id.recommendLayout), "为我推荐");
        assertNotNull(recommend);
        recommend.performClick();
        // Without a signed-in user, the recommend button closes the search and the main screen
        // opens the login screen instead.
        assertTrue(search.isFinishing());
        Intent login = waitForStarted(main);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    private static Intent openSearch(final MainActivity main, final Class<? extends Fragment> tab) {
        // A one-element array lets the anonymous Callable hand the fragment back, since it may
        // only capture final locals.
        final Fragment[] found = new Fragment[1];
        waitFor("the tab " + tab.getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                    // Fragments without a view are skipped, because the search box is looked up
                    // inside the fragment's view.
                    if (tab.isInstance(f) && f.getView() != null) {
                        found[0] = f;
                    }
                }
                return found[0] != null;
            }
        });
        found[0].getView().findViewById(R.id.title_edit).performClick();
        return waitForStarted(main);
    }

    private static void pickType(SearchActivity search, String type) {
        search.findViewById(R.id.search_type).performClick();
        // The type menu is a popup window, so it is taken from the application shadow and not from
        // the activity's views.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        ListView menu = (ListView) popup.getContentView().findViewById(R.id.top_menu_list);
        waitForText(menu, type);
        clickItem(menu, findText(menu, type));
    }

    private static void waitForText(final View root, final String text) {
        waitFor("\"" + text + "\" on screen", new Callable<Boolean>() {
            public Boolean call() {
                // The check is repeated until some view under root shows the text, so this waits
                // out asynchronous loads before the test reads the screen.
                return findText(root, text) != null;
            }
        });
    }
}
