// Part of the bank server stand-in (see BankServer): the application's start-up transactions,
// app information (MG0001), the menu (MM0001), logout (CM0003) and the ticker page.
package com.brilalin.wooribank.stubs;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

class MenuTx {
	static void register(BankServer server) {
		server.register("MG0001", (s, req) -> new JSONArray()
				.put(new JSONObject().put("_menu_info", new JSONArray().put(server.data().getJSONObject("app"))))
				.put(new JSONObject().put("_acctlist", new JSONArray())));
		server.register("MM0001", (s, req) -> new JSONArray()
				.put(new JSONObject().put("_menu_info", server.data().getJSONArray("menu"))));
		server.register("CM0003", (s, req) -> {
			s.customer = null;
			s.loginType = "";
			s.values.clear();
			return new JSONArray().put(new JSONObject().put("_result", "logout"));
		});
		server.page("/smart/gateway/tikersend.jsp", ex -> {
			JSONArray list = server.data().getJSONArray("ticker");
			JSONObject block = new JSONObject().put("_ticker_cnt", String.valueOf(list.length())).put("_ticker_list", list);
			byte[] body = new JSONObject().put("_tran_res_data", new JSONArray().put(block)).toString()
					.getBytes(StandardCharsets.UTF_8);
			BankServer.reply(ex, 200, "application/json; charset=UTF-8", body);
		});
	}
}
