// Replacement for the app's server, for local runs and tests: one request as the server saw it
// (method, URL, form/query parameters, headers, cookies, body). Handlers read their parameters
// from it, and tests read the last one per path through HouseServer.lastRequest(pathSuffix).
package stubserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class RecordedRequest {

	private final String method;
	private final String uri;
	private final String path;
	private final String body;
	private final long time;
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private final Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	private final Map<String, String> cookies = new LinkedHashMap<String, String>();

	RecordedRequest(String method, String uri, String path, String query, Map<String, String> headers, String body) {
		this.method = method;
		this.uri = uri;
		this.path = path;
		this.body = body == null ? "" : body;
		this.time = System.currentTimeMillis();
		this.headers.putAll(headers);
		parseForm(query, params);
		String type = header("Content-Type").toLowerCase();
		if (type.startsWith("application/json") || this.body.trim().startsWith("{")) {
			try {
				com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSON.parseObject(this.body);
				for (Map.Entry<String, Object> e : json.entrySet()) {
					params.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
				}
			} catch (Exception e) {
				// not JSON after all: ignored
			}
		} else if (!type.startsWith("multipart/")) {
			parseForm(this.body, params);
		}
		String cookieHeader = header("Cookie");
		for (String part : cookieHeader.split(";")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
			}
		}
	}

	/** Parses "a=1&b=2" (UTF-8, '+' = space) into the map; keys like house[areaCode] stay flat. */
	static void parseForm(String text, Map<String, String> into) {
		if (text == null || text.length() == 0) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(decode(key), decode(value));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	void putParam(String key, String value) {
		params.put(key, value);
	}

	public String method() {
		return method;
	}

	/** The request target as sent: an absolute URL when it came through the proxy settings. */
	public String uri() {
		return uri;
	}

	public String path() {
		return path;
	}

	public String host() {
		String host = header("Host");
		int colon = host.indexOf(':');
		return colon < 0 ? host : host.substring(0, colon);
	}

	public String body() {
		return body;
	}

	public long time() {
		return time;
	}

	/** A parameter from the query string or the body, or null. */
	public String param(String name) {
		return params.get(name);
	}

	/** A parameter trimmed, "" when absent. */
	String get(String name) {
		String v = params.get(name);
		return v == null ? "" : v.trim();
	}

	public Map<String, String> params() {
		return Collections.unmodifiableMap(params);
	}

	/** A header (name case-insensitive), "" when absent. */
	public String header(String name) {
		String v = headers.get(name);
		return v == null ? "" : v;
	}

	public Map<String, String> headers() {
		return Collections.unmodifiableMap(headers);
	}

	public String cookie(String name) {
		return cookies.get(name);
	}

	@Override
	public String toString() {
		return method + " " + uri + " " + params;
	}
}
