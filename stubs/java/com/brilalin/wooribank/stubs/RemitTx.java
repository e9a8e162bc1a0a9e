// Part of the bank server stand-in (see BankServer): transfers. The withdrawal account's balance
// and limits (AP0007), the frequent, recent and own accounts to pick a recipient from (AP0008,
// AP0009, AP0010), the check of one transfer (AP0030: account password, balance, limits,
// recipient, fee), the list to execute (AP0031: security medium, the text to sign and the
// customer's approval phones) and its execution (AP0032: the CMS signature over that text, the
// OTP or card digits and one of the approval phones, then the money moves: balances, both
// accounts' history, the recent recipients), all on the data file's customers, accounts and other
// banks' accounts.
package com.brilalin.wooribank.stubs;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.util.encoders.Hex;
import org.json.JSONArray;
import org.json.JSONObject;

import com.brilalin.wooribank.stubs.LoginTx.Refused;

class RemitTx {
	/** The bank's own code: its accounts are the customers' accounts of the data file. */
	static final String OWN_BANK = "020";
	/** Fee of a transfer to another bank; none within the bank. */
	static final long OTHER_BANK_FEE = 500;
	/** Where the bank's result pages are. */
	static final String RESULT_PAGE = "/smart/remit/smtRemit004_01.jsp";
	static final String RESERVED_PAGE = "/smart/remit/smtRemit005_01.jsp";
	static final String SMS_PAGE = "/smart/remit/smtRemitSms001_01.jsp";
	static final String FREQUENT_PAGE = "/smart/remit/smtRemitFrq001_01.jsp";
	/** When a reserved transfer runs, by its time code (1, 4, 2; 3 is today, at once). */
	static final JSONObject RESERVED_TIMES = new JSONObject(Map.of("1", "08:00", "4", "11:00", "2", "15:00"));
	private static final SecureRandom random = new SecureRandom();

	static void register(BankServer server) {
		server.register("AP0007", LoginTx.refusable((s, req) -> {
			JSONObject a = withdrawal(customer(s, "AP0007"), req.optString("_acct_no"), "AP0007");
			long rest = a.getLong("day_limit") - a.optLong("day_used");
			return new JSONArray().put(new JSONObject().put("_act_bl", String.valueOf(a.getLong("balance")))
					.put("_wdavl_amt", String.valueOf(Math.max(0, Math.min(a.getLong("balance"), Math.min(a.getLong("one_limit"), rest)))))
					.put("_one_ts_lmt", String.valueOf(a.getLong("one_limit"))).put("_day_ts_lmt", String.valueOf(a.getLong("day_limit")))
					.put("_use_day_ts_lmt", String.valueOf(a.optLong("day_used"))).put("_rest_day_ts_lmt", String.valueOf(rest)));
		}));
		server.register("AP0008", LoginTx.refusable((s, req) -> {
			JSONArray list = new JSONArray(), frequent = customer(s, "AP0008").getJSONArray("frequent");
			for (int i = 0; i < frequent.length(); i++) {
				JSONObject f = frequent.getJSONObject(i);
				list.put(new JSONObject().put("_bkcd", f.getString("bank_code")).put("_bknm", bankName(server, f.getString("bank_code")))
						.put("_rcvac_no_dep", f.getString("acct_no")).put("_act_ncm", f.optString("nickname")).put("_dppe_nm", f.getString("name")));
			}
			return new JSONArray().put(new JSONObject().put("_fcq_acct_list", list));
		}));
		server.register("AP0009", LoginTx.refusable((s, req) -> {
			JSONArray list = new JSONArray(), recent = customer(s, "AP0009").getJSONArray("recent");
			for (int i = 0; i < recent.length(); i++) {
				JSONObject r = recent.getJSONObject(i);
				list.put(new JSONObject().put("_bkcd", r.getString("bank_code")).put("_bknm", bankName(server, r.getString("bank_code")))
						.put("_rcvac_no_dep", r.getString("acct_no")).put("_rcpe_nm", r.getString("name")));
			}
			return new JSONArray().put(new JSONObject().put("_recent_acct_list", list));
		}));
		server.register("AP0010", LoginTx.refusable((s, req) -> {
			JSONArray list = new JSONArray(), accounts = customer(s, "AP0010").getJSONArray("accounts");
			for (int i = 0; i < accounts.length(); i++) {
				JSONObject a = accounts.getJSONObject(i);
				if (!a.getString("kind").equals("dep")) continue;
				list.put(new JSONObject().put("_sbjCd", a.getString("prd_nm")).put("_cus_use_acno_dep", a.getString("no"))
						.put("_act_bl", String.valueOf(a.getLong("balance"))).put("_act_ncm", a.optString("nickname")));
			}
			return new JSONArray().put(new JSONObject().put("_own_acct_list", list));
		}));
		server.register("AP0030", LoginTx.refusable((s, req) -> check(server, s, req)));
		server.register("AP0031", LoginTx.refusable((s, req) -> confirm(server, s, req)));
		server.register("AP0032", LoginTx.refusable((s, req) -> execute(server, s, req)));
	}

	/** The logged-in personal customer. */
	private static JSONObject customer(BankServer.Session s, String tranCd) throws Exception {
		if (s.customer == null || !(s.loginType.equals("ID") || s.loginType.equals("CERT"))) {
			throw new Refused(tranCd + "_" + tranCd + "00", "로그인 후 이용하여 주십시오.");
		}
		return s.customer;
	}

	private static String digits(String s) {
		return s.replaceAll("[^0-9]", "");
	}

	/** The customer's account that money may leave, by its number with or without dashes. */
	private static JSONObject withdrawal(JSONObject c, String acctNo, String tranCd) throws Exception {
		JSONArray accounts = c.getJSONArray("accounts");
		for (int i = 0; i < accounts.length(); i++) {
			JSONObject a = accounts.getJSONObject(i);
			if (digits(a.getString("no")).equals(digits(acctNo)) && a.optString("wdr_act_yn").equals("Y")) return a;
		}
		throw new Refused(tranCd + "_" + tranCd + "10", "출금 가능한 계좌가 아닙니다.");
	}

	private static String bankName(BankServer server, String code) throws Exception {
		JSONArray banks = server.data().getJSONArray("banks");
		for (int i = 0; i < banks.length(); i++) {
			if (banks.getJSONObject(i).getString("_bank_code").equals(code)) return banks.getJSONObject(i).getString("_bank_name");
		}
		return "";
	}

	/**
	 * The receiving account: {no (with dashes), name, account (this bank's, else null)}; an
	 * account of this bank is any customer's deposit account, another bank's one of the data
	 * file's other_bank_accounts.
	 */
	private static JSONObject recipient(BankServer server, String bankCode, String acctNo, String tranCd) throws Exception {
		if (bankCode.equals(OWN_BANK)) {
			JSONArray customers = server.data().getJSONArray("customers");
			for (int i = 0; i < customers.length(); i++) {
				JSONArray accounts = customers.getJSONObject(i).getJSONArray("accounts");
				for (int j = 0; j < accounts.length(); j++) {
					JSONObject a = accounts.getJSONObject(j);
					if (a.getString("kind").equals("dep") && digits(a.getString("no")).equals(digits(acctNo))) {
						return new JSONObject().put("no", a.getString("no")).put("name", customers.getJSONObject(i).getString("name")).put("account", a);
					}
				}
			}
		} else {
			JSONArray others = server.data().getJSONArray("other_bank_accounts");
			for (int i = 0; i < others.length(); i++) {
				JSONObject o = others.getJSONObject(i);
				if (o.getString("bank_code").equals(bankCode) && digits(o.getString("acct_no")).equals(digits(acctNo))) {
					return new JSONObject().put("no", o.getString("acct_no")).put("name", o.getString("name"));
				}
			}
		}
		throw new Refused(tranCd + "_" + tranCd + "20", "입금계좌번호를 확인하여 주십시오.");
	}

	private static String today() {
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}

	/** A reserved date: from today on, within six months, not a Sunday or holiday. */
	private static void checkReservedDate(BankServer server, String date, String tranCd) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.US);
		f.setLenient(false);
		Calendar day = Calendar.getInstance(), limit = Calendar.getInstance();
		try {
			day.setTime(f.parse(date));
		} catch (Exception e) {
			throw new Refused(tranCd + "_" + tranCd + "30", "예약 이체일을 확인하여 주십시오.");
		}
		limit.add(Calendar.MONTH, 6);
		JSONArray holidays = server.data().getJSONArray("holidays");
		boolean holiday = day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
		for (int i = 0; i < holidays.length(); i++) holiday |= holidays.getString(i).equals(date);
		if (date.compareTo(today()) < 0 || day.after(limit) || holiday) {
			throw new Refused(tranCd + "_" + tranCd + "30", "예약 이체일을 확인하여 주십시오.");
		}
	}

	/** What tells one checked transfer from another. */
	private static String key(String wdr, String bank, String rcv, long amount, String gubun, String date) {
		return digits(wdr) + "|" + bank + "|" + digits(rcv) + "|" + amount + "|" + gubun + "|" + (gubun.equals("2") ? date : "");
	}

	@SuppressWarnings("unchecked")
	private static List<JSONObject> checked(BankServer.Session s) {
		return (List<JSONObject>) s.values.computeIfAbsent("remit_checked", k -> new ArrayList<JSONObject>());
	}

	/**
	 * AP0030: one transfer, checked and kept in the session for AP0031. A transfer screen's first
	 * check (_members_inq "Y") starts a new list; the same transfer checked twice is answered
	 * with a duplicate warning.
	 */
	private static JSONArray check(BankServer server, BankServer.Session s, JSONObject req) throws Exception {
		JSONObject c = customer(s, "AP0030");
		JSONObject a = withdrawal(c, req.optString("_wdractno"), "AP0030");
		if (!req.optString("_act_pwno").equals(a.getString("password"))) {
			throw new Refused("AP0030_AP003011", "계좌비밀번호가 일치하지 않습니다.");
		}
		long amount;
		try {
			amount = Long.parseLong(digits(req.optString("_trn_am")));
		} catch (NumberFormatException e) {
			amount = 0;
		}
		if (amount <= 0) throw new Refused("AP0030_AP003012", "이체금액을 확인하여 주십시오.");
		String bank = req.optString("_bkcd");
		JSONObject to = recipient(server, bank, req.optString("_rcv_acno"), "AP0030");
		if (to.opt("account") == a) throw new Refused("AP0030_AP003021", "출금계좌와 입금계좌가 같습니다.");
		String gubun = req.optString("_ts_gubun").equals("2") ? "2" : "1";
		String date = gubun.equals("2") ? req.optString("_rsvexedy_8") : "";
		if (gubun.equals("2")) checkReservedDate(server, date, "AP0030");
		long fee = bank.equals(OWN_BANK) ? 0 : OTHER_BANK_FEE;
		if (gubun.equals("1") && amount + fee > a.getLong("balance")) throw new Refused("AP0030_AP003013", "출금계좌의 잔액이 부족합니다.");
		if (amount > a.getLong("one_limit")) throw new Refused("AP0030_AP003014", "1회 이체한도를 초과하였습니다.");
		if (amount > a.getLong("day_limit") - a.optLong("day_used")) throw new Refused("AP0030_AP003015", "1일 이체한도를 초과하였습니다.");

		if (req.optString("_members_inq").equals("Y")) checked(s).clear();
		String key = key(a.getString("no"), bank, to.getString("no"), amount, gubun, date);
		boolean duplicate = false;
		for (JSONObject t : checked(s)) duplicate |= t.getString("key").equals(key);
		String wdrText = req.optString("_wdr_acno_text"), rcvText = req.optString("_ptn_pbok_prt_txt");
		checked(s).add(new JSONObject().put("key", key).put("from", a.getString("no")).put("bank", bank).put("to", to.getString("no"))
				.put("name", to.getString("name")).put("amount", amount).put("fee", fee).put("gubun", gubun).put("date", date)
				.put("time_cd", req.optString("_ts_exe_tm_dis")).put("wdr_text", wdrText).put("rcv_text", rcvText)
				.put("cms", req.optString("_clmny_no")));
		String bankName = bankName(server, bank);
		return new JSONArray().put(new JSONObject().put("_wdractno", digits(a.getString("no"))).put("_wdractno_dep", a.getString("no"))
				.put("_ts_gubun", gubun).put("_ts_exe_dt", gubun.equals("2") ? date : today())
				.put("_trn_am", String.valueOf(amount)).put("_trn_am_dep", String.format("%,d", amount))
				.put("_bkcd", bank).put("_bknm", bankName).put("_rcv_acno", digits(to.getString("no"))).put("_rcv_acno_dep", to.getString("no"))
				.put("_rcpe_nm", to.getString("name")).put("_ptn_pbok_prt_txt", rcvText).put("_wdr_acno_text", wdrText)
				.put("_clmny_no", req.optString("_clmny_no")).put("_bef_act_am", String.valueOf(a.getLong("balance")))
				.put("_fee_yn", fee > 0 ? "Y" : "N").put("_fee_amt", String.valueOf(fee))
				.put("_duplicate_yn", duplicate ? "Y" : "N")
				.put("_duplicate_msg", duplicate ? "같은 계좌로 같은 금액의 이체가 이미 등록되어 있습니다. 그래도 추가하시겠습니까?" : "")
				.put("_rsvexedy", date).put("_ts_exe_tm_dis", gubun.equals("2") ? req.optString("_ts_exe_tm_dis") : "3")
				.put("_paydacbr", "스마트폰").put("_rcvdacbr", bankName).put("_members_fee", "0").put("_members_spc_cnt", "0")
				.put("_members_point_amt", "0").put("_members_con_spc_cnt", "0").put("_woori_bonus_grade", "").put("_woori_bonus_spc_cnt", "0")
				.put("_cost_cd", req.optString("_cost_cd")).put("_tax_cd", req.optString("_tax_cd")).put("_nrsd_6", "1"));
	}

	/**
	 * AP0031: the list to execute. Each row must be one checked by AP0030 (the row's amount and
	 * account numbers may carry commas and dashes); immediate ones together must fit the
	 * balance and the day's limit. Answers the security medium and the text to sign.
	 */
	private static JSONArray confirm(BankServer server, BankServer.Session s, JSONObject req) throws Exception {
		JSONObject c = customer(s, "AP0031");
		JSONArray rows = req.optJSONArray("_transfer_list");
		if (rows == null || rows.length() == 0) throw new Refused("AP0031_AP003101", "이체할 내역을 추가하여 주십시오.");
		List<JSONObject> left = new ArrayList<>(checked(s)), pending = new ArrayList<>();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject r = rows.getJSONObject(i);
			long amount = Long.parseLong("0" + digits(r.optString("_trn_am")));
			String gubun = r.optString("_ts_gubun");
			String key = key(r.optString("_wdractno"), r.optString("_bkcd"), r.optString("_rcv_acno"), amount, gubun, r.optString("_rsvexedy"));
			JSONObject match = null;
			for (JSONObject t : left) {
				if (match == null && t.getString("key").equals(key)) match = t;
			}
			if (match == null) throw new Refused("AP0031_AP003102", "확인되지 않은 이체 내역이 있습니다. 이체를 다시 등록하여 주십시오.");
			left.remove(match);
			pending.add(match);
			text.append(i + 1).append(". ").append(gubun.equals("2") ? "예약이체 " + match.getString("date") : "즉시이체")
					.append(" 출금계좌=").append(match.getString("from")).append(" 입금은행=").append(bankName(server, match.getString("bank")))
					.append(" 입금계좌=").append(match.getString("to")).append(" 받는분=").append(match.getString("name"))
					.append(" 금액=").append(match.getLong("amount")).append(" 수수료=").append(match.getLong("fee")).append('\n');
		}
		for (JSONObject t : pending) {
			long total = 0, sent = 0;
			JSONObject a = withdrawal(c, t.getString("from"), "AP0031");
			for (JSONObject u : pending) {
				if (!u.getString("from").equals(t.getString("from"))) continue;
				sent += u.getLong("amount");
				if (u.getString("gubun").equals("1")) total += u.getLong("amount") + u.getLong("fee");
			}
			if (total > a.getLong("balance")) throw new Refused("AP0031_AP003113", "출금계좌의 잔액이 부족합니다.");
			if (sent > a.getLong("day_limit") - a.optLong("day_used")) throw new Refused("AP0031_AP003115", "1일 이체한도를 초과하였습니다.");
		}
		String signed = "[이체] " + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + "\n" + text;
		s.values.put("remit_pending", pending);
		s.values.put("remit_sign_org", signed);
		byte[] signKey = new byte[16];
		random.nextBytes(signKey);
		JSONArray phones = new JSONArray(), approval = c.optJSONArray("approval_phones");
		for (int i = 0; approval != null && i < approval.length(); i++) {
			phones.put(new JSONObject().put("_app_hp_no", approval.getString(i)).put("_app_hp_no_mask", mask(approval.getString(i))));
		}
		JSONObject block = new JSONObject().put("_sign_key", Hex.toHexString(signKey)).put("_sign_data_org", signed)
				.put("_hp_no_yn", "Y").put("_hp_no", c.optString("phone")).put("_twoche_yn", phones.length() > 0 ? "Y" : "N")
				.put("_twoche_list", phones);
		return new JSONArray().put(LoginTx.askSecurity(s, c, block));
	}

	/**
	 * AP0032: the signature by the customer's certificate over AP0031's text, the security
	 * medium, then the transfers: immediate ones move the money, reserved ones are kept in the
	 * customer's "reserved". One result row each.
	 */
	@SuppressWarnings("unchecked")
	private static JSONArray execute(BankServer server, BankServer.Session s, JSONObject req) throws Exception {
		JSONObject c = customer(s, "AP0032");
		List<JSONObject> pending = (List<JSONObject>) s.values.get("remit_pending");
		if (pending == null) throw new Refused("AP0032_AP003200", "이체할 내역이 없습니다. 이체를 다시 등록하여 주십시오.");
		X509CertificateHolder cert = LoginTx.verifySigned(req.optString("_digit_sign_data"), s.values.get("remit_sign_org"), "AP0032",
				"서명한 내용이 이체 내역과 다릅니다.");
		if (!StandInCa.dn(cert.getSubject()).equalsIgnoreCase(c.getString("cert_subject"))) {
			throw new Refused("AP0032_AP003205", "로그인한 고객의 인증서가 아닙니다.");
		}
		LoginTx.checkSecurity(s, c, req, "AP0032");
		JSONArray approval = c.optJSONArray("approval_phones");
		String approvalPhone = req.optString("_app_hp_no");
		if (approval != null && approval.length() > 0) {
			boolean registered = false;
			for (int i = 0; i < approval.length(); i++) registered |= approval.getString(i).equals(approvalPhone);
			if (!registered) throw new Refused("AP0032_AP003207", "등록된 승인 전화번호가 아닙니다.");
		} else if (digits(req.optString("_hp_no")).length() < 10) {
			throw new Refused("AP0032_AP003206", "연락받으실 휴대폰번호를 입력하여 주십시오.");
		}
		s.values.remove("remit_pending");
		s.values.remove("remit_sign_org");
		checked(s).clear();

		Date now = new Date();
		String date = new SimpleDateFormat("yyyy.MM.dd", Locale.US).format(now), time = new SimpleDateFormat("HHmmss", Locale.US).format(now);
		JSONArray results = new JSONArray();
		int ok = 0;
		for (JSONObject t : pending) {
			JSONObject a = withdrawal(c, t.getString("from"), "AP0032");
			long amount = t.getLong("amount"), fee = t.getLong("fee");
			String err = "", msg;
			if (t.getString("gubun").equals("2")) {
				c.put("reserved", (c.has("reserved") ? c.getJSONArray("reserved") : new JSONArray()).put(new JSONObject(t.toString()).put("state", "registered")));
				msg = "예약이체가 등록되었습니다.";
			} else if (amount + fee > a.getLong("balance")) {
				err = "AP003213";
				msg = "잔액부족으로 이체되지 않았습니다.";
			} else {
				JSONObject to = recipient(server, t.getString("bank"), t.getString("to"), "AP0032");
				String wdrText = t.getString("wdr_text").isEmpty() ? t.getString("name") : t.getString("wdr_text");
				String rcvText = t.getString("rcv_text").isEmpty() ? c.getString("name") : t.getString("rcv_text");
				move(a, time, wdrText, -amount);
				if (fee > 0) move(a, time, "이체수수료", -fee);
				a.put("day_used", a.optLong("day_used") + amount);
				if (to.has("account")) move(to.getJSONObject("account"), time, rcvText, amount);
				remember(c, t);
				msg = "정상처리되었습니다.";
			}
			if (err.isEmpty()) ok++;
			boolean reserved = t.getString("gubun").equals("2");
			String query = "?bkcd=" + t.getString("bank") + "&acno=" + digits(t.getString("to"));
			results.put(new JSONObject().put("_ts_gubun", t.getString("gubun"))
					.put("_ibcom_tmsdt", reserved ? t.getString("date").replaceAll("(\\d{4})(\\d\\d)(\\d\\d)", "$1.$2.$3") : date)
					.put("_ibcom_tmstm", reserved ? RESERVED_TIMES.optString(t.getString("time_cd")) : time)
					.put("_wdractno_15_dep", a.getString("no")).put("_rcv_bk_nm", bankName(server, t.getString("bank")))
					.put("_rcv_acno_15_dep", t.getString("to")).put("_rcpe_nm_22", t.getString("name"))
					.put("_fee_am_11", String.format("%011d", fee)).put("_trn_am_13", String.format("%013d", amount))
					.put("_transfer_msg", msg).put("_sms_jsp", SMS_PAGE + query + "&amt=" + amount).put("_trn_am", String.valueOf(amount))
					.put("_rcvactno", digits(t.getString("to"))).put("_bizcom_yuibdate", date.replace(".", "")).put("_bizcom_yuibtime", time)
					.put("_frq_acct_jsp", FREQUENT_PAGE + query).put("_rcv_bk_cd_3", t.getString("bank")).put("_wdr_acno_text", t.getString("wdr_text"))
					.put("_fexem_yn", fee > 0 ? "N" : "Y").put("_ptn_pbok_prt_txt_22", t.getString("rcv_text"))
					.put("_acct_bal_13", String.format("%013d", a.getLong("balance"))).put("_clmny_no", t.getString("cms"))
					.put("_err_cd", err).put("_err_msg", err.isEmpty() ? "" : msg));
		}
		return new JSONArray().put(new JSONObject().put("_transfer_tot", String.valueOf(pending.size())).put("_transfer_suc", String.valueOf(ok))
				.put("_transfer_fail", String.valueOf(pending.size() - ok)).put("_tr_rslt_jsp", RESULT_PAGE)
				.put("_res_tr_rslt_jsp", RESERVED_PAGE).put("_app_hp_no_hd", approvalPhone.isEmpty() ? "" : mask(approvalPhone))
				.put("_transfer_ret_list", results));
	}

	/** A phone number as shown to the customer: 010-****-5678. */
	private static String mask(String phone) {
		return phone.substring(0, 3) + "-****-" + phone.substring(phone.length() - 4);
	}

	/** Money in (+) or out (-) of an account: its balance, and a history entry of today on top. */
	private static void move(JSONObject account, String time, String memo, long amount) throws Exception {
		account.put("balance", account.getLong("balance") + amount);
		JSONArray history = new JSONArray().put(new JSONObject().put("days_ago", 0).put("time", time).put("memo", memo)
				.put("in", Math.max(amount, 0)).put("out", Math.max(-amount, 0)).put("branch", "스마트폰"));
		JSONArray old = account.optJSONArray("history");
		for (int i = 0; old != null && i < old.length(); i++) history.put(old.get(i));
		account.put("history", history);
	}

	/** The recipient goes to the top of the customer's recent recipients. */
	private static void remember(JSONObject c, JSONObject t) throws Exception {
		JSONArray recent = new JSONArray().put(new JSONObject().put("bank_code", t.getString("bank")).put("acct_no", t.getString("to"))
				.put("name", t.getString("name")));
		JSONArray old = c.getJSONArray("recent");
		for (int i = 0; i < old.length(); i++) {
			JSONObject r = old.getJSONObject(i);
			if (!(r.getString("bank_code").equals(t.getString("bank")) && digits(r.getString("acct_no")).equals(digits(t.getString("to"))))) {
				recent.put(r);
			}
		}
		c.put("recent", recent);
	}
}
