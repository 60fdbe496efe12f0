// Replacement for the app's server, for local runs and tests: cities, version check,
// dictionaries, new buildings, second-hand houses and communities, the map house finder, news,
// and the guest forms (buy, sell, transfer, keeper service, group/subsidy sign-up, comments and
// questions). Lists are filtered from the data files by the request's parameters and paged with
// pageNumber/pageSize (default 10); "" and "0" filter values mean "any".
package stubserver;

import static stubserver.HouseServer.fail;
import static stubserver.HouseServer.isMobile;
import static stubserver.HouseServer.o;
import static stubserver.HouseServer.ok;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class HouseApi {

	private final HouseServer s;
	private final StubData d;
	private final Store st;

	HouseApi(HouseServer server) {
		s = server;
		d = server.data;
		st = server.store;
	}

	// ---------------------------------------------------------------- paging and filters

	static int pageNumber(RecordedRequest r) {
		return Math.max(1, intParam(r, "pageNumber", 1));
	}

	static int pageSize(RecordedRequest r) {
		return Math.min(100, Math.max(1, intParam(r, "pageSize", 10)));
	}

	private static int intParam(RecordedRequest r, String key, int dflt) {
		try {
			return Integer.parseInt(r.get(key));
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	static <T> List<T> page(List<T> all, RecordedRequest r) {
		int size = pageSize(r);
		int from = (pageNumber(r) - 1) * size;
		if (from >= all.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}

	/** A filter value; "" when absent or "0". */
	private static String f(RecordedRequest r, String key) {
		String v = r.get(key);
		return "0".equals(v) ? "" : v;
	}

	private static boolean contains(String text, String keyword) {
		return text != null && text.toLowerCase().contains(keyword.toLowerCase());
	}

	static String serialNumber(JSONObject house) {
		return "ESF" + house.getString("houseId");
	}

	private JSONObject community(JSONObject house) {
		return d.communityById.get(house.getString("communityId"));
	}

	private boolean inLine(JSONObject community, String lineKey) {
		for (Object key : community.getJSONArray("stations")) {
			JSONObject station = d.stationByKey.get(key);
			if (station != null && station.getString("lineKey").equals(lineKey)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether a house passes the request's filters: keyword, communityId, area/areaCode (a district
	 * or business-district key), instanceCode, subway, subwayStation (when location is set), and
	 * price, houseType, houseArea, propertyType, buildYear, decoration, tag.
	 */
	private boolean matches(JSONObject h, RecordedRequest r, boolean location) {
		JSONObject c = community(h);
		if (location) {
			String kw = r.get("keyword");
			if (kw.length() > 0 && !contains(c.getString("name"), kw) && !contains(d.houseTitle(h), kw)
					&& !contains(d.areaName(c.getString("areaKey")), kw) && !contains(d.instanceName(c.getString("instanceKey")), kw)
					&& !contains(c.getString("address"), kw)) {
				return false;
			}
			String communityId = f(r, "communityId");
			if (communityId.length() > 0 && !communityId.equals(c.getString("communityId"))) {
				return false;
			}
			String area = f(r, "area").length() > 0 ? f(r, "area") : f(r, "areaCode");
			if (area.length() > 0 && !area.equals(c.getString("areaKey")) && !area.equals(c.getString("instanceKey"))) {
				return false;
			}
			String instance = f(r, "instanceCode");
			if (instance.length() > 0 && !instance.equals(c.getString("instanceKey"))) {
				return false;
			}
			String line = f(r, "subway");
			if (line.length() > 0 && !inLine(c, line)) {
				return false;
			}
			String station = f(r, "subwayStation");
			if (station.length() > 0 && !c.getJSONArray("stations").contains(station)) {
				return false;
			}
		}
		return matchesHouseFilters(h, c, r);
	}

	private boolean matchesHouseFilters(JSONObject h, JSONObject c, RecordedRequest r) {
		String v;
		if ((v = f(r, "price")).length() > 0 && !StubData.inRange(v, h.getDoubleValue("priceTotal"))) {
			return false;
		}
		if ((v = f(r, "houseType")).length() > 0 && !StubData.roomMatches(v, h.getIntValue("room"))) {
			return false;
		}
		if ((v = f(r, "houseArea")).length() > 0 && !StubData.inRange(v, h.getDoubleValue("houseArea"))) {
			return false;
		}
		if ((v = f(r, "propertyType")).length() > 0 && !v.equals(h.getString("propertyTypeKey"))) {
			return false;
		}
		if ((v = f(r, "buildYear")).length() > 0 && !StubData.inRange(v, c.getIntValue("buildYear"))) {
			return false;
		}
		if ((v = f(r, "decoration")).length() > 0 && !v.equals(h.getString("decorationKey"))) {
			return false;
		}
		if ((v = f(r, "tag")).length() > 0 && !h.getJSONArray("tags").contains(v)) {
			return false;
		}
		return true;
	}

	/** On-sale houses (of the request's city unless a community is named) passing the filters, newest first. */
	private List<JSONObject> resoldSearch(RecordedRequest r, boolean location) {
		String cityCode = s.city(r).getString("areaCode");
		boolean anyCity = f(r, "communityId").length() > 0;
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject h : d.houses) {
			if ("0".equals(h.getString("status")) && (anyCity || cityCode.equals(h.getString("cityCode"))) && matches(h, r, location)) {
				out.add(h);
			}
		}
		Collections.sort(out, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int c = b.getString("listedDate").compareTo(a.getString("listedDate"));
				return c != 0 ? c : a.getString("houseId").compareTo(b.getString("houseId"));
			}
		});
		return out;
	}

	private int onSaleCount(JSONObject community) {
		int n = 0;
		for (JSONObject h : d.houses) {
			if (h.getString("communityId").equals(community.getString("communityId")) && "0".equals(h.getString("status"))) {
				n++;
			}
		}
		return n;
	}

	// ---------------------------------------------------------------- items

	/** A second-hand house as the lists show it (followId when the user follows it). */
	JSONObject resoldItem(JSONObject h, JSONObject user) {
		JSONObject c = community(h);
		String id = h.getString("houseId");
		JSONArray tags = new JSONArray();
		for (Object key : h.getJSONArray("tags")) {
			tags.add(d.label("resoldHouse", "houseTag", String.valueOf(key)));
		}
		boolean onSale = "0".equals(h.getString("status"));
		JSONObject item = o("houseId", id, "name", d.houseTitle(h), "communityName", c.getString("name"),
				"area", d.areaName(c.getString("areaKey")), "houseArea", h.getIntValue("houseArea") + "㎡", "houseType", d.houseType(h),
				"propertyType", d.label("resoldHouse", "propertyType", h.getString("propertyTypeKey")),
				"price", StubData.num(h.getDoubleValue("priceTotal")) + "万", "url", d.page(h.getString("cityCode"), "/esf/" + id + ".html"),
				"cover", StubData.image("house", id, "1", false), "tagList", tags, "direction", h.getString("direction"),
				"floor", h.getString("floor"), "decoration", d.label("resoldHouse", "decoration", h.getString("decorationKey")),
				"status", o("id", h.getString("status"), "name", onSale ? "在售" : "已下架"),
				"areaCode", c.getString("areaKey"), "communityId", c.getString("communityId"));
		if (user != null) {
			JSONObject follow = st.followOf(user.getString("userId"), id);
			if (follow != null) {
				item.put("followId", follow.getString("followId"));
			}
		}
		return item;
	}

	private JSONObject buildingItem(JSONObject b) {
		String id = b.getString("buildingId");
		return o("buildingId", id, "buildingName", b.getString("name"), "cover", StubData.image("building", id, "cover", false),
				"cps", b.getString("cps"), "cpsPrice", str(b, "cpsPrice"), "group", b.getString("group"), "kft", b.getString("kft"),
				"saleStatus", b.getString("saleStatus"), "area", d.areaName(b.getString("areaKey")), "address", b.getString("address"),
				"youhui", b.getString("youhui"), "price", b.getIntValue("price") + "元/㎡",
				"url", d.page(b.getString("cityCode"), "/loupan/" + id + ".html"));
	}

	private static String str(JSONObject o, String key) {
		String v = o.getString(key);
		return v == null ? "" : v;
	}

	private JSONObject salesStatus(String key) {
		String[] names = { "", "未开盘", "在售", "尾盘", "售罄" };
		String[] colors = { "#999999", "#a8cf55", "#4595f8", "#996c33", "#999999" };
		int i = Integer.parseInt(key);
		return o("name", names[i], "color", colors[i]);
	}

	private JSONArray nameList(JSONArray names) {
		JSONArray out = new JSONArray();
		for (Object n : names) {
			out.add(o("name", n));
		}
		return out;
	}

	private JSONObject houseTypeItem(JSONObject t) {
		return o("houseTypeId", t.getString("houseTypeId"), "name", t.getString("name"),
				"houseCover", StubData.image("housetype", t.getString("houseTypeId"), "1", false), "houseArea", t.getIntValue("houseArea") + "㎡",
				"houseDirection", t.getString("direction"), "salesStatus", salesStatus(t.getString("saleStatusKey")),
				"feature", nameList(t.getJSONArray("feature")), "room", String.valueOf(t.getIntValue("room")));
	}

	private JSONObject newsItem(JSONObject n) {
		String id = n.getString("newsId");
		return o("newsId", id, "cover", StubData.image("news", id, "1", false), "title", n.getString("title"),
				"abstract", n.getString("abstract"), "url", StubData.PAGE_HOST + "/news/" + id + ".html", "addTime", n.getString("addTime"));
	}

	JSONObject cityJson(JSONObject city) {
		JSONObject financial = new JSONObject(true);
		JSONObject fin = city.getJSONObject("financial");
		for (String key : fin.keySet()) {
			JSONObject item = fin.getJSONObject(key);
			financial.put(key, o("url", StubData.PAGE_HOST + item.getString("path"), "flag", item.getBooleanValue("flag")));
		}
		String code = city.getString("areaCode");
		return o("cityName", city.getString("cityName"), "cityPinYin", city.getString("cityPinYin"), "areaCode", code,
				"myConsultant400", city.getString("myConsultant400"), "isNewHouse", city.getBooleanValue("isNewHouse"),
				"tradePayRate", city.getString("tradePayRate"), "loanServiceFee", city.getString("loanServiceFee"),
				"exampleTotalPrice", city.getString("exampleTotalPrice"), "exampleSavePrice", city.getString("exampleSavePrice"),
				"caldetroCharge", city.getString("caldetroCharge"), "maxCaldetroCharge", city.getString("maxCaldetroCharge"),
				"maxExampleTotalPrice", city.getString("maxExampleTotalPrice"), "agentCharge", city.getString("agentCharge"),
				"transactionUrl", d.page(code, "/jiaoyi/jindu"), "dictionaryVersion", city.getString("dictionaryVersion"),
				"mapLat", city.getDoubleValue("mapLat"), "mapLong", city.getDoubleValue("mapLong"), "financial", financial);
	}

	// ---------------------------------------------------------------- common

	JSONObject cityList(RecordedRequest r) {
		JSONArray list = new JSONArray();
		for (JSONObject city : d.cities) {
			list.add(cityJson(city));
		}
		return ok(o("cityList", list));
	}

	/** common/check-version: version, versionCode; the latest version is set by the test. */
	JSONObject checkVersion(RecordedRequest r) {
		int code = intParam(r, "versionCode", 0);
		boolean update = s.latestVersionCode > 0 && code < s.latestVersionCode;
		JSONObject city = s.city(r);
		JSONObject version = o("updateType", update ? s.latestUpdateType : 1, "dictionaryVersion", city.getString("dictionaryVersion"),
				"latestVesion", s.latestVersionName.length() > 0 ? s.latestVersionName : r.get("version"),
				"versionContent", update ? s.versionContent : "", "downloadUrl", update ? s.apkUrl : "");
		JSONObject data = o("version", version);
		JSONObject requested = s.requestedCity(r);
		if (requested != null) {
			data.put("cityInfo", cityJson(requested));
		}
		return ok(data);
	}

	private JSONObject dictionary(JSONObject city, String kind) {
		JSONObject map = new JSONObject(true);
		JSONArray areas = new JSONArray();
		JSONArray instances = new JSONArray();
		for (JSONObject area : StubData.list(city, "areas")) {
			areas.add(o("key", area.getString("key"), "value", area.getString("name")));
			for (JSONObject instance : StubData.list(area, "instances")) {
				instances.add(o("key", instance.getString("key"), "value", instance.getString("name")));
			}
		}
		map.put("area", areas);
		if ("resoldHouse".equals(kind)) {
			JSONArray lines = new JSONArray();
			JSONArray stations = new JSONArray();
			for (JSONObject line : StubData.list(city, "subways")) {
				lines.add(o("key", line.getString("key"), "value", line.getString("name")));
				for (JSONObject station : StubData.list(line, "stations")) {
					stations.add(o("key", station.getString("key"), "value", station.getString("name")));
				}
			}
			map.put("instance", instances);
			map.put("subWay", lines);
			map.put("subWayStation", stations);
		}
		JSONObject common = d.citiesFile.getJSONObject("dictionaries").getJSONObject(kind);
		for (String type : common.keySet()) {
			map.put(type, common.getJSONArray(type));
		}
		return o("dataMap", map);
	}

	/** common/get-data-map: type 0 all, 1 new houses, 2 second-hand; for the request's city. */
	JSONObject dataMap(RecordedRequest r) {
		JSONObject city = s.city(r);
		String type = r.get("type");
		if ("1".equals(type)) {
			return ok(dictionary(city, "newHouse"));
		}
		if ("2".equals(type)) {
			return ok(dictionary(city, "resoldHouse"));
		}
		JSONObject data = new JSONObject(true);
		if (city.getBooleanValue("isNewHouse")) {
			data.put("newHouse", dictionary(city, "newHouse"));
		}
		data.put("resoldHouse", dictionary(city, "resoldHouse"));
		return ok(data);
	}

	JSONObject searchWords(RecordedRequest r) {
		return ok(o("list", s.city(r).getJSONArray("hotWords")));
	}

	/** Stores a submitted form of that kind (params, userId, time). */
	JSONObject record(String kind, RecordedRequest r) {
		st.records(kind).add(recordOf(r));
		return ok(o());
	}

	private JSONObject recordOf(RecordedRequest r) {
		JSONObject rec = new JSONObject(true);
		rec.putAll(r.params());
		JSONObject user = s.user(r);
		rec.put("userId", user == null ? null : user.getString("userId"));
		rec.put("time", HouseServer.now("yyyy-MM-dd HH:mm:ss"));
		return rec;
	}

	// ---------------------------------------------------------------- new houses

	private boolean buildingMatches(JSONObject b, RecordedRequest r) {
		String v;
		if ((v = r.get("keyword")).length() > 0 && !contains(b.getString("name"), v) && !contains(b.getString("address"), v)
				&& !contains(d.areaName(b.getString("areaKey")), v)) {
			return false;
		}
		if ((v = f(r, "area")).length() > 0 && !v.equals(b.getString("areaKey"))) {
			return false;
		}
		if ((v = f(r, "price")).length() > 0 && !StubData.inRange(v, b.getDoubleValue("price"))) {
			return false;
		}
		if ((v = f(r, "propertyType")).length() > 0 && !v.equals(b.getString("propertyTypeKey"))) {
			return false;
		}
		if ((v = f(r, "openTime")).length() > 0 && !b.getString("openTime").startsWith(v)) {
			return false;
		}
		if ("1".equals(r.get("cpsType")) && !"1".equals(b.getString("cps"))) {
			return false;
		}
		String room = f(r, "houseType");
		String area = f(r, "houseArea");
		if (room.length() > 0 || area.length() > 0) {
			boolean any = false;
			for (JSONObject t : StubData.list(b, "houseTypes")) {
				if ((room.length() == 0 || StubData.roomMatches(room, t.getIntValue("room")))
						&& (area.length() == 0 || StubData.inRange(area, t.getDoubleValue("houseArea")))) {
					any = true;
				}
			}
			return any;
		}
		return true;
	}

	private List<JSONObject> cityBuildings(RecordedRequest r) {
		JSONObject city = s.city(r);
		List<JSONObject> out = new ArrayList<JSONObject>();
		if (!city.getBooleanValue("isNewHouse")) {
			return out;
		}
		for (JSONObject b : d.buildings) {
			if (b.getString("cityCode").equals(city.getString("areaCode"))) {
				out.add(b);
			}
		}
		return out;
	}

	/** new-house/search/get-list: keyword, area, price, houseType, houseArea, propertyType, openTime, cpsType, paging. */
	JSONObject buildingList(RecordedRequest r) {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject b : cityBuildings(r)) {
			if (buildingMatches(b, r)) {
				all.add(b);
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject b : page(all, r)) {
			list.add(buildingItem(b));
		}
		return ok(o("count", all.size(), "buildingList", list));
	}

	JSONObject buildingRecommend(RecordedRequest r) {
		JSONArray list = new JSONArray();
		for (JSONObject b : cityBuildings(r)) {
			if (b.getBooleanValue("recommend")) {
				JSONObject item = buildingItem(b);
				item.put("area_rec", d.areaName(b.getString("areaKey")));
				list.add(item);
			}
		}
		return ok(o("recommendList", list));
	}

	JSONObject slider(RecordedRequest r) {
		JSONArray list = new JSONArray();
		for (JSONObject b : cityBuildings(r)) {
			if (b.getBooleanValue("slider")) {
				list.add(o("url", StubData.image("building", b.getString("buildingId"), "slider", true),
						"href", d.page(b.getString("cityCode"), "/loupan/" + b.getString("buildingId") + ".html"), "title", b.getString("name")));
			}
		}
		return ok(o("slider", list));
	}

	JSONObject groupList(RecordedRequest r) {
		JSONArray list = new JSONArray();
		for (JSONObject b : cityBuildings(r)) {
			if ("1".equals(b.getString("group"))) {
				JSONObject item = buildingItem(b);
				item.put("groupId", b.getString("groupId"));
				item.put("groupTitle", b.getString("groupTitle"));
				item.put("groupEndTime", b.getString("groupEndTime"));
				list.add(item);
			}
		}
		return ok(o("count", list.size(), "list", list));
	}

	private JSONObject building(RecordedRequest r) {
		return d.buildingById.get(r.get("buildingId"));
	}

	private List<JSONObject> buildingNews(String buildingId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject n : StubData.list(d.content, "news")) {
			if (buildingId.equals(n.getString("buildingId"))) {
				out.add(n);
			}
		}
		sortByTimeDesc(out, "addTime");
		return out;
	}

	private static void sortByTimeDesc(List<JSONObject> list, final String key) {
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.getString(key).compareTo(a.getString(key));
			}
		});
	}

	/** Seeded and added comments (or questions) of a building, newest first, likes included. */
	private List<JSONObject> allComments(JSONObject b, boolean questions) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : StubData.list(b, questions ? "questions" : "comments")) {
			out.add(c.clone());
		}
		List<JSONObject> added = (questions ? st.questions : st.comments).get(b.getString("buildingId"));
		if (added != null) {
			for (JSONObject c : added) {
				out.add(c.clone());
			}
		}
		Collections.sort(out, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int c = b.getString("addTime").compareTo(a.getString("addTime"));
				return c != 0 ? c : b.getIntValue(idKey(b)) - a.getIntValue(idKey(a));
			}
		});
		if (!questions) {
			for (JSONObject c : out) {
				Integer extra = st.extraSupport.get(c.getIntValue("commentId"));
				c.put("support", c.getIntValue("support") + (extra == null ? 0 : extra));
			}
		}
		return out;
	}

	static String idKey(JSONObject o) {
		return o.containsKey("commentId") ? "commentId" : "questionId";
	}

	private int pictureCount(JSONObject b) {
		int n = StubData.list(b, "houseTypes").size();
		for (JSONObject album : StubData.list(b, "albums")) {
			n += album.getIntValue("count");
		}
		return n;
	}

	/** new-house/building/get-building-main: buildingId. */
	JSONObject buildingMain(RecordedRequest r) {
		JSONObject b = building(r);
		if (b == null) {
			return fail(30009, "楼盘不存在");
		}
		String id = b.getString("buildingId");
		List<JSONObject> news = buildingNews(id);
		JSONArray types = new JSONArray();
		for (JSONObject t : StubData.list(b, "houseTypes")) {
			types.add(houseTypeItem(t));
		}
		boolean cps = "1".equals(b.getString("cps"));
		boolean group = "1".equals(b.getString("group"));
		String updated = news.isEmpty() ? b.getString("openTime") : news.get(0).getString("addTime");
		return ok(o("buildingId", id, "name", b.getString("name"), "address", b.getString("address"), "price", b.getIntValue("price") + "元/㎡",
				"cover", StubData.image("building", id, "cover", true), "pictureNumber", String.valueOf(pictureCount(b)),
				"openTime", b.getString("openTime"), "updateTime", updated, "saleStatus", salesStatus(b.getString("saleStatus")).getString("name"),
				"advantage", b.getString("advantage"), "disadvantage", b.getString("disadvantage"),
				"buildingDescription", b.getString("buildingDescription"), "descShort", b.getString("descShort"),
				"deviveryTime", b.getString("deliveryTime"), "firstPayment", b.getString("firstPayment"), "youhuiDesc", b.getString("youhui"),
				"groupId", group ? b.getString("groupId") : "", "groupTitle", str(b, "groupTitle"), "groupEndTime", str(b, "groupEndTime"),
				"cpsId", cps ? b.getString("cpsId") : "", "discount", str(b, "discount"), "endTime", str(b, "endTime"),
				"subsidy", str(b, "subsidy"), "cpsReadUrl", cps ? d.page(b.getString("cityCode"), "/loupan/" + id + "/butie") : "",
				"commentCount", String.valueOf(allComments(b, false).size()), "askCount", String.valueOf(allComments(b, true).size()),
				"newsCount", String.valueOf(news.size()), "houseTypeCount", String.valueOf(types.size()),
				"lastTwitter", news.isEmpty() ? "" : news.get(0).getString("title"), "lastTwitterTime", news.isEmpty() ? "" : news.get(0).getString("addTime"),
				"shareUrl", d.page(b.getString("cityCode"), "/loupan/" + id + ".html"), "tel400", b.getString("tel400"),
				"mapLat", String.valueOf(b.getDoubleValue("mapLat")), "mapLong", String.valueOf(b.getDoubleValue("mapLong")),
				"area", o("areaName", d.areaName(b.getString("areaKey")), "instanceName", d.instanceName(b.getString("instanceKey")),
						"areaCode", b.getString("areaKey"), "instanceCode", b.getString("instanceKey")),
				"tagList", nameList(b.getJSONArray("tags")), "houseTypeList", types));
	}

	/** new-house/building/get-building-detail: buildingId. */
	JSONObject buildingDetail(RecordedRequest r) {
		JSONObject b = building(r);
		if (b == null) {
			return fail(30009, "楼盘不存在");
		}
		JSONObject data = new JSONObject(true);
		data.put("name", b.getString("name"));
		data.putAll(b.getJSONObject("detail"));
		data.put("address", b.getString("address"));
		data.put("propertyType", d.label("newHouse", "propertyType", b.getString("propertyTypeKey")));
		Map<Integer, Integer> rooms = new LinkedHashMap<Integer, Integer>();
		for (JSONObject t : StubData.list(b, "houseTypes")) {
			Integer n = rooms.get(t.getIntValue("room"));
			rooms.put(t.getIntValue("room"), n == null ? 1 : n + 1);
		}
		JSONArray sale = new JSONArray();
		for (Map.Entry<Integer, Integer> e : rooms.entrySet()) {
			sale.add(o("room", String.valueOf(e.getKey()), "name", d.label("newHouse", "houseType", String.valueOf(Math.min(5, e.getKey()))),
					"count", String.valueOf(e.getValue())));
		}
		data.put("saleHouseType", sale);
		return ok(data);
	}

	/** new-house/building/get-house-type-list: buildingId, room, paging. */
	JSONObject houseTypeList(RecordedRequest r) {
		JSONObject b = building(r);
		if (b == null) {
			return fail(30009, "楼盘不存在");
		}
		String room = f(r, "room");
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject t : StubData.list(b, "houseTypes")) {
			if (room.length() == 0 || StubData.roomMatches(room, t.getIntValue("room"))) {
				all.add(t);
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject t : page(all, r)) {
			list.add(houseTypeItem(t));
		}
		return ok(o("count", all.size(), "houseTypeList", list));
	}

	/** new-house/building/get-house-type-detail: houseTypeId. */
	JSONObject houseTypeDetail(RecordedRequest r) {
		JSONObject t = d.houseTypeById.get(r.get("houseTypeId"));
		if (t == null) {
			return fail(30009, "户型不存在");
		}
		JSONObject b = d.buildingById.get(t.getString("buildingId"));
		double first = b.getIntValue("price") * t.getDoubleValue("houseArea") * 0.3 / 10000;
		return ok(o("houseTypeId", t.getString("houseTypeId"), "name", t.getString("name"),
				"cover", StubData.image("housetype", t.getString("houseTypeId"), "1", true), "salesStatus", salesStatus(t.getString("saleStatusKey")),
				"buildingArea", t.getIntValue("houseArea") + "㎡", "insideArea", t.getIntValue("insideArea") + "㎡",
				"firstPayStart", "约" + Math.round(first) + "万", "block", t.getString("block"),
				"publicSharedArea", b.getJSONObject("detail").getString("publicSharedArea"), "houseTypeDesc", t.getString("desc"),
				"feature", nameList(t.getJSONArray("feature"))));
	}

	/** new-house/building/get-album-list: buildingId, type. */
	JSONObject buildingAlbum(RecordedRequest r) {
		JSONObject b = building(r);
		if (b == null) {
			return fail(30009, "楼盘不存在");
		}
		String id = b.getString("buildingId");
		JSONArray types = new JSONArray();
		for (JSONObject album : StubData.list(b, "albums")) {
			JSONArray images = new JSONArray();
			for (int i = 1; i <= album.getIntValue("count"); i++) {
				String n = album.getString("id") + "-" + i;
				images.add(o("addTime", b.getString("openTime"), "bigUrl", StubData.image("building", id, n, true),
						"smallUrl", StubData.image("building", id, n, false)));
			}
			types.add(o("id", album.getString("id"), "name", album.getString("name"), "count", images.size(), "imageList", images));
		}
		JSONArray plans = new JSONArray();
		for (JSONObject t : StubData.list(b, "houseTypes")) {
			plans.add(o("addTime", b.getString("openTime"), "bigUrl", StubData.image("housetype", t.getString("houseTypeId"), "1", true),
					"smallUrl", StubData.image("housetype", t.getString("houseTypeId"), "1", false)));
		}
		types.add(o("id", "9", "name", "户型图", "count", plans.size(), "imageList", plans));
		return ok(o("typeImageList", types));
	}

	/** new-house/building/get-comment-list: buildingId, paging. */
	JSONObject commentList(RecordedRequest r) {
		JSONObject b = building(r);
		if (b == null) {
			return fail(30009, "楼盘不存在");
		}
		List<JSONObject> all = allComments(b, false);
		JSONArray list = new JSONArray();
		for (JSONObject c : page(all, r)) {
			list.add(o("commentId", c.getIntValue("commentId"), "name", c.getString("name"), "addTime", c.getString("addTime"),
					"content", c.getString("content"), "support", c.getIntValue("support")));
		}
		return ok(o("commentCount", all.size(), "commentList", list));
	}

	/** new-house/building/get-question-list: buildingId, paging. */
	JSONObject questionList(RecordedRequest r) {
		JSONObject b = building(r);
		if (b == null) {
			return fail(30009, "楼盘不存在");
		}
		List<JSONObject> all = allComments(b, true);
		JSONArray list = new JSONArray();
		for (JSONObject q : page(all, r)) {
			list.add(o("questionId", q.getIntValue("questionId"), "name", q.getString("name"), "addTime", q.getString("addTime"),
					"question", q.getString("question"), "answer", str(q, "answer")));
		}
		return ok(o("faqCount", all.size(), "faqList", list));
	}

	/** Checks name and mobile of a form; an error answer or null. */
	private static JSONObject checkContact(String name, String mobile) {
		if (name.length() == 0) {
			return fail(30000, "姓名必须填写");
		}
		if (!isMobile(mobile)) {
			return fail(30001, "手机号码格式不正确");
		}
		return null;
	}

	/** new-house/building/add-comment and add-question: buildingId, name, mobile, content. */
	JSONObject addComment(RecordedRequest r, boolean question) {
		JSONObject b = building(r);
		if (b == null) {
			return fail(30009, "楼盘不存在");
		}
		JSONObject error = checkContact(r.get("name"), r.get("mobile"));
		if (error != null) {
			return error;
		}
		String content = r.get("content");
		if (content.length() == 0) {
			return fail(30005, "请填写内容");
		}
		Map<String, List<JSONObject>> store = question ? st.questions : st.comments;
		List<JSONObject> list = store.get(b.getString("buildingId"));
		if (list == null) {
			list = new ArrayList<JSONObject>();
			store.put(b.getString("buildingId"), list);
		}
		int id = st.nextCommentId++;
		String time = HouseServer.now("yyyy-MM-dd HH:mm");
		if (question) {
			list.add(o("questionId", id, "name", r.get("name"), "addTime", time, "question", content, "answer", ""));
		} else {
			list.add(o("commentId", id, "name", r.get("name"), "addTime", time, "content", content, "support", 0));
		}
		st.records(question ? "question" : "comment").add(recordOf(r));
		return ok(o(question ? "questionId" : "commentId", id));
	}

	/** new-house/building/add-comment-support: commentId. */
	JSONObject addCommentSupport(RecordedRequest r) {
		int id = intParam(r, "commentId", -1);
		boolean known = false;
		for (JSONObject b : d.buildings) {
			for (JSONObject c : allComments(b, false)) {
				if (c.getIntValue("commentId") == id) {
					known = true;
				}
			}
		}
		if (!known) {
			return fail(30009, "评论不存在");
		}
		Integer extra = st.extraSupport.get(id);
		st.extraSupport.put(id, extra == null ? 1 : extra + 1);
		return ok(o());
	}

	/** new-house/building/add-group and add-cps: buildingId, name, mobile. */
	JSONObject addSignUp(RecordedRequest r, String kind) {
		JSONObject b = building(r);
		if (b == null) {
			return fail(30009, "楼盘不存在");
		}
		JSONObject error = checkContact(r.get("name"), r.get("mobile"));
		if (error != null) {
			return error;
		}
		if (!"1".equals(b.getString(kind))) {
			return fail(30010, "该楼盘暂无此活动");
		}
		return record(kind, r);
	}

	// ---------------------------------------------------------------- second-hand houses

	/** resold-house/search/get-list: keyword, communityId, filters, map filters, paging. */
	JSONObject resoldList(RecordedRequest r) {
		List<JSONObject> all = resoldSearch(r, true);
		JSONObject user = s.user(r);
		JSONArray list = new JSONArray();
		for (JSONObject h : page(all, r)) {
			list.add(resoldItem(h, user));
		}
		return ok(o("count", all.size(), "houseList", list));
	}

	/** resold-house/search/get-near-list: mapLat, mapLong (the device), paging; within 5 km, nearest first. */
	JSONObject resoldNearList(RecordedRequest r) {
		final double lat;
		final double lng;
		try {
			lat = Double.parseDouble(r.get("mapLat"));
			lng = Double.parseDouble(r.get("mapLong"));
		} catch (NumberFormatException e) {
			return fail(30008, "缺少位置");
		}
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject h : d.houses) {
			JSONObject c = community(h);
			if ("0".equals(h.getString("status")) && matchesHouseFilters(h, c, r)
					&& StubData.distance(lat, lng, c.getDoubleValue("mapLat"), c.getDoubleValue("mapLong")) <= 5000) {
				all.add(h);
			}
		}
		Collections.sort(all, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(distanceTo(a, lat, lng), distanceTo(b, lat, lng));
			}
		});
		JSONObject user = s.user(r);
		JSONArray list = new JSONArray();
		for (JSONObject h : page(all, r)) {
			JSONObject item = resoldItem(h, user);
			double m = distanceTo(h, lat, lng);
			item.put("distance", m < 1000 ? Math.round(m) + "米" : String.format(Locale.US, "%.1f公里", m / 1000));
			list.add(item);
		}
		return ok(o("count", all.size(), "houseList", list));
	}

	private double distanceTo(JSONObject house, double lat, double lng) {
		JSONObject c = community(house);
		return StubData.distance(lat, lng, c.getDoubleValue("mapLat"), c.getDoubleValue("mapLong"));
	}

	private JSONArray priceHistory(List<Integer> prices) {
		List<String> months = StubData.lastSixMonths();
		JSONArray out = new JSONArray();
		for (int i = 0; i < 6; i++) {
			out.add(o("month", months.get(i), "price", prices.get(i)));
		}
		return out;
	}

	private static int trendStatus(double price, double average) {
		if (Math.abs(price - average) <= average * 0.02) {
			return 0;
		}
		return price > average ? 1 : 2;
	}

	/** resold-house/house/get-house-main: houseId. */
	JSONObject resoldMain(RecordedRequest r) {
		JSONObject h = d.houseById.get(r.get("houseId"));
		if (h == null) {
			return fail(30009, "房源不存在");
		}
		JSONObject c = community(h);
		JSONObject city = d.cityByCode.get(h.getString("cityCode"));
		String id = h.getString("houseId");
		double total = h.getDoubleValue("priceTotal");
		int unit = (int) Math.round(total * 10000 / h.getDoubleValue("houseArea"));
		JSONArray tags = new JSONArray();
		for (Object key : h.getJSONArray("tags")) {
			tags.add(o("name", d.label("resoldHouse", "houseTag", String.valueOf(key))));
		}
		JSONArray subways = new JSONArray();
		for (Object key : c.getJSONArray("stations")) {
			JSONObject station = d.stationByKey.get(key);
			JSONObject line = d.lineByKey.get(station.getString("lineKey"));
			long m = Math.round(StubData.distance(c.getDoubleValue("mapLat"), c.getDoubleValue("mapLong"), station.getDoubleValue("mapLat"),
					station.getDoubleValue("mapLong")) / 10) * 10;
			subways.add(o("value", "距" + line.getString("name") + station.getString("name") + "站约" + m + "米"));
		}
		JSONArray ids = new JSONArray();
		ids.add(o("value", "房源已核验"));
		ids.add(o("value", "业主已委托"));
		String areaKey = c.getString("areaKey");
		List<Integer> trend = new ArrayList<Integer>();
		for (Object p : c.getJSONArray("priceTrend")) {
			trend.add(((Number) p).intValue());
		}
		int areaAverage = d.areaAveragePrice(areaKey);
		JSONObject data = o("houseId", id, "communityId", c.getString("communityId"), "communityName", c.getString("name"),
				"name", d.houseTitle(h), "cover", StubData.image("house", id, "1", true), "pictureNumber", h.getIntValue("pictureNumber"),
				"tagList", tags, "lastCheckTime", h.getString("listedDate"), "serialNumber", serialNumber(h),
				"priceTotal", StubData.num(total) + "万", "price", String.valueOf(unit), "houseType", d.houseType(h),
				"houseArea", h.getIntValue("houseArea") + "㎡", "firstMonth", StubData.monthlyPayment(total) + "元",
				"firstPayment", StubData.num(Math.round(total * 3) / 10.0) + "万", "direction", h.getString("direction"),
				"buildYear", c.getIntValue("buildYear") + "年", "floor", h.getString("floor"),
				"decoration", d.label("resoldHouse", "decoration", h.getString("decorationKey")), "subWayList", subways,
				"identificationList", ids, "area", o("areaName", d.areaName(areaKey), "code", areaKey, "instanceName", d.instanceName(c.getString("instanceKey"))),
				"address", c.getString("address"), "desc", h.getString("desc"), "communityHouseNumber", onSaleCount(c),
				"transactionUrl", StubData.TOPIC_HOST + "/m_jiaoyiliucheng", "tel400", city.getString("myConsultant400"),
				"accountId", h.getString("landlordVoip"), "mapLat", String.valueOf(c.getDoubleValue("mapLat")),
				"mapLong", String.valueOf(c.getDoubleValue("mapLong")), "shareUrl", d.page(h.getString("cityCode"), "/esf/" + id + ".html"),
				"status", o("id", h.getString("status")),
				"communityPriceInfo", o("status", trendStatus(unit, c.getIntValue("averagePrice")), "averagePrice", c.getIntValue("averagePrice")),
				"communityHistoryPrice", priceHistory(trend),
				"areaPriceInfo", o("status", trendStatus(unit, areaAverage), "averagePrice", areaAverage),
				"areaHistoryPrice", priceHistory(d.areaTrend(areaKey)));
		return ok(data);
	}

	/** resold-house/house/get-house-detail: communityId (the community's details). */
	JSONObject communityInfo(RecordedRequest r) {
		JSONObject c = d.communityById.get(r.get("communityId"));
		if (c == null) {
			return fail(30009, "小区不存在");
		}
		JSONObject data = o("communityId", c.getString("communityId"), "communityName", c.getString("name"), "address", c.getString("address"));
		String[] keys = { "buildingArea", "coverArea", "greenRatio", "plotRatio", "property", "parkingInfo", "propertyFee", "propertyCompany",
				"developerCompany", "supportTraffic", "supportBusiness", "supportEducation", "supportOther" };
		for (String key : keys) {
			data.put(key, c.getString(key));
		}
		return ok(data);
	}

	/** resold-house/album/get-list: houseId, type. */
	JSONObject resoldAlbum(RecordedRequest r) {
		JSONObject h = d.houseById.get(r.get("houseId"));
		if (h == null) {
			return fail(30009, "房源不存在");
		}
		JSONArray list = new JSONArray();
		for (int i = 1; i <= h.getIntValue("pictureNumber"); i++) {
			list.add(o("smallUrl", StubData.image("house", h.getString("houseId"), String.valueOf(i), false),
					"bigUrl", StubData.image("house", h.getString("houseId"), String.valueOf(i), true)));
		}
		return ok(o("imgList", list));
	}

	/** Guest forms send an SMS code; signed-in users send none. An error answer or null. */
	private JSONObject checkGuestCode(RecordedRequest r, String mobile, String code) {
		if (s.user(r) == null && !s.useSms(mobile, code)) {
			return fail(30004, "验证码填写错误");
		}
		return null;
	}

	/** resold-house/house/add-transfer: transferAgentType, areaCode, communityName, mobile, code. */
	JSONObject addTransfer(RecordedRequest r) {
		String mobile = r.get("mobile");
		if (!isMobile(mobile)) {
			return fail(30001, "手机号码格式不正确");
		}
		if (r.get("communityName").length() == 0) {
			return fail(30005, "请填写小区名称");
		}
		JSONObject error = checkGuestCode(r, mobile, r.get("code"));
		return error != null ? error : record("transfer", r);
	}

	/** resold-house/house/add-release: communityName, houseArea, priceTotal, name, mobile, code. */
	JSONObject addRelease(RecordedRequest r) {
		JSONObject user = s.user(r);
		String mobile = r.get("mobile").length() == 0 && user != null ? user.getString("mobile") : r.get("mobile");
		JSONObject error = checkContact(r.get("name"), mobile);
		if (error == null) {
			error = checkGuestCode(r, mobile, r.get("code"));
		}
		return error != null ? error : record("release", r);
	}

	/** resold-house/house/add-service: name, mobile, comment. */
	JSONObject addService(RecordedRequest r) {
		JSONObject error = checkContact(r.get("name"), r.get("mobile"));
		return error != null ? error : record("service", r);
	}

	/**
	 * resold-house/house/add-buy: house[areaCode] (district or business district), house[room],
	 * house[name], house[priceTotal], house[area], house[mobile], verificationCode (guests).
	 * Answers the userId of that mobile (made for a new mobile).
	 */
	JSONObject addBuy(RecordedRequest r) {
		JSONObject user = s.user(r);
		String mobile = user != null ? user.getString("mobile") : r.get("house[mobile]");
		JSONObject error = checkContact(r.get("house[name]"), mobile);
		if (error == null) {
			error = checkGuestCode(r, mobile, r.get("verificationCode"));
		}
		if (error != null) {
			return error;
		}
		if (user == null) {
			user = st.userByMobile(mobile);
			if (user == null) {
				user = st.newUser(mobile);
				user.put("name", r.get("house[name]"));
				user.put("areaCode", s.city(r).getString("areaCode"));
			}
		}
		JSONObject rec = recordOf(r);
		rec.put("userId", user.getString("userId"));
		rec.put("house[mobile]", mobile);
		st.records("buy").add(rec);
		return ok(o("userId", user.getString("userId")));
	}

	private List<JSONObject> buysOf(String userId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject b : st.records("buy")) {
			if (userId != null && userId.equals(b.getString("userId"))) {
				out.add(0, b);
			}
		}
		return out;
	}

	/** resold-house/house/get-buy-history-list: userId; the user's buy requests, newest first. */
	JSONObject buyHistory(RecordedRequest r) {
		JSONObject user = s.user(r);
		if (user == null) {
			return s.needLogin(r);
		}
		JSONArray list = new JSONArray();
		for (JSONObject b : buysOf(user.getString("userId"))) {
			String code = b.getString("house[areaCode]");
			JSONObject instance = d.instanceByKey.get(code);
			String areaKey = instance != null ? instance.getString("areaKey") : code;
			list.add(o("areaCode", o("code", areaKey, "name", d.areaName(areaKey)),
					"instanceCode", o("code", instance != null ? code : "", "name", instance != null ? instance.getString("name") : "不限"),
					"houseRoom", o("room", b.getString("house[room]")), "mobile", b.getString("house[mobile]"), "name", b.getString("house[name]"),
					"priceTotal", b.getString("house[priceTotal]"), "houseArea", b.getString("house[area]")));
		}
		return ok(o("count", list.size(), "houseList", list));
	}

	/** resold-house/house/get-instance-list: areaCode (a district key). */
	JSONObject instanceList(RecordedRequest r) {
		JSONObject area = d.areaByKey.get(r.get("areaCode"));
		JSONArray list = new JSONArray();
		for (JSONObject instance : StubData.list(area, "instances")) {
			list.add(o("instanceCode", instance.getString("key"), "name", instance.getString("name")));
		}
		return ok(o("instanceList", list));
	}

	/**
	 * resold-house/house/get-buy-recommend-list: userId, paging. Houses matching the user's latest
	 * buy request (place, rooms, total price up to 110% of the budget, size within 80-125%): flag 1
	 * with the houses, else flag 2 (a consultant is preparing picks).
	 */
	JSONObject buyRecommendList(RecordedRequest r) {
		JSONObject user = s.user(r);
		String userId = r.get("userId").length() > 0 ? r.get("userId") : (user == null ? null : user.getString("userId"));
		List<JSONObject> buys = buysOf(userId);
		List<JSONObject> all = new ArrayList<JSONObject>();
		if (!buys.isEmpty()) {
			JSONObject b = buys.get(0);
			String place = b.getString("house[areaCode]");
			double budget = parseDouble(b.getString("house[priceTotal]"));
			double size = parseDouble(b.getString("house[area]"));
			String room = b.getString("house[room]");
			for (JSONObject h : d.houses) {
				JSONObject c = community(h);
				if (!"0".equals(h.getString("status"))) {
					continue;
				}
				if (place != null && place.length() > 0 && !place.equals(c.getString("areaKey")) && !place.equals(c.getString("instanceKey"))) {
					continue;
				}
				if (room != null && room.length() > 0 && !"0".equals(room) && !StubData.roomMatches(room, h.getIntValue("room"))) {
					continue;
				}
				if (budget > 0 && h.getDoubleValue("priceTotal") > budget * 1.1) {
					continue;
				}
				if (size > 0 && (h.getDoubleValue("houseArea") < size * 0.8 || h.getDoubleValue("houseArea") > size * 1.25)) {
					continue;
				}
				all.add(h);
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject h : page(all, r)) {
			list.add(resoldItem(h, user));
		}
		return ok(o("flag", all.isEmpty() ? 2 : 1, "count", all.size(), "houseList", list));
	}

	private static double parseDouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** resold-house/community/get-recommend-list: the city's communities with most houses on sale. */
	JSONObject communityRecommend(RecordedRequest r) {
		List<JSONObject> list = cityCommunities(r, "");
		JSONArray out = new JSONArray();
		for (JSONObject c : list.subList(0, Math.min(6, list.size()))) {
			out.add(o("area", d.areaName(c.getString("areaKey")), "buildingName", c.getString("name"), "resoldHouseCount", onSaleCount(c),
					"communityId", c.getString("communityId")));
		}
		return ok(o("recommendList", out));
	}

	/** The city's communities whose name, district, business district or address contain keyword, most houses first. */
	private List<JSONObject> cityCommunities(RecordedRequest r, String keyword) {
		String cityCode = s.city(r).getString("areaCode");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : d.communities) {
			if (c.getString("cityCode").equals(cityCode) && (keyword.length() == 0 || contains(c.getString("name"), keyword)
					|| contains(d.areaName(c.getString("areaKey")), keyword) || contains(d.instanceName(c.getString("instanceKey")), keyword)
					|| contains(c.getString("address"), keyword))) {
				list.add(c);
			}
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return onSaleCount(b) - onSaleCount(a);
			}
		});
		return list;
	}

	/** resold-house/community/get-search-list: keyword, paging. */
	JSONObject communitySearch(RecordedRequest r) {
		String kw = r.get("keyword");
		List<JSONObject> all = kw.length() == 0 ? new ArrayList<JSONObject>() : cityCommunities(r, kw);
		JSONArray list = new JSONArray();
		for (JSONObject c : page(all, r)) {
			list.add(o("areaString", d.areaName(c.getString("areaKey")), "communityName", c.getString("name"), "areaCode", c.getString("areaKey"),
					"resoldHouseCount", onSaleCount(c), "communityId", c.getString("communityId")));
		}
		return ok(o("count", all.size(), "searchList", list));
	}

	// ---------------------------------------------------------------- news

	JSONObject newsCategories(RecordedRequest r) {
		return ok(o("categoryList", d.content.getJSONArray("newsCategories")));
	}

	/** news/search/get-list: categoryId (with sliderList on page 1) or buildingId, paging. */
	JSONObject newsList(RecordedRequest r) {
		String buildingId = r.get("buildingId");
		String category = r.get("categoryId");
		String cityCode = s.city(r).getString("areaCode");
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject n : StubData.list(d.content, "news")) {
			if (buildingId.length() > 0 ? buildingId.equals(n.getString("buildingId"))
					: cityCode.equals(n.getString("cityCode")) && (category.length() == 0 || category.equals(n.getString("categoryId")))) {
				all.add(n);
			}
		}
		sortByTimeDesc(all, "addTime");
		JSONArray list = new JSONArray();
		for (JSONObject n : page(all, r)) {
			list.add(newsItem(n));
		}
		JSONObject data = o("count", all.size(), "newsList", list);
		if (buildingId.length() == 0 && pageNumber(r) == 1) {
			JSONArray sliders = new JSONArray();
			for (JSONObject n : all) {
				if (n.getBooleanValue("slider")) {
					JSONObject item = newsItem(n);
					item.put("cover", StubData.image("news", n.getString("newsId"), "slider", true));
					sliders.add(item);
				}
			}
			data.put("sliderList", sliders);
		}
		return ok(data);
	}

	// ---------------------------------------------------------------- map

	/** On-sale houses of the city passing the non-location filters, counted per community. */
	private Map<String, Integer> countsByCommunity(RecordedRequest r) {
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (JSONObject h : d.houses) {
			JSONObject c = community(h);
			if ("0".equals(h.getString("status")) && matchesHouseFilters(h, c, r)) {
				Integer n = counts.get(c.getString("communityId"));
				counts.put(c.getString("communityId"), n == null ? 1 : n + 1);
			}
		}
		return counts;
	}

	private JSONObject communityMarker(JSONObject c, int total) {
		return o("total", total, "areaCode", c.getString("areaKey"), "communityName", c.getString("name"),
				"averagePrice", String.valueOf(c.getIntValue("averagePrice")), "mapLat", c.getDoubleValue("mapLat"),
				"mapLong", c.getDoubleValue("mapLong"), "communityId", c.getString("communityId"));
	}

	private static JSONObject point(JSONObject o) {
		return o("mapLat", o.getDoubleValue("mapLat"), "mapLong", o.getDoubleValue("mapLong"));
	}

	/** map/search/get-county-list: filters; houses per district of the city. */
	JSONObject mapCounties(RecordedRequest r) {
		JSONObject city = s.city(r);
		Map<String, Integer> counts = countsByCommunity(r);
		JSONArray list = new JSONArray();
		for (JSONObject area : StubData.list(city, "areas")) {
			int total = 0;
			for (JSONObject c : d.communities) {
				if (c.getString("areaKey").equals(area.getString("key")) && counts.containsKey(c.getString("communityId"))) {
					total += counts.get(c.getString("communityId"));
				}
			}
			list.add(o("total", total, "areaCode", area.getString("key"), "areaName", area.getString("name"),
					"mapLat", area.getDoubleValue("mapLat"), "mapLong", area.getDoubleValue("mapLong")));
		}
		return ok(o("cityInfo", point(city), "areaList", list));
	}

	/** map/search/get-instance-list: areaCode (district) + filters; houses per business district. */
	JSONObject mapInstances(RecordedRequest r) {
		JSONObject area = d.areaByKey.get(r.get("areaCode"));
		Map<String, Integer> counts = countsByCommunity(r);
		JSONArray list = new JSONArray();
		for (JSONObject instance : StubData.list(area, "instances")) {
			int total = 0;
			for (JSONObject c : d.communities) {
				if (c.getString("instanceKey").equals(instance.getString("key")) && counts.containsKey(c.getString("communityId"))) {
					total += counts.get(c.getString("communityId"));
				}
			}
			list.add(o("total", total, "instanceCode", instance.getString("key"), "instanceName", instance.getString("name"),
					"mapLat", instance.getDoubleValue("mapLat"), "mapLong", instance.getDoubleValue("mapLong")));
		}
		return ok(o("areaInfo", point(area != null ? area : s.city(r)), "instanceList", list));
	}

	/** map/search/get-community-list: instanceCode + filters; communities with matching houses. */
	JSONObject mapCommunities(RecordedRequest r) {
		JSONObject instance = d.instanceByKey.get(r.get("instanceCode"));
		Map<String, Integer> counts = countsByCommunity(r);
		JSONArray list = new JSONArray();
		for (JSONObject c : d.communities) {
			if (instance != null && c.getString("instanceKey").equals(instance.getString("key")) && counts.containsKey(c.getString("communityId"))) {
				list.add(communityMarker(c, counts.get(c.getString("communityId"))));
			}
		}
		JSONObject data = o("communityList", list);
		if (instance != null) {
			data.put("instanceInfo", point(instance));
		}
		return ok(data);
	}

	/** map/search/get-near-community-list: mapLat, mapLong + filters; communities within 3 km, nearest first. */
	JSONObject mapNearCommunities(RecordedRequest r) {
		final double lat = parseDouble(r.get("mapLat"));
		final double lng = parseDouble(r.get("mapLong"));
		Map<String, Integer> counts = countsByCommunity(r);
		List<JSONObject> near = new ArrayList<JSONObject>();
		for (JSONObject c : d.communities) {
			if (counts.containsKey(c.getString("communityId"))
					&& StubData.distance(lat, lng, c.getDoubleValue("mapLat"), c.getDoubleValue("mapLong")) <= 3000) {
				near.add(c);
			}
		}
		Collections.sort(near, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(StubData.distance(lat, lng, a.getDoubleValue("mapLat"), a.getDoubleValue("mapLong")),
						StubData.distance(lat, lng, b.getDoubleValue("mapLat"), b.getDoubleValue("mapLong")));
			}
		});
		JSONArray list = new JSONArray();
		for (JSONObject c : near) {
			list.add(communityMarker(c, counts.get(c.getString("communityId"))));
		}
		return ok(o("communityList", list));
	}

	/** map/search/get-station-list: subway (line key) + filters; houses per station. */
	JSONObject mapStations(RecordedRequest r) {
		JSONObject line = d.lineByKey.get(r.get("subway"));
		Map<String, Integer> counts = countsByCommunity(r);
		JSONArray list = new JSONArray();
		for (JSONObject station : StubData.list(line, "stations")) {
			int total = 0;
			for (JSONObject c : d.communities) {
				if (c.getJSONArray("stations").contains(station.getString("key")) && counts.containsKey(c.getString("communityId"))) {
					total += counts.get(c.getString("communityId"));
				}
			}
			list.add(o("total", total, "subwayStation", station.getString("key"), "stationName", station.getString("name"),
					"mapLat", station.getDoubleValue("mapLat"), "mapLong", station.getDoubleValue("mapLong")));
		}
		return ok(o("stationList", list));
	}

	/** map/search/get-station-community-list: subwayStation + filters; communities by that station. */
	JSONObject mapStationCommunities(RecordedRequest r) {
		JSONObject station = d.stationByKey.get(r.get("subwayStation"));
		Map<String, Integer> counts = countsByCommunity(r);
		JSONArray list = new JSONArray();
		for (JSONObject c : d.communities) {
			if (station != null && c.getJSONArray("stations").contains(station.getString("key")) && counts.containsKey(c.getString("communityId"))) {
				list.add(communityMarker(c, counts.get(c.getString("communityId"))));
			}
		}
		JSONObject data = o("communityList", list);
		if (station != null) {
			data.put("instanceInfo", point(station));
		}
		return ok(data);
	}
}
