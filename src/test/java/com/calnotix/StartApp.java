/*
 * Runs the app by hand instead of checking it. It starts the local Twitter server and points the
 * app at it, then launches Splash from the package's launch intent. It follows the intent Splash
 * starts into MainActivity and draws each screen into a PNG. Native graphics mode makes drawing
 * the decor view render real pixels, which the pictures need.
 */
package com.calnotix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.twitter.server.TwitterServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, as the README says; not a test, and kept out of the default run.
 * Saves a picture of each screen reached under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		TwitterServer twitter = new TwitterServer().start();
		twitter.pointApp();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.calnotix");
		Activity splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
		save(splash, "splash");
		// Advances looper time so that Splash's delayed start has run before its intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Lets work that MainActivity posted to the main looper run before its screen is drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		save(main, "main");
		twitter.stop();
	}

	private static void save(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size. A width or height of zero would make
		// createBitmap throw.
		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		File file = new File("target/screens/" + name + ".png");
		// The folder is relative to the working directory. mkdirs just returns false when it
		// already exists.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 is ignored.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen " + activity.getClass().getSimpleName() + ": " + file.getAbsolutePath());
	}
}
