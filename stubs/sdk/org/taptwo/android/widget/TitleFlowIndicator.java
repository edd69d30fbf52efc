/*
 * Stand-in for ViewFlow's org.taptwo.android.widget.TitleFlowIndicator (no registry serves it):
 * TopicContainer only names the type in a field it never assigns.
 */
package org.taptwo.android.widget;

/**
 * Empty here, unlike ViewFlow's, which extends TextView.
 */
public class TitleFlowIndicator {
}
