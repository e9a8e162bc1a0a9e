package com.brilalin.wooribank.biz.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import com.brilalin.wooribank.AppFlow;
import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.main.Main_Menu;
import com.brilalin.wooribank.biz.util.BizPref;
import com.brilalin.wooribank.biz.util.BizSession;
import com.brilalin.wooribank.stubs.BankServer;
import com.brilalin.wooribank.stubs.CertCard;
import com.brilalin.wooribank.stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * Used to check which users the server has as logged in.
	 */
	BankServer server;

	@Before
	public void setUp() throws Exception {
		server = AppFlow.fresh();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * The whole alert text must match, not just part of it, before the alert is confirmed.
	 */
	static void ok(String message) {
		Device.waitFor(message, () -> message.equals(Device.alertMessage()));
		Device.press(AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void certificateLoginFromALevelOneMenuOpensItsPage() throws Exception {
		// Puts hong01's certificate on the card with this password, so the sign step can find it.
		CertCard.put(AppFlow.customer("hong01").getString("cert_subject"), "cert1234!");
		Main_Menu menu = AppFlow.mainMenu();
		AppFlow.tapMenu(menu, "공과금");
		Activity login = Device.next(menu);
		// The login screen carries the page it was opened for in URL and shows that page once
		// signed in.
		assertEquals("/smart/pay/smtPay001_01.jsp", login.getIntent().getStringExtra("URL"));
		AppFlow.sign(login, "cert1234!");
		assertEquals("/smart/pay/smtPay001_01.jsp", AppFlow.page(login));
		assertTrue(BizSession.isCertLogin());
		assertEquals("홍길동", BizSession.getUserName());
		// The login also fills the stored withdrawal accounts and holiday list.
		assertTrue(BizPref.getOutAcct(menu).contains("1002-123-456789"));
		assertTrue(BizPref.getHoliDateList(menu).contains("20261225"));
		assertEquals("[hong01]", server.loggedIn().toString());
	}

	@Test
	public void certificateLoginWithoutCertificateOrWithWrongPasswords() throws Exception {
		Main_Menu menu = AppFlow.mainMenu();
		menu.findViewById(R.id.imgLogin).performClick();
		Activity login = Device.next(menu);
		login.findViewById(R.id.btnCertLogin).performClick();
		// With no certificate on the card, the certificate button only shows an alert.
		ok("현재 공인인증서가 없습니다. 인증서 가져오기를 하신 후 사용 하여 주십시오.");

		CertCard.put(AppFlow.customer("hong01").getString("cert_subject"), "cert1234!");
		menu.findViewById(R.id.imgLogin).performClick();
		login = Device.next(menu);
		// Once a certificate is on the card, the login screen goes straight to the certificate
		// list. The first entry opens the password window.
		ListActivity select = (ListActivity) Device.next(login);
		select.getListView().performItemClick(null, 0, 0);
		Activity window = Device.next(select);
		// Three wrong passwords in a row: each one shows the inline error and an alert counting
		// the failures from 1 to 3.
		for (int i = 1; i <= 3; i++) {
			type(window, R.id.password_edittext, "wrong-pass" + i);
			window.findViewById(R.id.top_right_button).performClick();
			assertTrue(Device.text(window).contains("인증서 비밀번호가 올바르지 않습니다."));
			ok("인증서 비밀번호 " + i + "회 오류가 발생 하였습니다.");
		}
		// Giving up goes back to the main menu with nobody logged in, either locally or on the
		// server.
		Device.returnResult(select, window);
		assertEquals(Main_Menu.class.getName(), Device.started(select).getComponent().getClassName());
		assertFalse(BizSession.isLoginStat());
		assertTrue(server.loggedIn().isEmpty());
	}

	@Test
	public void certificateNoCustomerHoldsIsRefusedUntilACustomerAddedAfterLee03HoldsIt() throws Exception {
		// No customer in the data holds this subject.
		String subject = "cn=박철수()0004321202612,ou=personal4IB,o=brilalin,c=kr";
		CertCard.put(subject, "cert1234!");
		Main_Menu menu = AppFlow.mainMenu();
		menu.findViewById(R.id.imgLogin).performClick();
		AppFlow.sign(Device.next(menu), "cert1234!");
		ok("등록되지 않은 인증서입니다. 인증서 등록 후 이용하여 주십시오.");
		assertFalse(BizSession.isLoginStat());
		assertTrue(server.loggedIn().isEmpty());

		// A copy of hong01 under a new id with this subject; after that the same certificate is
		// accepted.
		server.data().getJSONArray("customers").put(new JSONObject(AppFlow.customer("hong01").toString())
				.put("user_id", "park04").put("cert_subject", subject));
		AppFlow.certLogin("park04");
		assertEquals("[park04]", server.loggedIn().toString());
	}

	@Test
	public void idLoginOpensTheRegistrationPageOrAsksTheResidentNumberWhenTheServerWantsIt() throws Exception {
		Main_Menu menu = AppFlow.mainMenu();
		menu.findViewById(R.id.imgLogin).performClick();
		Activity login = Device.next(menu);
		login.findViewById(R.id.btnIDLogin).performClick();
		Activity idLogin = Device.next(login);
		idLogin.findViewById(R.id.btnLogin).performClick();
		ok("사용자아이디를 입력하세요.");
		type(idLogin, R.id.edit_id, "lee03");
		type(idLogin, R.id.edit_pw, "lee24680");
		idLogin.findViewById(R.id.btnLogin).performClick();
		// With lee03 the registration page opens on the same screen, and that screen stays open.
		assertEquals("/smart/cus/smtCus002_01.jsp", AppFlow.page(idLogin));
		assertFalse(idLogin.isFinishing());
		type(idLogin, R.id.edit_id, "hong01");
		type(idLogin, R.id.edit_pw, "hong9999");
		idLogin.findViewById(R.id.btnLogin).performClick();
		ok("아이디 또는 비밀번호가 올바르지 않습니다.");
		type(idLogin, R.id.edit_pw, "hong1234");
		idLogin.findViewById(R.id.btnLogin).performClick();
		// The server now wants the resident number: the field appears and the password is cleared,
		// so it has to be typed again.
		ok("본인 확인을 위하여 주민등록번호를 입력하여 주십시오.");
		assertEquals(View.VISIBLE, idLogin.findViewById(R.id.edit_bizManNo).getVisibility());
		assertEquals("", ((EditText) idLogin.findViewById(R.id.edit_pw)).getText().toString());
		type(idLogin, R.id.edit_pw, "hong1234");
		type(idLogin, R.id.edit_bizManNo, "8001011234567");
		idLogin.findViewById(R.id.btnLogin).performClick();
		Device.backTo(menu, idLogin);
		assertTrue(BizSession.isIdLogin());
		assertEquals("[hong01]", server.loggedIn().toString());
	}

	@Test
	public void companyLoginLogsThePersonOutOpensTheCompanyPageAndTheBottomBarLogsItOut() throws Exception {
		Main_Menu menu = AppFlow.certLogin("hong01");
		AppFlow.tapMenu(menu, "기업뱅킹");
		Activity login = Device.next(menu);
		// Confirms logging the personal session out before the company login.
		Device.press(AlertDialog.BUTTON_POSITIVE);
		// Waits until the server holds no session and the alert has gone.
		Device.waitFor("the personal logout", () -> server.loggedIn().isEmpty() && Device.dialog() == null);
		assertEquals(View.GONE, login.findViewById(R.id.PersonalLoginInfo).getVisibility());
		type(login, R.id.edit_id, "brilco");
		type(login, R.id.edit_pw, "corp2026");
		login.findViewById(R.id.btnComIdLogin).performClick();
		assertEquals("/smart/com/smtCom001_01.jsp", AppFlow.page(login));
		// A static flag on Login_010200 records the company login, and the logout must clear it.
		assertTrue(Login_010200.mIsComLogIn);
		assertEquals("[brilco]", server.loggedIn().toString());

		menu.findViewById(R.id.imgLogin).performClick();
		Activity screen = Device.next(menu);
		screen.findViewById(R.id.sArea01).performClick();
		ok("기업 로그아웃 하시겠습니까?");
		Device.waitFor("the company logout", () -> server.loggedIn().isEmpty());
		assertFalse(Login_010200.mIsComLogIn);
		assertEquals(Main_Menu.class.getName(), Device.started(screen).getComponent().getClassName());
	}

	@Test
	public void companyLoginBroughtBackInANewProcessShowsTheCompanyPanel() throws Exception {
		Main_Menu menu = AppFlow.mainMenu();
		AppFlow.tapMenu(menu, "기업뱅킹");
		Device.waitFor("the login screen", () -> Device.started(menu) != null);
		Intent login = shadowOf(menu).getNextStartedActivity();
		// the system brings the screen back in a new process: no login or logout recorded yet
		ReflectionHelpers.setStaticField(BizSession.class, "Info", null);
		Activity restored = Device.open(login);
		assertEquals(View.VISIBLE, restored.findViewById(R.id.CompanyLoginInfo).getVisibility());
	}
}
