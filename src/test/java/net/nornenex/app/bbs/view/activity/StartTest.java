package net.nornenex.app.bbs.view.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import net.nornenex.app.bbs.AppTestBase;
import net.nornenex.app.bbs.R;

import org.junit.Test;

public class StartTest extends AppTestBase {

	/** J1: the splash shows the version and opens the home screen. */
	@Test
	public void splashOpensHome() {
		ShowLogoActivity logo = start(ShowLogoActivity.class);
		assertEquals("1.0.2", ((TextView) logo.findViewById(R.id.version)).getText().toString());
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted(logo)) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
	}
}
