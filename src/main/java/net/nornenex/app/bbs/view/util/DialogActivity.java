/*
 * Activity whose onCreate only runs the superclass setup; a private helper requests a left icon
 * window feature and sets it to the platform alert icon.
 */
package net.nornenex.app.bbs.view.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class DialogActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	private void init() {
		this.requestWindowFeature(Window.FEATURE_LEFT_ICON);
		this.getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				android.R.drawable.ic_dialog_alert);
	}
}
