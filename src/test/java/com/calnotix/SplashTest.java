/*
 * Robolectric checks of Splash's delayed hand-off. Launching it must start MainActivity only after
 * close to three seconds of main-looper time, and tearing it down first must start nothing.
 */
package com.calnotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Test
	public void opensMainActivityAfterThreeSeconds() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// 2900 ms stays just short of the delay, so nothing may have started yet. The next 200 ms
		// brings the total to 3100 ms, so the start must fall between 2.9 and 3.1 seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void destroyedSplashOpensNothing() {
		ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup();
		// The whole teardown runs before any looper time passes. Four seconds is past the delay,
		// so any start still pending would show up.
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}
}
