/*
 * Base of the Robolectric tests. Before each test it clears the static session and starts a stub
 * server set as the JVM proxy, and it stops the server afterwards. Helpers start activities
 * through ActivityController.setup, log in through the real UserService, switch the network state
 * and read toasts, views and started intents. waitFor polls the main looper until a condition
 * holds, which lets background requests finish.
 */
package net.nornenex.app.bbs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import net.nornenex.app.bbs.model.SessionModel;
import net.nornenex.app.bbs.service.UserService;
import net.nornenex.app.core.utils.BaseConnectionTask;
import net.nornenex.app.core.view.activity.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Shared steps of the app's tests: a fresh replacement server per test, reached as the JVM's HTTP
 * proxy, a login through the app's own UserService, activities started from their Intent, and a
 * wait that runs the main looper while the app's background requests finish.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** A seeded user of the replacement server. */
	protected static final String USER = "laoshan";
	protected static final String PASSWORD = "123456";

	/**
	 * A fresh server for each test; a test that points the proxy elsewhere calls server.useAsProxy
	 * again to restore it.
	 */
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		// every test starts as a guest, as a fresh process does: the session is a static
		SessionModel.destory();
		server = StubServer.start().useAsProxy();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected void login() throws Exception {
		// Logs in through the app's real service call against the stub server, so the session it
		// sets is the app's own.
		new UserService(RuntimeEnvironment.getApplication()).login(USER, PASSWORD, true,
				RuntimeEnvironment.getApplication());
	}

	protected <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		// setup takes the activity through create, start and resume to a visible window, so
		// requests started in onCreate are already under way on return.
		controller.setup();
		return controller.get();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Idling runs work posted to the main thread, such as AsyncTask results, which is only
			// delivered when the looper is idled.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				// Short sleeps let background threads progress between checks; ten seconds at
				// about 20 ms per round allows roughly 500 polls before failing.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out waiting");
	}

	/** Turns the device's network on or off, as the app's CommonUtils.isNetworkAvailable sees it. */
	protected static void network(boolean up) {
		for (NetworkInfo info : ((ConnectivityManager) app()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
			// Every listed network info is switched, so no connection stays up when the device is
			// meant to be offline.
			shadowOf(info).setConnectionStatus(up ? NetworkInfo.State.CONNECTED
					: NetworkInfo.State.DISCONNECTED);
		}
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// Idles after the click, so work posted by the click handler has run before the test reads
		// any state.
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static Intent nextStarted(Activity activity) {
		// Pops the next started intent; it is null when the activity has started nothing since the
		// last call.
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	protected static String text(Activity activity, int id) {
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Waits until the screen's one request at a time has finished (a second one is dropped). */
	protected static void settle(BaseActivity activity) throws Exception {
		// The field is protected and this class lives in another package, so it is read by
		// reflection.
		Field field = BaseActivity.class.getDeclaredField("mConnectionTask");
		field.setAccessible(true);
		BaseConnectionTask task = (BaseConnectionTask) field.get(activity);
		// Polls until the task reports it is no longer connecting; the lambda reads the task
		// captured once above.
		waitFor(() -> !task.isConnection());
	}
}
