package com.brilalin.wooribank.biz.inquiry;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brilalin.wooribank.AppFlow;
import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.main.Main_Menu;
import com.brilalin.wooribank.biz.remit.Remit_010100;
import com.brilalin.wooribank.stubs.Device;

/**
 * Every test starts from AppFlow.fresh(); the overview test edits hong01's accounts and expects
 * that edit to stay within that test.
 */
@RunWith(RobolectricTestRunner.class)
public class InquiryTest {
	@Before
	public void setUp() throws Exception {
		AppFlow.fresh();
	}

	/** hong01 logs in and taps 조회: the relay screen sends AP0001 and hands over to the tabs. */
	private static Inquiry_010100 tabs() throws Exception {
		Main_Menu menu = AppFlow.certLogin("hong01");
		AppFlow.tapMenu(menu, "조회");
		// Two hops: the first screen the menu opens is the relay screen, and only the screen that
		// one opens is Inquiry_010100.
		return (Inquiry_010100) Device.next(Device.next(menu));
	}

	/** Taps the tab's indicator; the tab's own activity. */
	private static Activity tab(Inquiry_010100 tabs, int i) {
		// The tabs host their screens through the LocalActivityManager, so the tab's screen is
		// whatever it reports as current after the click, not a newly started activity.
		tabs.getTabWidget().getChildAt(i).performClick();
		return tabs.getLocalActivityManager().getCurrentActivity();
	}

	private static View row(Activity screen, int listId, int i) {
		return ((LinearLayout) screen.findViewById(listId)).getChildAt(i);
	}

	/** The texts of those views under v, joined by spaces. */
	private static String text(View v, int... ids) {
		StringBuilder sb = new StringBuilder();
		// A space goes only between texts, so text(v, a, b) gives "A B". An empty text after a
		// non-empty one still gets its space, which is why the totals line in the overview test
		// ends in a space.
		for (int id : ids) sb.append(sb.length() > 0 ? " " : "").append(((TextView) v.findViewById(id)).getText());
		return sb.toString();
	}

	/**
	 * Searches the whole window. Where an id occurs more than once, the first match found is read.
	 */
	private static String text(Activity a, int... ids) {
		return text(a.getWindow().getDecorView(), ids);
	}

	/** The history screen of hong01's deposit account (row i), once its answer is in. */
	private static Inquiry_010201 history(int i) throws Exception {
		Activity deposits = tab(tabs(), 0);
		// On a deposit row, Img01 opens the history and Img00 opens the detail.
		row(deposits, R.id.list, i).findViewById(R.id.Img01).performClick();
		return answered((Inquiry_010201) Device.next(deposits));
	}

	private static Inquiry_010201 answered(Inquiry_010201 history) {
		// The answer comes in asynchronously, and a non-empty balance marks it as shown. An
		// account with no records shows "- ", which still counts as an answer.
		Device.waitFor("the history", () -> text(history, R.id.Tv_act_bl).length() > 0);
		return history;
	}

	/** The detail screen `from` opened, once its answer is in. */
	private static Inquiry_010200 detail(Activity from) {
		Inquiry_010200 detail = (Inquiry_010200) Device.next(from);
		// The details count as in once the list has at least one row.
		Device.waitFor("the details", () -> ((LinearLayout) detail.findViewById(R.id.list)).getChildCount() > 0);
		return detail;
	}

	private static Calendar daysAgo(int days) {
		Calendar cal = Calendar.getInstance();
		// Days in the default time zone may cross month and year ends, e.g. one day before 1
		// January is 31 December.
		cal.add(Calendar.DATE, -days);
		return cal;
	}

	private static String format(String pattern, Calendar cal) {
		// Locale.US keeps the digits and separators fixed whatever the machine's locale is.
		return new SimpleDateFormat(pattern, Locale.US).format(cal.getTime());
	}

	@Test
	public void overviewTabsListTheAccountsOfEachKind() throws Exception {
		JSONArray accounts = AppFlow.customer("hong01").getJSONArray("accounts");
		// This runs before the login, so the fund tab and the all-accounts fund list below find no
		// account.
		accounts.remove(accounts.length() - 1); // the fund, the last account
		Inquiry_010100 tabs = tabs();
		assertEquals("계좌조회", text(tabs, R.id.txtTitle));
		Activity deposits = tabs.getLocalActivityManager().getCurrentActivity();
		// The salary row alone holds 1,523,400 of this total.
		assertEquals("4,523,400", text(deposits, R.id.txtSum));
		View salary = row(deposits, R.id.list, 0), savings = row(deposits, R.id.list, 1);
		assertEquals("스마트 입출금통장 1002-123-456789 급여통장 1,523,400", text(salary, R.id.AcctName, R.id.AcctNo, R.id.AcctNickName, R.id.AcctAmount));
		salary.performClick();
		assertEquals(View.VISIBLE, salary.findViewById(R.id.ButtonGroup).getVisibility());
		// The rows work like an accordion: opening one row's buttons hides the previous row's
		// buttons.
		savings.performClick();
		assertEquals(View.GONE, salary.findViewById(R.id.ButtonGroup).getVisibility());
		assertEquals(View.GONE, savings.findViewById(R.id.Img02).getVisibility()); // no withdrawals

		assertEquals("12,000,000", text(tab(tabs, 1), R.id.txtSum));
		// Only the drawable the indicator's background came from shows which tab is selected.
		assertEquals(R.drawable.tab_02_on, shadowOf(tabs.getTabWidget().getChildAt(1).getBackground()).getCreatedFromResId());
		assertEquals("USD 1,250.00", text(row(tab(tabs, 2), R.id.list, 0), R.id.AcctNickName, R.id.AcctAmount));
		Activity funds = tab(tabs, 3);
		assertEquals("보유하신 펀드계좌가 없습니다", text(funds, R.id.txtMsg));
		assertEquals(View.GONE, funds.findViewById(R.id.inquiry_sum).getVisibility());

		Activity all = tab(tabs, 4);
		// The third total is empty, so the joined text ends in a space.
		assertEquals("4,523,400 12,000,000 ", text(all, R.id.txtDepTotalAmt, R.id.txtLonTotalAmt, R.id.txtFxdTotalAmt));
		all.findViewById(R.id.DepList).performClick();
		assertEquals(View.VISIBLE, all.findViewById(R.id.DepData).getVisibility());
		assertEquals("정기적금", text(row(all, R.id.DepData, 1), R.id.AcctName));
		assertEquals("보유하신 계좌가 없습니다", text(row(all, R.id.FndData, 0), R.id.txtMsg));
		// No dialog came up while going through all five tabs.
		assertNull(Device.dialog());
	}

	@Test
	public void detailListsTheAccountAndOffersTransferAndHistory() throws Exception {
		Activity deposits = tab(tabs(), 0);
		row(deposits, R.id.list, 0).findViewById(R.id.Img00).performClick();
		Inquiry_010200 detail = detail(deposits);
		assertEquals("스마트 입출금통장", text(detail, R.id.Detailtitle));
		View balance = row(detail, R.id.list, 3);
		assertEquals("현재잔액 1,523,400 원", text(balance, R.id.txtItem, R.id.txtValue));
		// The balance value is checked by colour as a plain int.
		assertEquals(Color.rgb(0xfb, 0x82, 0x18), ((TextView) balance.findViewById(R.id.txtValue)).getCurrentTextColor());
		detail.findViewById(R.id.btn_acc_trans).performClick();
		Intent transfer = shadowOf(detail).getNextStartedActivity();
		assertEquals(Remit_010100.class.getName(), transfer.getComponent().getClassName());
		// ACCT_NO carries the digits only and ACCT_DASH the dashed form of the same account.
		assertEquals("1002123456789 1002-123-456789", transfer.getStringExtra("ACCT_NO") + " " + transfer.getStringExtra("ACCT_DASH"));
		detail.findViewById(R.id.btn_tradedetailserch).performClick();
		Intent history = shadowOf(detail).getNextStartedActivity();
		assertEquals(Inquiry_010201.class.getName(), history.getComponent().getClassName());
		// The history is told that the detail screen opened it. The short-history test covers the
		// reverse way, where the detail just finishes.
		assertEquals(Inquiry_010200.class.getName(), history.getStringExtra("ACTIVITY_PREVIOUS"));
	}

	@Test
	public void historyShowsTheLongPeriodWithWithdrawalsInRed() throws Exception {
		Inquiry_010201 history = history(0);
		Calendar from = Calendar.getInstance();
		// Three months back from today. Calendar clamps the day, so from 31 May the date is the
		// end of February.
		from.add(Calendar.MONTH, -3);
		assertEquals("1,523,400 " + format("yyyy-MM-dd", from), text(history, R.id.Tv_act_bl, R.id.fromDate));
		LinearLayout list = history.findViewById(R.id.list);
		assertEquals(5, list.getChildCount());
		View salary = list.getChildAt(0), card = list.getChildAt(1);
		assertEquals(format("yyyy.MM.dd", daysAgo(1)) + " 09:30 급여 본점 2,500,000", text(salary, R.id.txtDate, R.id.txtDesc, R.id.txtRmk, R.id.txtAmt));
		// Deposits are drawn in blue and withdrawals in red with a leading minus.
		assertEquals(Color.BLUE, ((TextView) salary.findViewById(R.id.txtAmt)).getCurrentTextColor());
		assertEquals("-412,300", text(card, R.id.txtAmt));
		assertEquals(Color.RED, ((TextView) card.findViewById(R.id.txtAmt)).getCurrentTextColor());
	}

	@Test
	public void searchSendsTheHistoryAgainForItsConditions() throws Exception {
		Inquiry_010201 history = history(0);
		history.findViewById(R.id.btnSearch).performClick();
		Inquiry_010300 search = (Inquiry_010300) Device.next(history);
		assertEquals(2, ((Spinner) search.findViewById(R.id.spnAccNo)).getCount());
		((Spinner) search.findViewById(R.id.spnGubun1)).setSelection(1); // oldest first
		((Spinner) search.findViewById(R.id.spnGubun2)).setSelection(2); // withdrawals
		search.findViewById(R.id.btnDate5).performClick(); // six months
		search.findViewById(R.id.edtEndDate).performClick();
		Calendar end = daysAgo(3);
		((DatePickerDialog) Device.dialog()).updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
		Device.press(AlertDialog.BUTTON_POSITIVE);
		search.findViewById(R.id.Search).performClick();
		Device.returnResult(history, search);
		answered(history);
		assertEquals(format("yyyy-MM-dd", end), text(history, R.id.toDate));
		LinearLayout list = history.findViewById(R.id.list);
		// Withdrawals only, oldest first: two records are left.
		assertEquals(2, list.getChildCount());
		assertEquals("관리비 -230,000", text(list.getChildAt(0), R.id.txtDesc, R.id.txtAmt));
		assertEquals("이체 김영희", text(list.getChildAt(1), R.id.txtDesc));
	}

	@Test
	public void loanForeignAndFundRowsOpenTheirPagesInTheBrowser() throws Exception {
		Inquiry_010100 tabs = tabs();
		row(tab(tabs, 1), R.id.list, 0).findViewById(R.id.Img00).performClick();
		// Loan, foreign and fund rows open web pages, passing the account digits as _inq_acno.
		assertEquals("/smart/lon/smtLon001_01.jsp?_inq_acno=5001111222333", AppFlow.page(tabs));
		row(tab(tabs, 2), R.id.list, 0).findViewById(R.id.Img01).performClick();
		assertEquals("/smart/fxd/smtFxd002_01.jsp?_inq_acno=1401555666777", AppFlow.page(tabs));
		row(tab(tabs, 3), R.id.list, 0).findViewById(R.id.Img01).performClick();
		assertEquals("/smart/fnd/smtFnd002_01.jsp?_inq_acno=2003444555666", AppFlow.page(tabs));
		// The same loan account opens smtLon002 through Img01 here, while Img00 on the loan tab
		// opens smtLon001.
		row(tab(tabs, 4), R.id.LonData, 0).findViewById(R.id.Img01).performClick();
		assertEquals("/smart/lon/smtLon002_01.jsp?_inq_acno=5001111222333", AppFlow.page(tabs));
	}

	@Test
	public void shortHistoryFindsNothingAndItsDetailOffersNoTransfer() throws Exception {
		Inquiry_010201 history = history(1);
		// With no records, the balance reads as a dash and a space.
		assertEquals("- ", text(history, R.id.Tv_act_bl));
		assertEquals("조회할 내용이 없습니다.", text(history, R.id.txtMsg));
		history.findViewById(R.id.btn_accdetailserch).performClick();
		Inquiry_010200 detail = detail(history);
		// The second account offers no transfer from its detail.
		assertEquals(View.GONE, detail.findViewById(R.id.btn_acc_trans).getVisibility());
		detail.findViewById(R.id.btn_tradedetailserch).performClick();
		assertTrue(detail.isFinishing()); // back to the history it came from
	}

	@Test
	public void afterSearchingAnotherAccountTransferAndDetailTakeIt() throws Exception {
		Inquiry_010201 history = history(1);
		history.findViewById(R.id.btnSearch).performClick();
		Inquiry_010300 search = (Inquiry_010300) Device.next(history);
		((Spinner) search.findViewById(R.id.spnAccNo)).setSelection(0);
		search.findViewById(R.id.Search).performClick();
		Device.returnResult(history, search);
		assertEquals("1002-123-456789", text(answered(history), R.id.Tv_acctNo));
		history.findViewById(R.id.btn_acc_trans).performClick();
		Intent transfer = shadowOf(history).getNextStartedActivity();
		// The history passes the digits as _inq_acno, while the detail screen uses ACCT_NO for
		// them.
		assertEquals("1002123456789 1002-123-456789", transfer.getStringExtra("_inq_acno") + " " + transfer.getStringExtra("ACCT_DASH"));
		history.findViewById(R.id.btn_accdetailserch).performClick();
		// The detail opened after the search follows the searched account, not the one the history
		// was opened for.
		Inquiry_010200 detail = detail(history);
		detail.findViewById(R.id.btn_acc_trans).performClick();
		transfer = shadowOf(detail).getNextStartedActivity();
		assertEquals("1002123456789 1002-123-456789", transfer.getStringExtra("ACCT_NO") + " " + transfer.getStringExtra("ACCT_DASH"));
	}
}
