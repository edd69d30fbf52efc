/*
 * Sends the same touch down to HtmlView under Robolectric, first over plain text and then over one
 * character carrying an ImageSpan of a ColorDrawable. There is no assertion, so the test passes
 * when neither call throws.
 */
package net.nornenex.app.core.view.widget;

import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HtmlViewTest {

	/** A touch goes through on plain text and on text whose image span holds another drawable. */
	@Test
	public void touchDownOnPlainTextAndOtherImages() {
		HtmlView view = new HtmlView(RuntimeEnvironment.getApplication());
		MotionEvent down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
				MotionEvent.ACTION_DOWN, 1, 1, 0);
		view.setText("秦岭");
		view.onTouchEvent(down);
		SpannableString text = new SpannableString("图");
		text.setSpan(new ImageSpan(new ColorDrawable(0xFF00FF00)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// BufferType.SPANNABLE keeps the image span on the view's text, so the second touch meets
		// it.
		view.setText(text, TextView.BufferType.SPANNABLE);
		view.onTouchEvent(down);
	}
}
