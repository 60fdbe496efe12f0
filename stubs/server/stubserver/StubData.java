// Replacement for the app's server, for local runs and tests: the fixed data it answers from,
// read from the JSON files in stubs/server/data (cities.json, resold.json, newhouse.json,
// content.json; another folder can be named with -Dstubserver.data=DIR), with lookups by key and
// the labels, URLs and small computations that several answers share.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

class StubData {

	static final String PAGE_HOST = "http://m.housing.example";
	static final String TOPIC_HOST = "http://topic.housing.example";
	static final String IMG_HOST = "http://img.housing.example";

	final File dir;
	final JSONObject citiesFile;
	final JSONObject resoldFile;
	final JSONObject newHouseFile;
	final JSONObject content;

	final List<JSONObject> cities = new ArrayList<JSONObject>();
	final Map<String, JSONObject> cityByCode = new LinkedHashMap<String, JSONObject>();
	final Map<String, JSONObject> areaByKey = new LinkedHashMap<String, JSONObject>();
	final Map<String, JSONObject> instanceByKey = new LinkedHashMap<String, JSONObject>();
	final Map<String, JSONObject> lineByKey = new LinkedHashMap<String, JSONObject>();
	final Map<String, JSONObject> stationByKey = new LinkedHashMap<String, JSONObject>();
	final List<JSONObject> communities = new ArrayList<JSONObject>();
	final Map<String, JSONObject> communityById = new LinkedHashMap<String, JSONObject>();
	final List<JSONObject> houses = new ArrayList<JSONObject>();
	final Map<String, JSONObject> houseById = new LinkedHashMap<String, JSONObject>();
	final List<JSONObject> buildings = new ArrayList<JSONObject>();
	final Map<String, JSONObject> buildingById = new LinkedHashMap<String, JSONObject>();
	final Map<String, JSONObject> houseTypeById = new LinkedHashMap<String, JSONObject>();
	final List<JSONObject> consultants = new ArrayList<JSONObject>();

	StubData(File dir) {
		this.dir = dir;
		citiesFile = read("cities.json");
		resoldFile = read("resold.json");
		newHouseFile = read("newhouse.json");
		content = read("content.json");

		for (JSONObject city : list(citiesFile, "cities")) {
			String code = city.getString("areaCode");
			cities.add(city);
			cityByCode.put(code, city);
			for (JSONObject area : list(city, "areas")) {
				area.put("cityCode", code);
				areaByKey.put(area.getString("key"), area);
				for (JSONObject instance : list(area, "instances")) {
					instance.put("cityCode", code);
					instance.put("areaKey", area.getString("key"));
					instanceByKey.put(instance.getString("key"), instance);
				}
			}
			for (JSONObject line : list(city, "subways")) {
				line.put("cityCode", code);
				lineByKey.put(line.getString("key"), line);
				for (JSONObject station : list(line, "stations")) {
					station.put("cityCode", code);
					station.put("lineKey", line.getString("key"));
					stationByKey.put(station.getString("key"), station);
				}
			}
		}
		for (JSONObject c : list(resoldFile, "communities")) {
			communities.add(c);
			communityById.put(c.getString("communityId"), c);
		}
		for (JSONObject h : list(resoldFile, "houses")) {
			JSONObject c = communityById.get(h.getString("communityId"));
			h.put("cityCode", c.getString("cityCode"));
			houses.add(h);
			houseById.put(h.getString("houseId"), h);
		}
		for (JSONObject b : list(newHouseFile, "buildings")) {
			buildings.add(b);
			buildingById.put(b.getString("buildingId"), b);
			for (JSONObject t : list(b, "houseTypes")) {
				t.put("buildingId", b.getString("buildingId"));
				houseTypeById.put(t.getString("houseTypeId"), t);
			}
		}
		consultants.addAll(list(content, "consultants"));
	}

	/** stubs/server/data under the working folder or one of its parents, or -Dstubserver.data. */
	static File findDataDir() {
		String prop = System.getProperty("stubserver.data");
		if (prop != null && prop.length() > 0) {
			return new File(prop);
		}
		File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
		while (dir != null) {
			File candidate = new File(dir, "stubs/server/data");
			if (new File(candidate, "cities.json").isFile()) {
				return candidate;
			}
			dir = dir.getParentFile();
		}
		throw new IllegalStateException("stub server data not found: set -Dstubserver.data=DIR");
	}

	private JSONObject read(String name) {
		try {
			String text = new String(Files.readAllBytes(new File(dir, name).toPath()), Charset.forName("UTF-8"));
			return JSON.parseObject(text, Feature.OrderedField);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + new File(dir, name), e);
		}
	}

	static List<JSONObject> list(JSONObject o, String key) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray array = o == null ? null : o.getJSONArray(key);
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				out.add(array.getJSONObject(i));
			}
		}
		return out;
	}

	// ---------------------------------------------------------------- labels and URLs

	String cityPinyin(String cityCode) {
		JSONObject city = cityByCode.get(cityCode);
		return city == null ? "hf" : city.getString("cityPinYin");
	}

	String page(String cityCode, String rest) {
		return PAGE_HOST + "/" + cityPinyin(cityCode) + rest;
	}

	static String image(String kind, String id, String n, boolean big) {
		return IMG_HOST + "/img/" + kind + "/" + id + "/" + n + (big ? "_b.png" : "_s.png");
	}

	/** The label of a dictionary key, e.g. ("resoldHouse", "decoration", "3") -> 精装. */
	String label(String houseKind, String type, String key) {
		JSONObject dicts = citiesFile.getJSONObject("dictionaries").getJSONObject(houseKind);
		for (JSONObject row : list(dicts, type)) {
			if (row.getString("key").equals(key)) {
				return row.getString("value");
			}
		}
		return "";
	}

	String areaName(String areaKey) {
		JSONObject area = areaByKey.get(areaKey);
		return area == null ? "" : area.getString("name");
	}

	String instanceName(String instanceKey) {
		JSONObject instance = instanceByKey.get(instanceKey);
		return instance == null ? "" : instance.getString("name");
	}

	String houseType(JSONObject house) {
		return house.getIntValue("room") + "室" + house.getIntValue("hall") + "厅";
	}

	String houseTitle(JSONObject house) {
		JSONObject c = communityById.get(house.getString("communityId"));
		return c.getString("name") + " " + houseType(house) + " " + label("resoldHouse", "decoration", house.getString("decorationKey"))
				+ " " + house.getString("direction");
	}

	static String num(double v) {
		if (v == Math.rint(v)) {
			return String.valueOf((long) v);
		}
		return String.format(Locale.US, "%.1f", v);
	}

	/** Monthly payment for a loan of 70% of the total (10k yuan), 30 years at 4.9%. */
	static long monthlyPayment(double totalWan) {
		double principal = totalWan * 10000 * 0.7;
		double r = 0.049 / 12;
		int n = 360;
		double f = Math.pow(1 + r, n);
		return Math.round(principal * r * f / (f - 1));
	}

	/** Labels of the last six months, oldest first, e.g. 12月 1月 ... 5月. */
	static List<String> lastSixMonths() {
		List<String> out = new ArrayList<String>();
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, -5);
		for (int i = 0; i < 6; i++) {
			out.add((cal.get(Calendar.MONTH) + 1) + "月");
			cal.add(Calendar.MONTH, 1);
		}
		return out;
	}

	/** Distance in metres between two coordinates. */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}

	/** True when v lies in a "min-max" range key (max 0 = open); a bad key matches everything. */
	static boolean inRange(String rangeKey, double v) {
		int dash = rangeKey.indexOf('-');
		if (dash < 0) {
			return true;
		}
		try {
			double min = Double.parseDouble(rangeKey.substring(0, dash));
			double max = Double.parseDouble(rangeKey.substring(dash + 1));
			return v >= min && (max == 0 || v < max);
		} catch (NumberFormatException e) {
			return true;
		}
	}

	/** The room-count key of a dictionary ("5" = five or more). */
	static boolean roomMatches(String key, int rooms) {
		try {
			int k = Integer.parseInt(key);
			return k >= 5 ? rooms >= 5 : rooms == k;
		} catch (NumberFormatException e) {
			return true;
		}
	}

	/** Average price of the communities in an area, and its six-month trend. */
	int areaAveragePrice(String areaKey) {
		long sum = 0;
		int n = 0;
		for (JSONObject c : communities) {
			if (c.getString("areaKey").equals(areaKey)) {
				sum += c.getIntValue("averagePrice");
				n++;
			}
		}
		return n == 0 ? 0 : (int) (sum / n);
	}

	List<Integer> areaTrend(String areaKey) {
		List<Integer> out = new ArrayList<Integer>();
		for (int i = 0; i < 6; i++) {
			long sum = 0;
			int n = 0;
			for (JSONObject c : communities) {
				if (c.getString("areaKey").equals(areaKey)) {
					sum += c.getJSONArray("priceTrend").getIntValue(i);
					n++;
				}
			}
			out.add(n == 0 ? 0 : (int) (sum / n));
		}
		return out;
	}

	JSONObject consultant(String userId) {
		for (JSONObject c : consultants) {
			if (c.getString("userId").equals(userId)) {
				return c;
			}
		}
		return null;
	}

	/** The consultant serving an area key of a city, else the first one of the city. */
	JSONObject consultantFor(String cityCode, String areaKey) {
		JSONObject first = null;
		for (JSONObject c : consultants) {
			if (!c.getString("cityCode").equals(cityCode)) {
				continue;
			}
			if (first == null) {
				first = c;
			}
			if (areaKey != null && c.getJSONArray("areaKeys").contains(areaKey)) {
				return c;
			}
		}
		return first != null ? first : consultants.get(0);
	}
}
