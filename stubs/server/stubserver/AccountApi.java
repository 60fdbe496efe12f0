// Replacement for the app's server, for local runs and tests: accounts and the user centre.
// Passport (SMS login with session ids, WeChat login with codes "wx-code-<openid>", binding a
// mobile), auth/* (connect ticket -> connect token, logout, WeChat binding, IM user lookup),
// device tokens, SMS codes for the guest forms, and the signed-in user's consultant, deals,
// follows, viewing appointments and consultant recommendations.
package stubserver;

import static stubserver.HouseServer.fail;
import static stubserver.HouseServer.isMobile;
import static stubserver.HouseServer.o;
import static stubserver.HouseServer.ok;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class AccountApi {

	private static final String WX_PREFIX = "wx-code-";
	private static final String CODE_ERROR = "验证码不正确，或者已经失效，请重新发送验证码";

	private final HouseServer s;
	private final StubData d;
	private final Store st;

	AccountApi(HouseServer server) {
		s = server;
		d = server.data;
		st = server.store;
	}

	// ---------------------------------------------------------------- passport

	JSONObject generateSessionId(RecordedRequest r) {
		return ok(o("sessionId", st.session(null, true).getString("sessionId")));
	}

	/** sso/app/check-code/send: sessionId, mobile. */
	JSONObject sendLoginCode(RecordedRequest r) {
		String mobile = r.get("mobile");
		JSONObject error = s.sendSms(mobile, "login");
		if (error != null) {
			return error;
		}
		JSONObject session = st.session(r.get("sessionId"), true);
		session.put("mobile", mobile);
		return ok(o());
	}

	/** resold-house/house/send-sms: sessionId, mobile, sourceType (1 buy, 2 sell, 3 transfer). */
	JSONObject sendFormCode(RecordedRequest r) {
		String mobile = r.get("mobile");
		JSONObject error = s.sendSms(mobile, "form" + r.get("sourceType"));
		return error != null ? error : ok(o());
	}

	/** sso/app/login/run: sessionId, ssoAuth[mobile], ssoAuth[code]. */
	JSONObject ssoLogin(RecordedRequest r) {
		String mobile = r.get("ssoAuth[mobile]");
		if (!isMobile(mobile)) {
			return fail(30001, "手机号码格式不正确");
		}
		if (!s.useSms(mobile, r.get("ssoAuth[code]"))) {
			return fail(10007, CODE_ERROR);
		}
		JSONObject user = st.userByMobile(mobile);
		if (user != null) {
			if (user.getBooleanValue("disabled")) {
				return fail(20003, "该手机号码对应的用户不允许登录");
			}
			return ok(o("connectTicket", st.newTicket(user.getString("userId"))));
		}
		// unknown mobile: the app asks for the user's details, then calls user-bind/bind
		JSONObject session = st.session(r.get("sessionId"), true);
		session.put("verifiedMobile", mobile);
		return ok(o("sessionId", session.getString("sessionId"), "bindUserInfo", true, "userInfo", o("nickname", "", "gender", "")));
	}

	/** sso/app/user-bind/bind: userBind[nickname], userBind[name], userBind[gender], sessionId. */
	JSONObject ssoBind(RecordedRequest r) {
		JSONObject session = st.session(r.get("sessionId"), false);
		String mobile = session == null ? null : session.getString("verifiedMobile");
		if (mobile == null) {
			return fail(10007, CODE_ERROR);
		}
		String name = r.get("userBind[name]");
		if (name.length() == 0) {
			return fail(30000, "姓名必须填写");
		}
		JSONObject user = st.userByMobile(mobile);
		if (user == null) {
			user = st.newUser(mobile);
			user.put("name", name);
			user.put("nickname", r.get("userBind[nickname]"));
			user.put("gender", r.get("userBind[gender]"));
			user.put("areaCode", s.city(r).getString("areaCode"));
		}
		session.remove("verifiedMobile");
		return ok(o("connectTicket", st.newTicket(user.getString("userId"))));
	}

	private static String openid(String code) {
		if (code == null || !code.startsWith(WX_PREFIX) || code.length() == WX_PREFIX.length()) {
			return null;
		}
		return code.substring(WX_PREFIX.length());
	}

	/** wechat/app/connect-ticket/get-ticket: code. */
	JSONObject wechatTicket(RecordedRequest r) {
		String openid = openid(r.get("code"));
		if (openid == null) {
			return fail(40001, "微信授权失败，请重试");
		}
		JSONObject user = st.userByOpenid(openid);
		if (user != null) {
			if (user.getBooleanValue("disabled")) {
				return fail(20003, "该手机号码对应的用户不允许登录");
			}
			return ok(o("connectTicket", st.newTicket(user.getString("userId"))));
		}
		JSONObject session = st.session(null, true);
		session.put("openid", openid);
		return ok(o("sessionId", session.getString("sessionId"), "bindUserInfo", true, "userInfo",
				o("nickname", "wx_" + openid, "sex", "1", "headimgurl", StubData.image("avatar", openid, "1", false))));
	}

	/** wechat/app/user-bind/bind: userBind[nickname|name|mobile|gender|avatar|code], sessionId. */
	JSONObject wechatBind(RecordedRequest r) {
		JSONObject session = st.session(r.get("sessionId"), false);
		String openid = session == null ? null : session.getString("openid");
		if (openid == null) {
			return fail(40001, "微信授权已失效，请重新登录");
		}
		String mobile = r.get("userBind[mobile]");
		if (!isMobile(mobile)) {
			return fail(30001, "手机号码格式不正确");
		}
		if (!s.useSms(mobile, r.get("userBind[code]"))) {
			return fail(10007, CODE_ERROR);
		}
		JSONObject user = st.userByMobile(mobile);
		if (user != null) {
			if (user.getString("openid") != null && !openid.equals(user.getString("openid"))) {
				return fail(50004, "该手机号码已经被别人使用");
			}
			if (user.getBooleanValue("disabled")) {
				return fail(20003, "该手机号码对应的用户不允许登录");
			}
		} else {
			String name = r.get("userBind[name]");
			if (name.length() == 0) {
				return fail(30000, "姓名必须填写");
			}
			user = st.newUser(mobile);
			user.put("name", name);
			user.put("nickname", r.get("userBind[nickname]"));
			user.put("gender", r.get("userBind[gender]"));
			user.put("avatar", r.get("userBind[avatar]"));
			user.put("areaCode", s.city(r).getString("areaCode"));
		}
		user.put("openid", openid);
		session.remove("openid");
		return ok(o("connectTicket", st.newTicket(user.getString("userId"))));
	}

	// ---------------------------------------------------------------- auth

	/** What auth/validate returns for a user, with a new connect token. */
	JSONObject loginData(JSONObject user) {
		JSONObject token = st.newToken(user.getString("userId"), s.tokenLifetimeSeconds);
		String avatar = user.getString("avatar");
		if (avatar == null || avatar.length() == 0) {
			avatar = StubData.image("avatar", user.getString("userId"), "1", false);
		}
		return o("userInfo", o("nickname", user.getString("nickname"), "name", user.getString("name"), "gender", user.getString("gender"),
				"avatar", avatar, "userId", user.getString("userId"), "mobile", user.getString("mobile"),
				"telephone", user.getString("telephone"), "email", user.getString("email"), "areaCode", user.getString("areaCode")),
				"connectTokenInfo", o("connectToken", token.getString("connectToken"), "expire", token.getString("expire")),
				"voipInfo", o("voipAccount", "voip" + user.getString("userId"), "voipPassword", "pw" + user.getString("userId")));
	}

	/** auth/validate: connectTicket (each ticket works once). */
	JSONObject validate(RecordedRequest r) {
		String userId = st.tickets.remove(r.get("connectTicket"));
		JSONObject user = userId == null ? null : st.users.get(userId);
		if (user == null) {
			return fail(20004, "登录凭证无效，请重新登录");
		}
		return ok(loginData(user));
	}

	/** auth/get-connect-token: userId. */
	JSONObject connectToken(RecordedRequest r) {
		JSONObject user = st.users.get(r.get("userId"));
		if (user == null) {
			return fail(20004, "用户不存在");
		}
		JSONObject token = st.newToken(user.getString("userId"), s.tokenLifetimeSeconds);
		return ok(o("connectTokenInfo", o("connectToken", token.getString("connectToken"), "expire", token.getString("expire"))));
	}

	JSONObject logout(RecordedRequest r) {
		if (s.user(r) == null) {
			return s.needLogin(r);
		}
		st.tokens.remove(HouseServer.token(r));
		return ok(o());
	}

	JSONObject checkBindStatus(RecordedRequest r) {
		JSONObject user = s.user(r);
		if (user == null) {
			return s.needLogin(r);
		}
		return ok(o("wechat", user.getString("openid") != null));
	}

	/** auth/bind-wechat: code. */
	JSONObject bindWechat(RecordedRequest r) {
		JSONObject user = s.user(r);
		if (user == null) {
			return s.needLogin(r);
		}
		String openid = openid(r.get("code"));
		if (openid == null) {
			return fail(40001, "微信授权失败，请重试");
		}
		JSONObject other = st.userByOpenid(openid);
		if (other != null && other != user) {
			return fail(40002, "该微信已绑定其他账号");
		}
		user.put("openid", openid);
		return ok(o("wechat", true));
	}

	JSONObject unbindWechat(RecordedRequest r) {
		JSONObject user = s.user(r);
		if (user == null) {
			return s.needLogin(r);
		}
		user.remove("openid");
		return ok(o("wechat", false));
	}

	/** auth/get-user-info-by-voip-account: voipAccountList (one or more, comma separated); data is an array. */
	JSONObject userInfoByVoip(RecordedRequest r) {
		JSONArray list = new JSONArray();
		for (String voip : r.get("voipAccountList").split(",")) {
			voip = voip.trim();
			for (JSONObject c : d.consultants) {
				if (c.getString("voipAccount").equals(voip)) {
					list.add(o("avatar", StubData.image("avatar", c.getString("userId"), "1", false), "name", c.getString("name"),
							"userType", "2", "userId", c.getString("userId"), "voipAccount", voip));
				}
			}
			for (JSONObject u : st.users.values()) {
				if (("voip" + u.getString("userId")).equals(voip)) {
					list.add(o("avatar", StubData.image("avatar", u.getString("userId"), "1", false), "name", u.getString("name"),
							"userType", "1", "userId", u.getString("userId"), "voipAccount", voip));
				}
			}
			for (JSONObject h : d.houses) {
				if (h.getString("landlordVoip").equals(voip)) {
					list.add(o("avatar", StubData.image("avatar", voip, "1", false), "name", "业主", "userType", "3",
							"userId", voip, "voipAccount", voip));
				}
			}
		}
		return ok(list);
	}

	/** common/add-device-token: deviceToken. */
	JSONObject addDeviceToken(RecordedRequest r) {
		JSONObject user = s.user(r);
		if (user == null) {
			return s.needLogin(r);
		}
		String token = r.get("deviceToken");
		if (token.length() == 0) {
			return fail(30007, "deviceToken不能为空");
		}
		List<String> list = st.deviceTokens.get(user.getString("userId"));
		if (list == null) {
			list = new ArrayList<String>();
			st.deviceTokens.put(user.getString("userId"), list);
		}
		if (!list.contains(token)) {
			list.add(token);
		}
		return ok(o());
	}

	// ---------------------------------------------------------------- user centre

	/** home/get-my-consultant: userId, areaCode (a house's district), communityId. */
	JSONObject myConsultant(RecordedRequest r) {
		JSONObject user = s.user(r);
		if (user == null) {
			return s.needLogin(r);
		}
		String areaKey = r.get("areaCode");
		JSONObject community = d.communityById.get(r.get("communityId"));
		if (community != null) {
			areaKey = community.getString("areaKey");
		}
		JSONObject c;
		JSONObject area = d.areaByKey.get(areaKey);
		if (area != null) {
			c = d.consultantFor(area.getString("cityCode"), areaKey);
		} else if (user.getString("consultantId") != null) {
			c = d.consultant(user.getString("consultantId"));
		} else {
			c = d.consultantFor(s.city(r).getString("areaCode"), null);
			user.put("consultantId", c.getString("userId"));
		}
		return ok(consultantJson(c));
	}

	private JSONObject consultantJson(JSONObject c) {
		return o("voipAccount", c.getString("voipAccount"), "userId", c.getString("userId"), "name", c.getString("name"),
				"mobile", c.getString("mobile"), "avatar", StubData.image("avatar", c.getString("userId"), "1", false),
				"tel400", d.cityByCode.get(c.getString("cityCode")).getString("myConsultant400"));
	}

	/** home/get-transaction-list: the user's deals (by mobile), buyData and sellerData. */
	JSONObject transactions(RecordedRequest r) {
		JSONObject user = s.user(r);
		if (user == null) {
			return s.needLogin(r);
		}
		JSONArray buy = new JSONArray();
		JSONArray sell = new JSONArray();
		for (JSONObject deal : StubData.list(d.content, "deals")) {
			if (!deal.getString("mobile").equals(user.getString("mobile"))) {
				continue;
			}
			JSONObject house = d.houseById.get(deal.getString("houseId"));
			JSONObject community = d.communityById.get(house.getString("communityId"));
			JSONObject steps = deal.getJSONObject("list");
			JSONArray done = deal.getJSONArray("done");
			JSONArray progress = new JSONArray();
			String current = "";
			for (int i = 0; i < done.size(); i++) {
				JSONArray step = done.getJSONArray(i);
				current = steps.getString(step.getString(0));
				progress.add(o("progressId", step.getString(0), "progressName", current, "progressTime", step.getString(1),
						"userName", step.getString(2)));
			}
			JSONObject item = o("clientName", deal.getString("clientName"), "serialNumber", deal.getString("serialNumber"),
					"communityName", community.getString("name"), "area", house.getIntValue("houseArea") + "㎡",
					"room", d.houseType(house), "signUserName", deal.getString("signUserName"),
					"currentProgressName", current, "status", done.size() >= steps.size() ? "2" : "1",
					"signTime", deal.getString("signTime"), "list", steps, "orderProgress", progress);
			("sell".equals(deal.getString("type")) ? sell : buy).add(item);
		}
		return ok(o("buyData", buy, "sellerData", sell));
	}

	/** home/get-update-info: userId, name, nickname, gender; answers the user's details. */
	JSONObject updateInfo(RecordedRequest r) {
		JSONObject user = s.user(r);
		if (user == null) {
			return s.needLogin(r);
		}
		String[] keys = { "name", "nickname", "gender" };
		for (String key : keys) {
			if (r.get(key).length() > 0) {
				user.put(key, r.get(key));
			}
		}
		String avatar = user.getString("avatar");
		return ok(o("areaCode", user.getString("areaCode"), "avatar",
				avatar == null || avatar.length() == 0 ? StubData.image("avatar", user.getString("userId"), "1", false) : avatar,
				"email", user.getString("email"), "telephone", user.getString("telephone"), "gender", user.getString("gender"),
				"name", user.getString("name"), "nickname", user.getString("nickname"), "mobile", user.getString("mobile")));
	}

	/** resold-house/house/get-follow-info: houseId, type (0 follow, 1 unfollow, 2 query), followId. */
	JSONObject followInfo(RecordedRequest r) {
		JSONObject user = s.user(r);
		if (user == null) {
			return s.needLogin(r);
		}
		String userId = user.getString("userId");
		String houseId = r.get("houseId");
		JSONObject follow = st.followOf(userId, houseId);
		if (follow == null && r.get("followId").length() > 0) {
			for (JSONObject f : st.follows) {
				if (f.getString("userId").equals(userId) && f.getString("followId").equals(r.get("followId"))) {
					follow = f;
				}
			}
		}
		String type = r.get("type");
		if ("0".equals(type)) {
			if (!d.houseById.containsKey(houseId)) {
				return fail(30009, "房源不存在");
			}
			if (follow == null) {
				follow = o("followId", st.newId(""), "userId", userId, "houseId", houseId, "time", HouseServer.now("yyyy-MM-dd HH:mm"));
				st.follows.add(follow);
			}
		} else if ("1".equals(type)) {
			if (follow != null) {
				st.follows.remove(follow);
				follow = null;
			}
		} else if (!"2".equals(type)) {
			return fail(30008, "参数错误");
		}
		return ok(o("followInfo", o("status", follow != null ? "0" : "1", "followId", follow != null ? follow.getString("followId") : "")));
	}

	/** home/get-follow-list: minFollowId ("" = first page, else the last followId shown), pageNumber, pageSize. */
	JSONObject followList(RecordedRequest r) {
		JSONObject user = s.user(r);
		if (user == null) {
			return s.needLogin(r);
		}
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject f : st.follows) {
			if (f.getString("userId").equals(user.getString("userId"))) {
				mine.add(0, f);
			}
		}
		int count = mine.size();
		int size = HouseApi.pageSize(r);
		List<JSONObject> page;
		String min = r.get("minFollowId");
		if (min.length() > 0) {
			page = new ArrayList<JSONObject>();
			for (JSONObject f : mine) {
				if (f.getIntValue("followId") < parseInt(min) && page.size() < size) {
					page.add(f);
				}
			}
		} else {
			page = HouseApi.page(mine, r);
		}
		JSONArray list = new JSONArray();
		for (JSONObject f : page) {
			JSONObject item = s.houseApi().resoldItem(d.houseById.get(f.getString("houseId")), user);
			list.add(item);
		}
		return ok(o("count", count, "houseList", list));
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return Integer.MAX_VALUE;
		}
	}

	/** Appointment time as a date: "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; null when unreadable. */
	private static Date appointTime(String time) {
		String[] patterns = { "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
		for (String p : patterns) {
			try {
				return new SimpleDateFormat(p).parse(time);
			} catch (ParseException e) {
				// next pattern
			}
		}
		return null;
	}

	/** home/get-appoint-list: isExpired (0 upcoming, 1 past), pageNumber, pageSize. */
	JSONObject appointList(RecordedRequest r) {
		JSONObject user = s.user(r);
		if (user == null) {
			return s.needLogin(r);
		}
		final boolean past = "1".equals(r.get("isExpired"));
		Date nowDate = new Date();
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject a : st.appointments) {
			boolean own = user.getString("userId").equals(a.getString("userId")) || user.getString("mobile").equals(a.getString("mobile"));
			Date t = appointTime(a.getString("time"));
			boolean expired = t != null && t.before(nowDate);
			if (own && expired == past) {
				mine.add(a);
			}
		}
		Collections.sort(mine, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int c = a.getString("time").compareTo(b.getString("time"));
				return past ? -c : c;
			}
		});
		JSONArray list = new JSONArray();
		for (JSONObject a : HouseApi.page(mine, r)) {
			JSONObject house = d.houseById.get(a.getString("houseId"));
			JSONObject community = d.communityById.get(house.getString("communityId"));
			list.add(o("time", a.getString("time"), "tel400", d.cityByCode.get(house.getString("cityCode")).getString("myConsultant400"),
					"areaName", d.areaName(community.getString("areaKey")), "instanceName", d.instanceName(community.getString("instanceKey")),
					"communityName", community.getString("name"), "serialNumber", HouseApi.serialNumber(house),
					"houseArea", house.getIntValue("houseArea") + "㎡", "houseType", d.houseType(house), "houseId", house.getString("houseId")));
		}
		return ok(o("count", mine.size(), "appointList", list));
	}

	/**
	 * resold-house/house/add-appoint (also /api/snake/): houseId, communityId, name, mobile, code or
	 * verificationCode (checked when given by a guest), time (or appointTime / seeTime / date:
	 * "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; kept as sent, empty too). One booking per mobile per day.
	 */
	JSONObject addAppoint(RecordedRequest r) {
		JSONObject user = s.user(r);
		JSONObject house = d.houseById.get(r.get("houseId"));
		if (house == null) {
			return fail(30009, "房源不存在");
		}
		String mobile = r.get("mobile");
		String name = r.get("name").length() > 0 ? r.get("name") : (user != null ? user.getString("name") : "");
		if (!isMobile(mobile)) {
			return fail(30001, "手机号码格式不正确");
		}
		if (user == null) {
			String code = r.get("code").length() > 0 ? r.get("code") : r.get("verificationCode");
			if (code.length() > 0 && !s.useSms(mobile, code)) {
				return fail(30004, "验证码填写错误");
			}
		}
		String today = HouseServer.now("yyyy-MM-dd");
		for (JSONObject a : st.appointments) {
			if (mobile.equals(a.getString("mobile")) && today.equals(a.getString("createdDay"))) {
				return fail(30006, "今日只能预约一次");
			}
		}
		String time = "";
		String[] keys = { "time", "appointTime", "seeTime", "date" };
		for (String key : keys) {
			if (time.length() == 0) {
				time = r.get(key);
			}
		}
		JSONObject a = o("appointId", st.newId("a"), "userId", user == null ? null : user.getString("userId"), "mobile", mobile,
				"name", name, "houseId", house.getString("houseId"), "communityId", house.getString("communityId"),
				"time", time, "createdDay", today, "params", new JSONObject(new java.util.LinkedHashMap<String, Object>(r.params())));
		st.appointments.add(a);
		return ok(o("appointId", a.getString("appointId"), "time", time));
	}

	/** The user's recommendations (by mobile), newest first. */
	private List<JSONObject> recommendations(JSONObject user) {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject rec : StubData.list(d.content, "recommendations")) {
			if (rec.getString("mobile").equals(user.getString("mobile"))) {
				mine.add(rec);
			}
		}
		Collections.sort(mine, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.getString("recommendTime").compareTo(a.getString("recommendTime"));
			}
		});
		return mine;
	}

	/** home/get-recommend-list: userId, pageNumber, pageSize. */
	JSONObject recommendList(RecordedRequest r) {
		JSONObject user = s.user(r);
		if (user == null) {
			return s.needLogin(r);
		}
		List<JSONObject> mine = recommendations(user);
		Map<String, Object> seeLabels = d.content.getJSONObject("seeMyselfLabels");
		Map<String, Object> interestLabels = d.content.getJSONObject("interestedLabels");
		JSONArray list = new JSONArray();
		for (JSONObject rec : HouseApi.page(mine, r)) {
			JSONObject state = st.recommendState.get(rec.getString("houseRecommendId"));
			JSONObject house = d.houseById.get(rec.getString("houseId"));
			JSONObject community = d.communityById.get(house.getString("communityId"));
			JSONObject c = d.consultant(rec.getString("consultantId"));
			boolean onSale = "0".equals(house.getString("status"));
			String see = state.getString("isSeeMyself");
			String interested = state.getString("isInterested");
			list.add(o("houseRecommendId", rec.getString("houseRecommendId"), "consultantId", c.getString("userId"),
					"consultantAvatar", StubData.image("avatar", c.getString("userId"), "1", false), "consultantMobile", c.getString("mobile"),
					"consultantName", c.getString("name"), "houseId", house.getString("houseId"), "communityName", community.getString("name"),
					"priceTotal", StubData.num(house.getDoubleValue("priceTotal")) + "万", "houseType", d.houseType(house),
					"houseArea", house.getIntValue("houseArea") + "㎡", "direction", house.getString("direction"), "floor", house.getString("floor"),
					"decoration", d.label("resoldHouse", "decoration", house.getString("decorationKey")),
					"areaName", d.areaName(community.getString("areaKey")), "instanceName", d.instanceName(community.getString("instanceKey")),
					"address", community.getString("address"), "tel400", d.cityByCode.get(house.getString("cityCode")).getString("myConsultant400"),
					"recommendTime", rec.getString("recommendTime"), "recommendReason", rec.getString("recommendReason"),
					"houseStatus", o("key", onSale ? "1" : "0", "value", onSale ? "在售" : "已下架"),
					"isRead", o("key", state.getString("isRead"), "value", "1".equals(state.getString("isRead")) ? "已读" : "未读"),
					"isInterested", o("key", interested, "value", interestLabels.containsKey(interested) ? interestLabels.get(interested) : ""),
					"isSeeMyself", o("key", see, "value", seeLabels.containsKey(see) ? seeLabels.get(see) : "")));
		}
		return ok(o("count", mine.size(), "list", list));
	}

	private boolean ownsRecommendation(JSONObject user, String id) {
		for (JSONObject rec : recommendations(user)) {
			if (rec.getString("houseRecommendId").equals(id)) {
				return true;
			}
		}
		return false;
	}

	/** home/set-recommend-status: houseRecommendId, isSeeMyself, isInterested ("1" yes, "2" no). */
	JSONObject setRecommendStatus(RecordedRequest r) {
		JSONObject user = s.user(r);
		if (user == null) {
			return s.needLogin(r);
		}
		String id = r.get("houseRecommendId");
		if (!ownsRecommendation(user, id)) {
			return fail(30009, "推荐不存在");
		}
		JSONObject state = st.recommendState.get(id);
		if (r.param("isSeeMyself") != null) {
			state.put("isSeeMyself", r.get("isSeeMyself"));
		}
		if (r.param("isInterested") != null) {
			state.put("isInterested", r.get("isInterested"));
		}
		state.put("isRead", "1");
		return ok(o());
	}

	/** home/set-recommend-status-read: houseRecommendId = ids joined with "|". */
	JSONObject setRecommendRead(RecordedRequest r) {
		JSONObject user = s.user(r);
		if (user == null) {
			return s.needLogin(r);
		}
		for (String id : r.get("houseRecommendId").split("\\|")) {
			if (ownsRecommendation(user, id.trim())) {
				st.recommendState.get(id.trim()).put("isRead", "1");
			}
		}
		return ok(o());
	}

	JSONObject recommendUnread(RecordedRequest r) {
		JSONObject user = s.user(r);
		if (user == null) {
			return s.needLogin(r);
		}
		int unread = 0;
		for (JSONObject rec : recommendations(user)) {
			if (!"1".equals(st.recommendState.get(rec.getString("houseRecommendId")).getString("isRead"))) {
				unread++;
			}
		}
		return ok(o("unReadNumber", unread));
	}
}
