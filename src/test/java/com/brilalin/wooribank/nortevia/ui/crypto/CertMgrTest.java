package com.brilalin.wooribank.nortevia.ui.crypto;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Map;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.bouncycastle.cert.X509CertificateHolder;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brilalin.wooribank.AppFlow;
import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.main.Main_Menu;
import com.brilalin.wooribank.stubs.BankServer;
import com.brilalin.wooribank.stubs.CertCard;
import com.brilalin.wooribank.stubs.Device;
import com.brilalin.wooribank.stubs.HsaRelayServer;
import com.brilalin.wooribank.stubs.StandInCa;
import com.nortevia.xecure.crypto.CertMgr;
import com.nortevia.xecure.crypto.SignEnvelopMgr;
import com.nortevia.xecure.util.XDetailData;

/** The certificate manager of the main menu's "인증센터": lists, slide menu, detail, delete, owner, password, copy, export. */
@RunWith(RobolectricTestRunner.class)
public class CertMgrTest {
	/**
	 * The issuer's CN as rows and details show it.
	 */
	static final String CA = "Brilalin Test CA";
	JSONObject hong;
	String dn;

	@Before
	public void setUp() throws Exception {
		AppFlow.fresh();
		// hong01's subject DN is the key CertCard stores the certificate under.
		hong = AppFlow.customer("hong01");
		dn = hong.getString("cert_subject");
	}

	/** From the main menu: 인증센터 opens the manager. */
	static XecureSmartCertMgr mgr() {
		Main_Menu menu = AppFlow.mainMenu();
		AppFlow.tapMenu(menu, "인증센터");
		return (XecureSmartCertMgr) Device.next(menu);
	}

	/** The manager's tab of that name (user, public, root). */
	static ListActivity tab(XecureSmartCertMgr mgr, String name) {
		// Switching to the tab creates its activity, so getActivity can return it only after this.
		mgr.getTabHost().setCurrentTabByTag(name);
		return (ListActivity) mgr.getLocalActivityManager().getActivity(name);
	}

	static String rows(ListActivity list) {
		StringBuilder sb = new StringBuilder();
		ListAdapter a = list.getListView().getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// getView with no convertView builds each row anew, so every adapter entry is read,
			// not only the rows on screen.
			View row = a.getView(i, null, list.getListView());
			sb.append(((TextView) row.findViewById(R.id.main_msg)).getText()).append(" | ").append(((TextView) row.findViewById(R.id.sub_msg1)).getText()).append('\n');
		}
		return sb.toString();
	}

	/** Taps the row, then the slide menu's button at that place (detail, delete, owner, password, export). */
	static void menu(ListActivity tab, int row, int button) {
		ListView list = tab.getListView();
		// The click uses a view built for that row, and the slide menu opens for the tapped
		// certificate.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		View panel = tab.findViewById(R.id.xslide_panel_menu);
		assertEquals(View.VISIBLE, panel.getVisibility());
		ViewGroup grid = (ViewGroup) ((ViewGroup) tab.findViewById(R.id.menu_layout)).getChildAt(0);
		// Buttons are added after the panel shows. Wait until index button exists.
		Device.waitFor("the slide menu", () -> grid.getChildCount() > button);
		grid.getChildAt(button).performClick();
	}

	/** The screen the tab opened: it covers the tab, which pauses (its slide menu closes) until it is back. */
	static Activity open(ListActivity tab) {
		Activity screen = Device.next(tab);
		android.app.Instrumentation device = org.robolectric.shadows.ShadowInstrumentation.getInstrumentation();
		// Only a pause and a resume: the tab is not stopped, so its list stays as loaded.
		device.callActivityOnPause(tab);
		device.callActivityOnResume(tab);
		return screen;
	}

	static void type(Activity a, int id, String text) {
		EditText edit = a.findViewById(id);
		edit.requestFocus(); // a touch: Robolectric's getCurrentFocus answers what was set
		org.robolectric.Shadows.shadowOf(a).setCurrentFocus(edit);
		edit.setText(text);
	}

	/** Waits for the alert with that message and presses its button. */
	static void alert(String message, int button) {
		// Alerts can follow background work. Press only once the expected message shows, so
		// another dialog is never pressed by mistake.
		Device.waitFor(message, () -> message.equals(Device.alertMessage()));
		Device.press(button);
	}

	@Test
	public void listsUserPublicAndRootCertificatesWithTheirMenus() throws Exception {
		// The certificate goes on the card before the manager opens, as userTab also does.
		CertCard.put(dn, hong.getString("cert_password"));
		XecureSmartCertMgr mgr = mgr();
		ListActivity user = tab(mgr, "XecureSmartCertMgrUser");
		// One line per certificate: main text, " | ", then the sub text.
		assertEquals("홍길동()0001234202612 | 발급자 : " + CA + "\n", rows(user));
		// Button 4 is the fifth; the count check below shows there is no sixth.
		menu(user, 0, 4); // export is not offered from the menu
		alert(user.getString(R.string.not_supported_function), AlertDialog.BUTTON_POSITIVE);
		assertEquals(5, ((ViewGroup) ((ViewGroup) user.findViewById(R.id.menu_layout)).getChildAt(0)).getChildCount());

		((Spinner) user.findViewById(R.id.select_media)).setSelection(1); // the security token
		alert(user.getString(R.string.not_supported_function), AlertDialog.BUTTON_POSITIVE);
		assertEquals("", rows(user));

		for (String name : new String[] { "XecureSmartCertMgrPublic", "XecureSmartCertMgrRoot" }) {
			// The public and root tabs each hold only the CA's own certificate, issued by itself.
			assertEquals(CA + " | 발급자 : " + CA + "\n", rows(tab(mgr, name)));
		}
	}

	/** The user tab with hong01's certificate on the card. */
	ListActivity userTab() throws Exception {
		CertCard.put(dn, hong.getString("cert_password"));
		return tab(mgr(), "XecureSmartCertMgrUser");
	}

	static String detail(Activity info) {
		// The first line is the verification status, then one "key = value" line per field.
		StringBuilder sb = new StringBuilder(((TextView) info.findViewById(R.id.sub_msg1)).getText() + "\n");
		ListAdapter a = ((ListActivity) info).getListAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			Map<?, ?> row = (Map<?, ?>) a.getItem(i);
			sb.append(row.get("keyText")).append(" = ").append(row.get("valueText")).append('\n');
		}
		return sb.toString();
	}

	@Test
	public void detailShowsEveryFieldAndTheValidityCheck() throws Exception {
		ListActivity user = userTab();
		menu(user, 0, 0);
		Activity info = open(user);
		String text = detail(info);
		// The status must come first, then the version, then the serial number.
		assertTrue(text, text.startsWith(info.getString(R.string.cert_detail_info_verify_normal_decorated) + "\n버전 = V3\n일련번호 = "));
		assertTrue(text, text.contains("\n발급자 = cn=" + CA + ",ou=AccreditedCA,o=brilalin,c=kr\n"));
		assertTrue(text, text.contains("\n주체 = " + dn + "\n공개키 알고리즘 = RSA(2048 Bits)\n"));
		assertTrue(text, text.contains("\n주체 대체 이름 = 홍길동\n"));
	}

	@Test
	public void validityCheckGivesRevokedUncheckedOrTheErrorOfAMissingIssuer() throws Exception {
		String subject = "cn=폐지()0000001202612,ou=personal4IB,o=brilalin,c=kr";
		// put returns the stored certificate, which the CA revokes, so the row's icon already
		// shows it revoked.
		StandInCa.revoke(CertCard.put(subject, "revoked12"));
		XecureSmartCertMgr mgr = mgr();
		ListActivity user = tab(mgr, "XecureSmartCertMgrUser");
		assertEquals(R.drawable.cert_state_revoke, org.robolectric.Shadows.shadowOf(((ImageView) user.getListAdapter().getView(0, null, user.getListView()).findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
		int[] icons = new int[3];
		String[] texts = new String[3];
		// The same certificate is checked three times: as it is (revoked), after
		// setValidChkMode(0) (ok), and after the issuer's certificate is deleted (error).
		for (int i = 0; i < 3; i++) {
			if (i == 1) new com.nortevia.xecure.crypto.ConfigMgr().setValidChkMode(0);
			if (i == 2) { // the CA's certificate deleted from the public list
				ListActivity pub = tab(mgr, "XecureSmartCertMgrPublic");
				menu(pub, 0, 1);
				alert(pub.getString(R.string.xecure_smart_cert_mgr_confirm_window), AlertDialog.BUTTON_POSITIVE);
				// Deleting the CA's certificate from the public list also empties the root list.
				assertEquals("", rows(pub));
				assertEquals("", rows(tab(mgr, "XecureSmartCertMgrRoot")));
				// Back to the user tab before tapping its row.
				tab(mgr, "XecureSmartCertMgrUser");
			}
			menu(user, 0, 0);
			Activity info = open(user);
			icons[i] = org.robolectric.Shadows.shadowOf(((ImageView) info.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
			texts[i] = ((TextView) info.findViewById(R.id.sub_msg2)).getText().toString();
		}
		assertArrayEquals(new int[] { R.drawable.cert_verify_revoke, R.drawable.cert_verify_ok, R.drawable.cert_verify_error }, icons);
		assertEquals("인증서를 발급한 기관의 인증서가 없습니다.", texts[2]);
	}

	@Test
	public void deleteAsksThenTheListRefreshesWithoutIt() throws Exception {
		ListActivity user = userTab();
		menu(user, 0, 1);
		alert(user.getString(R.string.xecure_smart_cert_mgr_confirm_window), AlertDialog.BUTTON_NEGATIVE);
		// Negative keeps the certificate.
		assertEquals(1, user.getListAdapter().getCount());
		menu(user, 0, 1);
		alert(user.getString(R.string.xecure_smart_cert_mgr_confirm_window), AlertDialog.BUTTON_POSITIVE);
		assertEquals("", rows(user));
		// The core's own store for media 101 no longer has it either.
		assertEquals("", CertMgr.getInstance().getCertTree(101, 2, 0, 0, "", null));
	}

	/** The owner check with a password and a resident number; returns the screen after OK. */
	static Activity owner(ListActivity user, String password, String number) {
		// Button 2 of the slide menu is the owner check.
		menu(user, 0, 2);
		Activity vid = open(user);
		type(vid, R.id.password_edittext, password);
		type(vid, R.id.vid_edittext, number);
		vid.findViewById(R.id.top_right_button).performClick();
		return vid;
	}

	@Test
	public void verifyOwnerWithPasswordAndResidentNumber() throws Exception {
		ListActivity user = userTab();
		Activity vid = owner(user, hong.getString("cert_password"), hong.getString("resident_no"));
		// The check screen shows the expiry date, value 6 of the row's data.
		assertEquals("만료일 : " + ((XDetailData) user.getListAdapter().getItem(0)).getValue(6), ((TextView) vid.findViewById(R.id.sub_msg2)).getText().toString());
		// The check screen's result reaches the tab, which shows the outcome.
		Device.returnResult(user, vid);
		alert(user.getString(R.string.xecure_smart_cert_mgr_verify_vid_success), AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void ownerCheckRefusesAWrongPasswordOrAnotherNumber() throws Exception {
		ListActivity user = userTab();
		Activity vid = owner(user, "wrong1234", hong.getString("resident_no"));
		// A wrong password keeps the screen open with a message. A wrong number finishes it, and
		// the tab reports failure.
		assertFalse(vid.isFinishing());
		assertEquals("인증서 암호가 올바르지 않습니다.", ((TextView) vid.findViewById(R.id.top_desc_text)).getText().toString());
		type(vid, R.id.password_edittext, hong.getString("cert_password"));
		type(vid, R.id.vid_edittext, AppFlow.customer("kim02").getString("resident_no"));
		vid.findViewById(R.id.top_right_button).performClick();
		assertTrue(vid.isFinishing());
		Device.returnResult(user, vid);
		alert(user.getString(R.string.requested_task_fail), AlertDialog.BUTTON_POSITIVE);
	}

	/** Change password from the slide menu: old, new, confirm; returns the screen after OK. */
	static Activity changePassword(ListActivity user, String old, String pw) {
		menu(user, 0, 3);
		Activity change = open(user);
		type(change, R.id.password_edittext, old);
		type(change, R.id.new_password_edittext, pw);
		type(change, R.id.new_password_confirm_edittext, pw);
		change.findViewById(R.id.top_right_button).performClick();
		// The screen finishes whether or not the change worked; the tab's alert tells which.
		assertTrue(change.isFinishing());
		Device.returnResult(user, change);
		return change;
	}

	/** Whether a signature with that password comes out. */
	boolean signs(String password) {
		// A non-empty signature means the password opened the key of dn on media 101.
		String signed = new SignEnvelopMgr().signDataCMS(0, "", 101, dn, password, "transfer 1000", 14, 0);
		return signed != null && !signed.isEmpty();
	}

	@Test
	public void changePasswordThenOnlyTheNewOneSigns() throws Exception {
		ListActivity user = userTab();
		Activity change = changePassword(user, hong.getString("cert_password"), "newpass5678");
		assertEquals("발급자 : cn=" + CA + ",ou=AccreditedCA,o=brilalin,c=kr", ((TextView) change.findViewById(R.id.sub_msg1)).getText().toString());
		alert(user.getString(R.string.xecure_smart_cert_mgr_change_password_success), AlertDialog.BUTTON_POSITIVE);
		assertFalse(signs(hong.getString("cert_password")));
		assertTrue(signs("newpass5678"));
	}

	@Test
	public void changePasswordRefusesAWrongOldPasswordOrANewOneOfLettersOnly() throws Exception {
		ListActivity user = userTab();
		changePassword(user, "wrong1234", "newpass5678"); // the menu gives no retry limit: the first miss ends it
		alert(user.getString(R.string.requested_task_fail), AlertDialog.BUTTON_POSITIVE);
		// A new password of letters only is refused as well.
		changePassword(user, hong.getString("cert_password"), "lettersonly");
		alert(user.getString(R.string.requested_task_fail), AlertDialog.BUTTON_POSITIVE);
		// After both refusals the original password still signs.
		assertTrue(signs(hong.getString("cert_password")));
	}

	/** The copy screens from the user tab's button, with that resident number; returns CopyVID. */
	static Activity copy(ListActivity user, String number) throws Exception {
		// The copy is served by a relay server fed with the bank's data.
		HsaRelayServer.startForBank(BankServer.start().data());
		user.findViewById(R.id.btnCopy).performClick();
		Activity copy = Device.next(user);
		// The 13-digit number is split 6 + 7, e.g. "9001011234567" becomes "900101" and "1234567".
		type(copy, R.id.vid_edittext, number.substring(0, 6));
		type(copy, R.id.vid_edittext1, number.substring(6));
		copy.findViewById(R.id.dopost).performClick();
		assertTrue(copy.isFinishing());
		Activity vid = Device.next(copy);
		// FLAG_ACTIVITY_FORWARD_RESULT: the device hands CopyVID's result to the tab's request (72600)
		assertEquals(-1, org.robolectric.Shadows.shadowOf(copy).getNextStartedActivityForResult().requestCode);
		return vid;
	}

	@Test
	public void copyFromAPcWithTheAuthNumberImportsTheCertificate() throws Exception {
		ListActivity user = tab(mgr(), "XecureSmartCertMgrUser");
		assertEquals("", rows(user));
		Activity vid = copy(user, hong.getString("resident_no"));
		// After a copy with a registered number, the screen shows an eight-digit auth number.
		assertTrue(((TextView) vid.findViewById(R.id.cnum)).getText().toString().matches("인증번호 : [0-9]{8}"));
		vid.findViewById(R.id.dopost).performClick();
		// The copy screen's own alert is closed with NEUTRAL. The tab then repeats the message,
		// closed with POSITIVE.
		alert(user.getString(R.string.xecure_smart_cert_mgr_copy_ok), AlertDialog.BUTTON_NEUTRAL);
		assertTrue(vid.isFinishing());
		Device.returnResult(user, vid);
		alert(user.getString(R.string.xecure_smart_cert_mgr_copy_ok), AlertDialog.BUTTON_POSITIVE);
		assertEquals("홍길동()0001234202612 | 발급자 : " + CA + "\n", rows(user));
		assertTrue(signs(hong.getString("cert_password")));
	}

	@Test
	public void copyWithANumberThePcDidNotRegisterIsRefused() throws Exception {
		ListActivity user = tab(mgr(), "XecureSmartCertMgrUser");
		Activity vid = copy(user, "9001011234567");
		alert(user.getString(R.string.xecure_smart_cert_mgr_copy_fail), AlertDialog.BUTTON_NEUTRAL);
		// No auth number is shown for a number the PC did not register.
		assertEquals("", ((TextView) vid.findViewById(R.id.cnum)).getText().toString());
		assertTrue(vid.isFinishing());
	}

	@Test
	public void exportWritesAPkcs12FileOfCertificateAndKey() throws Exception {
		ListActivity user = userTab();
		// Export is opened directly, because the slide menu does not offer it. It gets the row's
		// values and media 101.
		Intent intent = new Intent(user, XecureSmartCertExport.class)
				.putExtra(XecureSmartCertExport.mSelectedCertDataKey, ((XDetailData) user.getListAdapter().getItem(0)).getValueArray())
				.putExtra(XecureSmartCertExport.mMediaIDKey, 101);
		Activity export = Device.open(intent);
		type(export, R.id.password_edittext, hong.getString("cert_password"));
		type(export, R.id.new_password_edittext, "export99!");
		type(export, R.id.new_password_confirm_edittext, "export99!");
		export.findViewById(R.id.top_right_button).performClick();
		assertTrue(export.isFinishing());
		assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(export).getResultCode());

		KeyStore pfx = KeyStore.getInstance("PKCS12");
		// The file is named after the certificate's display name, at the root of external storage,
		// and is locked with the export password.
		try (FileInputStream in = new FileInputStream(new File(Environment.getExternalStorageDirectory(), "홍길동()0001234202612.pfx"))) {
			pfx.load(in, "export99!".toCharArray());
		}
		String alias = pfx.aliases().nextElement();
		X509Certificate cert = (X509Certificate) pfx.getCertificate(alias);
		assertEquals(StandInCa.issue(dn).cert, new X509CertificateHolder(cert.getEncoded()));
		// The private and public keys share a modulus, so the key in the file belongs to the
		// certificate.
		assertEquals(((java.security.interfaces.RSAPublicKey) cert.getPublicKey()).getModulus(),
				((java.security.interfaces.RSAPrivateKey) pfx.getKey(alias, "export99!".toCharArray())).getModulus());
	}
}
