package com.brilalin.wooribank.biz.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

import com.brilalin.wooribank.AppFlow;
import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.login.Login_010100;
import com.brilalin.wooribank.stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	private Main_Menu menu;

	@Before
	public void setUp() throws Exception {
		AppFlow.fresh();
		menu = AppFlow.mainMenu();
	}

	/** The texts the ticker's two views hold (it shows one, then the other). */
	private String ticker() {
		TextSwitcher ts = (TextSwitcher) menu.findViewById(R.id.noticeTicker);
		// Both children are joined with "|", so a contains check holds whichever child is showing.
		return ((TextView) ts.getChildAt(0)).getText() + "|" + ((TextView) ts.getChildAt(1)).getText();
	}

	@Test
	public void iconPagesTickerSlideModeAndLoginIcon() {
		// The first page holds 12 icons and the second page holds 2.
		assertEquals(12, ((GridView) menu.findViewById(R.id.gridLayout)).getAdapter().getCount());
		// The window has no standard title view.
		assertNull(menu.findViewById(android.R.id.title));
		assertEquals(2, ((GridView) menu.findViewById(R.id.gridLayout2)).getAdapter().getCount());
		menu.findViewById(R.id.ll_page2).performClick();
		assertEquals(1, ((ViewFlipper) menu.findViewById(R.id.viewFlipper)).getDisplayedChild());

		assertTrue(ticker(), ticker().contains("[공지] 스마트뱅킹"));
		// The ticker turns by itself, and after a turn one of its views holds the event notice.
		Device.waitFor("the ticker to rotate", () -> ticker().contains("[이벤트] 스마트뱅킹"));

		menu.findViewById(R.id.toggleBtn).performClick();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.mainFlow).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.toggleBtn).getVisibility());

		menu.findViewById(R.id.imgLogin).performClick();
		Device.waitFor("the login screen", () -> Device.started(menu) != null);
		Intent login = shadowOf(menu).getNextStartedActivity();
		assertEquals(Login_010100.class.getName(), login.getComponent().getClassName());
		// When login starts from the icon, URL holds the menu's class name rather than a page
		// path.
		assertEquals(Main_Menu.class.getName(), login.getStringExtra("URL"));
	}

	@Test
	public void backAsksBeforeLeaving() {
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("종료하시겠습니까?", Device.alertMessage());
		// Negative keeps the menu open; only positive finishes it.
		Device.press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(menu.isFinishing());
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Device.press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(menu.isFinishing());
		// the screen is gone: its ticker turns no more
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(menu);
		String shown = ticker();
		// The text must stay the same for 4000 ms after the destroy.
		Device.settle(4000);
		assertEquals(shown, ticker());
	}

	@Test
	public void menuBroughtBackWithoutTheIntroStillShowsItsMenus() {
		// the system brings the menu back in a new process: the intro's ticker data is gone
		Main_Intro.mTikerData = null;
		Main_Menu restored = Device.launch(Main_Menu.class);
		// Missing ticker data must not bring up an alert.
		assertNull(Device.alertMessage());
		assertEquals(12, ((GridView) restored.findViewById(R.id.gridLayout)).getAdapter().getCount());
		// Destroyed so its ticker stops turning, as in the back test.
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(restored);
	}
}
