/*
 * Stand-in for the SlidingMenu library's com.slidingmenu.lib.SlidingMenu (no registry serves it),
 * written from the calls in MainActivity: a small working side menu. The window's content slides
 * to the right by the behind width and uncovers the menu placed beside it in the same window.
 */
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private final int mTouchSlop;
	/** 1: a swipe from anywhere on the content opens the menu; other modes open it by call only. */
	private int mTouchModeAbove;
	private int mBehindWidth;
	private int mShadowWidth;
	private Drawable mShadowDrawable;
	private boolean mMenuShowing;
	private float mDownX;
	private float mDownY;
	private boolean mSwiped;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mBehind.setVisibility(View.INVISIBLE);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		mAbove = new FrameLayout(context);
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Takes the window's content out of the decor view, puts it in this view and this view in its
	 * place, so the menu given to {@link #setMenu(View)} sits in the same window. Every style
	 * wraps the whole window content.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		// The decor view's first child is moved for every slideStyle. In SlidingMenu,
		// SLIDING_CONTENT moves only the view inside android.R.id.content.
		ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
		View content = parent.getChildAt(0);
		parent.removeView(content);
		if (content.getBackground() == null) {
			// the window background is drawn under the whole decor: give it to the content so
			// the content hides the menu while it covers it
			TypedArray a = activity.getTheme().obtainStyledAttributes(
					new int[] { android.R.attr.windowBackground });
			int background = a.getResourceId(0, 0);
			a.recycle();
			if (background != 0) {
				content.setBackgroundResource(background);
			}
		}
		mAbove.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		parent.addView(this, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View menu) {
		mBehind.removeAllViews();
		mBehind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public void setBehindWidth(int width) {
		mBehindWidth = width;
		mBehind.getLayoutParams().width = width;
		mBehind.requestLayout();
		if (mMenuShowing) {
			showMenu();
		}
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	/**
	 * This method and showContent move the content at once, with no animation, whereas SlidingMenu
	 * scrolls it into place.
	 */
	public void showMenu() {
		mMenuShowing = true;
		mBehind.setVisibility(View.VISIBLE);
		mAbove.setTranslationX(mBehindWidth);
		invalidate();
	}

	public void showContent() {
		mMenuShowing = false;
		mAbove.setTranslationX(0);
		mBehind.setVisibility(View.INVISIBLE);
		invalidate();
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mMenuShowing && mShadowDrawable != null) {
			int left = mBehindWidth;
			mShadowDrawable.setBounds(left - mShadowWidth, 0, left, getHeight());
			mShadowDrawable.draw(canvas);
		}
	}

	/** A horizontal swipe opens or closes the menu; a tap on the uncovered content closes it. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return swipe(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN
				&& mMenuShowing && ev.getX() >= mBehindWidth;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!swipe(ev) && ev.getActionMasked() == MotionEvent.ACTION_UP
				&& !mSwiped && mMenuShowing && ev.getX() >= mBehindWidth) {
			showContent();
		}
		return true;
	}

	private boolean swipe(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiped = false;
			return false;
		}
		float dx = ev.getX() - mDownX;
		if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || mSwiped
				|| Math.abs(dx) < mTouchSlop
				|| Math.abs(dx) < Math.abs(ev.getY() - mDownY)) {
			return false;
		}
		// The menu jumps open once the move passes the slop instead of following the finger. Only
		// mode 1 opens it, so SlidingMenu's edge-swipe mode TOUCHMODE_MARGIN (0) opens nothing
		// here.
		if (!mMenuShowing && dx > 0 && mTouchModeAbove == 1) {
			mSwiped = true;
			showMenu();
		} else if (mMenuShowing && dx < 0) {
			mSwiped = true;
			showContent();
		}
		return mSwiped;
	}
}
