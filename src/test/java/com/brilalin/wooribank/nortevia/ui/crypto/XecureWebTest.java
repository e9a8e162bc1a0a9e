package com.brilalin.wooribank.nortevia.ui.crypto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import android.app.Activity;
import android.app.ListActivity;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSSignedData;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brilalin.wooribank.AppFlow;
import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.main.Main_Menu;
import com.brilalin.wooribank.nortevia.XecureSmart;
import com.brilalin.wooribank.stubs.BankServer;
import com.brilalin.wooribank.stubs.CertCard;
import com.brilalin.wooribank.stubs.Device;
import com.brilalin.wooribank.stubs.GatewayTx;
import com.brilalin.wooribank.stubs.StandInCa;
import com.nortevia.xecure.core.CoreWrapper;
import com.nortevia.xecure.crypto.CertMgr;
import com.nortevia.xecure.crypto.SessionMgr;
import com.nortevia.xecure.util.XDetailData;

/** The page's crypto calls (XecureWeb) from a bank page, and the windows they open. */
@RunWith(RobolectricTestRunner.class)
public class XecureWebTest {
	static final String BANK = "mobile.bank.example:443", CA = "Brilalin Test CA";
	JSONObject hong;
	String dn, pw;
	X509CertificateHolder cert;
	Activity page;
	XecureSmart web;

	@Before
	public void setUp() throws Exception {
		AppFlow.fresh();
		hong = AppFlow.customer("hong01");
		dn = hong.getString("cert_subject");
		pw = hong.getString("cert_password");
		// put returns the stored certificate; pem(cert) later makes it an envelope recipient.
		cert = CertCard.put(dn, pw);
		Main_Menu menu = AppFlow.mainMenu();
		GridView grid = (GridView) menu.findViewById(R.id.gridLayout);
		Device.waitFor("the menu grid", () -> grid.getChildCount() > 0);
		// Finds the 고객센터 cell by its label and stops once the page is open. If no cell matches,
		// page stays null and the next line fails.
		for (int i = 0; page == null && i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			if (((TextView) cell.findViewById(R.id.txtMenuMn)).getText().toString().equals("고객센터")) {
				grid.performItemClick(cell, i, i);
				page = Device.next(menu);
			}
		}
		web = (XecureSmart) shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("XecureWeb");
	}

	/** The page's script calls XecureWeb on its own thread: the call waits for the windows it opens. */
	static <T> FutureTask<T> call(Callable<T> script) {
		// Calls that open windows block until those windows finish, so they run off the main
		// thread while the test drives the windows.
		FutureTask<T> task = new FutureTask<>(script);
		new Thread(task, "page script").start();
		return task;
	}

	static <T> T result(FutureTask<T> task) throws Exception {
		// Waits on the device until the call is done. get then returns its value or throws its
		// exception.
		Device.waitFor("the page's call", task::isDone);
		return task.get();
	}

	static String pem(X509CertificateHolder cert) throws Exception {
		// The MIME encoder breaks the base64 into 76-character lines, as PEM has them.
		return "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(cert.getEncoded()) + "\n-----END CERTIFICATE-----\n";
	}

	/** The window the call opened, its text, then its top button. */
	static String confirm(Activity page) {
		Activity window = Device.next(page);
		String text = ((TextView) window.findViewById(R.id.SignMsgTextView)).getText().toString();
		window.findViewById(R.id.top_right_button).performClick();
		return text;
	}

	@Test
	public void signsConfirmedDataAddsASignerAndSignsWithTheOwnersNumber() throws Exception {
		FutureTask<String> call = call(() -> web.SignDataCMS(BANK, CA, "이체 100,000원", 1, "", 3));
		// The confirm window must show exactly the text being signed.
		assertEquals("이체 100,000원", confirm(page));
		AppFlow.sign(page, pw);
		String signed = result(call);
		// Verifying gives back the signed text.
		assertEquals("이체 100,000원", web.VerifySignedData(signed, 0, ""));

		call = call(() -> web.SignDataAdd(BANK, CA, signed, 1, "", 3));
		assertEquals("이체 100,000원", confirm(page));
		AppFlow.sign(page, pw);
		String twice = result(call);
		// Adding keeps the first signature, so the data now holds two signers.
		assertEquals(2, new CMSSignedData(Base64.getDecoder().decode(twice)).getSignerInfos().size());
		assertEquals("이체 100,000원", web.VerifySignedData(twice, 0, ""));

		String server = pem(GatewayTx.certificate(BANK));
		// Given the server's PEM, the signature carries the owner's number, and GetVidInfo is no
		// longer empty.
		call = call(() -> web.SignDataWithVID(BANK, CA, "본인확인", server, 4, "", 3));
		AppFlow.sign(page, pw);
		Activity vid = Device.next(page);
		((EditText) vid.findViewById(R.id.vid_edittext)).setText(hong.getString("resident_no"));
		vid.findViewById(R.id.top_right_button).performClick();
		assertEquals("본인확인", web.VerifySignedData(result(call), 0, ""));
		assertFalse(web.GetVidInfo().isEmpty());

		call = call(() -> web.SignDataCMSWithSerial(BANK, CA, "", 1, "취소", 0, "", 3));
		ListActivity select = (ListActivity) Device.next(page);
		select.getListView().performItemClick(null, 0, 0);
		Activity window = Device.next(select);
		// Both halves of the key are sent, as a device sends them.
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)); // Back leaves the password window
		assertTrue(window.isFinishing());
		Device.returnResult(select, window);
		select.findViewById(R.id.top_right_button).performClick(); // closes it without a choice
		// Closing the list without a choice gives an empty result and sets an error code.
		assertEquals("", result(call));
		assertEquals(10000006, web.LastErrCode());
	}

	/** The password window the call opened: the password, then OK. */
	static void password(Activity page, String password) {
		Activity input = Device.next(page);
		((EditText) input.findViewById(R.id.input_password_edittext)).setText(password);
		input.findViewById(R.id.input_password_ok_btn).performClick();
	}

	/** The certificate window the call opened: the certificate of that subject, taken at once (envelope mode). */
	static void pick(Activity page, String subject) {
		ListActivity select = (ListActivity) Device.next(page);
		for (int i = 0; i < select.getListAdapter().getCount(); i++) {
			// Value 7 of a row is its subject DN. A click takes that certificate and finishes the
			// list.
			if (((XDetailData) select.getListAdapter().getItem(i)).getValue(7).equals(subject)) select.getListView().performItemClick(null, i, i);
		}
		assertTrue(select.isFinishing());
	}

	/** The page opens an envelope; the windows of a certificate envelope (certificate, password) are driven. */
	String open(String env) throws Exception {
		FutureTask<String> call = call(() -> web.DeEnvelopData(BANK, CA, env, 0, "", "", 3));
		AppFlow.sign(page, pw);
		return result(call);
	}

	@Test
	public void envelopesForAPasswordAPemOrChosenCertificatesOpenToTheText() throws Exception {
		FutureTask<String> call = call(() -> web.EnvelopData(BANK, CA, "계좌번호 1002-123-456789", 0, "", "", "", 1, "", 3));
		// The same password opens a password envelope.
		password(page, "envpass12");
		String env = result(call);
		call = call(() -> web.DeEnvelopData(BANK, CA, env, 0, "", "", 3));
		password(page, "envpass12");
		assertEquals("계좌번호 1002-123-456789", result(call));

		// An envelope for a PEM recipient opens no window, so it is called directly.
		assertEquals("PEM 봉투", open(web.EnvelopData(BANK, CA, "PEM 봉투", 1, "", pem(cert), "", 1, "", 3)));

		call = call(() -> web.EnvelopData(BANK, CA, "인증서 봉투", 1, "", "", "", 1, "", 3));
		pick(page, dn);
		assertEquals("인증서 봉투", open(result(call)));

		// several recipients, from the core's store of others' certificates: the bank's server and the user
		assertEquals(0, web.PutCACert("certbundle.pem", pem(GatewayTx.certificate(BANK)) + pem(cert)));
		call = call(() -> web.EnvelopData(BANK, CA, "여러 명에게", 5, "", "", "", 1, "", 3));
		String server = StandInCa.dn(GatewayTx.certificate(BANK).getSubject());
		for (int i = 0; i < 2; i++) {
			pick(page, i == 0 ? server : dn);
			// Each pick is followed by a window that asks for another recipient.
			Activity more = Device.next(page); // another recipient? OK; Back ends the list
			if (i == 0) more.findViewById(R.id.top_right_button).performClick();
			else more.finish(); // Back (Android 2.x: finish())
		}
		String several = result(call);
		// One recipient per pick.
		assertEquals(2, new CMSEnvelopedData(Base64.getDecoder().decode(several)).getRecipientInfos().size());
		assertEquals("여러 명에게", open(several));
	}

	@Test
	public void requestsRenewsAndRevokesACertificateTheManagerThenShows() throws Exception {
		// hong's certificate is removed so that kim's is the only row, row 0.
		CertMgr.getInstance().deleteCertificate(101, 3, dn);
		// Built from a copy via toString, so the stored kim02 stays as it is.
		JSONObject kim = new JSONObject(AppFlow.customer("kim02").toString()).put("user_id", "kim03") // a customer the bank's data gains as it runs
				.put("cert_subject", "cn=김영희()0005679202612,ou=personal4IB,o=brilalin,c=kr").put("cert_ref_no", "30914873");
		BankServer.start().data().getJSONArray("customers").put(kim);
		String kimDn = kim.getString("cert_subject");
		FutureTask<Integer> call = call(() -> web.RequestCertificate(4502, "ca.brilalin.example", kim.getString("cert_ref_no"), kim.getString("cert_auth_code"), 1));
		Activity request = Device.next(page);
		CertMgrTest.type(request, R.id.password_edittext, "kimnew123");
		CertMgrTest.type(request, R.id.password_confirm_edittext, "kimnew123");
		request.findViewById(R.id.top_right_button).performClick();
		assertEquals(0, (int) result(call));
		// The serial is the third tab-separated field. It is kept to show that renewal changes it.
		String issued = CertMgr.getInstance().getCertTree(101, 2, 14, 0, kimDn, null).split("\t")[2];

		call = call(() -> web.RenewCertificate(4502, "ca.brilalin.example", 1, 3));
		ListActivity select = (ListActivity) Device.next(page);
		select.getListView().performItemClick(null, 0, 0);
		Activity change = Device.next(select); // renewing asks for a new password
		CertMgrTest.type(change, R.id.password_edittext, "kimnew123");
		CertMgrTest.type(change, R.id.new_password_edittext, "kimrenew45");
		CertMgrTest.type(change, R.id.new_password_confirm_edittext, "kimrenew45");
		change.findViewById(R.id.top_right_button).performClick();
		Device.returnResult(select, change);
		assertEquals(0, (int) result(call));

		call = call(() -> web.RevokeCertificate(4502, "ca.brilalin.example", 2, 0, 1, 3));
		AppFlow.sign(page, "kimrenew45");
		// Revocation here gives a positive result.
		assertTrue(result(call) > 0);

		ListActivity user = CertMgrTest.tab(CertMgrTest.mgr(), "XecureSmartCertMgrUser");
		// After revocation the certificate is still listed, but its detail shows it revoked, with
		// the renewed serial.
		assertEquals("김영희()0005679202612 | 발급자 : " + CA + "\n", CertMgrTest.rows(user));
		CertMgrTest.menu(user, 0, 0);
		Activity info = CertMgrTest.open(user);
		assertEquals(R.drawable.cert_verify_revoke, shadowOf(((ImageView) info.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
		String serial = CertMgr.getInstance().getCertTree(101, 2, 14, 0, kimDn, null).split("\t")[2];
		assertNotEquals(issued, serial);
		assertTrue(CertMgrTest.detail(info).contains("\n일련번호 = " + serial + "\n"));
		assertTrue(CertMgrTest.detail(info).contains("\n주체 대체 이름 = 김영희\n"));
	}

	/** The page posts a message to the gateway's demo page at that host; the gateway's answer. */
	static String post(String host, String message) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://" + host + "/XecureDemo/iphone/other_iphone_response_xml.jsp").openConnection();
		c.setDoOutput(true);
		// URLEncoder output is plain ASCII, so US_ASCII bytes carry it whole.
		c.getOutputStream().write(("q=" + URLEncoder.encode(message, "UTF-8")).getBytes(StandardCharsets.US_ASCII));
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.US_ASCII);
		}
	}

	@Test
	public void blockEncryptionSignsInToTheBankGatewayAndWarnsOfAGatewayItCannotCheck() throws Exception {
		FutureTask<String> call = call(() -> web.BlockEnc(BANK, "/", "잔액조회", "POST"));
		AppFlow.sign(page, pw); // the gateway asks for the user's certificate
		String cipher = result(call);
		// The session records the signed-in user's DN.
		assertEquals(dn, SessionMgr.getInstance().getSessionClientRDN(BANK));
		assertEquals("잔액조회", web.BlockDec(BANK, post("mobile.bank.example", cipher)));
		// The digest depends on the exact bytes of the text, so any change to how the text is
		// encoded changes it.
		assertEquals("878a88fb66d237974b29ae57650053f9e4eb58ad5700de28a92ce517e2ff568e", web.HashData("잔액조회", 2));

		String unknown = "test-server.example:443";
		// Stop first: the call returns empty. Then continue: the call returns a cipher.
		for (int stop = 1; stop >= 0; stop--) {
			call = call(() -> web.BlockEnc(unknown, "/", "x", "POST"));
			Activity warn = Device.next(page);
			assertEquals("인증서를 발급한 기관의 인증서가 없습니다.", ((TextView) warn.findViewById(R.id.verify_error_window_err_msg_txtv)).getText().toString());
			assertEquals(StandInCa.dn(GatewayTx.certificate(unknown).getSubject()), ((TextView) warn.findViewById(R.id.verify_error_window_cert_name_txtv)).getText().toString());
			warn.findViewById(stop == 1 ? R.id.verify_error_window_stop_btn : R.id.verify_error_window_continue_btn).performClick();
			assertEquals(stop == 1, result(call).isEmpty());
		}
		assertEquals("", SessionMgr.getInstance().getSessionClientRDN(unknown)); // no user certificate asked for
	}

	@Test
	public void deviceInfoServerCertificatesCacheAttributesSessionsAndTheLastError() throws Exception {
		shadowOf(page.getSystemService(TelephonyManager.class)).setLine1Number(hong.getString("phone"));
		// Robolectric's fixed MAC, then the number set on the TelephonyManager just above.
		assertEquals("MAC=02:00:00:00:00:00&PhoneNumber=" + hong.getString("phone"), web.GetHWInfo(0x12));
		// The user's device info comes back as an envelope for the certificate; open reads it.
		assertEquals("PhoneNumber=" + hong.getString("phone"), open(web.GetUserHWInfo(0x10, pem(cert))));
		assertEquals("", web.GetVidInfo()); // no signature with the owner's number yet

		String unknown = "test-server.example:443", gateway = pem(GatewayTx.certificate(unknown));
		// A name without .pem is refused, and so is an empty PEM body; each has its own code.
		assertEquals(-8602, web.PutCACert("xgate", gateway));
		assertEquals(-8601, web.PutCACert("xgate.pem", "-----BEGIN CERTIFICATE-----\n-----END CERTIFICATE-----\n"));
		assertEquals(0, web.PutCACert("xgate.pem", gateway));
		assertFalse(result(call(() -> web.BlockEnc(unknown, "/", "x", "POST"))).isEmpty()); // trusted now: no warning
		// The first end succeeds. The second finds no session, and LastErrCode and LastErrMsg
		// report it.
		assertEquals(0, web.EndSession(unknown));
		assertEquals(-3101, web.EndSession(unknown));
		assertEquals(-3101, web.LastErrCode());
		assertEquals("연결된 세션이 없습니다.", web.LastErrMsg());

		web.SetAttribute("sec_option", "512:removable"); // keep certificate and password after a signature
		assertEquals("512:removable", web.GetAttribute("sec_option"));
		// The first signature asks for the password. The next ones sign without a window while the
		// cache holds it.
		FutureTask<String> call = call(() -> web.SignDataCMS(BANK, CA, "1", 0, "", 3));
		AppFlow.sign(page, pw);
		assertFalse(result(call).isEmpty());
		assertEquals("2", web.VerifySignedData(result(call(() -> web.SignDataCMS(BANK, CA, "2", 0, "", 3))), 0, ""));
		web.SetAttribute("sec_option", "512"); // the code alone
		assertEquals("2", web.VerifySignedData(result(call(() -> web.SignDataCMS(BANK, CA, "2", 0, "", 3))), 0, ""));
		// After the cache is cleared, the window shows again.
		assertEquals(0, web.ClearCachedData(BANK, 0));
		call = call(() -> web.SignDataCMS(BANK, CA, "3", 0, "", 3));
		Device.next(page).findViewById(R.id.top_right_button).performClick(); // the window again: closed
		assertEquals("", result(call));
		web.SetAttribute("sec_option", "0:removable:hard:iccard");

		assertTrue(web.HasCertificate(dn));
		// A DN not on the card gives false.
		assertFalse(web.HasCertificate("cn=김영희()0005678202612,ou=personal4IB,o=brilalin,c=kr"));
	}

	@Test
	public void tokenPinPromptHandsThePinToTheWaitingCore() throws Exception {
		// The callback blocks on its calling thread until the PIN is given.
		FutureTask<String> login = new FutureTask<>(CoreWrapper::pkcs11LoginCallBack);
		Thread core = new Thread(login, "core"); // the core asks from its own thread
		core.start();
		Activity prompt = Device.next(page);
		// Child 1 of the form is the PIN field and child 2 its OK button.
		ViewGroup form = (ViewGroup) ((ViewGroup) prompt.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(1)).setText("123456");
		// OK is pressed only once the core waits inside pkcs11LoginCallBack, so the PIN reaches a
		// core that is waiting for it.
		Device.waitFor("the core to wait for the PIN", () -> core.getState() == Thread.State.WAITING
				&& Arrays.stream(core.getStackTrace()).limit(4).anyMatch(f -> f.getMethodName().endsWith("pkcs11LoginCallBack")));
		form.getChildAt(2).performClick();
		assertEquals("123456", result(login));
	}

	@Test
	public void signingStopsAtThePasswordLimitAndTheOwnersNumberMustBeTheCertificates() throws Exception {
		// Here one wrong password is enough to reach the limit.
		FutureTask<String> call = call(() -> web.SignDataCMS(BANK, CA, "이체", 0, "", 1));
		Activity select = Device.next(page);
		((ListActivity) select).getListView().performItemClick(null, 0, 0);
		Activity window = Device.next(select);
		((EditText) window.findViewById(R.id.password_edittext)).setText("wrong1234");
		window.findViewById(R.id.top_right_button).performClick();
		Device.press(android.app.AlertDialog.BUTTON_POSITIVE);
		Device.returnResult(select, window);
		assertEquals("", result(call));
		assertEquals(10000013, web.LastErrCode());
		assertEquals("인증서 비밀번호 입력 횟수를 초과하였습니다.", web.LastErrMsg());

		String server = pem(GatewayTx.certificate(BANK));
		call = call(() -> web.SignDataWithVID(BANK, CA, "본인확인", server, 4, "", 3));
		AppFlow.sign(page, pw);
		Activity vid = Device.next(page);
		((EditText) vid.findViewById(R.id.vid_edittext)).setText(AppFlow.customer("kim02").getString("resident_no"));
		vid.findViewById(R.id.top_right_button).performClick();
		assertFalse(result(call).isEmpty());
		assertEquals("", web.GetVidInfo()); // another's number: no identity for the server

		// Input that is no signature gives an empty result at once, with no window.
		assertEquals("", result(call(() -> web.SignDataAdd(BANK, CA, "서명 아님", 1, "", 3))));
		assertEquals(10000006, web.LastErrCode());
	}

	@Test
	public void wrongOrMissingPasswordsAuthCodesAndGatewaysGiveErrors() throws Exception {
		// A password given in the call makes an envelope without any window.
		String env = web.EnvelopData(BANK, CA, "비밀", 2, "right123", "", "", 1, "", 3);
		assertEquals("", web.DeEnvelopData(BANK, CA, env, 0, "wrong123", "", 3));
		assertEquals("인증서 비밀번호가 올바르지 않습니다.", web.LastErrMsg());
		FutureTask<String> call = call(() -> web.EnvelopData(BANK, CA, "비밀", 0, "", "", "", 1, "", 3));
		// Cancel on the password window gives an empty result and its own error code.
		Device.next(page).findViewById(R.id.input_password_cancel_btn).performClick();
		assertEquals("", result(call));
		assertEquals(10000011, web.LastErrCode());

		FutureTask<Integer> request = call(() -> web.RequestCertificate(4502, "ca.brilalin.example", "30914872", "WRONG", 1));
		Activity window = Device.next(page);
		TextView desc = window.findViewById(R.id.top_desc_text);
		// Too short, letters only and a confirmation that differs each stay on the screen with
		// their message. The fourth pair is sent, and the wrong auth code then fails.
		String[][] tries = { { "abc12", "abc12" }, { "abcdefgh", "abcdefgh" }, { "abcd1234", "abcd12345" }, { "abcd1234", "abcd1234" } };
		int[] errors = { R.string.password_length_error, R.string.password_syntax_error, R.string.password_confirm_error };
		for (int i = 0; i < tries.length; i++) {
			CertMgrTest.type(window, R.id.password_edittext, tries[i][0]);
			CertMgrTest.type(window, R.id.password_confirm_edittext, tries[i][1]);
			window.findViewById(R.id.top_right_button).performClick();
			if (i < errors.length) assertEquals(window.getString(errors[i]), desc.getText().toString());
		}
		assertEquals(-7101, (int) result(request));
		assertEquals("참조번호 또는 인가코드가 올바르지 않습니다.", web.LastErrMsg());

		// A host that cannot be reached fails at once, with no window.
		assertEquals("", web.BlockEnc("nowhere.example:443", "/", "x", "POST"));
		assertEquals("보안 서버에 연결할 수 없습니다.", web.LastErrMsg());
		// Decrypting for a host without a session gives the same code as EndSession with no
		// session.
		assertEquals("", web.BlockDec(BANK, "0123.." + Base64.getEncoder().encodeToString(new byte[32])));
		assertEquals(-3101, web.LastErrCode());
	}
}
