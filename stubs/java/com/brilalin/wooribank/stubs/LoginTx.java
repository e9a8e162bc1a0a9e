// Part of the bank server stand-in (see BankServer): logging in and out. Session check and the
// server time to sign (CM0004), ID login (CM0001; a customer with a reg_url registers on that
// page first), certificate login (CM0002: the CMS signature over the issued server time, by a
// certificate of StandInCa, whose subject is a customer's cert_subject), company ID and
// certificate login (CM0026, CM0027), company logout (CM0028), and the smart banking sign-up:
// terms (AG0023) and the OTP or security card check (AG0024).
package com.brilalin.wooribank.stubs;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.DefaultCMSSignatureAlgorithmNameGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.bc.BcRSASignerInfoVerifierBuilder;
import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder;
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;
import org.bouncycastle.operator.bc.BcDigestCalculatorProvider;
import org.json.JSONArray;
import org.json.JSONObject;

class LoginTx {
	/** The sign-up page for customers not yet registered for smart banking. */
	static final String JOIN_PAGE = "/smart/cus/smtCus001_01.jsp";
	static final int STAY = 1000;
	private static final SecureRandom random = new SecureRandom();

	/** A refusal: the error blocks to answer. */
	static class Refused extends Exception {
		final JSONArray reply;

		Refused(String code, String msg) throws Exception {
			super(msg);
			reply = BankServer.error(code, msg, STAY);
		}
	}

	interface Step {
		JSONArray run(BankServer.Session s, JSONObject req) throws Exception;
	}

	static BankServer.Tx refusable(Step step) {
		return (s, req) -> {
			try {
				return step.run(s, req);
			} catch (Refused r) {
				return r.reply;
			}
		};
	}

	static void register(BankServer server) {
		server.register("CM0004", (s, req) -> {
			String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
			s.values.put("server_time", time);
			int flag = s.loginType.equals("ID") || s.loginType.equals("CERT") ? 1 : s.loginType.startsWith("COM") ? 2 : 0;
			return new JSONArray().put(new JSONObject().put("_session_flag", flag).put("_server_time", time));
		});
		server.register("CM0001", refusable((s, req) -> {
			JSONObject c = idLogin(find(server, "customers", "user_id", req.optString("_user_id")), req, "CM0001", "CM000117",
					"resident_no", "주민등록번호");
			return personal(server, s, c, "ID").put(0, personalBlock(c).put("_user_id", c.getString("user_id"))
					.put("_psbz_no", c.getString("resident_no").substring(0, 6)).put("_reg_url", c.optString("reg_url")).put("_gubun", c.has("reg_url") ? "2" : "1"));
		}));
		server.register("CM0002", refusable((s, req) -> {
			X509CertificateHolder cert = signer(s, req, "CM0002");
			JSONObject c = bySubject(server, "customers", cert, "CM0002");
			return personal(server, s, c, "CERT").put(0, personalBlock(c)
					.put("_cert_serial", cert.getSerialNumber().toString()).put("_cert_serial_hex", cert.getSerialNumber().toString(16)));
		}));
		server.register("CM0026", refusable((s, req) -> {
			JSONObject c = idLogin(find(server, "companies", "user_id", req.optString("_user_id")), req, "CM0026", "CM002626",
					"biz_no", "주민/사업자번호");
			return company(s, c, "COM_ID");
		}));
		server.register("CM0027", refusable((s, req) -> {
			X509CertificateHolder cert = signer(s, req, "CM0027");
			JSONArray reply = company(s, bySubject(server, "companies", cert, "CM0027"), "COM_CERT");
			reply.getJSONObject(0).put("_cert_serial", cert.getSerialNumber().toString())
					.put("_cert_serial_hex", cert.getSerialNumber().toString(16));
			return reply;
		}));
		server.register("CM0028", (s, req) -> {
			if (s.loginType.startsWith("COM")) {
				s.customer = null;
				s.loginType = "";
			}
			return new JSONArray().put(new JSONObject().put("_result", "logout"));
		});
		server.register("AG0023", refusable((s, req) -> {
			return new JSONArray().put(askSecurity(s, joining(s, "AG0023"), new JSONObject()));
		}));
		server.register("AG0024", refusable((s, req) -> {
			JSONObject c = joining(s, "AG0024");
			checkSecurity(s, c, req, "AG0024");
			c.put("smart_yn", "Y");
			return new JSONArray().put(new JSONObject().put("_ret_join", "0000"));
		}));
	}

	static JSONObject find(BankServer server, String list, String key, String value) throws Exception {
		JSONArray all = server.data().getJSONArray(list);
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).optString(key).equalsIgnoreCase(value)) return all.getJSONObject(i);
		}
		return null;
	}

	/**
	 * The user of an ID login; where the bank asks for it (psbz_required), the resident or
	 * business number must come along (_juminYN "Y") and match.
	 */
	private static JSONObject idLogin(JSONObject c, JSONObject req, String tranCd, String askCode, String numberKey, String numberName)
			throws Exception {
		if (c == null || !c.getString("password").equals(req.optString("_pwd"))) {
			throw new Refused(tranCd + "_" + tranCd + "01", "아이디 또는 비밀번호가 올바르지 않습니다.");
		}
		if (c.optString("psbz_required").equals("Y")) {
			if (!req.optString("_juminYN").equals("Y")) {
				throw new Refused(tranCd + "_" + askCode, "본인 확인을 위하여 " + numberName + "를 입력하여 주십시오.");
			}
			if (!req.optString("_psbz_no").equals(c.getString(numberKey))) {
				throw new Refused(tranCd + "_" + tranCd + "18", numberName + "가 일치하지 않습니다.");
			}
		}
		return c;
	}

	/**
	 * The certificate that signed the server time this session was given last (each time is
	 * good for one login), when it is one of StandInCa's and the signature checks out.
	 */
	private static X509CertificateHolder signer(BankServer.Session s, JSONObject req, String tranCd) throws Exception {
		return verifySigned(req.optString("_cert_sign"), s.values.remove("server_time"), tranCd,
				"서명시간이 올바르지 않습니다. 다시 로그인하여 주십시오.");
	}

	/**
	 * The certificate that made a CMS signature (base64) over exactly `content`, when it is one of
	 * StandInCa's and the signature checks out; `mismatch` is the refusal for other content.
	 */
	static X509CertificateHolder verifySigned(String signature, Object content, String tranCd, String mismatch) throws Exception {
		CMSSignedData cms;
		SignerInformation signer;
		X509CertificateHolder cert;
		try {
			cms = new CMSSignedData(Base64.getDecoder().decode(signature));
			signer = cms.getSignerInfos().getSigners().iterator().next();
			cert = (X509CertificateHolder) cms.getCertificates().getMatches(signer.getSID()).iterator().next();
		} catch (Exception e) {
			throw new Refused(tranCd + "_" + tranCd + "02", "전자서명 형식이 올바르지 않습니다.");
		}
		if (!StandInCa.isOwn(cert) || !signer.verify(new BcRSASignerInfoVerifierBuilder(new DefaultCMSSignatureAlgorithmNameGenerator(),
				new DefaultSignatureAlgorithmIdentifierFinder(), new DefaultDigestAlgorithmIdentifierFinder(),
				new BcDigestCalculatorProvider()).build(cert))) {
			throw new Refused(tranCd + "_" + tranCd + "03", "전자서명 검증에 실패하였습니다.");
		}
		String signed = new String((byte[]) cms.getSignedContent().getContent(), StandardCharsets.UTF_8);
		if (content == null || !content.equals(signed)) throw new Refused(tranCd + "_" + tranCd + "04", mismatch);
		return cert;
	}

	private static JSONObject bySubject(BankServer server, String list, X509CertificateHolder cert, String tranCd) throws Exception {
		JSONObject c = find(server, list, "cert_subject", StandInCa.dn(cert.getSubject()));
		if (c == null) throw new Refused(tranCd + "_" + tranCd + "05", "등록되지 않은 인증서입니다. 인증서 등록 후 이용하여 주십시오.");
		return c;
	}

	/** Block 0 of a personal login, without its own fields. */
	private static JSONObject personalBlock(JSONObject c) throws Exception {
		boolean smart = c.getString("smart_yn").equals("Y");
		return new JSONObject().put("_user_nm", c.getString("name")).put("_smart_yn", c.getString("smart_yn"))
				.put("_move_page", smart ? "" : JOIN_PAGE).put("_board_pad", c.getString("keypad_key"));
	}

	/**
	 * The session holds the customer; logged in when registered for smart banking, else only for
	 * the sign-up. Blocks 1-3: withdrawal accounts, banks, holidays.
	 */
	private static JSONArray personal(BankServer server, BankServer.Session s, JSONObject c, String type) throws Exception {
		s.customer = c;
		s.loginType = c.getString("smart_yn").equals("Y") ? type : "";
		s.values.clear();
		JSONArray accounts = new JSONArray();
		JSONArray all = c.getJSONArray("accounts");
		for (int i = 0; i < all.length(); i++) {
			JSONObject a = all.getJSONObject(i);
			if (!a.getString("kind").equals("dep")) continue;
			accounts.put(new JSONObject().put("_prd_nm", a.getString("prd_nm")).put("_cus_use_acno", a.getString("no").replace("-", ""))
					.put("_cus_use_acno_dep", a.getString("no")).put("_act_bl", String.valueOf(a.getLong("balance")))
					.put("_act_ncm", a.optString("nickname")).put("_wdr_act_yn", a.getString("wdr_act_yn")));
		}
		JSONArray holidays = new JSONArray();
		JSONArray days = server.data().getJSONArray("holidays");
		for (int i = 0; i < days.length(); i++) holidays.put(new JSONObject().put("_holidate", days.getString(i)));
		return new JSONArray().put(new JSONObject()).put(new JSONObject().put("_acctlist", accounts))
				.put(new JSONObject().put("_bank_list", server.data().getJSONArray("banks")))
				.put(new JSONObject().put("_holidate_list", holidays));
	}

	private static JSONArray company(BankServer.Session s, JSONObject c, String type) throws Exception {
		s.customer = c;
		s.loginType = type;
		s.values.clear();
		return new JSONArray().put(new JSONObject().put("_user_id", c.getString("user_id")).put("_user_nm", c.getString("name"))
				.put("_psbz_no", c.getString("biz_no")).put("_board_pad", c.getString("keypad_key"))
				.put("_master_yn", c.getString("master_yn")));
	}

	/**
	 * Puts the customer's security medium into `block` (_scrt_mns: "O" OTP, "K" security card with
	 * two random card positions _scrt_f_no/_scrt_b_no), kept in the session for checkSecurity.
	 */
	static JSONObject askSecurity(BankServer.Session s, JSONObject c, JSONObject block) throws Exception {
		String mns = c.optString("scrt_mns", "O"), front = "", back = "";
		if (mns.equals("K")) {
			int f = 1 + random.nextInt(35), b = 1 + (f + random.nextInt(34)) % 35;
			front = String.format("%02d", f);
			back = String.format("%02d", b);
		}
		s.values.put("scrt_f_no", front);
		s.values.put("scrt_b_no", back);
		return block.put("_scrt_mns", mns).put("_scrt_f_no", front).put("_scrt_b_no", back);
	}

	/**
	 * The OTP (_sec_pwd) or, for the positions askSecurity gave, the card's first two digits of
	 * the front position (_sec_pwd1) and last two of the back one (_sec_pwd2).
	 */
	static void checkSecurity(BankServer.Session s, JSONObject c, JSONObject req, String tranCd) throws Exception {
		if (c.optString("scrt_mns", "O").equals("K")) {
			JSONObject codes = c.getJSONObject("security_card").getJSONObject("codes");
			String front = (String) s.values.get("scrt_f_no"), back = (String) s.values.get("scrt_b_no");
			if (front == null || front.isEmpty() || !req.optString("_sec_number").equals(front + back)
					|| !req.optString("_sec_pwd1").equals(codes.getString(front).substring(0, 2))
					|| !req.optString("_sec_pwd2").equals(codes.getString(back).substring(2))) {
				throw new Refused(tranCd + "_" + tranCd + "02", "보안카드 비밀번호가 일치하지 않습니다.");
			}
		} else if (!req.optString("_sec_pwd").equals(c.getString("otp"))) {
			throw new Refused(tranCd + "_" + tranCd + "01", "OTP 비밀번호가 일치하지 않습니다.");
		}
	}

	/** The customer signing up in this session (logged in, not yet registered). */
	private static JSONObject joining(BankServer.Session s, String tranCd) throws Exception {
		if (s.customer == null || s.loginType.startsWith("COM")) {
			throw new Refused(tranCd + "_" + tranCd + "00", "로그인 후 이용하여 주십시오.");
		}
		return s.customer;
	}
}
