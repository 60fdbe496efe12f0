/*
 * Drives the map house finder and a house's map screen end to end under Robolectric. Each test
 * starts from the main activity in a city, then checks both what the map shows and which
 * parameters reached the test server. Most tests open the finder through openFinder and wait for
 * the first marker set with waitForMarkers. They then tap markers or pick filters through choose
 * and chooseArea, and compare the full new marker list and the last request. Markers are views
 * tagged with a Marker; labelled house markers and icon-only surroundings are told apart by
 * z-index. All waiting goes through the inherited waitFor with a Callable condition, because loads
 * finish asynchronously.
 */
package cn.caldetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.caldetro.cache.CityCache;
import cn.caldetro.util.SysUtils;
import cn.caldetro.util.map.housefinder.IHouseMarkerOption;
import cn.caldetro.util.map.housefinder.entity.HouseZoneEntity;
import cn.caldetro.util.map.housefinder.options.HouseZoneMarkerOptions;
import cn.caldetro.view.MainActivity;
import cn.caldetro.view.MapAroundActivity;
import cn.caldetro.view.MapHouseFinderActivity;
import cn.caldetro.view.NoGpsEnableActivity;
import cn.caldetro.view.R;
import cn.caldetro.view.SecondHandDetailActivity;

/** The map house finder (tab 0's 地图) and a house's map, street view and surroundings. */
public class MapTest extends AppTestBase {

    /** The district markers the finder opens on in 合肥: name and houses on sale. */
    private static final String[] CITY_DISTRICTS = {"瑶海区", "6套", "庐阳区", "6套", "蜀山区", "9套", "包河区", "6套"};

    /**
     * Each tap replaces the whole marker set: district, then business district, then community. So
     * every wait compares the complete ordered list, not just one name.
     */
    @Test
    public void finderOpensOnDistrictsAndLeadsToACommunitysHouses() throws Exception {
        MapHouseFinderActivity finder = openFinder();
        View map = finder.findViewById(R.id.house_map_view);
        // The district counts 6 + 6 + 9 + 6 add up to the 27 in the toast.
        waitForMarkers(map, CITY_DISTRICTS);
        assertEquals("共找到27套房源", toastText());

        tap(findText(map, "蜀山区"));
        waitForMarkers(map, "三里庵", "3套", "政务区", "6套");
        // The district tap is also checked through the areaCode sent with the business-district
        // request, not only through the markers it yields.
        assertEquals("340104", server.lastRequest("get-instance-list").param("areaCode"));
        tap(findText(map, "政务区"));
        waitForMarkers(map, "天鹅湖花园  4套", "翡翠湖畔  2套");

        tap(findText(map, "天鹅湖花园  4套"));
        // A community marker opens a popup window, not an activity, so its views are read from the
        // latest popup's content.
        View window = shadowOf(app()).getLatestPopupWindow().getContentView();
        assertEquals("( 4套 )", ((TextView) window.findViewById(R.id.community_counter)).getText().toString());
        final ListView houses = (ListView) window.findViewById(R.id.secondhandHouseList);
        waitFor("the community's houses", new Callable<Boolean>() {
            public Boolean call() {
                // The adapter count includes header and footer rows, so 4 loaded houses means
                // headers + 4 + footers. Waiting for this keeps the later click from landing on an
                // empty list.
                return houses.getAdapter().getCount() == houses.getHeaderViewsCount() + 4 + houses.getFooterViewsCount();
            }
        });
        assertEquals("c3401001", server.lastRequest("search/get-list").param("communityId"));
        // The list gets a fixed layout so getChildAt returns row views. The child at the header
        // count is the first house row.
        layout(houses);
        clickItem(houses, houses.getChildAt(houses.getHeaderViewsCount()));
        Intent detail = waitForStarted(finder);
        assertEquals(SecondHandDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("200001", detail.getStringExtra("houseId"));
    }

    @Test
    public void subwayFilterShowsALinesStationsAndAStationsCommunities() throws Exception {
        MapHouseFinderActivity finder = openFinder();
        View map = finder.findViewById(R.id.house_map_view);
        waitForMarkers(map, CITY_DISTRICTS);

        chooseArea(finder, "地铁", "1号线", "全部");
        // Station markers come as name and count pairs and include stations with 0 houses; 0 + 3 +
        // 0 + 3 + 3 = 9, the toast's total.
        waitForMarkers(map, "合肥火车站", "0套", "大东门", "3套", "包公园", "0套", "葛大店", "3套", "滨湖会展中心", "3套");
        assertEquals("hfline1", server.lastRequest("get-station-list").param("subway"));
        assertEquals("共找到9套房源", toastText());
        tap(findText(map, "葛大店"));
        // Tapping a station keeps the whole line's stations and appends that station's communities
        // after them.
        waitForMarkers(map, "合肥火车站", "0套", "大东门", "3套", "包公园", "0套", "葛大店", "3套", "滨湖会展中心", "3套",
                "包河花园  3套");
        assertEquals("hfline1_04", server.lastRequest("get-station-community-list").param("subwayStation"));

        // a station chosen in the filter shows its line and selects it
        chooseArea(finder, "地铁", "2号线", "长淮");
        waitForMarkers(map, "三里庵", "3套", "四牌楼", "3套", "大东门", "3套", "长淮", "3套", "长淮新村  3套");
        assertEquals("hfline2_04", server.lastRequest("get-station-community-list").param("subwayStation"));
    }

    @Test
    public void filtersNarrowTheCounts() throws Exception {
        MapHouseFinderActivity finder = openFinder();
        View map = finder.findViewById(R.id.house_map_view);
        waitForMarkers(map, CITY_DISTRICTS);

        // Menu index 1 is the price menu. The price filter re-counts every district, zero counts
        // included, and is sent as 0-80.
        choose(finder, 1, "80万以下");
        // 3 + 0 + 0 + 0 = 3, the count the toast repeats.
        waitForMarkers(map, "瑶海区", "3套", "庐阳区", "0套", "蜀山区", "0套", "包河区", "0套");
        assertEquals("0-80", server.lastRequest("get-county-list").param("price"));
        assertEquals("共找到3套房源", toastText());

        // an area chosen in the filter goes straight to its business districts, still by price
        chooseArea(finder, "区域", "瑶海区", "全部");
        waitForMarkers(map, "长淮", "2套", "大东门", "1套");
        assertEquals("340102", server.lastRequest("get-instance-list").param("areaCode"));
        // The price chosen earlier is still sent with the area filter's request.
        assertEquals("0-80", server.lastRequest("get-instance-list").param("price"));
    }

    @Test
    public void businessDistrictFilterAfterAClickStaysOnZoomOut() throws Exception {
        MapHouseFinderActivity finder = openFinder();
        View map = finder.findViewById(R.id.house_map_view);
        waitForMarkers(map, CITY_DISTRICTS);
        tap(findText(map, "蜀山区"));
        waitForMarkers(map, "三里庵", "3套", "政务区", "6套");
        tap(findText(map, "政务区"));
        waitForMarkers(map, "天鹅湖花园  4套", "翡翠湖畔  2套");

        chooseArea(finder, "区域", "瑶海区", "长淮");
        // The filter's single community replaces the communities reached earlier by taps.
        waitForMarkers(map, "长淮新村  3套");
        // one level out (the map's "-") keeps the filter's communities: the clicked 蜀山区 and 政务区 are
        // forgotten, neither reloaded nor sent with the community's houses
        tap(findText(map, "\u2212"));
        // Runs the main-thread work queued by the zoom-out, so the following tap sees the markers
        // that result from it.
        shadowOf(Looper.getMainLooper()).idle();
        tap(findText(map, "长淮新村  3套"));
        final ListView houses = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.secondhandHouseList);
        waitFor("the community's houses", new Callable<Boolean>() {
            public Boolean call() {
                return houses.getAdapter().getCount() == houses.getHeaderViewsCount() + 3 + houses.getFooterViewsCount();
            }
        });
        // After the houses load, the map still shows only the filter's community.
        assertEquals(Arrays.asList("长淮新村  3套"), markerTexts(map));
    }

    @Test
    public void markerExactlyAtTheCentreIsTheNearest() {
        // the finder's zoom-in picks the zone or business district nearest the map centre; at this
        // latitude the cosine of a zero distance rounds to just above 1
        HouseZoneMarkerOptions zone = new HouseZoneMarkerOptions(app(), null);
        zone.setShowMarkerLatLng(new LatLng(20.29, 110.35));
        List<IHouseMarkerOption<HouseZoneEntity>> zones = new ArrayList<IHouseMarkerOption<HouseZoneEntity>>();
        zones.add(zone);
        assertEquals(0, SysUtils.getHouseMarkerIndex(zones, new LatLng(20.29, 110.35)));
    }

    @Test
    public void surroundingsShowPlacesNearTheMapCentre() throws Exception {
        final MapHouseFinderActivity finder = openFinder();
        View map = finder.findViewById(R.id.house_map_view);
        waitForMarkers(map, CITY_DISTRICTS);
        View complements = finder.findViewById(R.id.complement_layout);

        // The slider toggles the surroundings panel; the second tap further down hides it and
        // clears its icons.
        tap(finder.findViewById(R.id.complement_slider));
        assertEquals(View.VISIBLE, complements.getVisibility());
        tap(findText(complements, "学校"));
        // aroundMarkers counts only icons at z-index 10000 or above, so the district markers are
        // not part of the 6.
        waitForAround(finder, 6);
        // the nearest comes first; tapping it names it
        tap(aroundMarkers(finder).get(0));
        assertNotNull(findText(map, "文华路小学"));

        tap(findText(complements, "公交"));
        // Choosing another category replaces the school icons: the total becomes 8, not 6 + 8.
        waitForAround(finder, 8);

        tap(finder.findViewById(R.id.complement_slider));
        assertEquals(View.GONE, complements.getVisibility());
        assertEquals(0, aroundMarkers(finder).size());
        // Closing the panel leaves the district markers exactly as they were before it opened.
        assertEquals(Arrays.asList(CITY_DISTRICTS), markerTexts(map));
    }

    @Test
    public void relocateInTheSameCityShowsCommunitiesNearTheDevice() throws Exception {
        MapHouseFinderActivity finder = openFinder();
        View map = finder.findViewById(R.id.house_map_view);
        waitForMarkers(map, CITY_DISTRICTS);

        setDevicePlace(31.819, 117.227, "合肥市");
        tap(finder.findViewById(R.id.map_house_location));
        waitForMarkers(map, "天鹅湖花园  4套", "翡翠湖畔  2套");
        // The device's coordinates are sent to the nearby-community request exactly as set.
        assertEquals("31.819", server.lastRequest("get-near-community-list").param("mapLat"));
        assertEquals("117.227", server.lastRequest("get-near-community-list").param("mapLong"));
        finder.onBackPressed();
        // Relocating inside the current city changes no city, so leaving with back reports
        // RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(finder).getResultCode());
    }

    @Test
    public void relocateInAnotherCityOffersToSwitchCity() throws Exception {
        MapHouseFinderActivity finder = openFinder();
        View map = finder.findViewById(R.id.house_map_view);
        waitForMarkers(map, CITY_DISTRICTS);

        // a switch declined first does not come back for a city without service
        setDevicePlace(31.3462, 118.3771, "芜湖市");
        tap(finder.findViewById(R.id.map_house_location));
        tap(findText(waitForDialog("当前城市为合肥，是否切换到您所在的城市？"), "取消"));
        setDevicePlace(31.23, 121.47, "上海市");
        tap(finder.findViewById(R.id.map_house_location));
        // A city without service only gets a notice; confirming it leaves the cached city code at
        // 3401.
        tap(findText(waitForDialog("您所在的城市（上海市）暂未开通服务"), "确定"));
        assertEquals("3401", new CityCache(app()).getCityEntity().getCityCode());

        setDevicePlace(31.3462, 118.3771, "芜湖市");
        tap(finder.findViewById(R.id.map_house_location));
        // Accepting the switch reloads the districts for the new city and stores its code in
        // CityCache.
        tap(findText(waitForDialog("当前城市为合肥，是否切换到您所在的城市？"), "切换到芜湖"));
        waitForMarkers(map, "镜湖区", "4套", "鸠江区", "1套");
        assertEquals("3402", new CityCache(app()).getCityEntity().getCityCode());
        finder.onBackPressed();
        // Because the city was switched, leaving the finder reports RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(finder).getResultCode());
    }

    @Test
    public void relocateWithGpsOffOpensTheGpsTip() throws Exception {
        MapHouseFinderActivity finder = openFinder();
        waitForMarkers(finder.findViewById(R.id.house_map_view), CITY_DISTRICTS);
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // Both the GPS and network providers are turned off, so no location source is left.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        tap(finder.findViewById(R.id.map_house_location));
        tap(findText(waitForDialog(finder.getString(R.string.location_no_gps)), "确定"));
        assertEquals(NoGpsEnableActivity.class.getName(), waitForStarted(finder).getComponent().getClassName());
    }

    @Test
    public void houseMapShowsThePlaceItsSurroundingsAndStreetView() throws Exception {
        SecondHandDetailActivity detail = openFirstHouse(startInCity("合肥"));

        // 滨湖家园: a subway station is near, no school
        detail.findViewById(R.id.mapEntry).performClick();
        Intent intent = waitForStarted(detail);
        assertEquals(MapAroundActivity.class.getName(), intent.getComponent().getClassName());
        // The map extra selects the opening tab: 0 for the map entry here, 1 for the street-view
        // entry further down.
        assertEquals(0, intent.getIntExtra("map", -1));
        assertEquals("31.7432", intent.getStringExtra("latitude"));
        assertEquals("117.2948", intent.getStringExtra("longitude"));
        // The recorded intent is started explicitly, so the new activity receives exactly the
        // extras checked above.
        MapAroundActivity around = start(MapAroundActivity.class, intent);
        assertEquals(intent.getStringExtra("house_name") + " · 周边配套",
                ((TextView) around.findViewById(R.id.titleText)).getText().toString());
        final ViewGroup content = (ViewGroup) around.findViewById(R.id.map_around_content);
        waitFor("the map with the house", new Callable<Boolean>() {
            public Boolean call() {
                // The content must hold one child, the map, carrying exactly one marker for the
                // house. countMarkers accepts markers of any z-index.
                return content.getChildCount() == 1 && countMarkers(content) == 1;
            }
        });

        around.findViewById(R.id.map_around_tab_around).performClick();
        waitForText(content, "地铁（1）");
        assertNotNull(findText(content, "滨湖会展中心站"));
        assertNotNull(findText(content, "地铁1号线"));
        waitForText(content, "周边2500米内暂无学校信息");

        around.findViewById(R.id.map_around_tab_panorama).performClick();
        // The street view prints coordinates to six decimals, so 31.7432 appears as 31.743200.
        waitForText(content, "街景\n北纬 31.743200  东经 117.294800\n安徽省合肥市");

        // the street-view entry opens on the street view
        detail.findViewById(R.id.streetEntry).performClick();
        Intent street = waitForStarted(detail);
        assertEquals(1, street.getIntExtra("map", -1));
        final ViewGroup streetContent = (ViewGroup) start(MapAroundActivity.class, street).findViewById(R.id.map_around_content);
        waitForText(streetContent, "街景\n北纬 31.743200  东经 117.294800\n安徽省合肥市");
    }

    @Test
    public void nanjingHasItsSubwayLineAndPlacesAroundItsHouses() throws Exception {
        MainActivity main = startInCity("南京");
        MapHouseFinderActivity finder = openFinder(main);
        View map = finder.findViewById(R.id.house_map_view);
        // 南京 has its own districts, so the first marker set differs from CITY_DISTRICTS.
        waitForMarkers(map, "玄武区", "2套", "鼓楼区", "1套");
        chooseArea(finder, "地铁", "1号线", "全部");
        waitForMarkers(map, "珠江路", "2套", "鼓楼", "1套");
        // The subway parameter follows the current city's line.
        assertEquals("njline1", server.lastRequest("get-station-list").param("subway"));

        // 湖南路公寓
        SecondHandDetailActivity detail = openFirstHouse(main);
        detail.findViewById(R.id.mapEntry).performClick();
        MapAroundActivity around = start(MapAroundActivity.class, waitForStarted(detail));
        ViewGroup content = (ViewGroup) around.findViewById(R.id.map_around_content);
        around.findViewById(R.id.map_around_tab_around).performClick();
        waitForText(content, "学校（4）");
        assertNotNull(findText(content, "湖南路中学"));
        assertNotNull(findText(content, "230米"));
        waitForText(content, "公交（4）");
        around.findViewById(R.id.map_around_tab_panorama).performClick();
        waitForText(content, "街景\n北纬 32.067900  东经 118.779500\n江苏省南京市狮子桥8号");
    }

    private static MapHouseFinderActivity openFinder() throws Exception {
        // Starts in 合肥, the city the CITY_DISTRICTS markers belong to.
        return openFinder(startInCity("合肥"));
    }

    /**
     * Opens the finder from the main screen's 地图 entry. It checks that the started intent targets
     * the finder before launching it.
     */
    private static MapHouseFinderActivity openFinder(MainActivity main) {
        tap(findText(main.getWindow().getDecorView(), "地图"));
        Intent intent = waitForStarted(main);
        assertEquals(MapHouseFinderActivity.class.getName(), intent.getComponent().getClassName());
        return start(MapHouseFinderActivity.class, intent);
    }

    /** Picks an entry of a one-list filter popup (1 总价, 2 户型). */
    private static void choose(MapHouseFinderActivity finder, int menu, String entry) {
        tap(((ViewGroup) finder.findViewById(R.id.filterTopMenus)).getChildAt(menu));
        ListView list = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_list);
        layout(list);
        clickItem(list, findText(list, entry));
    }

    /** Picks 区域 or 地铁, then a district or line, then (unless null) a business district or station. */
    private static void chooseArea(MapHouseFinderActivity finder, String kind, String second, String third) {
        tap(((ViewGroup) finder.findViewById(R.id.filterTopMenus)).getChildAt(0));
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        ListView first = (ListView) popup.getContentView().findViewById(R.id.pop_list);
        layout(first);
        clickItem(first, findText(first, kind));
        ListView seconds = (ListView) popup.getContentView().findViewById(R.id.second_list);
        layout(seconds);
        clickItem(seconds, findText(seconds, second));
        if (third != null) {
            ListView thirds = (ListView) popup.getContentView().findViewById(R.id.third_list);
            layout(thirds);
            clickItem(thirds, findText(thirds, third));
        }
    }

    /**
     * Measures and lays out the view at a fixed 480 by 2000 pixels, so the list creates row views
     * that findText and getChildAt can reach.
     */
    private static void layout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
    }

    /**
     * Waits until the latest dialog is showing and contains the message. It then returns the
     * dialog's decor view, so a button can be found in it by text.
     */
    private static View waitForDialog(final String message) {
        waitFor("a dialog saying " + message, new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && findText(dialog.getWindow().getDecorView(), message) != null;
            }
        });
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void waitForText(final View root, final String text) {
        waitFor("\"" + text + "\" on screen", new Callable<Boolean>() {
            public Boolean call() {
                return findText(root, text) != null;
            }
        });
    }

    /** Waits until the map's house markers show exactly these texts, in order. */
    private static void waitForMarkers(final View map, final String... texts) {
        try {
            waitFor("the markers " + Arrays.asList(texts), new Callable<Boolean>() {
                public Boolean call() {
                    return markerTexts(map).equals(Arrays.asList(texts));
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + ", shown: " + markerTexts(map));
        }
    }

    private static void waitForAround(final MapHouseFinderActivity finder, final int count) {
        waitFor(count + " places around", new Callable<Boolean>() {
            public Boolean call() {
                return aroundMarkers(finder).size() == count;
            }
        });
    }

    /**
     * Reads the toast's toastTextView child, so it expects toasts built from that layout.
     */
    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastTextView)).getText().toString();
    }

    /** The texts of the map's markers. */
    private static List<String> markerTexts(View map) {
        List<String> texts = new ArrayList<String>();
        collectMarkerTexts(map, texts, false);
        return texts;
    }

    /**
     * Once a view's tag is a Marker, every TextView below it counts, because marker is passed down
     * to the children. For example, a district marker holding a name text and a count text adds
     * 蜀山区 and then 9套.
     */
    private static void collectMarkerTexts(View view, List<String> texts, boolean inMarker) {
        boolean marker = inMarker || view.getTag() instanceof Marker;
        if (marker && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectMarkerTexts(((ViewGroup) view).getChildAt(i), texts, marker);
            }
        }
    }

    /** The markers of the surroundings (icons without text), nearest first. */
    private static List<View> aroundMarkers(MapHouseFinderActivity finder) {
        List<View> found = new ArrayList<View>();
        collectMarkers(finder.findViewById(R.id.house_map_view), found, 10000);
        return found;
    }

    /**
     * Integer.MIN_VALUE as the bound accepts every marker whatever its z-index.
     */
    private static int countMarkers(View root) {
        List<View> found = new ArrayList<View>();
        collectMarkers(root, found, Integer.MIN_VALUE);
        return found.size();
    }

    /**
     * Adds each view whose own tag is a Marker at or above the bound, then searches that view's
     * children as well.
     */
    private static void collectMarkers(View view, List<View> found, int minZIndex) {
        if (view.getTag() instanceof Marker && ((Marker) view.getTag()).getZIndex() >= minZIndex) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectMarkers(((ViewGroup) view).getChildAt(i), found, minZIndex);
            }
        }
    }
}
