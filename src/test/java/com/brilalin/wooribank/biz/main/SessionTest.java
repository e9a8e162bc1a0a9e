package com.brilalin.wooribank.biz.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import org.bouncycastle.cert.X509CertificateHolder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brilalin.wooribank.AppFlow;
import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.login.Login_010200;
import com.brilalin.wooribank.biz.util.BizSession;
import com.brilalin.wooribank.stubs.BankServer;
import com.brilalin.wooribank.stubs.CertCard;
import com.brilalin.wooribank.stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
	BankServer server;

	@Before
	public void setUp() throws Exception {
		server = AppFlow.fresh();
	}

	@Test
	public void signedMenuSignsTheServerTimeThenLoggedInMenusOpenDirectly() throws Exception {
		// The certificate is kept so its serial can be compared with the session's.
		X509CertificateHolder cert = CertCard.put(AppFlow.customer("hong01").getString("cert_subject"), "cert1234!");
		Main_Menu menu = AppFlow.mainMenu();
		AppFlow.tapMenu(menu, "전자서명조회");
		// A signed menu asks for the signature right on the menu, without a login screen.
		AppFlow.sign(menu, "cert1234!");
		assertEquals("/smart/sign/smtSign001_01.jsp", AppFlow.page(menu));
		assertTrue(BizSession.isCertLogin());
		// The session keeps the serial in lower-case hex without leading zeros, as
		// BigInteger.toString(16) gives it.
		assertEquals(cert.getSerialNumber().toString(16), BizSession.getCertSerialHex());
		AppFlow.tapMenu(menu, "공과금");
		// Once logged in with the certificate, a menu that needs login opens its page directly.
		assertEquals("/smart/pay/smtPay001_01.jsp", AppFlow.page(menu));
	}

	@Test
	public void loginIconLogsOut() throws Exception {
		Main_Menu menu = AppFlow.certLogin("hong01");
		assertEquals("[hong01]", server.loggedIn().toString());
		menu.findViewById(R.id.imgLogin).performClick();
		assertEquals("로그아웃 하시겠습니까?", Device.alertMessage());
		Device.press(AlertDialog.BUTTON_POSITIVE);
		// Local state clears at once, while the server logout comes later; hence the wait.
		assertFalse(BizSession.isLoginStat());
		Device.waitFor("the logout", () -> server.loggedIn().isEmpty());
	}

	@Test
	public void sessionTimerLogsTheCompanyOutAndTellsWhenTheMenuComesBack() throws Exception {
		// A session time of 0 lets the timer end the company session quickly. The wait below still
		// allows up to 45 s.
		server.data().getJSONObject("app").put("c_session_time", "0");
		Main_Menu menu = AppFlow.mainMenu();
		AppFlow.tapMenu(menu, "기업뱅킹");
		Activity login = Device.next(menu);
		((EditText) login.findViewById(R.id.edit_id)).setText("brilco");
		((EditText) login.findViewById(R.id.edit_pw)).setText("corp2026");
		login.findViewById(R.id.btnComIdLogin).performClick();
		AppFlow.page(login);
		Device.waitFor("the session timer", 45000, () -> !BizSession.isComLoginStat() && server.loggedIn().isEmpty());
		assertFalse(Login_010200.mIsComLogIn);
		// the timer may have fired before the login screen handed the menu back: both come back
		for (Intent i; (i = shadowOf(menu).getNextStartedActivity()) != null; ) Device.bringBack(menu, i);
		assertEquals("일정시간 사용을하지 않아서 연결이 끊어졌습니다.\n다시 로그인 후 사용 하십시요.", Device.alertMessage());
	}
}
