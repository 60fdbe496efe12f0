// Replacement for the app's server, for local runs and tests: everything that is not a JSON call.
// Small HTML pages with a <title> for the page URLs the app opens in its WebViews (fixed pages
// named in content.json "pages", and pages of houses, buildings, news, subsidies, community maps),
// generated PNG pictures for every image URL under /img/ (covers, photos, avatars), and files a
// test registers (HouseServer.serveFile / setApkFile, e.g. the APK of the version check).
// Anything else is 404.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

class WebPages {

	private final HouseServer s;
	private final StubData d;

	WebPages(HouseServer server) {
		s = server;
		d = server.data;
	}

	void serve(HttpExchange ex, RecordedRequest r) throws IOException {
		String path = r.path();
		if (path.startsWith("/img/")) {
			boolean big = path.endsWith("_b.png");
			HouseServer.send(ex, 200, "image/png", png(big ? 480 : 160, big ? 360 : 120, path.hashCode()));
			return;
		}
		File file;
		synchronized (s) {
			file = s.files.get(path);
		}
		if (file != null && file.isFile()) {
			String type = path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
			HouseServer.send(ex, 200, type, Files.readAllBytes(file.toPath()));
			return;
		}
		String[] page;
		synchronized (s) {
			page = page(path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path, r);
		}
		if (page == null) {
			HouseServer.send(ex, 404, "text/html; charset=UTF-8", html("404 Not Found", "<p>" + esc(path) + "</p>").getBytes("UTF-8"));
		} else {
			HouseServer.send(ex, 200, "text/html; charset=UTF-8", html(page[0], page[1]).getBytes("UTF-8"));
		}
	}

	/** {title, body html} of the page at path, or null. */
	private String[] page(String path, RecordedRequest r) {
		String[] seg = path.substring(1).split("/");
		if (seg.length == 2 && "news".equals(seg[0]) && seg[1].endsWith(".html")) {
			for (JSONObject n : StubData.list(d.content, "news")) {
				if (seg[1].equals(n.getString("newsId") + ".html")) {
					return new String[] { n.getString("title"), "<p>" + esc(n.getString("addTime")) + "</p><p>" + esc(n.getString("abstract")) + "</p>" };
				}
			}
			return null;
		}
		boolean city = seg.length > 0 && isCity(seg[0]);
		if (city && seg.length == 3 && "esf".equals(seg[1]) && seg[2].endsWith(".html")) {
			JSONObject h = d.houseById.get(seg[2].substring(0, seg[2].length() - 5));
			if (h == null) {
				return null;
			}
			JSONObject c = d.communityById.get(h.getString("communityId"));
			return new String[] { d.houseTitle(h), "<p>" + esc(c.getString("name") + " · " + d.houseType(h) + " · " + h.getIntValue("houseArea") + "㎡ · "
					+ StubData.num(h.getDoubleValue("priceTotal")) + "万") + "</p><p>" + esc(h.getString("desc")) + "</p>" };
		}
		if (city && seg.length >= 3 && "loupan".equals(seg[1])) {
			String id = seg[2].endsWith(".html") ? seg[2].substring(0, seg[2].length() - 5) : seg[2];
			JSONObject b = d.buildingById.get(id);
			if (b == null) {
				return null;
			}
			if (seg.length == 4 && "butie".equals(seg[3])) {
				return new String[] { b.getString("name") + " 购房补贴", "<p>" + esc(b.getString("subsidy") == null ? "" : b.getString("subsidy")) + "</p>" };
			}
			return new String[] { b.getString("name"), "<p>" + esc(b.getString("address")) + "</p><p>" + esc(b.getIntValue("price") + "元/㎡") + "</p><p>"
					+ esc(b.getString("buildingDescription")) + "</p>" };
		}
		if (city && seg.length == 5 && "esf".equals(seg[1]) && "map".equals(seg[2])) {
			JSONObject c = d.communityById.get(seg[4]);
			if (c == null) {
				return null;
			}
			String what = "street".equals(seg[3]) ? " 街景" : " 地图";
			return new String[] { c.getString("name") + what, "<p>" + esc(c.getString("address")) + "</p><p>" + c.getDoubleValue("mapLat") + ","
					+ c.getDoubleValue("mapLong") + "</p>" };
		}
		String key = city ? "/{city}" + path.substring(seg[0].length() + 1) : path;
		Map<String, Object> pages = d.content.getJSONObject("pages");
		if (!pages.containsKey(key)) {
			return null;
		}
		String title = String.valueOf(pages.get(key));
		StringBuilder body = new StringBuilder();
		if ("/wap/about".equals(key)) {
			body.append("<p>版本 ").append(esc(r.get("version"))).append("</p>");
		}
		JSONObject user = s.user(r);
		if (("/home/kanfangricheng".equals(key) || "/home/guoqiricheng".equals(key)) && user != null) {
			boolean past = "/home/guoqiricheng".equals(key);
			String nowTime = HouseServer.now("yyyy-MM-dd HH:mm");
			body.append("<ul>");
			for (JSONObject a : s.store.appointments) {
				if (user.getString("mobile").equals(a.getString("mobile")) && a.getString("time").compareTo(nowTime) < 0 == past) {
					JSONObject h = d.houseById.get(a.getString("houseId"));
					body.append("<li>").append(esc(a.getString("time") + " " + d.houseTitle(h))).append("</li>");
				}
			}
			body.append("</ul>");
		}
		if (key.startsWith("/home") && user == null) {
			body.append("<p>请先登录</p>");
		}
		return new String[] { title, body.toString() };
	}

	private boolean isCity(String pinyin) {
		for (JSONObject city : d.cities) {
			if (city.getString("cityPinYin").equals(pinyin)) {
				return true;
			}
		}
		return false;
	}

	private static String html(String title, String body) {
		// returnTitleForAndroid: the app asks the page for its title through its "webTitle" bridge.
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + esc(title) + "</title><script>function returnTitleForAndroid(){var w=window.webTitle;"
				+ "if(w){for(var k in w){if(typeof w[k]=='function'){w[k](document.title);return;}}}}</script></head>\n<body><h1>"
				+ esc(title) + "</h1>" + body + "</body></html>\n";
	}

	static String esc(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** A PNG of one colour (from seed) with a lighter band, w x h pixels. */
	static byte[] png(int w, int h, int seed) throws IOException {
		int red = 80 + (seed & 0x7f);
		int green = 80 + ((seed >> 8) & 0x7f);
		int blue = 80 + ((seed >> 16) & 0x7f);
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(raw, new Deflater(Deflater.BEST_COMPRESSION));
		byte[] row = new byte[1 + w * 3];
		for (int y = 0; y < h; y++) {
			boolean band = y > h / 3 && y < h * 2 / 3;
			for (int x = 0; x < w; x++) {
				row[1 + x * 3] = (byte) (band ? Math.min(255, red + 60) : red);
				row[2 + x * 3] = (byte) (band ? Math.min(255, green + 60) : green);
				row[3 + x * 3] = (byte) (band ? Math.min(255, blue + 60) : blue);
			}
			z.write(row);
		}
		z.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream hd = new DataOutputStream(ihdr);
		hd.writeInt(w);
		hd.writeInt(h);
		hd.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(out, "IHDR", ihdr.toByteArray());
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream o = new DataOutputStream(out);
		o.writeInt(data.length);
		byte[] t = type.getBytes("US-ASCII");
		o.write(t);
		o.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		o.writeInt((int) crc.getValue());
	}
}
