package com.brilalin.wooribank.biz.remit;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brilalin.wooribank.AppFlow;
import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.main.Main_Menu;
import com.brilalin.wooribank.stubs.BankServer;
import com.brilalin.wooribank.stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class RemitTest {
	BankServer server;

	@Before
	public void setUp() throws Exception {
		server = AppFlow.fresh();
	}

	/** hong01 logged in, the menu's 이체, the withdrawal account chosen (AP0007 answered). */
	static Remit_010100 open() throws Exception {
		Main_Menu menu = AppFlow.certLogin("hong01");
		AppFlow.tapMenu(menu, "이체");
		Remit_010100 remit = (Remit_010100) Device.next(menu);
		((Spinner) remit.findViewById(R.id.spinOutAcct)).setSelection(1);
		Device.waitFor("the balance", () -> !text(remit, R.id.txtCurrAmt).equals("-"));
		return remit;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void ok(String message) {
		Device.waitFor(message, () -> message.equals(Device.alertMessage()));
		Device.press(AlertDialog.BUTTON_POSITIVE);
	}

	static LinearLayout rows(Activity remit) {
		return remit.findViewById(R.id.lnrRemitList);
	}

	/** Password, bank, account and amount buttons (ids) of one transfer, then Add. */
	static void add(Remit_010100 remit, String password, String bank, String acct, int... amount) throws Exception {
		remit.findViewById(R.id.edtAcctPwd).performClick();
		AppFlow.keypad(remit, password);
		Spinner banks = remit.findViewById(R.id.spinBankNm);
		for (int i = 0; i < banks.getCount(); i++) {
			if (banks.getItemAtPosition(i).equals(bank)) banks.setSelection(i);
		}
		Device.waitFor("the bank", () -> banks.getSelectedItem().equals(bank));
		((EditText) remit.findViewById(R.id.edtInAcctNo)).setText(acct);
		for (int id : amount) remit.findViewById(id).performClick();
		int before = rows(remit).getChildCount();
		remit.findViewById(remit.findViewById(R.id.BtnTran).isShown() ? R.id.BtnTran : R.id.BtnTranAdd1).performClick();
	}

	@Test
	public void transferListChecksEachTransferAndQueuesIt() throws Exception {
		Remit_010100 remit = open();
		assertEquals("1,523,400", text(remit, R.id.txtCurrAmt));
		assertEquals("1,523,400", text(remit, R.id.txtAbleTranAmt));
		remit.findViewById(R.id.BtnTran).performClick();
		ok("계좌비밀번호를 입력하세요.");
		add(remit, "1234", "국민", "12340104567890", R.id.ibtn10myriad, R.id.ibtn10myriad, R.id.ibtn5myriad);
		assertEquals("이십오만원", text(remit, R.id.txtTranAmt));
		Device.waitFor("the row", () -> rows(remit).getChildCount() == 1);
		assertTrue(Device.text(remit).contains("즉시이체\n" + text(remit, R.id.txtRsvRemitDate) + " \n1002-123-456789\n국민\n123401-04-567890\n김철수\n수수료\n500\n이체금액\n250,000\n"));
		assertEquals("", text(remit, R.id.edtAcctPwd) + text(remit, R.id.edtInAcctNo) + text(remit, R.id.edtTranAmt));

		add(remit, "1234", "국민", "12340104567890", R.id.ibtn10myriad, R.id.ibtn10myriad, R.id.ibtn5myriad);
		ok("같은 계좌로 같은 금액의 이체가 이미 등록되어 있습니다. 그래도 추가하시겠습니까?");
		assertEquals(2, rows(remit).getChildCount());
	}
}
