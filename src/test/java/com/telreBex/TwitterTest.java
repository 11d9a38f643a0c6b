/*
 * Drives the app's Twitter sign-in and posting against the local TwitterServer. setUp starts the
 * server and points the app's URLs at it before each test, and tearDown stops it. Results from
 * background threads are waited for with await. The tests cover the full OAuth round trip from the
 * share tab, a tweet from an item page, the status check and logout with a good token, and a
 * refused token that posts nothing.
 */
package com.telreBex;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.widget.ListView;

import com.calnotix.CommonClass;
import com.calnotix.Item_Details;
import com.calnotix.MainActivity;
import com.calnotix.R;
import com.twitter.OAUTH;
import com.twitter.server.TwitterServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TwitterTest {
	private TwitterServer server;

	@Before
	public void setUp() throws Exception {
		server = new TwitterServer().start();
		server.pointApp();
		// what_id is static, so it is reset before every test. The refused-token test later waits
		// for it to become 0.
		TwitterActivity.what_id = -1;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Polls the background tasks' results onto the main looper until done holds. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// At most 200 rounds of 25 ms, about five seconds, before the final assert fails the test.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			// Results that background threads post to the main looper run only when the looper is
			// idled here.
			shadowOf(getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static Intent nextStarted(Activity activity) throws InterruptedException {
		// peek leaves the intent queued, so the get below can still take it.
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	private MainActivity loggedIn(String token, String secret) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Storing the pair in the prefs file the app reads makes it behave as logged in without
		// going through OAuth.
		OAUTH.saveAuthInformation(main.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE), token, secret);
		return main;
	}

	@Test
	public void shareTabLogsInThroughOAuthAndReturns() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.share).performClick();
		main.findViewById(R.id.icon_twitter).performClick();
		// While no token is stored, the dialog's post button is what starts the OAUTH activity.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_post).performClick();
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(OAUTH.class.getName(), login.getComponent().getClassName());

		ActivityController<OAUTH> oauth = Robolectric.buildActivity(OAUTH.class, login).setup();
		Intent browser = nextStarted(oauth.get());
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
		// Redirects are not followed, so the 302's Location can be handed to the activity as a new
		// intent, as a browser would. That Location is the callback URI carrying the verifier.
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		oauth.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location"))));

		// After trading the verifier for an access token, OAUTH starts MainActivity, finishes
		// itself, and leaves the token stored as logged in.
		assertEquals(MainActivity.class.getName(), nextStarted(oauth.get()).getComponent().getClassName());
		assertTrue(oauth.get().isFinishing());
		assertTrue(ConnectSocialMedia.isTwitLoggedIn(main));
	}

	@Test
	public void itemShareTabTweetsSocialText() throws Exception {
		// The server accepts this pair at once, as if a login had already finished.
		String[] token = server.issueAccessToken();
		loggedIn(token[0], token[1]);
		CommonClass.isFavItemDetails = false;
		CommonClass.search_criteria = CommonClass.SEARCH_ITEMS;
		CommonClass.cat_id = CommonClass.fruitsID;
		CommonClass.social_text = null;
		Item_Details item = Robolectric.buildActivity(Item_Details.class).setup().get();
		ListView list = (ListView) item.findViewById(R.id.listView);
		list.performItemClick(null, 0, 0);
		// 20 ms of looper time lets the tap on the first row take effect before the share tab is
		// used.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
		item.findViewById(R.id.share).performClick();
		item.findViewById(R.id.icon_twitter).performClick();

		String success = item.getString(R.string.tweet_success);
		await(() -> success.equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(CommonClass.social_text);
		// The server must hold exactly one status, the text the app put in social_text.
		assertEquals(Arrays.asList(CommonClass.social_text), server.statuses);
	}

	@Test
	public void setTwitStatusTicksForAcceptedTokensAndLogoutClearsThem() throws Exception {
		String[] token = server.issueAccessToken();
		MainActivity main = loggedIn(token[0], token[1]);
		CheckBoxPreference box = new CheckBoxPreference(main);
		ConnectSocialMedia.setTwitStatus(main, box);
		// The box ticks only once the server has accepted the token on the background check.
		await(box::isChecked);
		TwitterActivity twitter = new TwitterActivity(main);
		assertTrue(twitter.isTwitLoggedIn());
		twitter.postMsgOnWall("Hello");
		await(() -> server.statuses.contains("Hello"));

		ConnectSocialMedia.twitterLogout(main);
		assertFalse(ConnectSocialMedia.isTwitLoggedIn(main));
	}

	@Test
	public void refusedTokensUntickAndPostNothing() throws Exception {
		// The server never issued this token, so every call made with it gets a 401.
		MainActivity main = loggedIn("revoked", "secret");
		CheckBoxPreference box = new CheckBoxPreference(main);
		box.setChecked(true);
		ConnectSocialMedia.setTwitStatus(main, box);
		await(() -> !box.isChecked());

		ConnectSocialMedia.postingMsgOnTwit(main, "Hello");
		await(() -> TwitterActivity.what_id == 0);
		// With the token refused, the post ends with what_id 0 and shows no toast, and the server
		// stores nothing.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(Collections.emptyList(), server.statuses);
	}
}
