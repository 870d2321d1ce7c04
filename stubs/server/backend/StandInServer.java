/*
 * A stand-in for the app's backend, which can't be had. It answers only the calls the app makes
 * and nothing else. Every answer is computed from the starting data in
 * stubs/server/backend/data.json and the request; changes (new complaints, uploaded pictures,
 * removed cart lines) are kept in memory only, so each start begins from the file again. The
 * pictures that the data names are plain solid-colour files in stubs/server/backend/files/.
 *
 * Tests start it in-process with StandInServer.start(port) and end it with stop(). By hand:
 * java backend.StandInServer [port], from the project root (the default port is 18080).
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {
	/** The starting data, relative to the working directory (the project root). */
	public static final String DATA_FILE = "stubs/server/backend/data.json";
	/** The pictures that the data names, served under /files/ after the uploaded ones. */
	public static final String FILES_DIR = "stubs/server/backend/files";

	private final HttpServer http;
	private final JSONObject data;
	/** Pictures uploaded through /property/adviceimage, served under /files/. */
	private final Map<String, byte[]> files = new HashMap<>();

	private StandInServer(HttpServer http, JSONObject data) {
		this.http = http;
		this.data = data;
	}

	/** Loads fresh data from DATA_FILE and starts serving on 127.0.0.1 at the given port. */
	public static StandInServer start(int port) {
		try {
			String text = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8);
			JSONObject data = JSON.parseObject(text, Feature.OrderedField);
			HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			StandInServer server = new StandInServer(http, data);
			http.createContext("/", server::handle);
			http.start();
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The port it listens on (useful when started on port 0). */
	public int port() {
		return http.getAddress().getPort();
	}

	/** Stops at once, so the port is free again. */
	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		StandInServer server = start(port);
		System.out.println("Stand-in backend listening at http://localhost:" + server.port());
	}

	// ---- dispatch ----

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String method = ex.getRequestMethod();
			String path = ex.getRequestURI().getPath();
			if ("GET".equals(method) && path.startsWith("/files/")) {
				String name = path.substring("/files/".length());
				byte[] bytes = files.get(name);
				Path shipped = Paths.get(FILES_DIR).resolve(name);
				if (bytes == null && !name.contains("/") && Files.isRegularFile(shipped)) {
					bytes = Files.readAllBytes(shipped);
				}
				if (bytes == null) {
					send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
				}
				return;
			}
			JSONObject p;
			if ("POST".equals(method)) {
				p = body(ex);
			} else {
				p = query(ex.getRequestURI().getRawQuery());
			}
			JSONObject answer;
			switch (method + " " + path) {
			case "GET /search": answer = search(p); break;
			case "GET /merchant/goodsdetail": answer = goodsDetail(p); break;
			case "GET /evaluate/list": answer = evaluations(p); break;
			case "GET /ownercommittee/ownerevent": answer = events(p); break;
			case "GET /property/advicelist": answer = adviceList(p); break;
			case "GET /property/adviceinfo": answer = adviceInfo(p); break;
			case "POST /property/advice": answer = newAdvice(p); break;
			case "POST /property/adviceimage": answer = adviceImage(p); break;
			case "GET /user/allmycart": answer = cart(p); break;
			case "POST /user/updatecart": answer = updateCart(p); break;
			default:
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	/** The query as name → value; empty pairs (as from "&&") are skipped, values URL-decoded as UTF-8. */
	private static JSONObject query(String raw) {
		JSONObject p = new JSONObject();
		if (raw == null) {
			return p;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(decode(name), decode(value));
		}
		return p;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/** A POST's JSON body (UTF-8); an unreadable body gives no parameters. */
	private static JSONObject body(HttpExchange ex) throws IOException {
		String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		try {
			JSONObject p = JSON.parseObject(text);
			return p == null ? new JSONObject() : p;
		} catch (RuntimeException e) {
			return new JSONObject();
		}
	}

	// ---- answers ----

	private static JSONObject answer(int result, String msg, Object data) {
		JSONObject info = new JSONObject(true);
		info.put("result", result);
		info.put("msg", msg);
		JSONObject answer = new JSONObject(true);
		answer.put("info", info);
		if (data != null) {
			answer.put("data", data);
		}
		return answer;
	}

	private static JSONObject ok(Object data) {
		return answer(0, "", data);
	}

	private static JSONObject error(int result, String msg) {
		return answer(result, msg, null);
	}

	private static JSONObject loginError() {
		return error(2, "请重新登录");
	}

	// ---- data lookups ----

	private List<JSONObject> list(String name) {
		List<JSONObject> items = new ArrayList<>();
		for (Object o : data.getJSONArray(name)) {
			items.add((JSONObject) o);
		}
		return items;
	}

	private JSONObject find(String name, String key, String value) {
		for (JSONObject o : list(name)) {
			if (value != null && value.equals(o.getString(key))) {
				return o;
			}
		}
		return null;
	}

	private JSONObject user(JSONObject p) {
		return find("users", "token", p.getString("token"));
	}

	private static String str(JSONObject p, String key) {
		String v = p.getString(key);
		return v == null ? "" : v;
	}

	private static int number(JSONObject p, String key, int otherwise) {
		try {
			return Integer.parseInt(str(p, key).trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static long seconds(JSONObject o, String key) {
		try {
			return Long.parseLong(str(o, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The page'th slice (from 1) of nums items, empty past the end; null when there are no items at all. */
	private static JSONArray page(List<JSONObject> items, JSONObject p) {
		int page = Math.max(1, number(p, "page", 1));
		int nums = number(p, "nums", 10);
		if (nums < 1) {
			nums = 10;
		}
		long from = (long) (page - 1) * nums;
		if (items.isEmpty()) {
			return null;
		}
		if (from >= items.size()) {
			return new JSONArray();
		}
		return new JSONArray(new ArrayList<Object>(items.subList((int) from, (int) Math.min(items.size(), from + nums))));
	}

	private static JSONObject pick(JSONObject from, String... keys) {
		JSONObject o = new JSONObject(true);
		for (String key : keys) {
			o.put(key, str(from, key));
		}
		return o;
	}

	// ---- the calls ----

	private JSONObject search(JSONObject p) {
		String keyword = str(p, "keyword").trim();
		String zid = str(p, "zid");
		JSONArray merchants = new JSONArray();
		JSONArray goods = new JSONArray();
		if (!keyword.isEmpty()) {
			for (JSONObject m : list("merchants")) {
				if (zid.equals(m.getString("zid")) && str(m, "name").contains(keyword)) {
					merchants.add(pick(m, "mid", "name", "image", "open_time", "close_time", "trade_id"));
				}
			}
			for (JSONObject g : list("goods")) {
				JSONObject m = find("merchants", "mid", g.getString("mid"));
				if (m != null && zid.equals(m.getString("zid")) && str(g, "name").contains(keyword)) {
					JSONObject item = pick(m, "mid");
					item.put("name", str(g, "name"));
					item.put("image", str(g, "image"));
					item.putAll(pick(m, "open_time", "close_time", "trade_id"));
					item.put("goods_id", str(g, "id"));
					item.put("service_id", str(g, "service_id"));
					goods.add(item);
				}
			}
		}
		JSONObject answer = new JSONObject(true);
		if (merchants.isEmpty() && goods.isEmpty()) {
			answer.put("result", false);
			return answer;
		}
		if (!merchants.isEmpty()) {
			answer.put("merchants", merchants);
		}
		if (!goods.isEmpty()) {
			answer.put("goods", goods);
		}
		return answer;
	}

	private JSONObject goodsDetail(JSONObject p) {
		JSONObject g = find("goods", "id", p.getString("id"));
		if (g == null) {
			return error(3, "商品不存在");
		}
		JSONObject d = pick(g, "id", "intro");
		JSONArray sinfo = g.getJSONArray("sinfo");
		d.put("sinfo", JSON.toJSONString(sinfo == null ? new JSONArray() : sinfo));
		return ok(d);
	}

	private JSONObject evaluations(JSONObject p) {
		String mid = str(p, "mid");
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject e : list("evaluations")) {
			if (mid.equals(e.getString("mid"))) {
				JSONObject item = pick(e, "nickname", "content", "create_time");
				JSONArray image = e.getJSONArray("image");
				item.put("image", image == null ? new JSONArray() : image);
				items.add(item);
			}
		}
		items.sort(Comparator.comparingLong((JSONObject o) -> seconds(o, "create_time")).reversed());
		return ok(page(items, p));
	}

	private JSONObject events(JSONObject p) {
		if (user(p) == null) {
			return loginError();
		}
		String zid = str(p, "zid");
		JSONArray items = new JSONArray();
		for (JSONObject e : list("events")) {
			if (zid.equals(e.getString("zid"))) {
				items.add(pick(e, "name", "title", "content"));
			}
		}
		return ok(items);
	}

	private JSONObject adviceList(JSONObject p) {
		if (user(p) == null) {
			return loginError();
		}
		String zid = str(p, "zid");
		String type = str(p, "type");
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject a : list("advices")) {
			if (zid.equals(a.getString("zid")) && type.equals(a.getString("type"))) {
				items.add(a);
			}
		}
		items.sort(Comparator.comparingLong((JSONObject o) -> seconds(o, "create_time"))
				.thenComparingLong(o -> seconds(o, "id")).reversed());
		List<JSONObject> shown = new ArrayList<>();
		for (JSONObject a : items) {
			shown.add(pick(a, "id", "content", "create_time", "state"));
		}
		return ok(page(shown, p));
	}

	private JSONObject adviceInfo(JSONObject p) {
		if (user(p) == null) {
			return loginError();
		}
		JSONObject a = find("advices", "id", p.getString("advice_id"));
		if (a == null) {
			return error(3, "记录不存在");
		}
		return ok(pick(a, "content", "create_time", "image", "state", "reply_content", "reply_time"));
	}

	private JSONObject newAdvice(JSONObject p) {
		JSONObject user = user(p);
		if (user == null) {
			return loginError();
		}
		String type = str(p, "type");
		String content = str(p, "content").trim();
		String zid = str(p, "zid").isEmpty() ? str(user, "zid") : str(p, "zid");
		long id = 0;
		for (JSONObject a : list("advices")) {
			id = Math.max(id, seconds(a, "id"));
		}
		JSONObject a = new JSONObject(true);
		a.put("id", String.valueOf(id + 1));
		a.put("zid", zid);
		a.put("uid", str(user, "uid"));
		a.put("type", type);
		a.put("genre", str(p, "genre"));
		a.put("content", content);
		a.put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
		a.put("image", "");
		a.put("state", "0");
		a.put("reply_content", "");
		a.put("reply_time", "");
		data.getJSONArray("advices").add(a);
		return ok(a.getString("id"));
	}

	private JSONObject adviceImage(JSONObject p) {
		if (user(p) == null) {
			return loginError();
		}
		JSONObject a = find("advices", "id", p.getString("advice_id"));
		if (a == null) {
			return error(3, "记录不存在");
		}
		String name = str(p, "image_name").trim();
		byte[] bytes;
		try {
			bytes = Base64.getMimeDecoder().decode(str(p, "upimage"));
		} catch (IllegalArgumentException e) {
			bytes = new byte[0];
		}
		if (name.isEmpty() || name.contains(",") || bytes.length == 0) {
			return error(1, "图片上传失败");
		}
		files.put(name, bytes);
		String image = str(a, "image");
		a.put("image", image.isEmpty() ? name : image + "," + name);
		return ok(a.getString("image"));
	}

	private JSONObject cart(JSONObject p) {
		JSONObject user = user(p);
		if (user == null) {
			return loginError();
		}
		String uid = str(user, "uid");
		JSONArray entries = new JSONArray();
		for (JSONObject m : list("merchants")) {
			JSONArray h = new JSONArray();
			JSONObject s = new JSONObject(true);
			for (JSONObject line : list("carts")) {
				if (!uid.equals(line.getString("uid")) || !str(m, "mid").equals(line.getString("mid"))) {
					continue;
				}
				JSONObject g = find("goods", "id", line.getString("goods_id"));
				if (g == null) {
					continue;
				}
				JSONObject item = new JSONObject(true);
				item.put("goods_id", str(g, "id"));
				item.put("gd_id", str(g, "gd_id"));
				item.put("service_id", str(g, "service_id"));
				item.putAll(pick(g, "name", "price"));
				item.put("nums", str(line, "nums"));
				item.putAll(pick(g, "sku", "image"));
				item.putAll(pick(line, "color", "size"));
				JSONObject service = find("services", "service_id", str(g, "service_id"));
				if (service != null && "S".equals(service.getString("process"))) {
					JSONArray group = s.getJSONArray(item.getString("service_id"));
					if (group == null) {
						group = new JSONArray();
						s.put(item.getString("service_id"), group);
					}
					group.add(item);
				} else {
					h.add(item);
				}
			}
			if (h.isEmpty() && s.isEmpty()) {
				continue;
			}
			JSONObject entry = new JSONObject(true);
			entry.put("merchant", pick(m, "mid", "name", "express_money", "order_money"));
			if (!h.isEmpty()) {
				entry.put("H", h);
			}
			if (!s.isEmpty()) {
				entry.put("S", s);
			}
			entries.add(entry);
		}
		return ok(entries.isEmpty() ? null : entries);
	}

	private JSONObject updateCart(JSONObject p) {
		JSONObject user = user(p);
		if (user == null) {
			return loginError();
		}
		if (!str(p, "content").isEmpty()) {
			return error(1, "暂不支持该操作");
		}
		JSONArray lines = data.getJSONArray("carts");
		for (int i = 0; i < lines.size(); i++) {
			JSONObject line = lines.getJSONObject(i);
			JSONObject g = find("goods", "id", line.getString("goods_id"));
			if (str(user, "uid").equals(line.getString("uid"))
					&& str(p, "mid").equals(line.getString("mid"))
					&& str(p, "goods_id").equals(line.getString("goods_id"))
					&& g != null && str(p, "service_id").equals(g.getString("service_id"))
					&& str(p, "shuxing").equals(str(line, "color") + "," + str(line, "size"))) {
				lines.remove(i);
				return ok(null);
			}
		}
		return error(1, "购物车中没有该商品");
	}
}
