/*
 * Lays its children out side by side as full-size pages and shows one of them by scrolling
 * horizontally. snapToScreen is the only place that changes the page: it clamps the index,
 * scrolls, mirrors the page into Configure.curentPage and tells the PageListener. onLayout keeps
 * that page in view when the size or the page count changes, and dispatchTouchEvent lets the touch
 * listener watch every event before the children handle it.
 */
package net.nornenex.app.bbs.view.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Horizontal pager of the launcher: every child is one page as wide as this view and the pages sit
 * side by side. The page shown is kept in Configure.curentPage and reported to the PageListener;
 * every touch is handed to the ScrollLayoutTouchListener first.
 */
public class ScrollLayout extends ViewGroup {
	/**
	 * Index of the page shown; kept equal to Configure.curentPage by snapToScreen and used by
	 * onLayout to restore the scroll offset.
	 */
	private int mCurScreen = 0;
	private PageListener pageListener;
	private ScrollLayoutTouchListener touchListener;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPageListener(PageListener listener) {
		this.pageListener = listener;
	}

	public void setScrollLayoutTouchListener(ScrollLayoutTouchListener listener) {
		this.touchListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Each page is forced to exactly the pager's own size, whatever its layout params ask for.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Page i spans i * width to (i + 1) * width; with a 480 px wide pager, page 2 sits at
			// 960 to 1440.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// keeps the current page in view after the page width or the page count changed
		scrollTo(Math.min(mCurScreen, Math.max(getChildCount() - 1, 0)) * width, 0);
	}

	/**
	 * Shows the given page (clamped to the pages there are), stores it in Configure.curentPage
	 * and tells the PageListener when the page changed.
	 */
	public void snapToScreen(int whichScreen) {
		// Clamped to the pages there are: with 3 pages, 5 gives 2 and -1 gives 0; with no pages
		// the inner min gives -1 and the max lifts it to 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		// Jumps straight to the page without animation; getWidth is 0 before the first layout, so
		// an early call scrolls to 0 and onLayout moves to the page later.
		scrollTo(whichScreen * getWidth(), 0);
		// Compared before mCurScreen is overwritten; snapping to the page already shown updates
		// Configure but does not call the listener.
		boolean changed = whichScreen != mCurScreen;
		mCurScreen = whichScreen;
		Configure.curentPage = whichScreen;
		if (changed && pageListener != null) {
			pageListener.page(whichScreen);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (touchListener != null) {
			// The listener only observes the event and cannot consume it; the return value still
			// comes from the normal dispatch to the children.
			touchListener.touch(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/** Told the new page after every page change. */
	public static interface PageListener {
		void page(int page);
	}

	/** Sees every touch on the pages before they do. */
	public static interface ScrollLayoutTouchListener {
		void touch(MotionEvent motion);
	}
}
