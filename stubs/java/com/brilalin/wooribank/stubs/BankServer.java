// Stand-in for the bank's servers (the smart banking gateway at mobile.bank.example, the ticker
// at ticker.example, the menu server at test-server.example:8080), written for this project.
// A small HTTP server on this machine that answers the app's transactions from the data file
// stubs/data/bank.json, keeping what they change (logins, balances, history) in memory.
package com.brilalin.wooribank.stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class BankServer {
	/** A transaction: the session and block 0 of the request, answering the reply's blocks. */
	public interface Tx {
		JSONArray run(Session session, JSONObject req) throws Exception;
	}

	/** A page at a path, on any of the stand-in's host names. */
	public interface Page {
		void serve(HttpExchange ex) throws Exception;
	}

	/** What the server keeps for one cookie: who is logged in, and values between steps. */
	public static class Session {
		public final String id;
		public JSONObject customer;
		public String loginType = "";
		public final Map<String, Object> values = new HashMap<>();

		Session(String id) {
			this.id = id;
		}
	}

	public static final String ADDRESS = System.getProperty("stub.address", "127.0.0.1");
	private static BankServer instance;

	private final HttpServer web;
	private final HttpServer menuServer;
	private final Map<String, Tx> transactions = new HashMap<>();
	private final Map<String, Page> pages = new HashMap<>();
	private final Map<String, Session> sessions = new HashMap<>();
	private volatile JSONObject data;

	/** Starts the server once per process; later calls return the running one. */
	public static synchronized BankServer start() throws IOException {
		if (instance == null) instance = new BankServer();
		return instance;
	}

	private BankServer() throws IOException {
		reset();
		MenuTx.register(this);
		HomeMenuTx.register(this);
		MapTx.register(this);
		LoginTx.register(this);
		RemitTx.register(this);
		InquiryTx.register(this);
		GatewayTx.register(this);
		web = HttpServer.create(new InetSocketAddress(ADDRESS, 80), 0);
		web.createContext("/", this::handle);
		web.start();
		menuServer = HttpServer.create(new InetSocketAddress(ADDRESS, 8080), 0);
		menuServer.createContext("/", this::handle);
		menuServer.start();
	}

	/** Back to the data file as shipped, with no sessions. */
	public synchronized void reset() {
		try (InputStream in = BankServer.class.getResourceAsStream("/stubs/bank.json")) {
			data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException("stubs/bank.json", e);
		}
		sessions.clear();
	}

	/** Not synchronized: StandInCa reads it while a transaction may hold the server. */
	public JSONObject data() {
		return data;
	}

	/** The user ids of the sessions logged in now. */
	public synchronized Set<String> loggedIn() {
		Set<String> ids = new TreeSet<>();
		for (Session s : sessions.values()) {
			if (s.customer != null && !s.loginType.isEmpty()) ids.add(s.customer.optString("user_id"));
		}
		return ids;
	}

	public void register(String tranCd, Tx tx) {
		transactions.put(tranCd, tx);
	}

	/** Serves other addresses (any host) by path, e.g. the ticker. */
	public void page(String path, Page handler) {
		pages.put(path, handler);
	}

	/** Block 0 of an error reply. */
	public static JSONArray error(String code, String msg, int action) throws Exception {
		return new JSONArray().put(new JSONObject().put("_error_cd", code).put("_error_msg", msg).put("_error_action", action));
	}

	public static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
		ex.close();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Page page = pages.get(path);
			if (page != null) {
				page.serve(ex);
			} else if (path.equals("/smart/gateway/trsend.jsp")) {
				transaction(ex);
			} else {
				reply(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	public static Map<String, String> form(HttpExchange ex) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		ex.getRequestBody().transferTo(buf);
		String body = buf.toString(StandardCharsets.UTF_8);
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) body = body.isEmpty() ? query : body + "&" + query;
		Map<String, String> fields = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return fields;
	}

	private void transaction(HttpExchange ex) throws Exception {
		JSONObject msg = new JSONObject(form(ex).get("JSONData"));
		String tranCd = msg.getString("_tran_cd");
		JSONArray reqData = msg.optJSONArray("_tran_req_data");
		JSONObject req = reqData != null && reqData.length() > 0 ? reqData.getJSONObject(0) : new JSONObject();
		JSONArray blocks;
		synchronized (this) {
			Session session = session(ex);
			Tx tx = transactions.get(tranCd);
			blocks = tx == null ? error(tranCd + "_B921", "등록되지 않은 거래입니다. (" + tranCd + ")", 1000) : tx.run(session, req);
		}
		byte[] body = new JSONObject().put("_tran_res_data", blocks).toString().getBytes(StandardCharsets.UTF_8);
		reply(ex, 200, "application/json; charset=UTF-8", body);
	}

	private Session session(HttpExchange ex) {
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (cookie != null) {
			for (String part : cookie.split(";")) {
				String[] kv = part.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals("JSESSIONID") && sessions.containsKey(kv[1])) return sessions.get(kv[1]);
			}
		}
		Session s = new Session(UUID.randomUUID().toString().replace("-", ""));
		sessions.put(s.id, s);
		ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + s.id + "; Path=/");
		return s;
	}
}
