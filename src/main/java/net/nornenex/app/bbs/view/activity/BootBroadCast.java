/*
 * Starts ServiceActivity as a service whenever any broadcast reaches it, without checking the
 * intent's action.
 */
package net.nornenex.app.bbs.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootBroadCast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent newintent = new Intent(context, ServiceActivity.class);
		context.startService(newintent);
	}

}
