// Replacement for the app's server, for local runs and tests: what earlier calls left behind, in
// memory only (users, connect tickets and tokens, passport sessions, SMS codes sent, follows,
// appointments, form submissions, comments, likes, recommendation states, device tokens).
// Seeded from content.json at start; every HouseServer has its own.
package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

class Store {

	private final SecureRandom random = new SecureRandom();
	private int nextId = 1;
	/** Ids of comments and questions added at run time (the seeded ones are below). */
	int nextCommentId = 90001;

	/** userId -> user: userId, mobile, name, nickname, gender, avatar, email, telephone, areaCode, openid, disabled, consultantId. */
	final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	/** connect token -> {userId, expire (epoch seconds)}. */
	final Map<String, JSONObject> tokens = new HashMap<String, JSONObject>();
	/** connect ticket -> userId (used once by auth/validate). */
	final Map<String, String> tickets = new HashMap<String, String>();
	/** sessionId -> {mobile, verifiedMobile, openid}. */
	final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();
	/** mobile -> {code, time (ms), used}. */
	final Map<String, JSONObject> smsCodes = new HashMap<String, JSONObject>();
	/** {followId (int), userId, houseId}. */
	final List<JSONObject> follows = new ArrayList<JSONObject>();
	/** {appointId, userId, mobile, name, houseId, communityId, time, createdDay, params}. */
	final List<JSONObject> appointments = new ArrayList<JSONObject>();
	/** kind -> submitted forms: buy, release, transfer, service, shopkeeper, landlordNotice, group, cps. */
	final Map<String, List<JSONObject>> records = new LinkedHashMap<String, List<JSONObject>>();
	/** buildingId -> comments / questions added at run time. */
	final Map<String, List<JSONObject>> comments = new HashMap<String, List<JSONObject>>();
	final Map<String, List<JSONObject>> questions = new HashMap<String, List<JSONObject>>();
	/** commentId -> likes added at run time. */
	final Map<Integer, Integer> extraSupport = new HashMap<Integer, Integer>();
	/** houseRecommendId -> {isRead, isInterested, isSeeMyself}. */
	final Map<String, JSONObject> recommendState = new HashMap<String, JSONObject>();
	/** userId -> device tokens bound (push). */
	final Map<String, List<String>> deviceTokens = new LinkedHashMap<String, List<String>>();

	Store(StubData data) {
		for (JSONObject seed : StubData.list(data.content, "users")) {
			JSONObject user = seed.clone();
			users.put(user.getString("userId"), user);
		}
		for (JSONObject seed : StubData.list(data.content, "appointments")) {
			JSONObject user = userByMobile(seed.getString("mobile"));
			JSONObject a = seed.clone();
			a.put("appointId", newId("a"));
			a.put("userId", user == null ? null : user.getString("userId"));
			a.put("createdDay", a.getString("time").substring(0, 10));
			appointments.add(a);
		}
		for (JSONObject seed : StubData.list(data.content, "recommendations")) {
			JSONObject state = new JSONObject(true);
			state.put("isRead", seed.containsKey("isRead") ? seed.getString("isRead") : "0");
			state.put("isInterested", seed.containsKey("isInterested") ? seed.getString("isInterested") : "0");
			state.put("isSeeMyself", seed.containsKey("isSeeMyself") ? seed.getString("isSeeMyself") : "");
			recommendState.put(seed.getString("houseRecommendId"), state);
		}
	}

	synchronized String newId(String prefix) {
		return prefix + (nextId++);
	}

	String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	String newSmsCode() {
		return String.format("%06d", random.nextInt(1000000));
	}

	List<JSONObject> records(String kind) {
		List<JSONObject> list = records.get(kind);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			records.put(kind, list);
		}
		return list;
	}

	JSONObject userByMobile(String mobile) {
		for (JSONObject u : users.values()) {
			if (mobile != null && mobile.equals(u.getString("mobile"))) {
				return u;
			}
		}
		return null;
	}

	JSONObject userByOpenid(String openid) {
		for (JSONObject u : users.values()) {
			if (openid != null && openid.equals(u.getString("openid"))) {
				return u;
			}
		}
		return null;
	}

	JSONObject newUser(String mobile) {
		JSONObject u = new JSONObject(true);
		String id = String.valueOf(100100 + users.size());
		while (users.containsKey(id)) {
			id = String.valueOf(Integer.parseInt(id) + 1);
		}
		u.put("userId", id);
		u.put("mobile", mobile);
		u.put("name", "");
		u.put("nickname", "");
		u.put("gender", "");
		u.put("email", "");
		u.put("telephone", "");
		u.put("areaCode", "");
		users.put(id, u);
		return u;
	}

	/** The session of that id; a new one (with a new id) when unknown and create is set. */
	JSONObject session(String sessionId, boolean create) {
		JSONObject s = sessionId == null ? null : sessions.get(sessionId);
		if (s == null && create) {
			s = new JSONObject(true);
			String id = "sid" + randomHex(12);
			s.put("sessionId", id);
			sessions.put(id, s);
		}
		return s;
	}

	String newTicket(String userId) {
		String ticket = "ct" + randomHex(12);
		tickets.put(ticket, userId);
		return ticket;
	}

	JSONObject newToken(String userId, long lifetimeSeconds) {
		JSONObject t = new JSONObject(true);
		t.put("connectToken", "tk" + randomHex(16));
		t.put("expire", String.valueOf(System.currentTimeMillis() / 1000 + lifetimeSeconds));
		t.put("userId", userId);
		tokens.put(t.getString("connectToken"), t);
		return t;
	}

	JSONObject followOf(String userId, String houseId) {
		for (JSONObject f : follows) {
			if (f.getString("userId").equals(userId) && f.getString("houseId").equals(houseId)) {
				return f;
			}
		}
		return null;
	}
}
