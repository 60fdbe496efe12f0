/*
 * Holds the app's fixed addresses and a few numeric settings as public static final constants,
 * with no methods or state. Most service endpoints are built by appending a path to one of three
 * base prefixes declared near the top, so editing a base moves every endpoint derived from it. The
 * WAP and topic pages are complete literals that no base affects. Every value is a compile-time
 * constant, so javac copies it into each class that reads it, and a change here takes effect only
 * in classes recompiled against this one.
 */
package cn.caldetro.global;

public class Global {
    /**
     * ************API **************
     */
    public final static String ABOUT_URL = "http://about.housing.example/wap/about?version=";
    /**
     * Base for the sso and wechat paths. It ends in a slash, so each suffix appended to it starts
     * without one; for example, GET_CHECK_CODE is this base followed directly by
     * sso/app/check-code/send.
     */
    public final static String PASSPORT_BASE_URL = "http://passport.housing.example/";
    /**
     * Base shared by most endpoints in this class. Each concatenation with it is a constant
     * expression, so it is joined once at compile time, not at class load.
     */
    public final static String PASSPORT_API_BASE_URL = "http://portal.api.housing.example/api/tiger/";
    /**
     * Second API base, differing from the one above only in its last path segment. In this class
     * only POST_LOOK_HOUSE_VERSION_SNAKE_URL is built on it.
     */
    public final static String PASSPORT_SNAKE_API_BASE_URL = "http://portal.api.housing.example/api/snake/";
    /**
     * Uses the same generate-session-id path name as GET_SESSION_ID, but on the API base rather
     * than the passport base, so the two constants name different endpoints and cannot be swapped.
     */
    public final static String COMMON_GET_SESSIONID = PASSPORT_API_BASE_URL
            + "common/generate-session-id";
    public final static String CITY_LIST = PASSPORT_API_BASE_URL
            + "common/get-city-list";
    public final static String GET_TICKET = PASSPORT_BASE_URL
            + "wechat/app/connect-ticket/get-ticket";
    /**
     * Pairs with SSO_BIND_USER: both end in user-bind/bind but sit under different prefixes
     * (wechat/app versus sso/app) of the same passport base.
     */
    public final static String BIND_USER = PASSPORT_BASE_URL
            + "wechat/app/user-bind/bind";
    public final static String LOGIN_APP = PASSPORT_API_BASE_URL
            + "auth/validate";
    public final static String RE_GET_CONNECT_TOKEN = PASSPORT_API_BASE_URL
            + "auth/get-connect-token";
    public final static String GET_SESSION_ID = PASSPORT_BASE_URL
            + "sso/app/auth/generate-session-id";
    public final static String GET_CHECK_CODE = PASSPORT_BASE_URL
            + "sso/app/check-code/send";
    /**
     * Grouped with the account endpoints, but its path lives under resold-house/house like the
     * second-hand endpoints further down.
     */
    public final static String BUY_SEND_SMS = PASSPORT_API_BASE_URL
            + "resold-house/house/send-sms";
    public final static String DICTIONARY_URL = PASSPORT_API_BASE_URL
            + "common/get-data-map";
    public final static String LOGOUT_APP = PASSPORT_API_BASE_URL
            + "auth/logout";
    public final static String ADD_DEVICE_TOKEN = PASSPORT_API_BASE_URL
            + "common/add-device-token";
    public final static String URL_CHECK_BIND_STATUS = PASSPORT_API_BASE_URL + "auth/check-bind-status";
    public final static String SSO_LOGIN = PASSPORT_BASE_URL
            + "sso/app/login/run";
    public final static String SSO_BIND_USER = PASSPORT_BASE_URL
            + "sso/app/user-bind/bind";
    public final static String CHAT_APP = PASSPORT_API_BASE_URL
            + "auth/get-user-info-by-voip-account";
    public final static String CHECK_VERSION = PASSPORT_API_BASE_URL
            + "common/check-version";
    /**
     * Differs from the next constant only in the bind-wechat versus unbind-wechat suffix on the
     * same API base.
     */
    public final static String URL_BIND_WX = PASSPORT_API_BASE_URL + "auth/bind-wechat";
    public final static String URL_UNBIND_WX = PASSPORT_API_BASE_URL + "auth/unbind-wechat";

    /**
     * ************Home**************
     */
    public final static String CONCULTANT_INFO_URL = PASSPORT_API_BASE_URL
            + "home/get-my-consultant";
    public final static String SEND_SHORTMESSAGE_URL = PASSPORT_API_BASE_URL
            + "home/send-landlord-notification";
    /**
     * Grouped with the home endpoints, but its path is under resold-house/house rather than home.
     */
    public final static String GET_RECOMMENDHOUSE_LIST_URL = PASSPORT_API_BASE_URL
            + "resold-house/house/get-buy-recommend-list";
    public final static String GET_DEAL_LIST_URL = PASSPORT_API_BASE_URL
            + "home/get-transaction-list";
    public final static String EDIT_PERSON_INFO = PASSPORT_API_BASE_URL
            + "home/get-update-info";
    /**
     * SET_RECOMMEND_READ_STATUS below shares this home/set-recommend-status stem and adds a -read
     * suffix, so the two are distinct endpoints despite the common text.
     */
    public final static String SET_RECOMMEND_STATUS = PASSPORT_API_BASE_URL
            + "home/set-recommend-status";
    public final static String STAR_HOUSE_LIST_URL = PASSPORT_API_BASE_URL
            + "home/get-follow-list";
    /**
     * 看房预约列表
     */
    public final static String GET_APPOINT_LIST = PASSPORT_API_BASE_URL
            + "home/get-appoint-list";
    /**
     * 推荐房源
     */
    public final static String URL_RECOMMEND_LIST = PASSPORT_API_BASE_URL + "home/get-recommend-list";
    /**
     * 设置房源已读接口
     */
    public final static String SET_RECOMMEND_READ_STATUS = PASSPORT_API_BASE_URL + "home/set-recommend-status-read";

    /**
     * 未读推荐房源数
     */
    public final static String GET_RECOMMEND_UNREAD_NUMBER = PASSPORT_API_BASE_URL + "home/get-recommend-unread-number";
    /***
     * ***************************************新房***************************************************************
     */
    /**
     * 新房搜索
     */
    public final static String GET_NEWBUILDING = PASSPORT_API_BASE_URL
            + "new-house/search/get-list";


    /**
     * 获取楼盘的详细内容
     */
    public final static String GET_NEWBUILDING_CONTENT = PASSPORT_API_BASE_URL
            + "new-house/building/get-building-detail";

    /**
     * 首页的轮播图地址
     */
    public final static String GETSLIDER = PASSPORT_API_BASE_URL
            + "new-house/building/get-slider";
    /**
     * 获取楼盘的推荐楼盘列表地址
     */
    public final static String GET_NEWBUILDING_RECOMMEND = PASSPORT_API_BASE_URL
            + "new-house/building/get-recommend-list";
    /**
     * 获取楼盘的户型列表地址
     */
    public final static String GET_HOUSETYPE_LIST = PASSPORT_API_BASE_URL
            + "new-house/building/get-house-type-list";
    /**
     * 获取楼盘的户型详情
     */
    public final static String GET_HOUSETYPE_DETAIL = PASSPORT_API_BASE_URL
            + "new-house/building/get-house-type-detail";

    /**
     * 获取热门团购列表
     */
    public final static String GET_HOTGROUP_LIST = PASSPORT_API_BASE_URL
            + "new-house/group/get-list ";

    /**
     * 新房团购报名提交地址
     */
    public final static String POST_BUY_HOUSE_REGISTER_URL = PASSPORT_API_BASE_URL
            + "new-house/building/add-group";

    /**
     * 新房CPS提交地址
     */
    public final static String POST_BUY_HOUSE_CPS_URL = PASSPORT_API_BASE_URL
            + "new-house/building/add-cps";

    /**
     * 新房评论提交地址
     */
    public final static String NEW_HOUSE_COMMENT_COMMIT = PASSPORT_API_BASE_URL
            + "new-house/building/add-comment";
    /**
     * 新房评论点赞地址
     */
    public final static String NEW_HOUSE_COMMENT_CONSENT = PASSPORT_API_BASE_URL
            + "new-house/building/add-comment-support";

    /**
     * 新房评论 列表
     */
    public final static String NEW_HOUSE_COMMENT_LIST = PASSPORT_API_BASE_URL
            + "new-house/building/get-comment-list";

    /**
     * 新房的问答列表
     */
    public final static String NEW_HOUSE_QA_LIST = PASSPORT_API_BASE_URL
            + "new-house/building/get-question-list";

    /**
     * 新房的问答提交地址
     */
    public final static String NEW_HOUSE_QA_COMMIT = PASSPORT_API_BASE_URL
            + "new-house/building/add-question";

    /**
     * 获取新房楼盘包含tab的信息
     */
    public final static String GET_NEWBUILDING_DETAIL_URL = PASSPORT_API_BASE_URL
            + "new-house/building/get-building-main";

    /**
     * 获取新房楼盘相册信息
     */
    public final static String GET_NEW_BUILDING_COVER_LIST_URL = PASSPORT_API_BASE_URL
            + "new-house/building/get-album-list";

    /**
     * 获取照片列表信息
     */
    public final static String GET_PHOTO_LIST_URL = PASSPORT_API_BASE_URL
            + "resold-house/album/get-list";

    /**
     * ************二手*************
     */

    public final static String SECONDHAND_LIST = PASSPORT_API_BASE_URL
            + "resold-house/search/get-list";
    /**
     * This list endpoint and the one above share the resold-house/search prefix and differ only in
     * the final segment (get-near-list versus get-list).
     */
    public final static String SECONDHAND_NEAR_LIST = PASSPORT_API_BASE_URL
            + "resold-house/search/get-near-list";
    /**
     * Second-hand detail is split over two endpoints: this one requests get-house-main, and
     * GET_COMMUNITY_INFO_URL below requests get-house-detail, both under resold-house/house.
     */
    public final static String GET_SECONDHAND_DETAIL_URL = PASSPORT_API_BASE_URL
            + "resold-house/house/get-house-main";
    /**
     * 二手房详情信息
     */
    public final static String GET_COMMUNITY_INFO_URL = PASSPORT_API_BASE_URL
            + "resold-house/house/get-house-detail";
    /**
     * 小区推荐列表
     */
    public final static String GET_SECONDHAND_RECOMMEND = PASSPORT_API_BASE_URL
            + "resold-house/community/get-recommend-list";
    /**
     * 小区搜索列表
     */
    public final static String GET_SECONDHAND_SEARCH_RECOMMEND = PASSPORT_API_BASE_URL
            + "resold-house/community/get-search-list";
    /**
     * 获取二手房地铁位置
     */
    public final static String GET_SUBWAY_STATION_LIST_URL = PASSPORT_API_BASE_URL
            + "map/search/get-station-list";

    /**
     * 获取二手房地铁周围楼盘
     */
    public final static String GET_STATION_COMMUNITY_LIST_URL = PASSPORT_API_BASE_URL
            + "map/search/get-station-community-list";

    /**
     * 地图找房的行政区
     */
    public final static String MAP_HOUSE_ZONE_URL = PASSPORT_API_BASE_URL
            + "map/search/get-county-list";

    /**
     * 地图找房的区域
     */
    public final static String MAP_HOUSE_DISTRICT_URL = PASSPORT_API_BASE_URL
            + "map/search/get-instance-list";

    /**
     * 地图找房的小区
     */
    public final static String MAP_HOUSE_COMMUNITY_URL = PASSPORT_API_BASE_URL
            + "map/search/get-community-list";

    /**
     * 地图找房的附近小区
     */
    public final static String MAP_NEARBY_COMMUNITY_URL = PASSPORT_API_BASE_URL
            + "map/search/get-near-community-list";

    /**
     * 二手房收藏
     */
    public final static String SECONDHAND_STAR_URL = PASSPORT_API_BASE_URL
            + "resold-house/house/get-follow-info";

    /**
     * 二手房交易流程
     */
    public final static String SECONDHAND_TRANSACTION_URL = "http://topic.housing.example/m_jiaoyiliucheng";


    /**
     * This constant and the two after it post to sibling add-* paths under resold-house/house on
     * the API base. They differ only in the last segment.
     */
    public final static String KEEPER_SERVICE_URL = PASSPORT_API_BASE_URL + "resold-house/house/add-service";

    public final static String TRANSFER_AGENT_URL = PASSPORT_API_BASE_URL + "resold-house/house/add-transfer";

    public final static String SUBSCRIBE_KEEPER_URL = PASSPORT_API_BASE_URL + "resold-house/house/add-shopkeeper";

    /**
     * Shares its add-appoint path with the next constant; the two differ only in base, so choosing
     * one chooses which API base receives the appointment.
     */
    public final static String POST_LOOK_HOUSE_URL = PASSPORT_API_BASE_URL
            + "resold-house/house/add-appoint";
    public final static String POST_LOOK_HOUSE_VERSION_SNAKE_URL = PASSPORT_SNAKE_API_BASE_URL
            + "resold-house/house/add-appoint";
    /**
     * 客户端发布房源地址
     */
    public final static String SECOND_HOUSE_RELEASE_URL = PASSPORT_API_BASE_URL
            + "resold-house/house/add-release";
    /**
     * 我要求购地址
     */
    public final static String URL_ADD_BUY = PASSPORT_API_BASE_URL + "resold-house/house/add-buy";

    /**
     * 求购历史列表
     */
    public final static String BUY_GET_HISTORY = PASSPORT_API_BASE_URL
            + "resold-house/house/get-buy-history-list";

    /**
     * 求购区域列表
     */
    public final static String BUY_GET_INSTANCE_LIST = PASSPORT_API_BASE_URL
            + "resold-house/house/get-instance-list";

    /*****
     * **************************************WAP**********************************************
     ********/
    public final static String BUYHOUSE_URL = "http://m.housing.example/hf/esf/qiugou";

    /**
     * The WAP pages from here on are full literal addresses, so changing the base prefixes above
     * does not reach them. Some use the m host and others the topic host.
     */
    public final static String QUICK_SALE_URL = "http://m.housing.example/hf/esf/fabufangyuan";

    public final static String TRANSFER_SERVICE_URL = "http://m.housing.example/hf/esf/trading/buyer";

    public final static String SHOWING_URL = "http://m.housing.example/hf/kanfangtuan";

    public final static String TRANSFER_HOUSE_URL = "http://topic.housing.example/m_guohudaiban";

    public final static String LOOK_HOUSE_URL = "http://m.housing.example/home/kanfangricheng";

    public final static String GROUP_URL = "http://m.housing.example/hf/group";

    public final static String FREE_SERVER_TOPIC_URL = "http://topic.housing.example/m_mianfeifuwu";

    public final static String URL_SECOND_ROOM_WAP_URL = "http://m.housing.example/hf/esf";

    /**
     * This constant and WAP_STREET_URL end with a trailing slash, unlike the other WAP pages, so a
     * segment appended to them joins without adding one.
     */
    public final static String WAP_MAP_URL = "http://m.housing.example/hf/esf/map/view/";

    public final static String WAP_STREET_URL = "http://m.housing.example/hf/esf/map/street/";

    public final static String WAP_BUSSINESS_URL = "http://topic.housing.example/m_fuwuliucheng";

    public final static String USER_CENTER_URL = "http://m.housing.example/home";

    public final static String URL_CONSULTANTMAN = "http://m.housing.example/home/agent";

    public final static String COMMERCIAL_URL = "http://m.housing.example/hf/shangye";

    public final static String LOOK_HOUSE_GUOQI_URL = "http://m.housing.example/home/guoqiricheng";

    /**
     * The news and search-word endpoints sit in the WAP block but, unlike their neighbours, are
     * built on the API base.
     */
    public final static String INFO_CATEGORY_URL = PASSPORT_API_BASE_URL + "news/category/get-list";

    public final static String INFO_LIST = PASSPORT_API_BASE_URL + "news/search/get-list";

    public final static String GET_SEARCH_WORD_LIST = PASSPORT_API_BASE_URL + "common/get-search-word-list";

    /**
     * 推荐位的wap
     */
    public final static String RECOMMEND_WAP_URL = "http://m.housing.example/home/weiwotuijian";

    //===================工具=========================================
    /**
     * 计算器
     */
    public final static String URL_CALCULATOR = "http://m.housing.example/hf/tool/shangyedaikuan";

    /**
     * 利率表
     */
    public final static String URL_INTEREST_RATE = "http://m.housing.example/hf/tool/lilvbiao";

    //===================金融=========================================
    /**
     * 数楼贷
     */
    public final static String URL_FINANCIAL_SLD = "http://m.housing.example/hf/jinrong/shulou";

    /**
     * 首付贷
     */
    public final static String URL_FINANCIAL_SFD = "http://m.housing.example/hf/jinrong/shoufu";

    /**
     * 车位贷
     */
    public final static String URL_FINANCIAL_CWD = "http://m.housing.example/hf/jinrong/chewei";


    /**
     * A plain file-name string. Nothing in this class opens or versions a database.
     */
    public static final String DATABASENAME = "housing.db";
    /**
     * An int constant inlined like the strings: classes compiled against an older value keep that
     * value until they are rebuilt.
     */
    public static final int DBVERSION = 2;



    /**
     * Fixed at 10. As a constant variable it is copied into every class that reads it, so changing
     * it needs those classes recompiled.
     */
    public static final int PAGE_SIZE = 10;
}
