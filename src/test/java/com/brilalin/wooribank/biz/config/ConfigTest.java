package com.brilalin.wooribank.biz.config;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.brilalin.wooribank.AppFlow;
import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.main.Main_Intro;
import com.brilalin.wooribank.biz.main.Main_Menu;
import com.brilalin.wooribank.biz.util.BizPref;
import com.brilalin.wooribank.common.util.Crypto;
import com.brilalin.wooribank.stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
	private Main_Menu menu;

	@Before
	public void setUp() throws Exception {
		AppFlow.fresh();
		menu = AppFlow.mainMenu();
	}

	static void tap(GridView grid, int position) {
		Device.waitFor("the grid's cells", () -> grid.getChildCount() > position);
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	static int image(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		Device.settle(0);
	}

	/** Hands the result `child` finished with back to `parent` (its own start may have come after). */
	static void result(Activity parent, Activity child) {
		// The child's start intent tells which startActivityForResult call the result answers.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		Device.settle(0);
	}

	/** The main menu's settings icon ("설정"). */
	private Config_010100 settings() {
		// Position 10 is the settings icon.
		tap((GridView) menu.findViewById(R.id.gridLayout), 10);
		return (Config_010100) Device.next(menu);
	}

	@Test
	public void settingsHubFromBottomBarSwitchesMenuStyle() {
		tap((GridView) menu.findViewById(R.id.gridLayout), 3);
		Activity submenu = Device.next(menu);
		click(submenu, R.id.sArea04);
		Config_010100 conf = (Config_010100) Device.next(submenu);
		assertEquals(R.drawable.a03800_a, image(conf, R.id.c2));
		click(conf, R.id.c1);
		assertEquals(R.drawable.a03700_a, image(conf, R.id.c1));
		assertTrue(BizPref.isMenuSlide(conf));
		// A new main menu is opened because the style is read when it is created.
		Main_Menu again = AppFlow.mainMenu();
		assertEquals(View.VISIBLE, again.findViewById(R.id.mainFlow).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.gridLayout).getVisibility());
	}

	@Test
	public void screenLockOnChangeAndOff() throws Exception {
		Config_010100 conf = settings();
		click(conf, R.id.c3);
		Activity on = Device.next(conf);
		type(on, R.id.pwInputNew, "1234");
		type(on, R.id.pwInputNewAgain, "1234");
		click(on, R.id.pwOK);
		// The lock icon changes only after the password screen's result reaches settings.
		result(conf, on);
		assertEquals(R.drawable.a03900_a, image(conf, R.id.c3));
		String stored = conf.getSharedPreferences("Config", 0).getString("LockPasswd", "");
		// The password is stored encrypted under "LockPasswd"; BizPref.getLockPasswd returns it
		// decrypted.
		assertNotEquals("1234", stored);
		assertEquals("1234", Crypto.decrypt(stored));

		click(conf, R.id.entry3);
		Activity change = Device.next(conf);
		type(change, R.id.pwInputOld, "1234");
		type(change, R.id.pwInputNew, "5678");
		type(change, R.id.pwInputNewAgain, "5678");
		click(change, R.id.pwOK);
		result(conf, change);
		assertEquals("5678", BizPref.getLockPasswd(conf));

		// Turning the lock off needs the password; a correct one starts the main menu, and the
		// result then turns the lock off.
		click(conf, R.id.c4);
		Activity check = Device.next(conf);
		type(check, R.id.pwCheck, "5678");
		click(check, R.id.btnOK);
		assertEquals(Main_Menu.class.getName(), Device.started(check).getComponent().getClassName());
		result(conf, check);
		assertFalse(BizPref.isScreenLockOn(conf));
		assertEquals(R.drawable.a04000_a, image(conf, R.id.c4));
	}

	@Test
	public void lockScreensRejectMismatchAndWrongPasswords() throws Exception {
		Config_010100 conf = settings();
		Intent before = Device.started(conf);
		click(conf, R.id.entry3);
		// Password change does nothing while the lock is off.
		assertSame("password change needs the lock on", before, Device.started(conf));
		click(conf, R.id.c3);
		Activity on = Device.next(conf);
		type(on, R.id.pwInputNew, "1234");
		type(on, R.id.pwInputNewAgain, "1243");
		click(on, R.id.pwOK);
		assertEquals("비밀번호가 일치하지 않습니다. 다시 시도해주세요", Device.alertMessage());
		assertFalse(on.isFinishing());
		assertFalse(BizPref.isScreenLockOn(on));

		// putLockPasswd takes the plain password; the getter gives "1234" back.
		BizPref.putLockPasswd(conf, "1234");
		BizPref.putScreenLockOn(conf);
		Activity change = Device.open(new Intent(conf, Config_010206.class));
		type(change, R.id.pwInputOld, "9999");
		type(change, R.id.pwInputNew, "5678");
		type(change, R.id.pwInputNewAgain, "5678");
		click(change, R.id.pwOK);
		assertEquals("기존 비밀번호가 일치하지 않습니다. 다시 시도해주세요", Device.alertMessage());
		// The new-password field still holds "5678", so "5679" is a mismatch; the stored password
		// must survive every failed attempt.
		type(change, R.id.pwInputOld, "1234");
		type(change, R.id.pwInputNewAgain, "5679");
		click(change, R.id.pwOK);
		assertEquals("신규 비밀번호가 일치하지 않습니다. 다시 시도해주세요", Device.alertMessage());
		assertEquals("1234", BizPref.getLockPasswd(conf));

		Activity check = Device.open(new Intent(conf, Config_010207.class).putExtra("CALLTYPE", 9010201));
		type(check, R.id.pwCheck, "4321");
		click(check, R.id.btnOK);
		assertEquals("비밀번호가 일치하지 않습니다. 다시 시도해주세요", Device.alertMessage());
		assertTrue(BizPref.isScreenLockOn(check));
	}

	@Test
	public void startWithLockAsksPasswordThenOpensWorkingMainMenu() throws Exception {
		BizPref.putLockPasswd(menu, "2580");
		BizPref.putScreenLockOn(menu);
		Main_Intro intro = AppFlow.intro();
		// The intro's first for-result screen must answer OK before the lock check opens.
		Intent install = shadowOf(intro).getNextStartedActivityForResult().intent;
		shadowOf(intro).receiveResult(install, Activity.RESULT_OK, null);
		Activity check = Device.next(intro);
		assertTrue(check instanceof Config_010207);
		type(check, R.id.pwCheck, "2580");
		click(check, R.id.btnOK);
		Main_Menu unlocked = (Main_Menu) Device.next(check);
		result(intro, check);
		assertFalse("a correct password must not end the app", intro.isFinishing());
		assertEquals("V3Mobile+ 를 실행합니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(BizPref.isScreenLockOn(unlocked));
		tap((GridView) unlocked.findViewById(R.id.gridLayout), 10);
		assertTrue(Device.next(unlocked) instanceof Config_010100);
	}

	@Test
	public void programInfoShowsManifestVersion() {
		Config_010100 conf = settings();
		click(conf, R.id.entry5);
		Activity info = Device.next(conf);
		// The separator is a full-width space followed by two ASCII spaces; the version comes from
		// the manifest.
		assertTrue(Device.text(info).contains("Version　  1.0"));
	}

	@Test
	public void skinRecoloursTitleBars() {
		Config_010100 conf = settings();
		assertEquals(R.drawable.a03600_a, image(conf, R.id.bgImgTitle));
		click(conf, R.id.entry6);
		Config_010208 skin = (Config_010208) Device.next(conf);
		TabHost tabs = skin.getTabHost();
		assertEquals(4, tabs.getTabWidget().getTabCount());
		// The fourth tab selects skin d, seen in the preview and then in every title bar.
		tabs.getTabWidget().getChildAt(3).performClick();
		assertEquals(R.drawable.f12100_d, image(skin, R.id.ImgSkin));
		click(skin, R.id.BtnOK);
		// OK starts settings anew instead of returning, so the new title colour is read at
		// creation.
		assertEquals(Config_010100.class.getName(), Device.started(skin).getComponent().getClassName());
		assertTrue(skin.isFinishing());
		conf = (Config_010100) Device.next(skin);
		assertEquals(R.drawable.a03600_d, image(conf, R.id.bgImgTitle));
		click(conf, R.id.entry5);
		assertEquals(R.drawable.a03600_d, image(Device.next(conf), R.id.bgImgTitle));
	}
}
