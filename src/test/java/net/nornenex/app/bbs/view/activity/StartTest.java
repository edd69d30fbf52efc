/*
 * Robolectric tests for the splash screen ShowLogoActivity. They check that it shows the version
 * and then starts MainActivity after a delay. A pause and resume during that delay must still
 * start MainActivity only once. With the version name set to 1.0.1, two launches must add exactly
 * one recommendation board to the local board table.
 */
package net.nornenex.app.bbs.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import net.nornenex.app.bbs.AppTestBase;
import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.service.dao.BoardDAO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTestBase {

	/** J1: the splash shows the version and opens the home screen. */
	@Test
	public void splashOpensHome() {
		ShowLogoActivity logo = start(ShowLogoActivity.class);
		// The version text comes from the package's versionName.
		assertEquals("1.0.2", ((TextView) logo.findViewById(R.id.version)).getText().toString());
		// A one-slot array lets the lambda store the captured intent, because lambdas may only
		// capture effectively final locals.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted(logo)) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
	}

	/** J1: a splash paused and resumed before the delay ends opens the home screen once. */
	@Test
	public void pausedSplashOpensHomeOnce() throws Exception {
		// setup() runs the activity through create, start and resume.
		ActivityController<ShowLogoActivity> splash = Robolectric.buildActivity(ShowLogoActivity.class).setup();
		// A pause and resume before the delay ends could schedule a second start, which is what
		// this test guards against.
		splash.pause().resume();
		ShowLogoActivity logo = splash.get();
		waitFor(() -> nextStarted(logo) != null);
		// The main looper is idled for a further second in 20 ms steps, so a second timer would
		// have had the time to post its start.
		long end = System.currentTimeMillis() + 1000; // time for a second timer to fire
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// nextStarted gives the next start that has not been taken yet, so null means the home
		// screen was started only once.
		assertNull(nextStarted(logo));
	}

	/** Version 1.0.1 adds the recommendation board when it is missing, and only then. */
	@Test
	public void version101AddsRecommendationOnce() {
		// The package's versionName is changed to 1.0.1 before the splash runs.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.0.1";
		// The splash runs twice, and each run goes through setup and pause, so the board must not
		// be added a second time.
		Robolectric.buildActivity(ShowLogoActivity.class).setup().pause();
		Robolectric.buildActivity(ShowLogoActivity.class).setup().pause();
		// The query selects rows whose boardType equals RECOMMENDATION, with the value passed as a
		// selection argument.
		assertEquals(1, new BoardDAO(app()).find(null, "boardType = ?", new String[] { "RECOMMENDATION" },
				null, null, null, null).size());
	}
}
