/*
 * Runs a phone-login sequence against a remote passport service. Each request method calls makeUrl
 * to build a fresh POST wrapper, fills its body and posts it tagged with one of four action ids.
 * The wrapper then calls onVolleyResponseSuccess or onVolleyResponseError with that id, which
 * picks a parser and a listener. All parsers write into one shared userInfo, which is how data
 * moves between steps. requestTicket sends the stored token, the bind step (or a ticket reply
 * already holding connectTicket) stores the connect ticket, and requestLogin sends that ticket.
 */
package cn.caldetro.util.login;

import android.content.Context;
import android.text.TextUtils;

import cn.caldetro.entity.UserInfo;
import cn.caldetro.util.SysUtils;
import cn.caldetro.view.MainActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.bradetro.volley.wrapper.VolleyEncapsulation;
import com.bradetro.volley.wrapper.VolleySocketEncapsulation;

import java.util.HashMap;

/**
 * 微信登录系统manager
 */
public class CaldeTroLoginSystemManager implements VolleyEncapsulation.IVolleyEncapsulationListener{
	
	/**
	 * Replaced by every makeUrl call, so it refers only to the most recent request.
	 */
	private VolleyEncapsulation mEncapsulation;
	/**
	 * Holds the URL and body of the latest request; request methods fill it after makeUrl and
	 * before posting.
	 */
	private VolleySocketEncapsulation mSocketEncapsulation;
	/**
	 * May be null at construction; makeUrl then falls back to MainActivity.getFragmentActivity()
	 * before building a request.
	 */
	private Context mContext;
	/**
	 * Action ids are handed to postVolleyParam and come back unchanged in both callbacks, whose
	 * switches use them to choose the parser and listener.
	 */
	public static final int GET_TICKET_ID = 1;//获取ticketID
	public static final int GET_CHECK_CODE = 2;//获取短信验证码
	public static final int BIND_USER  = 3;//绑定手机号
	public static final int LOGIN_APP  = 4;//登录
	/**
	 * Fallback text shown in toasts and passed to listeners when result.code is non-zero or an
	 * error body cannot be parsed.
	 */
	private static final String LOGIN_DEFAULT_ERROR_MSG = "登录失败，请重试";
	private static final String WX_LOGIN_DEFAULT_ERROR_MSG = "微信登录失败，请重试";
	private ICaldeTroLoginSystemListener.WXGetTicketListener ticketListener;
	private ICaldeTroLoginSystemListener.GetShortMessage checkCodeListener;
	private ICaldeTroLoginSystemListener.WXBindUser bindUserListener;
	private ICaldeTroLoginSystemListener.LoginListener loginListener;
	/**
	 * Shared result object: every parser writes into this same instance and hands it to a
	 * listener, so values from earlier steps, such as the connect ticket, remain for later ones.
	 */
	private UserInfo userInfo;
	
	/**
	 * Optional query value used only by requestTicket; null or empty leaves the ticket URL
	 * unchanged.
	 */
	private String refer;
	
	public CaldeTroLoginSystemManager(Context context,UserInfo userInfo){
		this.mContext = context;
		this.userInfo = userInfo;
		
		// Guarantees a non-null userInfo, so request and parse methods call its getters and
		// setters without checks.
		if(this.userInfo==null){
			this.userInfo = new UserInfo();
		}
	}
	
	
	/**
	 * Must run before a request body is filled, because it replaces mSocketEncapsulation; the new
	 * POST wrapper reports back to this manager.
	 */
	private void makeUrl(String url) {
		if(mContext==null){
			mContext = MainActivity.getFragmentActivity();
		}
		
		System.out.println("#url:"+url);
		mSocketEncapsulation = new VolleySocketEncapsulation(url, false);
		mEncapsulation = new VolleyEncapsulation(mContext, mSocketEncapsulation, Request.Method.POST);
		mEncapsulation.setIVolleyEncapsulationListener(this);
	}

	public void requestTicket(){
		String url = "https://passport.sample-site.example/wechat/app/connect-ticket/get-ticket";	
		// Example: with refer set to "abc", the posted URL is the base URL followed by ?refer=abc.
		if(!TextUtils.isEmpty(refer)){
			url = url+"?refer="+refer;
		}
		makeUrl(url);
		// Sends the token already stored in userInfo as the code field; the caller must have put
		// it there first.
		mSocketEncapsulation.putSingleData("code", userInfo.getUserWeChatToken());
		System.out.println("#requestTicket");
		mEncapsulation.postVolleyParam(GET_TICKET_ID);
	}
	
	/**
	 * 发送短信
	 * @param mapParams
	 */
	public void requestShortMessage(HashMap<String, String> mapParams){
		makeUrl("https://passport.sample-site.example/sso/app/check-code/send");
		// The caller's map becomes the whole request body; its keys are not checked here.
		mSocketEncapsulation.setDataHashMap(mapParams);
		mEncapsulation.postVolleyParam(GET_CHECK_CODE);
	}
	
	
	public void requestBindUser(HashMap<String, String> mapParams){
		makeUrl("https://passport.sample-site.example/wechat/app/user-bind/bind");
		mSocketEncapsulation.setDataHashMap(mapParams);
		mEncapsulation.postVolleyParam(BIND_USER);
	}
	
	
	public void requestLogin(){
		makeUrl("https://portal.api.sample-site.example/api/tiger/auth/validate");
		System.out.println("#requestLogin");
		// Sends the connect ticket that parseBindUser stored, so a successful bind, or a ticket
		// reply carrying connectTicket, has to come first.
		mSocketEncapsulation.putSingleData("connectTicket",userInfo.getConnectTicket());
		mEncapsulation.postVolleyParam(LOGIN_APP);
	}
	
	
	@Override
	public void onVolleyResponseSuccess(JSONObject jsonobject, int actionId) {
		System.out.println("#jsonobject id:"+actionId);
		
		// Each branch reads the same envelope: result.code, where 0 means success, and data for
		// the payload.
		switch (actionId) {
		case GET_TICKET_ID:
			JSONObject resultObj = jsonobject.getJSONObject("result");
			JSONObject dataObj = jsonobject.getJSONObject("data");
			// getIntValue yields 0 when code is absent, so a reply with no code is treated as
			// success.
			if(resultObj.getIntValue("code")==0){
				// 返回connectTicket时按绑定结果处理
				if(dataObj.containsKey("connectTicket")){
					// Handled exactly like a bind reply: the connect ticket is stored and
					// bindUserListener, not ticketListener, is notified.
					parseBindUser(jsonobject);
				}else{
					parseTicket(jsonobject);
				}
			}else{
				// Example: result.code 1001 shows a toast with code "1001" and the default login
				// text, then sends that same text to ticketListener.
				SysUtils.showErrorToast(mContext, resultObj.getIntValue("code")+"", LOGIN_DEFAULT_ERROR_MSG);
				if(ticketListener!=null){
					ticketListener.notifyGetTicketFail(LOGIN_DEFAULT_ERROR_MSG);
				}
			}
			break;
		case GET_CHECK_CODE:
			JSONObject resultDataObj = jsonobject.getJSONObject("result");
			if(resultDataObj.getIntValue("code")==0){
				// data is taken as a plain string here and passed through unparsed.
				String msgCode = jsonobject.getString("data");
				if(checkCodeListener!=null){
					checkCodeListener.notifyGetShortMessageCodeSuccess(msgCode);
				}
			}else{
				if(checkCodeListener!=null){
					checkCodeListener.notifyGetShortMessageCodeFail();
				}
			}
			break;
		case BIND_USER:
			// Success or failure of the bind is decided inside parseBindUser from result.code.
			parseBindUser(jsonobject);
			break;
		case LOGIN_APP:
			parseLoginApp(jsonobject);
			break;
		default:
			break;
		}
	}

	@Override
	public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error,
			String errorMessage, int actionId) {
		System.out.println("#onVolleyResponseError:"+errorMessage+" id:"+actionId);
		// Stays empty unless errorMessage is JSON holding result.code, so the toast may carry an
		// empty code.
		String errorCode = "";
	
		// Only the check-code branch changes this; every other action shows the login default.
		String errorMsg = LOGIN_DEFAULT_ERROR_MSG;
		
		switch (actionId) {
		case GET_TICKET_ID:
			// Ticket, bind and login listeners get the raw errorMessage, not errorMsg; the
			// check-code listener gets no text.
			if(ticketListener!=null){
				ticketListener.notifyGetTicketFail(errorMessage);
			}
			break;
		case GET_CHECK_CODE:
			errorMsg = "获取验证码失败，请重试";
			if(checkCodeListener!=null){
				checkCodeListener.notifyGetShortMessageCodeFail();
			}
			break;
		case BIND_USER:
			if(bindUserListener!=null){
				bindUserListener.notifyBindUserFail(errorMessage);
			}
			break;
		case LOGIN_APP:
			if(loginListener!=null){
				loginListener.notifyCaldeTroLoginFail(errorMessage);
			}
			break;

		default:
			break;
		}
		// Runs for every action id after the listener is told, so each network error shows a
		// toast. Example: {"result":{"code":"500"}} gives errorCode "500"; non-JSON text throws
		// and the catch shows the toast with errorCode still empty.
		try {
			JSONObject errorObj = JSON.parseObject(errorMessage);
			errorObj = errorObj.getJSONObject("result");
			errorCode = errorObj.getString("code");
			SysUtils.showErrorToast(mContext,errorCode,errorMsg);
		} catch (Exception e) {
			e.printStackTrace();
			SysUtils.showErrorToast(mContext,errorCode,errorMsg);
		}
	}
	
	
	/**
	 * Copies profile fields, session id and bind flag into userInfo, notifies ticketListener and
	 * returns that same shared object; with no ticketListener nothing is read or updated.
	 */
	private UserInfo parseTicket(JSONObject jsonObject){
		JSONObject resultObj = jsonObject.getJSONObject("result");
		if(ticketListener!=null){
			if(resultObj.getIntValue("code")==0){
				JSONObject dataObj = jsonObject.getJSONObject("data");
				JSONObject userinfo= dataObj.getJSONObject("userInfo");
				this.userInfo.setUserNickName(userinfo.getString("nickname"));
				this.userInfo.setUserSex(userinfo.getString("sex"));
				this.userInfo.setUserAvatar(userinfo.getString("headimgurl"));
				this.userInfo.setSessionId(dataObj.getString("sessionId"));
				// getBooleanValue gives false when bindUserInfo is missing.
				this.userInfo.setBindUserInfo(dataObj.getBooleanValue("bindUserInfo"));
				ticketListener.notifyGetTicketSuccess(this.userInfo);
			}else{
				SysUtils.showErrorToast(mContext, resultObj.getIntValue("code")+"", WX_LOGIN_DEFAULT_ERROR_MSG);
				ticketListener.notifyGetTicketFail(WX_LOGIN_DEFAULT_ERROR_MSG);
				
			}
		}
		return this.userInfo;
		
	}
	
	
	/**
	 * Stores data.connectTicket for requestLogin and notifies bindUserListener; with no listener
	 * registered the ticket is not stored.
	 */
	private void parseBindUser(JSONObject jsonobject){
		JSONObject resultObj = jsonobject.getJSONObject("result");
		JSONObject dataObj = jsonobject.getJSONObject("data");
		if(bindUserListener!=null){
			if(resultObj.getIntValue("code")==0){
				this.userInfo.setConnectTicket(dataObj.getString("connectTicket"));
				bindUserListener.notifyBindUserSuccess(this.userInfo);
			}else{
				SysUtils.showErrorToast(mContext, resultObj.getIntValue("code")+"", WX_LOGIN_DEFAULT_ERROR_MSG);
				bindUserListener.notifyBindUserFail(WX_LOGIN_DEFAULT_ERROR_MSG);
			}
		}
	}
	
	
	/**
	 * 解析登录结果
	 * @param jsonobject
	 */
	private void parseLoginApp(JSONObject jsonobject){
		JSONObject resultObj = jsonobject.getJSONObject("result");
		if(loginListener!=null){
			if(resultObj.getIntValue("code")==0){
				// userInfo and connectTokenInfo must both be present, or the getString calls below
				// throw on null.
				JSONObject dataObj = jsonobject.getJSONObject("data");
				JSONObject userInfoObj = dataObj.getJSONObject("userInfo");
				JSONObject connectTokenObj = dataObj.getJSONObject("connectTokenInfo");
				JSONObject voipInfoObj = dataObj.getJSONObject("voipInfo");
				userInfo.setUserNickName(userInfoObj.getString("nickname"));
				userInfo.setUserName(userInfoObj.getString("name"));
				userInfo.setUserSex(userInfoObj.getString("gender"));
				userInfo.setUserAvatar(userInfoObj.getString("avatar"));
				userInfo.setUserId(userInfoObj.getString("userId"));
				userInfo.setUserMobile(userInfoObj.getString("mobile"));
				userInfo.setTelephone(userInfoObj.getString("telephone"));
				userInfo.setEmail(userInfoObj.getString("email"));
				userInfo.setAreaCode(userInfoObj.getString("areaCode"));
				userInfo.setConnectToken(connectTokenObj.getString("connectToken"));
				userInfo.setExpire(connectTokenObj.getString("expire"));
				// voipInfo is optional; when absent, any IM credentials already in userInfo stay
				// as they were.
				if(voipInfoObj!=null){
					userInfo.setUserIMLoginUserId(voipInfoObj.getString("voipAccount"));
					userInfo.setUserIMLoginPassword(voipInfoObj.getString("voipPassword"));
				}
				// Set after all fields, so the listener receives a complete logged-in object.
				userInfo.setLogin(true);
				loginListener.notifyCaldeTroLoginSuccess(userInfo);
				
			}else{
				SysUtils.showErrorToast(mContext, resultObj.getIntValue("code")+"", LOGIN_DEFAULT_ERROR_MSG);
				loginListener.notifyCaldeTroLoginFail(LOGIN_DEFAULT_ERROR_MSG);
			}
		}
	}
	
	public ICaldeTroLoginSystemListener.WXGetTicketListener getTicketListener() {
		return ticketListener;
	}
	
	public void setTicketListener(ICaldeTroLoginSystemListener.WXGetTicketListener ticketLisener) {
		this.ticketListener = ticketLisener;
	}

	public ICaldeTroLoginSystemListener.GetShortMessage getCheckCodeListener() {
		return checkCodeListener;
	}

	public void setCheckCodeListener(ICaldeTroLoginSystemListener.GetShortMessage checkCodeListener) {
		this.checkCodeListener = checkCodeListener;
	}

	public ICaldeTroLoginSystemListener.WXBindUser getBindUserListener() {
		return bindUserListener;
	}

	/**
	 * This listener gets both bind replies and ticket replies that carry connectTicket.
	 */
	public void setBindUserListener(ICaldeTroLoginSystemListener.WXBindUser loginListener) {
		this.bindUserListener = loginListener;
	}

	public ICaldeTroLoginSystemListener.LoginListener getLoginListener() {
		return loginListener;
	}

	public void setLoginListener(ICaldeTroLoginSystemListener.LoginListener loginListener) {
		this.loginListener = loginListener;
	}


	public String getRefer() {
		return refer;
	}


	/**
	 * Takes effect only on the next requestTicket; other requests ignore it.
	 */
	public void setRefer(String refer) {
		this.refer = refer;
	}

}
