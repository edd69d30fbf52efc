/*
 * Robolectric tests for ServiceActivity, the background service. They check that both application
 * start and the boot broadcast start it. They also check that an old enough "time" preference,
 * with Constants.ISON cleared, leads it to post one notification that opens MainActivity. The last
 * test checks that starting it twice and then destroying it leaves no Timer threads alive.
 */
package net.nornenex.app.bbs.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import net.nornenex.app.bbs.AppTestBase;
import net.nornenex.app.bbs.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ServiceTest extends AppTestBase {

	/** The application starts the background service, and so does the boot broadcast. */
	@Test
	public void appAndBootStartService() {
		Application app = RuntimeEnvironment.getApplication();
		// Starting the application already recorded a service start, so the first started service
		// is the one the application asked for.
		assertEquals(ServiceActivity.class.getName(), shadowOf(app).getNextStartedService()
				.getComponent().getClassName());
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Idling the main looper delivers the broadcast, so the receiver's service start is
		// recorded before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ServiceActivity.class.getName(), shadowOf(app).getNextStartedService()
				.getComponent().getClassName());
	}

	/** J8: five days after the last start, with no screen open, new recommendations are told. */
	@Test
	public void notifiesRecommendation() {
		Application app = RuntimeEnvironment.getApplication();
		Constants.ISON = false;
		app.getSharedPreferences("time", 0).edit()
				.putLong("time", System.currentTimeMillis() - 6 * 24 * 3600 * 1000L).commit();
		Robolectric.buildService(ServiceActivity.class).create().startCommand(0, 1);
		NotificationManager manager = app.getSystemService(NotificationManager.class);
		// The test polls until exactly one notification is posted, because it does not appear at
		// once.
		waitFor(() -> shadowOf(manager).size() == 1);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("磨房社区", shadowOf(notification).getContentTitle());
		assertEquals("有新的推荐内容：6月15日 东西冲海岸线穿越 活动召集可以阅读了",
				shadowOf(notification).getContentText());
		assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent)
				.getSavedIntent().getComponent().getClassName());
	}

	/** Started twice and then destroyed, the service leaves no timer thread running. */
	@Test
	public void destroyStopsTimers() {
		// Timer threads that already exist, for example from other tests, are counted first so
		// that only the service's own threads matter.
		long before = timerThreads();
		// Two start commands come before destroy, so a timer made by the second start must also be
		// stopped.
		Robolectric.buildService(ServiceActivity.class).create().startCommand(0, 1).startCommand(0, 2).destroy();
		waitFor(() -> timerThreads() <= before);
	}

	private static long timerThreads() {
		// java.util.Timer names its threads "Timer-" followed by a number by default, so the
		// prefix counts every such thread.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}
}
