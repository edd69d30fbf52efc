/*
 * Stand-in for ViewFlow's org.taptwo.android.widget.TitleProvider (no registry serves it): the
 * interface DiffViewAdapter implements, with the one method it overrides.
 */
package org.taptwo.android.widget;

public interface TitleProvider {

	/** The title shown for the view at this position. */
	String getTitle(int position);
}
