/*
 * A bare View subclass with only the inflation constructor; it draws nothing of its own and holds
 * no state.
 */
package net.nornenex.app.core.view.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The wheel that the OnWheel*Listener interfaces name as their parameter type. Nothing in the
 * app creates or inflates one.
 */
public class WheelView extends View {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
