package com.brilalin.wooribank.biz.terms;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brilalin.wooribank.AppFlow;
import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.main.Main_Menu;
import com.brilalin.wooribank.biz.util.BizSession;
import com.brilalin.wooribank.stubs.BankServer;
import com.brilalin.wooribank.stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class TermsTest {
	BankServer server;

	@Before
	public void setUp() throws Exception {
		server = AppFlow.fresh();
	}

	@Test
	public void unregisteredLoginGoesThroughTermsAndOtpToANewLogin() throws Exception {
		Main_Menu menu = AppFlow.mainMenu();
		menu.findViewById(R.id.imgLogin).performClick();
		Activity login = Device.next(menu);
		login.findViewById(R.id.btnIDLogin).performClick();
		Activity idLogin = Device.next(login);
		((EditText) idLogin.findViewById(R.id.edit_id)).setText("kim02");
		((EditText) idLogin.findViewById(R.id.edit_pw)).setText("kim56789");
		idLogin.findViewById(R.id.btnLogin).performClick();
		Activity terms = Device.next(idLogin);
		assertEquals(View.VISIBLE, terms.findViewById(R.id.edtBankerNo).getVisibility());
		terms.findViewById(R.id.imgBtnDisAgree).performClick();
		Activity join = Device.next(terms);
		assertTrue(join instanceof TermsJoin);
		join.findViewById(R.id.imgTermsJoin).performClick();
		// Disagreeing leads to TermsJoin, which only closes and starts nothing.
		assertTrue(join.isFinishing());
		assertNull(Device.started(join));

		terms.findViewById(R.id.imgBtnAgree).performClick();
		Activity cert = Device.next(terms);
		cert.findViewById(R.id.edtCertWord).performClick();
		AppFlow.keypad(cert, "000000");
		cert.findViewById(R.id.btnTermsCertOK).performClick();
		// A wrong OTP is refused by the server, and the screen stays for another try.
		Device.waitFor("the server's answer", () -> "OTP 비밀번호가 일치하지 않습니다.".equals(Device.alertMessage()));
		Device.press(AlertDialog.BUTTON_POSITIVE);
		cert.findViewById(R.id.edtCertWord).performClick();
		AppFlow.keypad(cert, "735102");
		cert.findViewById(R.id.btnTermsCertOK).performClick();
		Activity done = Device.next(cert);
		// The right OTP registers the customer on the server.
		assertEquals("Y", AppFlow.customer("kim02").getString("smart_yn"));
		done.findViewById(R.id.btnTermsCertOK).performClick();
		Device.backTo(menu, done);
		// Registration ends logged out; a new login is needed.
		assertFalse(BizSession.isLoginStat());
	}
}
