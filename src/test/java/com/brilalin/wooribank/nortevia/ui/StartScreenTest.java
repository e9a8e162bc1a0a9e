package com.brilalin.wooribank.nortevia.ui;

import static org.junit.Assert.*;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brilalin.wooribank.nortevia.ui.test.CSTest;
import com.brilalin.wooribank.stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
	@Test
	public void splashIgnoresBackAndATouchGoesOnToCSTest() {
		// Back on the splash must leave it running. Only a touch moves on, and the splash finishes
		// as CSTest starts.
		StartScreen splash = Device.launch(StartScreen.class);
		splash.onBackPressed();
		assertFalse(splash.isFinishing());
		// A single ACTION_DOWN at (10, 10) is enough to move on; no ACTION_UP is sent.
		splash.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		CSTest next = (CSTest) Device.next(splash);
		assertTrue(splash.isFinishing());
		assertTrue(Device.text(next).contains("Hello World, CSTest!"));
	}
}
