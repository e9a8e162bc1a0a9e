package com.brilalin.wooribank.biz.remit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.brilalin.wooribank.AppFlow;
import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.inquiry.Inquiry_010100;
import com.brilalin.wooribank.biz.main.Main_Menu;
import com.brilalin.wooribank.biz.util.BizUtil;
import com.brilalin.wooribank.stubs.BankServer;
import com.brilalin.wooribank.stubs.Device;
import com.quarira.transkey.TransKeyActivity;
import com.quarira.transkey.TransKeyCipher;

/**
 * Drives the transfer screens against the stub bank server; balances asserted in one test assume
 * the starting data, since no test sees another's transfers.
 */
@RunWith(RobolectricTestRunner.class)
public class RemitTest {
	BankServer server;
	/**
	 * Static because the static open() stores the logged-in menu here.
	 */
	static Main_Menu menu;

	@Before
	public void setUp() throws Exception {
		server = AppFlow.fresh();
	}

	/** hong01 logged in, the menu's 이체, the withdrawal account chosen (AP0007 answered). */
	static Remit_010100 open() throws Exception {
		menu = AppFlow.certLogin("hong01");
		AppFlow.tapMenu(menu, "이체");
		Remit_010100 remit = (Remit_010100) Device.next(menu);
		((Spinner) remit.findViewById(R.id.spinOutAcct)).setSelection(1);
		// The balance reads "-" until the account's answer arrives; later steps that need the
		// balance must wait for it.
		Device.waitFor("the balance", () -> !text(remit, R.id.txtCurrAmt).equals("-"));
		return remit;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void ok(String message) {
		// Only an alert with exactly this text is confirmed, so an unexpected message is never
		// dismissed by mistake.
		Device.waitFor(message, () -> message.equals(Device.alertMessage()));
		Device.press(AlertDialog.BUTTON_POSITIVE);
	}

	static LinearLayout rows(Activity remit) {
		return remit.findViewById(R.id.lnrRemitList);
	}

	/** Password (null: as typed before), bank, account, amount buttons (after 정정), then Add. */
	static void add(Remit_010100 remit, String password, String bank, String acct, int... amount) throws Exception {
		// A null password works only after a refused add: a queued row clears the password field
		// (see the first test).
		if (password != null) {
			remit.findViewById(R.id.edtAcctPwd).performClick();
			AppFlow.keypad(remit, password);
		}
		Spinner banks = remit.findViewById(R.id.spinBankNm);
		// Selects the last item equal to the bank's name; with no match the selection stays and
		// the wait below never succeeds.
		for (int i = 0; i < banks.getCount(); i++) {
			if (banks.getItemAtPosition(i).equals(bank)) banks.setSelection(i);
		}
		Device.waitFor("the bank", () -> banks.getSelectedItem().equals(bank));
		((EditText) remit.findViewById(R.id.edtInAcctNo)).setText(acct);
		// Amount buttons add up, e.g. 10만 + 10만 + 5만 gives 250,000 (이십오만원).
		remit.findViewById(R.id.ibtnModify).performClick();
		for (int id : amount) remit.findViewById(id).performClick();
		// Only one of the two add buttons is shown at a time, and whichever is shown is pressed.
		remit.findViewById(remit.findViewById(R.id.BtnTran).isShown() ? R.id.BtnTran : R.id.BtnTranAdd1).performClick();
	}

	/** As add, then waits for the queued row. */
	static void queue(Remit_010100 remit, String bank, String acct, int... amount) throws Exception {
		// Counted before adding, so the wait succeeds only on exactly one new row; a refused add
		// never reaches it.
		int before = rows(remit).getChildCount();
		add(remit, "1234", bank, acct, amount);
		Device.waitFor("the queued row", () -> rows(remit).getChildCount() == before + 1);
	}

	static String receivers(Activity remit) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rows(remit).getChildCount(); i++) {
			// Receivers joined by single spaces, e.g. "김철수 이영희 김영희".
			sb.append(((TextView) rows(remit).getChildAt(i).findViewById(R.id.txtReceiver)).getText()).append(' ');
		}
		return sb.toString().trim();
	}

	/** Taps a day of the month the calendar shows. */
	static void tapDay(Activity cal, int day) {
		GridView grid = cal.findViewById(R.id.grdMonth);
		// The grid's cells exist only after layout, which the month change from btnNext requests
		// again.
		Device.waitFor("the month", () -> !grid.isLayoutRequested());
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView tv = grid.getChildAt(i).findViewById(R.id.txtNumber);
			// Cells tagged "-1" or "1" are passed over; the first other cell showing the day
			// number is clicked.
			if (!"-1".equals(tv.getTag()) && !"1".equals(tv.getTag()) && tv.getText().toString().equals(String.valueOf(day))) {
				grid.performItemClick(grid.getChildAt(i), i, i);
				return;
			}
		}
		throw new AssertionError("no day " + day);
	}

	/**
	 * Reserves next month's first weekday that is no holiday, at 3 pm (calendar, then time slot);
	 * with `sunday`, first tries that month's first Sunday. Returns the date, yyyyMMdd.
	 */
	static String reserve(Remit_010100 remit, boolean sunday) throws Exception {
		remit.findViewById(R.id.btnSetRsvRemit).performClick();
		Activity time = Device.next(remit);
		assertNotEquals(Color.WHITE, ((TextView) time.findViewById(R.id.rdoSetTime3)).getCurrentTextColor());
		time.findViewById(R.id.btnSetRsvRemit).performClick();
		Activity cal = Device.next(time);
		cal.findViewById(R.id.btnNext).performClick();
		Calendar day = Calendar.getInstance();
		// Adding a month before setting day 1 avoids month overflow: from 31 January the add lands
		// on 28 or 29 February, then day 1 is 1 February.
		day.add(Calendar.MONTH, 1);
		day.set(Calendar.DAY_OF_MONTH, 1);
		if (sunday) {
			while (day.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) day.add(Calendar.DAY_OF_MONTH, 1);
			tapDay(cal, day.get(Calendar.DAY_OF_MONTH));
			// A Sunday is refused; the day goes back to the 1st so the weekday search starts from
			// the month's start.
			ok("선택하신 날짜는 영업일이 아닙니다. 다시 선택해 주십시오.");
			day.set(Calendar.DAY_OF_MONTH, 1);
		}
		// The holidays are searched as the JSON array's text, so a date counts as a holiday when
		// its yyyyMMdd digits appear in it.
		String holidays = BankServer.start().data().getJSONArray("holidays").toString(), date;
		while (true) {
			date = BizUtil.strDate.formatNoneDelimiter(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
			int dow = day.get(Calendar.DAY_OF_WEEK);
			if (dow != Calendar.SUNDAY && dow != Calendar.SATURDAY && !holidays.contains(date)) break;
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		tapDay(cal, day.get(Calendar.DAY_OF_MONTH));
		Device.returnResult(time, cal);
		assertEquals(BizUtil.strDate.formatHanGulDelimiter(date), text(time, R.id.txtRsvRemitDate));
		time.findViewById(R.id.rdoSetTime3).performClick();
		time.findViewById(R.id.btnOK).performClick();
		Device.returnResult(remit, time);
		return date;
	}

	/** Execute: the authorisation screen, the security card's digits typed (right or wrong). */
	static Activity authorise(Remit_010100 remit, boolean right) throws Exception {
		remit.findViewById(R.id.BtnTranExec1).performClick();
		Activity auth = Device.next(remit);
		card(auth, right);
		return auth;
	}

	static void card(Activity auth, boolean right) throws Exception {
		JSONObject codes = AppFlow.customer("hong01").getJSONObject("security_card").getJSONObject("codes");
		// Codes are keyed by the numbers the screen asks for; the front field takes the first two
		// digits of one code, the back field the digits from the third on of the other.
		String front = codes.getString(text(auth, R.id.txtCertCardFront)).substring(0, 2);
		String back = codes.getString(text(auth, R.id.txtCertCardBack)).substring(2);
		auth.findViewById(R.id.edtCertCardFront).performClick();
		// A wrong front is "00", or "11" when the right digits are "00", so it always differs from
		// the right one.
		AppFlow.keypad(auth, right ? front : front.equals("00") ? "11" : "00");
		auth.findViewById(R.id.edtCertCardBack).performClick();
		AppFlow.keypad(auth, back);
	}

	/** A deposit account of a customer in the server's data. */
	JSONObject account(String userId, int index) throws Exception {
		return AppFlow.customer(userId).getJSONArray("accounts").getJSONObject(index);
	}

	@Test
	public void transferListChecksEachTransferAndQueuesIt() throws Exception {
		Remit_010100 remit = open();
		assertEquals("1,523,400", text(remit, R.id.txtCurrAmt));
		assertEquals("1,523,400", text(remit, R.id.txtAbleTranAmt));
		remit.findViewById(R.id.BtnTran).performClick();
		ok("계좌비밀번호를 입력하세요.");
		// 100,000 + 100,000 + 50,000 = 250,000, charged a 500 fee in the row.
		add(remit, "1234", "국민", "12340104567890", R.id.ibtn10myriad, R.id.ibtn10myriad, R.id.ibtn5myriad);
		assertEquals("이십오만원", text(remit, R.id.txtTranAmt));
		Device.waitFor("the row", () -> rows(remit).getChildCount() == 1);
		assertTrue(Device.text(remit).contains("즉시이체\n" + text(remit, R.id.txtRsvRemitDate) + " \n1002-123-456789\n국민\n123401-04-567890\n김철수\n수수료\n500\n이체금액\n250,000\n"));
		// The three input fields are cleared once the row is queued.
		assertEquals("", text(remit, R.id.edtAcctPwd) + text(remit, R.id.edtInAcctNo) + text(remit, R.id.edtTranAmt));

		add(remit, "1234", "국민", "12340104567890", R.id.ibtn10myriad, R.id.ibtn10myriad, R.id.ibtn5myriad);
		// Confirming the duplicate warning still queues a second row.
		ok("같은 계좌로 같은 금액의 이체가 이미 등록되어 있습니다. 그래도 추가하시겠습니까?");
		assertEquals(2, rows(remit).getChildCount());
	}

	@Test
	public void accountPickersFillBankAndAccount() throws Exception {
		Remit_010100 remit = open();
		int[] buttons = { R.id.btnRecentAcct, R.id.btnBMarkAcct, R.id.btnMyAcct };
		String[] banks = { "국민", "신한", "우리" }, accounts = { "123401-04-567890", "110-234-567890", "1002-987-654321" };
		String[] shown = { "김철수", "어머니", "3,000,000" };
		for (int i = 0; i < 3; i++) {
			remit.findViewById(buttons[i]).performClick();
			Activity picker = Device.next(remit);
			LinearLayout list = picker.findViewById(R.id.list);
			Device.waitFor("the accounts", () -> list.getChildCount() > 0);
			assertTrue(Device.text(picker).contains(shown[i]));
			// Each picker's last entry is chosen; the bank spinner and account field then carry
			// that entry's values.
			list.getChildAt(list.getChildCount() - 1).performClick();
			picker.findViewById(R.id.btnOK).performClick();
			Device.returnResult(remit, picker);
			String bank = banks[i];
			Device.waitFor("the bank", () -> ((Spinner) remit.findViewById(R.id.spinBankNm)).getSelectedItem().equals(bank));
			assertEquals(accounts[i], text(remit, R.id.edtInAcctNo));
		}
	}

	@Test
	public void reservedDateAndTimeGoWithTheTransfer() throws Exception {
		Remit_010100 remit = open();
		String date = reserve(remit, true);
		String dotted = BizUtil.strDate.formatDotDelimiter(date);
		assertEquals(dotted, text(remit, R.id.txtRsvRemitDate));
		assertEquals("오후 3시", text(remit, R.id.txtRsvRemitTime));
		queue(remit, "국민", "12340104567890", R.id.ibtn1myriad);
		View row = rows(remit).getChildAt(0);
		assertEquals("예약이체", ((TextView) row.findViewById(R.id.txtRemitGubun)).getText().toString());
		assertEquals(dotted + " 오후 3시", ((TextView) row.findViewById(R.id.txtRemitDate)).getText().toString());
		assertEquals(date, ((TextView) row.findViewById(R.id.txtRsvexedy)).getText().toString());
		// A reserved transfer's row hides the fee.
		assertEquals(View.GONE, row.findViewById(R.id.FeeLayout).getVisibility());
		// the next transfer starts as an immediate one of today, in the time window too
		assertEquals(BizUtil.strDate.todayDotDelimiter(), text(remit, R.id.txtRsvRemitDate));
		remit.findViewById(R.id.btnSetRsvRemit).performClick();
		Activity time = Device.next(remit);
		assertEquals(BizUtil.strDate.formatHanGulDelimiter(BizUtil.strDate.today()), text(time, R.id.txtRsvRemitDate));

		// on a Saturday only the early slot can be chosen
		time.findViewById(R.id.btnSetRsvRemit).performClick();
		Activity cal = Device.next(time);
		cal.findViewById(R.id.btnNext).performClick();
		Calendar saturday = Calendar.getInstance();
		saturday.add(Calendar.MONTH, 1);
		saturday.set(Calendar.DAY_OF_MONTH, 1);
		String holidays = server.data().getJSONArray("holidays").toString();
		// Saturdays that are holidays are skipped as well.
		while (saturday.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY
				|| holidays.contains(BizUtil.strDate.formatNoneDelimiter(saturday.get(Calendar.YEAR), saturday.get(Calendar.MONTH), saturday.get(Calendar.DAY_OF_MONTH)))) {
			saturday.add(Calendar.DAY_OF_MONTH, 1);
		}
		tapDay(cal, saturday.get(Calendar.DAY_OF_MONTH));
		Device.returnResult(time, cal);
		assertTrue(((RadioButton) time.findViewById(R.id.rdoSetTime1)).isChecked());
		for (int slot : new int[] { R.id.rdoSetTime2, R.id.rdoSetTime3, R.id.rdoSetTime4 }) assertFalse(time.findViewById(slot).isEnabled());
	}

	@Test
	public void queuedTransferIsShownAndDeleted() throws Exception {
		Remit_010100 remit = open();
		queue(remit, "국민", "12340104567890", R.id.ibtn1myriad);
		queue(remit, "신한", "110234567890", R.id.ibtn1myriad);
		View first = rows(remit).getChildAt(0).findViewById(R.id.lnrItem);
		long down = SystemClock.uptimeMillis();
		// A long press made by hand: down, idle past the long-press timeout by 100 ms, then up.
		first.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		first.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		// Cancelling the delete question keeps the row, and the up event starts no detail screen.
		Device.press(AlertDialog.BUTTON_NEGATIVE);
		assertNull(Device.started(remit));
		queue(remit, "우리", "1002555000111", R.id.ibtn1myriad);
		assertEquals("김철수 이영희 김영희", receivers(remit));

		// first still refers to the first row, since new rows are appended after it.
		first.performClick();
		Activity detail = Device.next(remit);
		assertEquals("홍길동", text(detail, R.id.txtSender));
		assertEquals("김철수", text(detail, R.id.txtReceiver));
		assertEquals("10,000 원", text(detail, R.id.txtRemitAmt));
		assertEquals("500 원", text(detail, R.id.txtFee));
		detail.findViewById(R.id.btnDelete).performClick();
		Device.press(AlertDialog.BUTTON_POSITIVE);
		Device.returnResult(remit, detail);
		assertEquals("이영희 김영희", receivers(remit));

		// A long click asks the delete question directly.
		rows(remit).getChildAt(0).findViewById(R.id.lnrItem).performLongClick();
		ok("선택하신 이체를 목록에서 삭제하시겠습니까?");
		assertEquals("김영희", receivers(remit));
	}

	@Test
	public void signedTransferFromTheAccountsMovesTheMoneyAndBackShowsIt() throws Exception {
		AppFlow.customer("hong01").remove("approval_phones");
		menu = AppFlow.certLogin("hong01");
		AppFlow.tapMenu(menu, "조회");
		Activity deposits = ((Inquiry_010100) Device.next(Device.next(menu))).getLocalActivityManager().getCurrentActivity();
		View salary = ((LinearLayout) deposits.findViewById(R.id.list)).getChildAt(0);
		salary.performClick();
		salary.findViewById(R.id.Img02).performClick();
		Remit_010100 remit = (Remit_010100) Device.next(deposits);
		Device.waitFor("the balance", () -> !text(remit, R.id.txtCurrAmt).equals("-"));
		queue(remit, "우리", "1002555000111", R.id.ibtn10myriad);
		Activity auth = authorise(remit, true);
		assertTrue(Device.text(auth).contains("1002-555-000111\n받는 분\n김영희\n"));
		// the stored phone number's last part, shown masked, has its last digit typed again
		EditText last = auth.findViewById(R.id.PhoneNo3);
		assertEquals("****", last.getText().toString());
		shadowOf(auth).setCurrentFocus(last); // a touch on the field
		last.getText().delete(3, 4);
		last.append("9");
		assertEquals("****", last.getText().toString());
		auth.findViewById(R.id.btnCertOK).performClick();
		AppFlow.sign(auth, "cert1234!");
		Activity result = Device.next(auth);
		JSONObject from = account("hong01", 0), to = account("kim02", 0);
		// 1,523,400 − 100,000 = 1,423,400 with no fee, and kim02's 250,000 + 100,000 = 350,000.
		assertEquals(1423400, from.getLong("balance"));
		assertEquals(350000, to.getLong("balance"));
		JSONObject out = from.getJSONArray("history").getJSONObject(0), in = to.getJSONArray("history").getJSONObject(0);
		assertEquals("0 100000 김영희", out.getInt("days_ago") + " " + out.getLong("out") + " " + out.getString("memo"));
		assertEquals("0 100000 홍길동", in.getInt("days_ago") + " " + in.getLong("in") + " " + in.getString("memo"));
		assertEquals("1002-555-000111", AppFlow.customer("hong01").getJSONArray("recent").getJSONObject(0).getString("acct_no"));

		// Back, twice, goes to the account screens again: the new balance, the transfer on top of the history
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		result.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		Activity again = Device.next(result);
		again.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		deposits = ((Inquiry_010100) Device.next(Device.next(again))).getLocalActivityManager().getCurrentActivity();
		LinearLayout accounts = deposits.findViewById(R.id.list);
		assertTrue(Device.text(deposits).contains("1,423,400"));
		accounts.getChildAt(0).performClick();
		accounts.getChildAt(0).findViewById(R.id.Img01).performClick();
		Activity history = Device.next(deposits);
		Device.waitFor("the history", () -> Device.text(history).contains("-100,000"));
		assertTrue(Device.text(history).contains("김영희"));
	}

	@Test
	public void resultsShowEachTransferAndOpenTheirPages() throws Exception {
		Remit_010100 remit = open();
		String date = reserve(remit, false);
		queue(remit, "우리", "1002555000111", R.id.ibtn10myriad);
		queue(remit, "국민", "12340104567890", R.id.ibtn5myriad);
		Activity auth = authorise(remit, true);
		Spinner phones = auth.findViewById(R.id.spinApprPhoneNo);
		// The third approval phone, index 2.
		assertEquals("010-****-3333", phones.getItemAtPosition(2));
		phones.setSelection(2);
		auth.findViewById(R.id.btnCertOK).performClick();
		AppFlow.sign(auth, "cert1234!");
		Activity result = Device.next(auth);
		assertTrue(Device.text(result).contains("010-****-3333\n  번호로 승인요청되었습니다.\n"));
		LinearLayout list = result.findViewById(R.id.list);
		assertEquals(2, list.getChildCount());
		assertTrue(Device.text(result).contains("예약이체\n" + BizUtil.strDate.formatDotDelimiter(date) + "\n15:00\n"));
		assertTrue(Device.text(result).contains("예약이체가 등록되었습니다.\n"));
		assertTrue(Device.text(result).contains("즉시이체\n"));
		assertTrue(Device.text(result).contains("50,000\n처리결과\n정상처리되었습니다.\n"));
		// The reserved row has no SMS button; the immediate one does.
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.btnSMS).getVisibility());
		// Only the immediate transfer is taken now: 1,523,400 − 50,000 − 500 fee = 1,472,900; the
		// reserved 100,000 leaves kim02 at 250,000.
		assertEquals(1472900, account("hong01", 0).getLong("balance"));
		assertEquals(250000, account("kim02", 0).getLong("balance"));

		result.findViewById(R.id.btnTranResultInq).performClick();
		assertEquals("/smart/remit/smtRemit004_01.jsp", AppFlow.page(result));
		result.findViewById(R.id.btnRsvTranMng).performClick();
		assertEquals("/smart/remit/smtRemit005_01.jsp", AppFlow.page(result));
		list.getChildAt(1).findViewById(R.id.btnSMS).performClick();
		// The link carries the row's account number without hyphens and the amount in won.
		assertEquals("/smart/remit/smtRemitSms001_01.jsp?bkcd=004&acno=12340104567890&amt=50000", AppFlow.page(result));
		list.getChildAt(1).findViewById(R.id.btnAcctAdd).performClick();
		assertEquals("/smart/remit/smtRemitFrq001_01.jsp?bkcd=004&acno=12340104567890", AppFlow.page(result));
		result.findViewById(R.id.btnOK).performClick();
		Intent back = Device.started(result);
		assertEquals(Remit_010100.class.getName(), back.getComponent().getClassName());
		// OK goes back to a new transfer screen, flagged with REMIT_COMMIN "T".
		assertEquals("T", back.getStringExtra("REMIT_COMMIN"));
	}

	@Test
	public void secureKeypadGivesTheTypedDigitsBack() throws Exception {
		Remit_010100 remit = open();
		remit.findViewById(R.id.edtAcctPwd).performClick();
		Intent pad = Device.started(remit);
		assertEquals("계좌비밀번호", pad.getStringExtra("ck_label"));
		assertEquals(4, pad.getIntExtra("ck_maxLength", 0));
		// The keypad gets the customer's keypad_key as bytes; the same bytes decrypt its result
		// below.
		assertArrayEquals(AppFlow.customer("hong01").getString("keypad_key").getBytes(), pad.getByteArrayExtra("ck_secureKey"));
		AppFlow.keypad(remit, "9999");
		TextView password = remit.findViewById(R.id.edtAcctPwd);
		assertEquals("\u2022\u2022\u2022\u2022", password.getTransformationMethod().getTransformation(password.getText(), password).toString());
		// The null password reuses the "9999" just typed, which the server refuses; queue then
		// types "1234".
		add(remit, null, "국민", "12340104567890", R.id.ibtn1myriad);
		ok("계좌비밀번호가 일치하지 않습니다.");
		queue(remit, "국민", "12340104567890", R.id.ibtn1myriad);
	}

	@Test
	public void secureKeypadGivesRepeatedKeysDifferentBlocksAndMasksThemWhenRecreated() throws Exception {
		Remit_010100 remit = open();
		remit.findViewById(R.id.edtAcctPwd).performClick();
		// The keypad is built from the intent the transfer screen started, so its own view can be
		// driven.
		ActivityController<TransKeyActivity> pad = Robolectric.buildActivity(TransKeyActivity.class, Device.started(remit)).setup();
		AppFlow.key(pad.get().getWindow().getDecorView(), '9').performClick();
		AppFlow.key(pad.get().getWindow().getDecorView(), '9').performClick();
		Bundle state = new Bundle();
		pad.saveInstanceState(state);
		// Recreated from saved state, both typed keys are shown again as masked key images.
		TransKeyActivity again = Robolectric.buildActivity(TransKeyActivity.class, pad.getIntent()).setup(state).get();
		LinearLayout keys = again.findViewById(R.id.keylayout);
		assertEquals(2, keys.getChildCount());
		for (int i = 0; i < 2; i++) {
			assertEquals(R.drawable.transkey_input_l_sym_7, shadowOf(keys.getChildAt(i).getBackground()).getCreatedFromResId());
		}
		again.findViewById(R.id.done).performClick();
		String cipher = shadowOf(again).getResultIntent().getStringExtra("ck_cipherData");
		// Two 9s produce different 32-character blocks, so a repeated key is not visible in the
		// cipher text.
		assertNotEquals(cipher.substring(0, 32), cipher.substring(32));
		TransKeyCipher tkc = new TransKeyCipher(TransKeyCipher.CIPHER_ALGORITHM_SEED);
		tkc.setSecureKey(AppFlow.customer("hong01").getString("keypad_key").getBytes());
		assertEquals("99", tkc.getDecryptCipherData(cipher));
	}

	@Test
	public void serverRefusesTransfersItCannotMake() throws Exception {
		Remit_010100 remit = open();
		// 100만 × 2 = 2,000,000, above the 1,523,400 balance.
		add(remit, "1234", "국민", "12340104567890", R.id.ibtn100myriad, R.id.ibtn100myriad);
		ok("출금계좌의 잔액이 부족합니다.");
		// A refused add keeps the password, so null reuses "1234".
		add(remit, null, "국민", "999999999", R.id.ibtn1myriad);
		ok("입금계좌번호를 확인하여 주십시오.");
		// This is the withdrawal account itself, 1002-123-456789.
		add(remit, null, "우리", "1002123456789", R.id.ibtn1myriad);
		ok("출금계좌와 입금계좌가 같습니다.");
		assertEquals(0, rows(remit).getChildCount());
	}

	@Test
	public void wrongCardDigitsOrCancelledSignatureMoveNothing() throws Exception {
		Remit_010100 remit = open();
		queue(remit, "우리", "1002555000111", R.id.ibtn10myriad);
		Activity auth = authorise(remit, false);
		((Spinner) auth.findViewById(R.id.spinApprPhoneNo)).setSelection(1);
		auth.findViewById(R.id.btnCertOK).performClick();
		AppFlow.sign(auth, "cert1234!");
		ok("보안카드 비밀번호가 일치하지 않습니다.");
		// The right digits are typed again on the same screen.
		card(auth, true);
		auth.findViewById(R.id.btnCertOK).performClick();
		ListActivity select = (ListActivity) Device.next(auth);
		// Cancelling the certificate list returns to the screen with no alert and no money moved.
		select.findViewById(R.id.top_right_button).performClick();
		Device.waitFor("the screen again", () -> auth.findViewById(R.id.LoadView).getVisibility() != View.VISIBLE);
		assertNull(Device.alertMessage());
		assertEquals(1523400, account("hong01", 0).getLong("balance"));
		auth.findViewById(R.id.btnCertOK).performClick();
		AppFlow.sign(auth, "cert1234!");
		assertTrue(Device.next(auth) instanceof Remit_010300);
		// The third try succeeds: 1,523,400 − 100,000 = 1,423,400.
		assertEquals(1423400, account("hong01", 0).getLong("balance"));
	}
}
