// Part of the bank server stand-in (see BankServer): the logged-in customer's accounts (AP0001),
// one account's details (AP0022) and its transaction history between two dates (AP0003),
// computed from the customer's accounts in the server's data every time they are asked for, so
// what other transactions change there (balances, history) shows.
package com.brilalin.wooribank.stubs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

class InquiryTx {
	/** The host's code for "nothing to show" (CommonUtil.ERROR_CD_NOT_FOUND). */
	static final String NOT_FOUND = "1210178";
	/** Web pages of the accounts the app shows no screen of its own for: detail, history. */
	private static final String[][] PAGES = {
			{ "lon", "/smart/lon/smtLon001_01.jsp", "/smart/lon/smtLon002_01.jsp" },
			{ "fxd", "/smart/fxd/smtFxd001_01.jsp", "/smart/fxd/smtFxd002_01.jsp" },
			{ "fnd", "/smart/fnd/smtFnd001_01.jsp", "/smart/fnd/smtFnd002_01.jsp" } };

	static void register(BankServer server) {
		server.register("AP0001", (s, req) -> {
			JSONObject c = customer(s);
			if (c == null) return loginFirst("AP0001");
			JSONObject block = new JSONObject();
			for (String kind : new String[] { "dep", "lon", "fxd", "fnd" }) block.put("_" + kind + "_list", new JSONArray());
			JSONArray accounts = c.getJSONArray("accounts");
			for (int i = 0; i < accounts.length(); i++) {
				JSONObject a = accounts.getJSONObject(i);
				block.getJSONArray("_" + a.getString("kind") + "_list").put(row(a));
			}
			return new JSONArray().put(block);
		});
		server.register("AP0022", (s, req) -> {
			JSONObject c = customer(s);
			if (c == null) return loginFirst("AP0022");
			JSONObject a = account(c, req.optString("_inq_acc_no"));
			if (a == null) return noAccount("AP0022");
			JSONArray list = new JSONArray();
			item(list, "계좌번호", a.getString("no"));
			item(list, "상품명", a.getString("prd_nm"));
			if (!a.optString("nickname").isEmpty()) item(list, "계좌별명", a.getString("nickname"));
			item(list, "현재잔액", won(a.getLong("balance")));
			boolean out = a.optString("wdr_act_yn").equals("Y");
			item(list, "출금가능액", won(out ? Math.max(0, a.getLong("balance")) : 0));
			if (!a.optString("xpdt").isEmpty()) item(list, "만기일", dots(a.getString("xpdt")));
			List<JSONObject> history = newestFirst(a);
			if (!history.isEmpty()) item(list, "최종거래일", dots(date(history.get(0).getInt("days_ago"))));
			if (out) {
				item(list, "1회이체한도", won(a.optLong("one_limit")));
				item(list, "1일이체한도", won(a.optLong("day_limit")));
			}
			// the list travels as JSON text inside the block
			return new JSONArray().put(new JSONObject().put("_acct_info_list", list.toString()));
		});
		server.register("AP0003", (s, req) -> {
			JSONObject c = customer(s);
			if (c == null) return loginFirst("AP0003");
			JSONObject a = account(c, req.optString("_inq_acno"));
			if (a == null) return noAccount("AP0003");
			String from = req.optString("_inq_sdt"), to = req.optString("_inq_edt");
			if (!from.matches("\\d{8}") || !to.matches("\\d{8}") || from.compareTo(to) > 0) {
				return BankServer.error("AP0003_AP000301", "조회기간을 확인하여 주십시오.", LoginTx.STAY);
			}
			String kind = req.optString("_inq_tgt_dis", "1");
			// balances run backwards from the current one, newest transaction first
			long balance = a.getLong("balance");
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject h : newestFirst(a)) {
				long in = h.optLong("in"), out = h.optLong("out");
				String day = date(h.getInt("days_ago"));
				boolean shown = day.compareTo(from) >= 0 && day.compareTo(to) <= 0
						&& (kind.equals("3") ? in > 0 : kind.equals("4") ? out > 0 : true);
				if (shown) {
					String time = h.optString("time", "000000");
					rows.add(new JSONObject().put("_trn_his_dis", out > 0 ? "02" : "01").put("_bl", String.valueOf(balance))
							.put("_trn_dt", dots(day) + " " + time.substring(0, 2) + ":" + time.substring(2, 4))
							.put("_trn_txt", h.optString("memo")).put("_obr_kd", h.optString("branch"))
							.put("_pay_am", String.valueOf(out)).put("_rcv_am", String.valueOf(in))
							.put("_pbok_prt_cd", "").put("_rp_kdcd", "").put("_paid_mon", "").put("_paid_cnt", ""));
				}
				balance -= in - out;
			}
			if (rows.isEmpty()) {
				return BankServer.error("AP0003_" + NOT_FOUND, "조회할 거래내역이 없습니다. (" + NOT_FOUND + ")", LoginTx.STAY);
			}
			// "1": oldest first, else newest first
			if (req.optString("_inq_seq_dis").equals("1")) Collections.reverse(rows);
			// the rows travel as JSON text inside the block
			return new JSONArray().put(new JSONObject().put("_act_bl", String.valueOf(a.getLong("balance")))
					.put("keyArray", new JSONArray(rows).toString()));
		});
	}

	/** The customer logged in (personal login) in this session, or null. */
	private static JSONObject customer(BankServer.Session s) {
		return s.customer != null && (s.loginType.equals("ID") || s.loginType.equals("CERT")) ? s.customer : null;
	}

	private static JSONArray loginFirst(String tranCd) throws Exception {
		return BankServer.error(tranCd + "_" + tranCd + "00", "로그인 후 이용하여 주십시오.", LoginTx.STAY);
	}

	private static JSONArray noAccount(String tranCd) throws Exception {
		return BankServer.error(tranCd + "_" + tranCd + "02", "고객님의 계좌가 아닙니다. 계좌번호를 확인하여 주십시오.", LoginTx.STAY);
	}

	/** The customer's account of that number (with or without dashes), or null. */
	private static JSONObject account(JSONObject c, String no) throws Exception {
		JSONArray accounts = c.getJSONArray("accounts");
		for (int i = 0; i < accounts.length(); i++) {
			JSONObject a = accounts.getJSONObject(i);
			if (!no.isEmpty() && a.getString("no").replace("-", "").equals(no.replace("-", ""))) return a;
		}
		return null;
	}

	/** An account's row of the AP0001 lists, with the fields its kind's tab reads. */
	private static JSONObject row(JSONObject a) throws Exception {
		String kind = a.getString("kind");
		JSONObject r = new JSONObject().put("_prd_nm", a.getString("prd_nm")).put("_cus_use_acno", a.getString("no").replace("-", ""))
				.put("_cus_use_acno_dep", a.getString("no")).put("_act_xpdt", a.optString("xpdt"));
		if (kind.equals("fxd")) {
			// a foreign currency balance comes formatted, with its currency in place of a nickname
			r.put("_act_bl", String.format(Locale.US, "%,.2f", a.getDouble("balance"))).put("_cur_cd", a.getString("cur_cd"));
		} else {
			r.put("_act_bl", String.valueOf(a.getLong("balance"))).put("_act_ncm", a.optString("nickname"));
		}
		if (kind.equals("dep")) {
			// the history kind: none, the short (S) or the long (L) default period
			String history = a.optString("history_yn").equals("N") ? "N" : a.optString("history_kind", "S");
			return r.put("_wdr_act_yn", a.getString("wdr_act_yn")).put("_accgbn", a.optString("accgbn"))
					.put("_history", history).put("_hidn_act_yn", a.optString("hidden_yn", "N"));
		}
		for (String[] page : PAGES) {
			if (page[0].equals(kind)) {
				String query = "?_inq_acno=" + a.getString("no").replace("-", "");
				r.put("deturl", page[1] + query).put("hisurl", page[2] + query);
			}
		}
		return r;
	}

	/** The account's history, newest first (same day: later time first). */
	private static List<JSONObject> newestFirst(JSONObject a) throws Exception {
		List<JSONObject> list = new ArrayList<>();
		JSONArray history = a.optJSONArray("history");
		for (int i = 0; history != null && i < history.length(); i++) list.add(history.getJSONObject(i));
		list.sort(Comparator.comparingInt((JSONObject h) -> h.optInt("days_ago"))
				.thenComparing(h -> h.optString("time"), Comparator.reverseOrder()));
		return list;
	}

	private static void item(JSONArray list, String title, String value) throws Exception {
		list.put(new JSONObject().put("_acct_title", title).put("_acct_value", value));
	}

	/** days ago from today, as yyyyMMdd */
	private static String date(int daysAgo) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -daysAgo);
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(cal.getTime());
	}

	private static String dots(String yyyyMMdd) {
		return yyyyMMdd.substring(0, 4) + "." + yyyyMMdd.substring(4, 6) + "." + yyyyMMdd.substring(6, 8);
	}

	private static String won(long amount) {
		return String.format(Locale.US, "%,d 원", amount);
	}
}
