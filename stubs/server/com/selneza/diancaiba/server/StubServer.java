package com.selneza.diancaiba.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's own server (not its code): a small HTTP server on this machine that answers
 * NetManager's and HttpUtil's requests from the data in seed.json and what the requests create.
 * POST /methodName with a JSON body; the reply is {"code":0|1|2,"msg":..,"data":..}:
 * 0 data, 1 nothing, 2 refused.
 */
public class StubServer {

	public interface Endpoint {
		Object handle(JSONObject req);
	}

	/** Thrown by an endpoint to refuse a request: code 2 with its message. */
	public static class Refused extends RuntimeException {
		public Refused(String msg) {
			super(msg);
		}
	}

	private final Map<String, Endpoint> routes = new HashMap<String, Endpoint>();
	/** Operator data from seed.json, and the tables that requests fill. */
	public final JSONObject db;
	/** What the server would send outside (SMS verify codes), one line each. */
	public final List<String> log = new ArrayList<String>();
	private final AtomicInteger ids = new AtomicInteger(1000);
	private HttpServer http;

	public StubServer() {
		try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
			db = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		HomeEndpoints.register(this);
		DiningEndpoints.register(this);
		OrderEndpoints.register(this);
		MeEndpoints.register(this);
	}

	public void route(String name, Endpoint endpoint) {
		routes.put(name, endpoint);
	}

	public StubServer start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", exchange -> {
			String name = exchange.getRequestURI().getPath().substring(1);
			JSONObject reply = new JSONObject();
			try {
				String body = read(exchange.getRequestBody());
				JSONObject req = body.trim().isEmpty() ? new JSONObject() : JSON.parseObject(body);
				Endpoint endpoint = routes.get(name);
				if (endpoint == null) {
					throw new Refused("没有这个接口: " + name);
				}
				Object data;
				synchronized (this) {
					data = endpoint.handle(req == null ? new JSONObject() : req);
				}
				boolean empty = data == null || (data instanceof Collection && ((Collection<?>) data).isEmpty());
				reply.put("code", empty ? 1 : 0);
				reply.put("msg", empty ? "暂无数据" : "成功");
				reply.put("data", data);
			} catch (Refused e) {
				reply.put("code", 2);
				reply.put("msg", e.getMessage());
			} catch (RuntimeException e) {
				reply.put("code", 2);
				reply.put("msg", "请求有误");
			}
			byte[] out = JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect)
					.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, out.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(out);
			}
		});
		// files next to this class: release files (download/) and the banners' pages (h5/)
		HttpHandler files = exchange -> {
			try (InputStream in = StubServer.class.getResourceAsStream(exchange.getRequestURI().getPath().substring(1))) {
				byte[] file = in == null ? new byte[0] : in.readAllBytes();
				String range = exchange.getRequestHeaders().getFirst("Range");
				int from = 0, to = file.length - 1;
				if (range != null) {
					String[] r = range.substring(6).split("-");
					from = Integer.parseInt(r[0]);
					to = r.length > 1 ? Math.min(to, Integer.parseInt(r[1])) : to;
					exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
				}
				exchange.sendResponseHeaders(in == null ? 404 : range == null ? 200 : 206, in == null ? -1 : to - from + 1);
				try (OutputStream os = exchange.getResponseBody()) {
					os.write(file, from, to - from + 1);
				}
			}
		};
		http.createContext("/download/", files);
		http.createContext("/h5/", files);
		http.start();
		return this;
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The address requests come to, for the links the server hands out. */
	public String url() {
		return "http://" + http.getAddress().getHostString() + ":" + port() + "/";
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString(StandardCharsets.UTF_8);
	}

	// ---- the store ----

	/** A table of rows, made on first use. */
	public JSONArray table(String name) {
		JSONArray t = db.getJSONArray(name);
		if (t == null) {
			t = new JSONArray();
			db.put(name, t);
		}
		return t;
	}

	public JSONObject find(String table, String key, Object value) {
		for (Object o : table(table)) {
			JSONObject row = (JSONObject) o;
			if (value != null && String.valueOf(value).equals(row.getString(key))) {
				return row;
			}
		}
		return null;
	}

	public List<JSONObject> findAll(String table, String key, Object value) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object o : table(table)) {
			JSONObject row = (JSONObject) o;
			if (value != null && String.valueOf(value).equals(row.getString(key))) {
				rows.add(row);
			}
		}
		return rows;
	}

	public String nextId() {
		return String.valueOf(ids.incrementAndGet());
	}

	/** Rows of page pageNo (from 1) of pageSize; all rows when pageSize <= 0. */
	public static <T> List<T> page(List<T> rows, int pageNo, int pageSize) {
		if (pageSize <= 0) {
			return rows;
		}
		int from = Math.max(0, (Math.max(pageNo, 1) - 1) * pageSize);
		return new ArrayList<T>(rows.subList(Math.min(from, rows.size()), Math.min(from + pageSize, rows.size())));
	}

	/** Great-circle distance in metres. */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000, p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}
}
