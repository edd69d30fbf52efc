/*
 * Runs as a background service that periodically checks for new recommended topics and posts a
 * notification. Each start cancels any earlier timer and schedules a task that runs immediately
 * and then every eight hours on the Timer's own thread. The task goes ahead only when
 * Constants.ISON is false and at least five days have passed since the millisecond value stored
 * under "time" in the "time" preferences. It then fetches one recommendation and posts a
 * notification with its title.
 */
package net.nornenex.app.bbs.view.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

import net.nornenex.app.bbs.Constants;
import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.result.RecommendationResult;
import net.nornenex.app.bbs.service.TopicService;

/**
 * Service 服务属于android四大组件
 */
public class ServiceActivity extends Service {
	private Boolean ison;
	private long elapsed;
	private TopicService service;
	private Timer timer;

	@Override
	public void onCreate() {
		service = new TopicService(this);
		super.onCreate();

	}

	// 销毁Service时调用

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the repeating task so it does not keep running after the service is gone.
		if (timer != null) {
			timer.cancel();
		}

	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		startGetMyMsg();
	}

	// 绑定Service时用得到

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so clients cannot bind; the service is only started.
		return null;
	}

	/**
	 * 定时检测新的推荐内容
	 */
	public void startGetMyMsg() {
		// A new start replaces the timer of an earlier start, so one timer runs at a time.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				if (!Constants.ISON) {
					SharedPreferences sp = getSharedPreferences("time",
							Activity.MODE_PRIVATE);
					// With nothing stored, the default of 0 makes elapsed equal to the whole
					// current epoch time, far past the limit, so the check passes.
					long startTime = sp.getLong("time", 0);
					long now = System.currentTimeMillis();
					elapsed = now - startTime;
					if (elapsed >= 432000000) {// 时间限制5*24*60*60*1000
						try {
							getMyMsg();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		// 1000*60*60*8 = 28,800,000 ms, which is eight hours; the first run has no delay.
		timer.schedule(task, 0, 1000 * 60 * 60 * 8);
	}

	private void getMyMsg() throws Exception {
		// Asks for page 1 with a page size of 1, because only the first recommended topic is
		// needed for the message.
		RecommendationResult result = service.recomment(1, 1, 3, false);
		if (result != null && result.getData() != null
				&& result.getData().size() > 0) {
			NotificationManager notificationManager = (NotificationManager) this
					.getSystemService(Activity.NOTIFICATION_SERVICE);
			Notification notification = new Notification(R.drawable.ic_launcher,
					"磨房社区", System.currentTimeMillis());
			// Auto-cancel removes the notification once it is tapped; the tap opens MainActivity
			// through the PendingIntent below.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			notification.defaults = Notification.DEFAULT_LIGHTS;
			notification.ledOnMS = 5000;

			CharSequence contentTitle = "磨房社区";
			CharSequence contentText = "有新的推荐内容："
					+ result.getData().get(0).getTitle() + "可以阅读了";
			Intent notificationIntent = new Intent(this, MainActivity.class);
			PendingIntent contentItent = PendingIntent.getActivity(this, 0,
					notificationIntent, 0);

			notification.setLatestEventInfo(this, contentTitle, contentText,
					contentItent);

			// The id changes every ten seconds of clock time, so a later notification is added
			// beside an earlier one rather than replacing it.
			notificationManager.notify(
					(int) (System.currentTimeMillis() / 10000), notification);
		}
	}

}
