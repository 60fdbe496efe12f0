/*
 * Holds the string key names for user profile, session, VoIP, push-token and connect-token fields.
 * It also holds the callback interfaces through which login, logout, WeChat binding, SMS code and
 * ticket requests report their outcome. Each nested interface pairs one success method with one
 * failure method, so an implementer must handle both.
 */
package cn.caldetro.util.login;

import cn.caldetro.entity.UserInfo;

public interface ICaldeTroLoginSystemListener {

    /**
     * Profile and session key names; each value is simply the lower-case key text.
     */
    public static final String USER_NAME       = "user_name";
    public static final String USER_NICKNAME   = "user_nickname";
    public static final String USER_MOBILE     = "user_mobile";
    public static final String USER_SEX        = "user_sex";
    public static final String USER_AVATAR     = "user_avatar";
    public static final String USER_ID         = "user_id";
    public static final String TELEPHONE       = "telephone";
    public static final String EMAIL           = "email";
    public static final String AREA_CODE       = "area_code";
    public static final String VOIP_ACCOUNT    = "voip_account";
    public static final String VOIP_PASSWORD   = "voip_password";
    public static final String XG_TOKEN        = "xg_token";
    public static final String EXPIRE          = "expire";
    public static final String SESSION_ID      = "session_id";

    /**
     * The logged-in flag is keyed separately from the profile fields above.
     */
    public static final String IS_LOGIN        = "is_login";
    
    /**
     * The WeChat token uses the bare key "token" rather than a prefixed name like the others.
     */
    public static final String WECHAT_TOKEN_KEY = "token";
    
    public static final String CONNECT_TICKET = "connect_ticket";
    public static final String CONNECT_TOKEN = "connect_token";

    public interface LoginListener {
        public void notifyCaldeTroLoginSuccess(UserInfo userInfo);

        /**
         * Failure passes a code string instead of a user, so callers can tell causes apart.
         */
        public void notifyCaldeTroLoginFail(String code);
    }

    public interface LogoutListener {
        public void notifyCaldeTroLoginOutSuccess();

        /**
         * Unlike login failure, logout failure carries no code.
         */
        public void notifyCaldeTroLoginOutFail();
    }
    
    /** 微信绑定浩居账号监听*/
    public interface WXBindUser {
    	public void notifyBindUserSuccess(UserInfo userInfo);

        public void notifyBindUserFail(String code);
    }
    
    public interface GetShortMessage {
    	/**
    	 * Success hands back a mobile number string, while failure carries nothing.
    	 */
    	public void notifyGetShortMessageCodeSuccess(String mobile);
    
    	public void notifyGetShortMessageCodeFail();
    }
    
    public interface WXGetTicketListener {
    	public void notifyGetTicketSuccess(UserInfo userInfo);

        public void notifyGetTicketFail(String code);
    }
}
