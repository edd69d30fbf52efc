/*
 * Runs RetryActivity's requests through BaseConnectionTask under Robolectric. The first request
 * fails with an IOException, the error callback starts a second one, and that one succeeds. The
 * test pumps the main looper until the task stops reporting a connection. It then checks that the
 * two callbacks came in that order and that no dialog shown along the way is still showing.
 */
package net.nornenex.app.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.nornenex.app.core.view.activity.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseConnectionTaskTest {

	/** A screen that retries its request once from the error callback. */
	public static class RetryActivity extends BaseActivity {
		final List<String> seen = new ArrayList<String>();
		int calls;

		BaseConnectionTask load() {
			mConnectionTask.connection(1, true, null, "");
			return mConnectionTask;
		}

		@Override
		public Object doDataConnection(int requestID, Object... args) throws Exception {
			// The first request throws, which sends control to doProcessError. Each later request
			// returns "page".
			if (++calls == 1) {
				throw new IOException("down");
			}
			return "page";
		}

		@Override
		public void doProcessData(int resultId, Object... args) {
			seen.add("data " + args[1]);
		}

		@Override
		public void doProcessError(int event, String msg) {
			seen.add("error " + msg);
			// This second request is started while the first one's error is still being delivered,
			// and the test expects it to reach doProcessData.
			mConnectionTask.connection(1, true, null, "");
		}
	}

	/** The retry delivers its data, and neither its dialog nor the first one stays on screen. */
	@Test
	public void retryFromErrorCallbackDelivers() throws Exception {
		RetryActivity activity = Robolectric.setupActivity(RetryActivity.class);
		BaseConnectionTask task = activity.load();
		// Polls for at most 10 s. Each round sleeps so the task's background work can advance,
		// then runs whatever it posted to the main looper.
		long end = System.currentTimeMillis() + 10000;
		do {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		} while (task.isConnection() && System.currentTimeMillis() < end);
		assertEquals("[error down, data page]", activity.seen.toString());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}
	}
}
