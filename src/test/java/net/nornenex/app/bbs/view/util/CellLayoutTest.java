/*
 * Checks under Robolectric that CellLayout does not intercept a one-pixel move that follows a
 * touch down.
 */
package net.nornenex.app.bbs.view.util;

import static org.junit.Assert.assertFalse;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CellLayoutTest {

	/** The tile home screen: a tap whose finger shifts by a pixel stays a tap, not a page scroll. */
	@Test
	public void keepsATapWithJitterForTheCell() {
		CellLayout grid = new CellLayout(RuntimeEnvironment.getApplication(),
				Robolectric.buildAttributeSet().build());
		grid.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// The move lands 1 px to the right of the down after 10 ms. A true return would take the
		// gesture from the tile.
		assertFalse(grid.onInterceptTouchEvent(
				MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 101, 100, 0)));
	}
}
