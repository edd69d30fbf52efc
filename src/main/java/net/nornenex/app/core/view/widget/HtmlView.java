/*
 * Extends TextView so that on each touch-down over styled text it walks the image spans and works
 * out a box around each image from its intrinsic size and the view height, padded by 5 pixels. The
 * event then goes on to normal TextView handling. Click handling is hooked up only when init() is
 * called.
 */
package net.nornenex.app.core.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import net.nornenex.app.core.utils.HtmlImageDrawable;

public class HtmlView extends TextView implements View.OnClickListener {

	private HtmlImageDrawable imageDrawable;

	public HtmlView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	public HtmlView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public HtmlView(final Context context) {
		super(context);
	}

	/**
	 * The constructors don't register the click listener, so callers must call this after creation
	 * to route clicks to onClick.
	 */
	public void init() {
		this.setOnClickListener(this);
	}

	@Override
	public void onClick(final View v) {

	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		final int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN && this.getText() instanceof Spanned) {
			// Plain text, as the default buffer type keeps a String, has no image spans to look at.
			final Spanned spannable = (Spanned)this.getText();
			final int end = this.getText().length();
			final ImageSpan[] spans = spannable.getSpans(0, end, ImageSpan.class);
			for (final ImageSpan span : spans) {
				// Any drawable will do: only its intrinsic size is read.
				final Drawable drawable = span.getDrawable();

				final int imageHeight = drawable.getIntrinsicHeight();
				final int imageWidth = drawable.getIntrinsicWidth();
				// Both terms read the same height, so imageTop is always 0 and the center falls at
				// half the view height.
				final int imageTop = (span.getDrawable() == null ? 0 : span.getDrawable().getIntrinsicHeight())
						- (span.getDrawable() == null ? 0 : span.getDrawable().getIntrinsicHeight());
				final int textHeight = this.getHeight();
				// bounds of the image span, widened by a 5px margin
				final double imageCenterY = 0.5 * (textHeight + imageTop);
				// For example, a view 100 high with an image 40 high gives center 50, top
				// 50-20-5=25 and bottom 20+50+5=75.
				final double top = imageCenterY - 0.5 * imageHeight - 5.0;
				final double bottom = 0.5 * imageHeight + imageCenterY + 5.0;
				// Horizontally the box starts 5 pixels left of the compound drawable padding and
				// spans the image width plus 5 on each side.
				final Rect rect = new Rect(this.getCompoundDrawablePadding() - 5, (int)top, this
						.getCompoundDrawablePadding() + imageWidth + 5, (int)bottom);

			}
		}
		// The touch is never consumed here, so the default TextView handling decides the result.
		return super.onTouchEvent(event);
	}
}
