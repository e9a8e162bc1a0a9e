// The start command (mvn -q test-compile exec:exec@start), written for this project: starts the
// bank server stand-in, launches the app's launcher screen inside Robolectric, plays the
// device's part (installs and starts the anti-virus app the intro asks for), follows the
// screens the app opens, then prints the text on the screen it reaches and saves a screenshot.
package com.brilalin.wooribank.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.brilalin.wooribank.biz.main.Main_Intro;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		BankServer.start();
		Activity screen = Device.launch(Main_Intro.class);
		Device.waitFor("the intro to open the next screen", () -> Device.started(screen) != null);
		Intent install = shadowOf(screen).getNextStartedActivityForResult().intent;
		if (Intent.ACTION_VIEW.equals(install.getAction())) {
			System.out.println("[device] installs " + install.getType() + " and returns to the app");
			shadowOf(screen).receiveResult(install, Activity.RESULT_OK, null);
			Intent service = shadowOf(screen).getNextStartedService();
			System.out.println("[device] starts service " + (service == null ? "-" : service.getAction()));
		}
		Activity menu = Device.next(screen);
		Device.settle(3500);
		System.out.println("[screen] " + menu.getLocalClassName());
		System.out.println(Device.text(menu));
		String path = System.getProperty("start.screenshot", "screen.png");
		Device.screenshot(menu, path);
		System.out.println("[screenshot] " + path);
	}
}
