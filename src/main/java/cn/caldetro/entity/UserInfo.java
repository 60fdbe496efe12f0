/*
 * Serializable profile and session state for one user: ids, names, sex, mobile, avatar, email,
 * area code and telephone, a login flag, a session id, a connect token, ticket and expiry, IM
 * login user id and password, a chat token, a check code and a binding flag. Every accessor stores
 * or returns its field directly, with no checks or derived values. Most strings default to empty,
 * but connectToken, connectTicket, expire and mCheckCode start null, so callers must handle both
 * empty and null.
 */
package cn.caldetro.entity;

import java.io.Serializable;

public class UserInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable while it stays
	 * unchanged.
	 */
	private static final long serialVersionUID = 7909699236471964060L;
	/** 用户ID */
	private String mUserId = "";
    /**用户名*/
	private String mUserName = "";
	/**用户性别*/
	private String mUserSex = "";
	/**用户手机号*/
	private String mUserMobile = "";
	private String mUserAvatar = "";
	private String mUserNickName = "";
	private String email = "";
	private String areaCode = "";
	private String telephone = "";
	/**
	 * No initializer: connectToken, connectTicket and expire start null, unlike the empty-string
	 * fields above.
	 */
	private String connectToken;
	private String connectTicket;
	/**
	 * Kept as a string; nothing here parses it or compares it with the current time.
	 */
	private String expire;
	
	public String getConnectToken() {
		return connectToken;
	}

	public void setConnectToken(String connectToken) {
		this.connectToken = connectToken;
	}

	public String getExpire() {
		return expire;
	}

	public void setExpire(String expire) {
		this.expire = expire;
	}

	public String getUserIMLoginUserId() {
		return mUserIMLoginUserId;
	}

	public void setUserIMLoginUserId(String userIMLoginUserId) {
		mUserIMLoginUserId = userIMLoginUserId;
	}

	public String getUserIMLoginPassword() {
		return mUserIMLoginPassword;
	}

	public void setUserIMLoginPassword(String userIMLoginPassword) {
		mUserIMLoginPassword = userIMLoginPassword;
	}

	public String getUserWeChatToken() {
		return mUserWeChatToken;
	}

	public void setUserWeChatToken(String mUserWeChatToken) {
		this.mUserWeChatToken = mUserWeChatToken;
	}

	/**
	 * Declared after their accessors, but field initializers still run at construction, so these
	 * three start as empty strings.
	 */
	private String mUserIMLoginUserId = "";
	private String mUserIMLoginPassword = "";
	private String mUserWeChatToken = "";
	
	/**
     * 请求Session
     */
    private String mSessionId = "";
    
    /**
     * A plain flag that starts false; setting it does not check the session id or any token.
     */
    private boolean isLogin = false;
    
    /**
     * Stored separately from the user's mobile and telephone fields; nothing links them.
     */
    private String mTel400 = "";
    
    public void setTel400(String tel){
    	mTel400 = tel;
    }
    
    public String getTel400(){
    	return mTel400;
    }

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public void setUserName(String username){
    	mUserName = username;
    }
    
    public String getUserName(){
    	return mUserName;
    }
    
    public void setUserSex(String usersex){
    	mUserSex = usersex;
    }
    
    public String getUserSex(){
    	return mUserSex;
    }
    
    public void setUserMobile(String mobile){
    	mUserMobile = mobile;
    }
    
    public String getUserMobile(){
    	return mUserMobile;
    }
    
    public void setUserAvatar(String avatar){
    	mUserAvatar = avatar;
    }
    
    public String getUserAvatar(){
    	return mUserAvatar;
    }
    
    public void setUserId(String userid){
    	mUserId = userid;
    }
    
    public String getUserId(){
    	return mUserId;
    }
    
    public void setUserNickName(String nickname){
    	mUserNickName = nickname;
    }
    
    public String getUserNickName(){
    	return mUserNickName;
    }

	/**
	 * 获取 Request Session
	 * 
	 * @return
	 */
	public String getSessionId() {
		return mSessionId;
	}

	/**
	 * 设置 Request Session
	 * 
	 * @param sessionId
	 */
	public void setSessionId(String sessionId) {
		mSessionId = sessionId;
	}
	
	/**
	 * No initializer, so it starts false until setBindUserInfo is called.
	 */
	private boolean mBindUserInfo;

	public boolean isBindUserInfo() {
		return mBindUserInfo;
	}

	public void setBindUserInfo(boolean bindUserInfo) {
		this.mBindUserInfo = bindUserInfo;
	}
	
	/**
	 * No initializer, so getCheckCode returns null until a code is set.
	 */
	private String mCheckCode;
	
	public String getCheckCode() {
		return mCheckCode;
	}

	public void setCheckCode(String checkCode) {
		this.mCheckCode = checkCode;
	}

	public String getConnectTicket() {
		return connectTicket;
	}

	public void setConnectTicket(String connectTicket) {
		this.connectTicket = connectTicket;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
}
