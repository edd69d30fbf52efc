/*
 * Runs the app's start path under Robolectric. The splash activity starts, the test waits for the
 * intent it fires, checks that it targets MainActivity and starts that activity with the same
 * intent. It then waits until the home tab's list has laid-out rows and draws the window into a
 * PNG. Native graphics mode makes the drawing produce real pixels.
 */
package net.nornenex.app.bbs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;

import net.nornenex.app.bbs.view.activity.MainActivity;
import net.nornenex.app.bbs.view.activity.ShowLogoActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: the app as Android starts it (its Application, the launcher
 * activity, the splash followed to the home screen), on the replacement server; the home screen is
 * written to target/home.png. Not part of the normal test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void startAndShowHome() throws Exception {
		ShowLogoActivity logo = start(ShowLogoActivity.class);
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda keep the intent it polled, because nextStarted
		// consumes it and a second read would return null.
		waitFor(() -> (next[0] = nextStarted(logo)) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		MainActivity home = start(MainActivity.class, next[0]);
		// the home tab shows the recommended topics once they have arrived
		waitFor(() -> {
			// The home tab runs as an activity embedded by the local activity manager, so the list
			// is looked up in that current activity, not in MainActivity.
			View list = home.getLocalActivityManager().getCurrentActivity().findViewById(R.id.listview);
			ListView rows = list == null ? null : ((PullToRefreshListView) list).getRefreshableView();
			// More rows than headers plus footers means data rows have arrived, and no pending
			// layout means they are measured before the drawing.
			return rows != null && rows.getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount()
					&& !rows.isLayoutRequested();
		});
		View root = home.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File("target/home.png");
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("home screen written to " + out.getAbsolutePath());
	}
}
