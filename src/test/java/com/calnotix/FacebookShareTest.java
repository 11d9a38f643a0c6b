/*
 * Robolectric tests of Facebook sharing through ConnectSocialMedia and the share dialog. They
 * cover posting after a login, posting at once when already logged in, login state and the
 * settings checkbox, image posts, and cancelling. Before each test, reset clears the session
 * listener lists, the recorded posts and the settings-screen flag, so no test sees another's
 * state. Posts land in the static posts list from other threads. waitFor and fixed sleeps give
 * those threads time, while idling the main looper runs queued callbacks, toasts and dialogs.
 */
package com.calnotix;

import static android.os.Looper.getMainLooper;
import static com.facebook.AsyncFacebookRunner.posts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.widget.ListView;

import com.facebook.SessionEvents;
import com.telreBex.ConnectSocialMedia;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FacebookShareTest {

	@Before
	public void reset() {
		SessionEvents.authListeners.clear();
		SessionEvents.logoutListeners.clear();
		posts.clear();
		ConnectSocialMedia.isSettingScreen = false;
	}

	/** Runs the main looper until c holds, while the stand-in answers on its own threads. */
	private static boolean waitFor(BooleanSupplier c) throws InterruptedException {
		// Polls up to 300 times at 10 ms each, about three seconds, and idles the main looper
		// after each sleep; the last check returns the condition even when the loop ran out.
		for (int i = 0; i < 300 && !c.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}
		return c.getAsBoolean();
	}

	private static void tap(int id) {
		// Clicks a button in the most recently shown dialog, then drains the looper so the work
		// the click queued also runs.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		shadowOf(getMainLooper()).idle();
	}

	private static void logIn(Activity a) {
		// After the login call, idling the looper lets its main-thread callbacks finish before the
		// caller checks the login state.
		ConnectSocialMedia.FBLogin(a, false);
		shadowOf(getMainLooper()).idle();
	}

	private static MainActivity shareTab() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.share).performClick();
		return a;
	}

	@Test
	public void mainShareLoggedOutLogsInThenPostsOnce() throws Exception {
		MainActivity a = shareTab();
		a.findViewById(R.id.icon_fb).performClick();
		tap(R.id.btn_post);
		// Posting while logged out goes through a login first, so the post arrives only after
		// that.
		assertTrue(waitFor(() -> !posts.isEmpty()));
		// The extra 100 ms gives a duplicate post time to appear before the count is checked.
		Thread.sleep(100);
		assertEquals(1, posts.size());
		assertEquals("me/feed", posts.get(0).path);
		Bundle p = posts.get(0).params;
		assertEquals(CommonClass.mail_body, p.getString("description"));
		// The message is the mail subject followed by the English name, with nothing in between.
		assertEquals(CommonClass.mail_subject + CommonClass.engName, p.getString("message"));
		assertTrue(ConnectSocialMedia.isFbLoggedIn(a));
	}

	@Test
	public void itemShareLoggedInPostsAtOnce() throws Exception {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		m.findViewById(R.id.fruit).performClick();
		Item_Details d = Robolectric.buildActivity(Item_Details.class,
				shadowOf(m).getNextStartedActivity()).setup().get();
		shadowOf((ListView) d.findViewById(R.id.listView)).performItemClick(0);
		// Lets the item details load after the row tap before the share tab is opened.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
		d.findViewById(R.id.share).performClick();
		logIn(d);

		d.findViewById(R.id.icon_fb).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_post).performClick();
		// No main-looper turn: a login would need one before anything is sent.
		for (int i = 0; i < 200 && posts.isEmpty(); i++) {
			Thread.sleep(10);
		}
		assertEquals(1, posts.size());
		Bundle p = posts.get(0).params;
		assertEquals("An apple a day: apples are rich in fibre and good for the heart.",
				p.getString("description"));
		assertEquals("About Apple", p.getString("message"));
		// The success toast is shown only after the looper runs the post's callback, so it is
		// polled.
		assertTrue(waitFor(() -> "Successfully posted on the wall"
				.equals(ShadowToast.getTextOfLatestToast())));
		// A post already sent is not sent again by a later login.
		ConnectSocialMedia.FBLogout(d);
		assertTrue(waitFor(() -> !ConnectSocialMedia.isFbLoggedIn(d)));
		logIn(d);
		// Gives a second post time to appear after the new login.
		Thread.sleep(100);
		assertEquals(1, posts.size());
	}

	@Test
	public void accountCallsKeepSessionAndSettingsCheckbox() throws Exception {
		Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		logIn(a);
		assertTrue(ConnectSocialMedia.isFbLoggedIn(a));
		// The count after the first login, which further isFbLoggedIn calls must leave unchanged.
		int listeners = SessionEvents.authListeners.size();
		assertTrue(ConnectSocialMedia.isFbLoggedIn(a) && ConnectSocialMedia.isFbLoggedIn(a));
		assertEquals(listeners, SessionEvents.authListeners.size());
		CheckBoxPreference box = new CheckBoxPreference(a);
		// Binds the checkbox to the session, so a later login ticks it and a logout clears it.
		ConnectSocialMedia.ConnectFaceBook(a, box);
		ConnectSocialMedia.FBLogout(a);
		// Logout finishes off the main thread, so the state is polled rather than read once.
		assertTrue(waitFor(() -> !ConnectSocialMedia.isFbLoggedIn(a)));
		ConnectSocialMedia.FBLogin(a, true);
		shadowOf(getMainLooper()).idle();
		assertTrue(box.isChecked());
		ConnectSocialMedia.FBLogout(a);
		assertTrue(waitFor(() -> !box.isChecked()));
	}

	@Test
	public void postingImageOnFbPostsPictureAndMessage() throws Exception {
		Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Opens the post dialog for an image; the path is sent as the picture parameter.
		ConnectSocialMedia.postingImageOnFB(a, "/sdcard/apple.png", "Look at this");
		tap(R.id.btn_post);
		assertTrue(waitFor(() -> !posts.isEmpty()));
		Bundle p = posts.get(0).params;
		assertEquals("/sdcard/apple.png", p.getString("picture"));
		assertEquals("Look at this", p.getString("message"));
	}

	@Test
	public void cancelSendsNothing() throws Exception {
		MainActivity a = shareTab();
		logIn(a);
		a.findViewById(R.id.icon_fb).performClick();
		tap(R.id.btn_cancel);
		// Gives any post time to arrive, and runs queued work, before checking that none was sent.
		Thread.sleep(100);
		shadowOf(getMainLooper()).idle();
		assertTrue(posts.isEmpty());
	}
}
