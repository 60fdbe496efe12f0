/*
 * Defines page reference templates as public static final strings, grouped by feature. Most are
 * java.util.Formatter patterns in which %1$s and %2$s take the first and second arguments of
 * String.format. The refs on the home host and the two TAG keys carry no specifiers. Each value is
 * inlined into the classes that read it.
 */
package cn.caldetro.global;

/**
 * * *************页面REF****************
 */
public class RefGlobal {

    /**
     * Takes one argument; String.format with the argument x puts x as the sole path segment before
     * index. Formatter ignores any extra arguments.
     */
    public static final String APP_PORTAL_REF = "app://portal.housing.example/%1$s/index";
    /**
     * 二手房主页
     */
    public static final String MAIN_RESOLDHOUSE_LIST_REF = "app://portal.housing.example/%1$s/resold-house/list/index";
    /**
     * 二手房主页详细
     */
    public static final String RESOLD_HOUSE_MAIN_PAGE_REF = "app://portal.housing.example/%1$s/resold-house/%2$s/index";
    /**
     * Needs two arguments. With only one, String.format throws MissingFormatArgumentException at
     * %2$s rather than leaving the slot empty.
     */
    public static final String RESOLD_HOUSE_ALBUM_REF = "app://portal.housing.example/%1$s/resold-house/%2$s/album";
    /**
     * 附近二手房
     */
    public static final String NEARBY_RESOLDHOUSE_REF = "app://portal.housing.example/%1$s/resold-house/near-house/index";
    /**
     * 新房详情相关
     */
    public static final String NEWHOUSE_HOUSE_LIST_QA_REF = "app://portal.housing.example/%1$s/new-house/%2$s/question";
    public static final String NEWHOUSE_INTERSTED_LIST_REF = "app://portal.housing.example/%1$s/new-house/%2$s/recommend";
    public static final String NEWHOUSE_HOUSE_LIST_COMMNET_REF = "app://portal.housing.example/%1$s/new-house/%2$s/comment";
    public static final String NEW_HOUSE_DETAIL_REF = "app://portal.housing.example/%1$s/new-house/%2$s/detail";

    /**
     * 咨询管家
     */
    public static final String CONSULTANT_SERVICE_PAGE_REF = "app://portal.housing.example/%1$s/resold-house/agent/index";
    /**
     * 下单相关
     */
    public static final String ORDER_PAGE_REF = "app://portal.housing.example/%1$s/resold-house/buy/index";
    public static final String RELEASE_PAGE_REF = "app://portal.housing.example/%1$s/resold-house/sell/index";
    public static final String RESOLDHOUSE_LIST_ORDER_REF = "app://portal.housing.example/%1$s/resold-house/buy/success";
    /**
     * The previous ref is a string prefix of this one, so only an exact comparison tells the two
     * apart.
     */
    public static final String RESOLDHOUSE_LIST_ORDER_MORE_REF = "app://portal.housing.example/%1$s/resold-house/buy/success/more";
    /**
     * 个人中心
     */
    public static final String RESOLD_HOUSE_CONSULTANT_REF = "app://home.housing.example/agent/index";
    /**
     * Has no specifiers, so formatting returns the text unchanged and ignores any arguments.
     */
    public static final String RESOLD_HOUSE_CALCULATOR_REF = "app://home.housing.example/caculator/index";
    ///////////搜索////////////

    public static final String RESOLDHOUSE_SEARCH_REF = "app://portal.housing.example/%1$s/resold-house/search/list/index";
    public static final String NEWHOUSE_SEARCH_LIST_REF = "app://portal.housing.example/%1$s/new-house/search/list/index";
    /////////关注的房源，地图找房也在这里////////
    public static final String ATTENTION_RESOLD_LIST_REF = "app://home.housing.example/follow/house";
    public static final String MAP_HOUSE_REF = "app://portal.housing.example/%1$s/resold-house/search/map";
    ///////// 新房功能/////
    public static final String NEWHOUSE_LIST_REF = "app://portal.housing.example/%1$s/new-house/list/index";
    /**
     * Formatting with arguments a and b gives a path ending a/new-house/b/index. The numbers in
     * the specifiers fix the positions, so swapping the arguments swaps the segments.
     */
    public static final String NEWHOUSE_MAIN_PAGE_REF = "app://portal.housing.example/%1$s/new-house/%2$s/index";
    public static final String NEW_HOUSE_MAP_REF = "app://portal.housing.example/%1$s/new-house/%2$s/map/index";
    public static final String NEW_HOUSE_NEWS_REF = "app://portal.housing.example/%1$s/new-house/%2$s/news";
    public static final String NEW_HOUSE_STRUCTURE_LIST_REF = "app://portal.housing.example/%1$s/new-house/%2$s/house-type";
    public static final String NEW_HOUSE_ALBUM_REF = "app://portal.housing.example/%1$s/new-house/%2$s/album";
    public static final String RESOLD_HOUSE_COMMUNITY_INFO_REF = "app://portal.housing.example/%1$s/resold-house/%2$s/detail";
    public static final String COMMUNITY_RESOLD_LIST_REF = "app://portal.housing.example/%1$s/resold-house/%2$s/community-house-recommend";
    public static final String RESOLD_HOUSE_MAP_REF = "app://portal.housing.example/%1$s/resold-house/%2$s/map/index";
    /**
     * The street-view refs for resold and new houses differ only in the segment between the two
     * arguments.
     */
    public static final String RESOLD_HOUSE_STREET_REF = "app://portal.housing.example/%1$s/resold-house/%2$s/map/streetview";
    public static final String NEW_HOUSE_STREET_REF = "app://portal.housing.example/%1$s/new-house/%2$s/map/streetview";
    /**
     * This and the next value are bare key names with no host or specifiers, unlike the other
     * values in this class.
     */
    public static final String TAG_CUR_PAGE_REF = "curRef";
    public static final String TAG_LAST_PAGE_REF = "lastRef";

}
