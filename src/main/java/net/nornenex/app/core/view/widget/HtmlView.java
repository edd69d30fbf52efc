package net.nornenex.app.core.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.Spannable;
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

	public void init() {
		this.setOnClickListener(this);
	}

	@Override
	public void onClick(final View v) {

	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		final int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			// The text must be a Spannable, for example set with BufferType.SPANNABLE. Otherwise
			// this cast throws on the first touch.
			final Spannable spannable = (Spannable)this.getText();
			final int end = this.getText().length();
			final ImageSpan[] spans = spannable.getSpans(0, end, ImageSpan.class);
			for (final ImageSpan span : spans) {
				// Every ImageSpan in the text must carry an HtmlImageDrawable, or this cast
				// throws.
				final HtmlImageDrawable drawable = (HtmlImageDrawable)span.getDrawable();

				final int imageHeight = drawable.getIntrinsicHeight();
				final int imageWidth = drawable.getIntrinsicWidth();
				final int imageTop = (span.getDrawable() == null ? 0 : span.getDrawable().getIntrinsicHeight())
						- (span.getDrawable() == null ? 0 : span.getDrawable().getIntrinsicHeight());
				final int textHeight = this.getHeight();
				// bounds of the image span, widened by a 5px margin
				final double imageCenterY = 0.5 * (textHeight + imageTop);
				// The box is centred vertically on the view with a 5px margin. With height 100,
				// imageTop 0 and image height 40, top is 25 and bottom is 75.
				final double top = imageCenterY - 0.5 * imageHeight - 5.0;
				final double bottom = 0.5 * imageHeight + imageCenterY + 5.0;
				final Rect rect = new Rect(this.getCompoundDrawablePadding() - 5, (int)top, this
						.getCompoundDrawablePadding() + imageWidth + 5, (int)bottom);

			}
		}
		// Only ACTION_DOWN is inspected. Every event still reaches TextView, so normal click
		// handling keeps working.
		return super.onTouchEvent(event);
	}
}
