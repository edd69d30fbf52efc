/*
 * Lays out adapter-supplied cells as a horizontally paged grid of row × colunm cells per page,
 * with pages placed side by side and one page width shown at a time through scrolling. Touches run
 * in one of two modes chosen by the static canDragAndDrop flag. In normal mode they swipe and
 * fling between pages with a Scroller. Drag mode starts on a long click: a scaled bitmap of the
 * cell floats in a window overlay, neighbours slide one cell at a time as the finger passes them,
 * and the adapter exchanges items; when the final move animation ends, the children are rebuilt
 * from the adapter. setAdapter must be called before notifyDataChange, showCross or any long
 * click, since these read mDataDapter.
 */
package net.nornenex.app.bbs.view.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;

import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.Board;
import net.nornenex.app.bbs.model.BoardType;
import net.nornenex.app.bbs.view.adapter.BoardAdapter2;
import net.nornenex.app.bbs.view.adapter.NotifyDataChangeListener;

public class CellLayout extends ViewGroup implements
		android.view.View.OnLongClickListener, View.OnClickListener,
		Animation.AnimationListener, NotifyDataChangeListener {
	/**
	 * Shared by every CellLayout because it is static; onLongClick sets it and touch up or cancel
	 * clears it, and while it is true onInterceptTouchEvent takes all events and onTouchEvent runs
	 * the drag branch.
	 */
	public static boolean canDragAndDrop = false;
	public static boolean canMove = true;
	/**
	 * Set once onMove starts neighbour animations and cleared when any of them ends or the finger
	 * lifts; while set, onTouchEvent skips onMove so no new exchange starts mid-animation.
	 */
	private static boolean isMoving = false;

	private int colunm;
	private int row;
	/**
	 * Paddings are read from attributes by both attribute constructors and gaps only by the
	 * two-argument one; anything not read stays 0.
	 */
	private int mostLeftRightPadding;
	private int mostTopBottomPadding;
	private int widthGap;
	private int heightGap;
	/**
	 * Derived in onMeasure from the screen size, paddings and gaps, then used by onLayout, the
	 * move animations and the edge zones in onDrag; both stay 0 until the first measure.
	 */
	private int cellWidth;
	private int cellHeight;
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;
	private ImageView imageviewOnWindow;
	private AdapterView.OnItemClickListener itemClickListener;
	private LayoutLongClickListener longClickListener;
	private PageChangeListener pageChangeListener;
	private ChangeCurrentPageListener chageCurrentPageListener;
	private DataAdapter mDataDapter;
	/**
	 * Number of pages, computed in onMeasure and used to clamp page changes.
	 */
	private int pageCount;
	private int currentPage = 0;
	/**
	 * Guards onDrag so that holding a finger at an edge starts one page scroll; computeScroll
	 * clears it once the scroller finishes.
	 */
	private boolean changingPage = false;
	/**
	 * Set by every computeScroll call and consumed by onMove, which then applies its page-crossing
	 * offset to a step landing on a page's first or last cell.
	 */
	private boolean changedPageAfterAnimate = false;
	/**
	 * Screen width captured at construction, used as the horizontal stride between pages in
	 * layout, scrolling and snapping.
	 */
	private int originalPageWidth;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	private static final int SNAP_VELOCITY = 600;
	private int mTouchState = TOUCH_STATE_REST;
	/**
	 * Adapter position of the item being dragged; it advances one position per exchange in onMove.
	 */
	private int dragIndex = -1;
	/**
	 * Position of the hidden, held cell, or -1 when nothing is held; stopDrag resets it, which
	 * also cancels a pending drag start.
	 */
	private int holdIndex = -1;
	/**
	 * Position under the finger from the last move that hit a cell, including the page offset.
	 */
	private int dropIndex = -1;

	/**
	 * Final target of the latest move; onAnimationEnd rebuilds the children only for the animation
	 * running on this child.
	 */
	private int lastAnimatedPosition = -1;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Whether the cross views are shown; each long click flips it, and a click while it is set
	 * hides them again.
	 */
	private boolean showCross = false;
	private int mTouchSlop;
	private float mLastMotionX;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	/**
	 * Holds the views added by notifyDataChangeForAnimatedEnd just long enough to clear their
	 * animations; it is empty again when that method returns.
	 */
	private ArrayList<View> oldChildrends = new ArrayList<View>();

	public CellLayout(Context context) {
		super(context);
		mScroller = new Scroller(context);
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Display size is read once here; onMeasure later replaces screenHeight with the measured
		// height.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		// Without attributes the grid takes the same columns and rows as the attribute defaults.
		colunm = 2;
		row = 4;
		originalPageWidth = screenWidth;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * CellLayout construct
	 * 
	 * @param context
	 * @param attrs
	 */
	public CellLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.CellLayout);
		// Attributes are read by their position in R.styleable.CellLayout: 0 and 1 are the
		// paddings, 2 the columns, 3 the rows, 4 and 5 the gaps.
		colunm = typedArray.getInt(2, 2);
		row = typedArray.getInt(3, 4);
		// 左右与两个最边上的cell的大致间隔
		mostLeftRightPadding = typedArray.getInt(0, 70);
		// 上下与两个最边上的cell的大致间隔
		mostTopBottomPadding = typedArray.getInt(1, 70);
		// cell之间的间隔，固定
		widthGap = typedArray.getInt(4, 20);
		heightGap = typedArray.getInt(5, 20);
		// Recycling hands the TypedArray back to the framework, so every read has to come before
		// it.
		typedArray.recycle();
		mScroller = new Scroller(context);
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		screenWidth = display.getWidth();
		originalPageWidth = screenWidth;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Uses smaller padding defaults than the two-argument constructor and reads no gaps.
	 */
	public CellLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.CellLayout, defStyle, 0);
		colunm = typedArray.getInt(2, 2);
		row = typedArray.getInt(3, 4);
		// 左右与两个最边上的cell的大致间隔
		mostLeftRightPadding = typedArray.getInt(0, 30);
		// 上下与两个最边上的cell的大致间隔
		mostTopBottomPadding = typedArray.getInt(1, 20);
		typedArray.recycle();
		mScroller = new Scroller(context);
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		screenWidth = display.getWidth();
		originalPageWidth = screenWidth;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnLayoutLongClickListener(LayoutLongClickListener listner) {
		this.longClickListener = listner;
	}

	/**
	 * Wires this layout as click and long-click listener so a directly added child can report item
	 * clicks and start a drag; the notify methods wire their views themselves because they call
	 * super.addView.
	 */
	@Override
	public void addView(View child) {
		super.addView(child);
		child.setOnLongClickListener(this);
		child.setOnClickListener(this);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		int countInSinglePage = row * colunm;
		int currentPageInLoop = 0;
		// Pages advance every countInSinglePage children. Example: 2 columns, 4 rows, padding 70,
		// gap 20, page width 720, cell width 280: child 9 is on page 2, so firstColumnLeft is 720
		// + 70 = 790; its column is 1, so left is 790 + 280 + 20 = 1090; its row is (9 % 8) / 2 =
		// 0, so top is 70.
		for (int i = 0; i < childCount; i++) {

			if (i % countInSinglePage == 0) {
				currentPageInLoop++;
			}

			// 1：前currentPageInLoop-1页的长度再加上边距
			int firstColumnLeft = (currentPageInLoop - 1) * originalPageWidth
					+ this.mostLeftRightPadding;

			// 2：当前所在列的位置加上firstColumnLeft的位移
			int leftParam = firstColumnLeft + (i % colunm) * this.cellWidth
					+ ((i % colunm != 0) ? (i % colunm) * widthGap : 0);

			// 3：求当前元素在本页所在的行数
			int cunrrentRow = ((i % countInSinglePage) / colunm);

			// 4：求上边位置
			int topParam = mostTopBottomPadding + cellHeight * (cunrrentRow)
					+ heightGap * (cunrrentRow);
			getChildAt(i).layout(leftParam, topParam,
					leftParam + cellWidth, topParam + cellHeight);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The measured height becomes the page height used for cell heights, while widths come
		// from the screenWidth captured at construction rather than from the spec.
		screenHeight = height;
		// Both dimensions must be EXACTLY because pages and cells are sized from fixed numbers;
		// any other mode throws.
		if (widthMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException(
					"ScrollLayout only canmCurScreen run at EXACTLY mode!");
		}

		if (heightMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException(
					"ScrollLayout only can run at EXACTLY mode!");
		}

		int childCount = getChildCount();
		// Children are first measured with the parent specs, then measured again below at the
		// exact cell size, which is the size they keep.
		measureChildren(widthMeasureSpec, heightMeasureSpec);

		// / 求每列空间宽度，在屏幕宽度减去两边的距离再减去间距得出来
		int spaceWithCount = screenWidth- (mostLeftRightPadding
				* 2 + (colunm - 1) * widthGap);

		// 求每列的确切宽度
		cellWidth = spaceWithCount / colunm;
		// Example: height 1000, top and bottom padding 70, 4 rows and gap 20 give (1000 - (140 +
		// 60)) / 4 = 200 per cell; widths are worked out the same way.
		int sapceHeightCount = screenHeight
				- (mostTopBottomPadding * 2 + (row - 1) * heightGap);
		cellHeight = sapceHeightCount / row;

		// 测量每个子View
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(cellWidth,
					MeasureSpec.EXACTLY);
			int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
					cellHeight, MeasureSpec.EXACTLY);
			child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
		}

		// 每一页的个数
		int countInSinglePage = row * colunm;
		// Pages are rounded up: 9 children with 8 per page give 2 pages, and an empty layout still
		// counts as 1 page.
		if (childCount <= countInSinglePage) {

			pageCount = 1;
		} else {

			pageCount = (childCount % countInSinglePage == 0) ? (childCount / countInSinglePage)
					: (childCount / countInSinglePage + 1);
		}

		// The layout is as wide as all pages together, and scrollTo re-applies the current page
		// offset after each measure.
		setMeasuredDimension(pageCount * width, height);
		scrollTo(currentPage * originalPageWidth, 0);
	}

	@Override
	public void computeScroll() {
		// Called by the framework while drawing; each call moves to the scroller's current
		// position and asks for another frame until the scroll ends, then clears changingPage.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else
			changingPage = false;
		// Runs on every call, not only when a scroll ends.
		changedPageAfterAnimate = true;
	}

	public void snapToDestination() {
		// Rounds to the nearest page: with page width 720 and scrollX 1000, (1000 + 360) / 720 =
		// 1.
		final int destScreen = (getScrollX() + originalPageWidth / 2)
				/ originalPageWidth;
		snapToScreen(destScreen);
	}

	public void snapToScreen(int whichScreen) {
		// Clamps the target into 0..pageCount - 1; the scroll lasts 2 ms per pixel, so one
		// 720-pixel page takes 1440 ms.
		whichScreen = Math.max(0, Math.min(whichScreen, pageCount - 1));
		if (getScrollX() != (originalPageWidth * whichScreen)) {

			final int delta = originalPageWidth * whichScreen - getScrollX();
			mScroller.startScroll(getScrollX(), 0, delta, 0,
					Math.abs(delta) * 2);
			currentPage = whichScreen;
			invalidate();
		}
		// currentPage changes only when a scroll is needed, but Configure.curentPage and the
		// listener are updated even when the page is already in place.
		Configure.curentPage = whichScreen;
		if (pageChangeListener != null) {
			pageChangeListener.pageChange(whichScreen);
		}
	}

	// 当在本视图里面做触摸事件的下传
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		// Once a swipe is under way, every move is taken at once without further checks.
		if ((action == MotionEvent.ACTION_MOVE)
				&& (mTouchState != TOUCH_STATE_REST)) {
			return true;
		}
		final float x = ev.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			// A down while the scroller is still running counts as scrolling, so this layout
			// catches the running page scroll.
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST
					: TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			final int xDiff = (int) Math.abs(mLastMotionX - x);
			// Horizontal travel beyond the touch slop turns the gesture into a page swipe.
			if (xDiff > mTouchSlop) {
				mTouchState = TOUCH_STATE_SCROLLING;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:

			mTouchState = TOUCH_STATE_REST;
			// Lifting the finger also removes any drag overlay and makes every cell visible again.
			stopDrag();
			break;
		}
		// Events are also taken while a drag is on, so after a long press the children stop
		// getting the gesture.
		return mTouchState == TOUCH_STATE_SCROLLING || canDragAndDrop;
	}

	// 当在屏幕上移动的时候
	private void onMove(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Finds the cell under the finger by comparing the event point with each child's
			// bounds in this layout, then adds a page offset of colunm * row * currentPage; if no
			// cell is hit, dropIndex keeps its previous value.
			for (int i = 0; i < this.getChildCount(); i++) {
				View view = this.getChildAt(i);
				if (this.isPointInsideView(event.getX(), event.getY(), view)) {
					dropIndex = indexOfChild(view) + colunm * row * currentPage;
				}
			}

			holdIndex = dropIndex;

			// 开始位置与当前位置的差值
			int MoveNum = dropIndex - dragIndex;

			// Walks from dragIndex toward dropIndex one position at a time. Each step slides the
			// neighbour at dragIndex ± 1 one cell toward the dragged slot, asks the adapter to
			// exchange the two, and moves dragIndex onto that neighbour.
			if (MoveNum != 0 && dropIndex < getChildCount()) {
				// 是否运动中
				isMoving = true;

				// for 循环 在套个动画的结束事件
				int itemMoveNum = Math.abs(MoveNum);
				for (int i = 0; i < itemMoveNum; i++) {
					lastAnimatedPosition = dropIndex;
					int animatedPosition;
					float Xoffset;
					float Yoffset;
					// Offsets are counted in cells: within a row the neighbour moves one cell,
					// across rows it wraps to the other end of the row above or below. Example
					// with 2 columns, moving forward from 1: neighbour 2 is in row 1 while 1 is in
					// row 0, so the offset is (1, -1), from column 0 of row 1 to column 1 of row
					// 0.
					if (MoveNum > 0) {
						animatedPosition = dragIndex + 1;
						if (dragIndex / colunm == animatedPosition / colunm) {
							Xoffset = -1;
						} else {
							Xoffset = colunm - 1;
						}
						if (dragIndex / colunm == animatedPosition / colunm) {
							Yoffset = 0;
						} else {
							Yoffset = -1;
						}

						// 如果移动过一页，则只能移动一个单位
						if (changedPageAfterAnimate
								&& animatedPosition % (colunm * row) == 0) {
							Xoffset = -1;
							Yoffset = row;

							changedPageAfterAnimate = false;
						}
					} else {
						animatedPosition = dragIndex - 1;
						if (dragIndex / colunm == animatedPosition / colunm) {
							Xoffset = 1;
						} else {
							Xoffset = -(colunm - 1);
						}
						if (dragIndex / colunm == animatedPosition / colunm) {
							Yoffset = 0;
						} else {
							Yoffset = 1;
						}

						if (changedPageAfterAnimate
								&& animatedPosition % (colunm * row) == (colunm * row - 1)) {
							Xoffset = 1;
							Yoffset = -row;
							changedPageAfterAnimate = false;
						}
					}

					// Steps outside the child list are skipped, but dragIndex is still set to
					// dropIndex after the loop.
					if (animatedPosition >= 0
							&& animatedPosition < getChildCount()) {
						View moveView = getChildAt(animatedPosition);

						// 需要移动的位置和自己的位置相对的移动方式
						Animation animation = getMoveAnimationRelativeToSelf(
								Xoffset, Yoffset);
						// This layout is the listener, so onAnimationEnd clears isMoving and may
						// trigger the rebuild.
						animation.setAnimationListener(this);
						mDataDapter.exchange(animatedPosition, dragIndex);
						dragIndex = animatedPosition;
						moveView.startAnimation(animation);
					}
				}
				dragIndex = dropIndex;
			}

		}
	}

	// 开始拖动
	private void startDrag(Bitmap bitmap, float x, float y) {
		// The window manager and layout params are created once and reused; each call adds a new
		// ImageView at window position x, y, measured from the top-left because of the gravity set
		// below, and stopDrag removes it.
		if (windowManager == null) {
			windowManager = (WindowManager) getContext().getSystemService(
					Context.WINDOW_SERVICE);
		}

		if (windowParams == null) {
			windowParams = new WindowManager.LayoutParams();

		}

		// 重力方向
		windowParams.gravity = Gravity.LEFT | Gravity.TOP;

		// 视图大小
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// # 透明色
		windowParams.alpha = 0.8f;

		windowParams.x = (int) x;
		windowParams.y = (int) y;
		imageviewOnWindow = new ImageView(getContext());
		imageviewOnWindow.setImageBitmap(bitmap);
		windowManager.addView(imageviewOnWindow, windowParams);

	}

	// 方法部分
	private ScaleAnimation getScaleAnimation() {
		// Grows the cell to 120% around its centre over 250 ms and does not keep the enlarged size
		// when it ends.
		ScaleAnimation animation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(250);
		animation.setFillAfter(false);
		return animation;
	}

	// 停止拖动
	private void stopDrag() {
		// Clearing the field means the overlay is removed at most once; a later call finds it null
		// and skips removal.
		if (imageviewOnWindow != null) {
			windowManager.removeView(imageviewOnWindow);
			imageviewOnWindow = null;
		}
		// holdIndex is reset before the loop, so the loop makes every child visible and clears the
		// fill-after translations left by move animations.
		holdIndex = -1;

		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).clearAnimation();
			getChildAt(i).invalidate();
			getChildAt(i).setVisibility(i == holdIndex ? View.INVISIBLE : View.VISIBLE);

		}

	}

	// 移动的动画，只要控制好相对和绝对位置即可
	public Animation getMoveAnimation(float xDirection, float yDirection) {
		// Relative to self, so the deltas are fractions of the view's own size.
		int from = Animation.RELATIVE_TO_SELF;
		int to = Animation.RELATIVE_TO_SELF;

		// Starts at the view's own place and runs for 1000 ms; fill-after keeps the view at the
		// end offset until its animation is cleared.
		TranslateAnimation go = new TranslateAnimation(
				from, 0.0f, from, xDirection, to, 0.0f, to, yDirection);
		go.setFillAfter(true);
		go.setDuration(1000);
		return go;
	}

	// 起点相对于自身，终点为按格子大小和间隔算出的绝对位移
	public Animation getMoveAnimationRelativeToSelf(float xDirection,
			float yDirection) {

		// Each grid step spans one cell plus one gap: with cell width 280, gap 20 and xDirection
		// -1, x is -280 - 20 = -300 pixels.
		float x = cellWidth * xDirection
				+ widthGap * (xDirection == 0 ? 0 : xDirection);
		float y = cellHeight * yDirection
				+ heightGap * (yDirection == 0 ? 0 : yDirection);

		TranslateAnimation go = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, x,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, y);
		// Fill-after holds the moved neighbour at its new place until the children are rebuilt or
		// stopDrag clears the animation.
		go.setFillAfter(true);
		go.setDuration(500);
		return go;
	}

	private boolean pointInRext(int x, int y, Rect rect) {
		// Strict comparisons, so points on the rectangle's edges count as outside.
		return x > rect.left && x < rect.right && y > rect.top
				&& y < rect.bottom;
	}

	private boolean isPointInsideView(float x, float y, View view) {
		int location[] = new int[2];
		// 获取view 相对于自己所属窗口的某个坐标，这个方法是在View被显示的时候才可以使用，
		// 就是被显示在窗口中
		// 这里是获取自己所处窗口。
		view.getLocationInWindow(location);
		// The test uses the view's left and top in this layout together with its size, with edges
		// excluded.
		int viewX = view.getLeft();
		int viewY = view.getTop();
		return (x > viewX && x < (viewX + view.getWidth()) && y > viewY
				&& y < (viewY + view.getHeight()));
	}

	// 拖动或翻页的触摸处理
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// While no neighbour animation is running, onMove exchanges items; onDrag always runs with
		// raw screen coordinates, moving the overlay and possibly flipping pages at the screen
		// edges.
		if (canDragAndDrop) {
			if (!isMoving) {
				onMove(event);
			}
			onDrag((int) event.getRawX(), (int) event.getRawY());

			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				stopDrag();

				// 停止拖动
				canDragAndDrop = false;
				isMoving = false;
				break;
			}

		} else {

			if (mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
			}
			mVelocityTracker.addMovement(event);

			final int action = event.getAction();
			final float x = event.getX();

			switch (action) {
			case MotionEvent.ACTION_DOWN:

				// Stopping a running page scroll lets the finger take over from where the page is.
				if (!mScroller.isFinished()) {
					mScroller.abortAnimation();
				}
				mLastMotionX = x;
				break;
			case MotionEvent.ACTION_MOVE:
				// Scrolls by the finger's travel since the last event, so the page follows the
				// finger.
				final int deltaX = (int) (mLastMotionX - x);
				mLastMotionX = x;
				scrollBy(deltaX, 0);

				break;
			case MotionEvent.ACTION_UP:

				final VelocityTracker velocityTracker = mVelocityTracker;
				// Velocity is in pixels per second. A fling faster than 600 to the right goes to
				// the previous page, one to the left goes to the next page, and anything slower
				// snaps to the nearest page; snapToScreen clamps the next page to pageCount - 1.
				velocityTracker.computeCurrentVelocity(1000);
				int velocityX = (int) velocityTracker.getXVelocity();

				if (velocityX > SNAP_VELOCITY && currentPage > 0) {
					snapToScreen(currentPage - 1);
				} else if (velocityX < -SNAP_VELOCITY
						&& currentPage < getChildCount() - 1) {
					snapToScreen(currentPage + 1);
				} else {
					snapToDestination();
				}
				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;

				}
				mTouchState = TOUCH_STATE_REST;
				canDragAndDrop = false;
				break;
			case MotionEvent.ACTION_CANCEL:

				mTouchState = TOUCH_STATE_REST;
				canDragAndDrop = false;
				break;
			}
		}
		// Always consumes the event so the whole gesture keeps arriving here.
		return true;
	}

	@Override
	public boolean onLongClick(final View v) {
		// Switches to drag mode, hides the pressed cell and records it as both the held and the
		// dragged position.
		canDragAndDrop = true;

		holdIndex = indexOfChild(v);
		dragIndex = holdIndex;

		if (holdIndex != -1) {
			v.setVisibility(View.INVISIBLE);
		}
		if (longClickListener != null) {
			longClickListener.onLongClick(holdIndex);
		}

		Animation scaleAnimation = getScaleAnimation();
		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// stopDrag resets holdIndex: a finger lifted before the scale ends starts no drag.
				if (holdIndex == -1) {
					return;
				}
				// Copies the cell's drawing, trims 2 pixels at the top and left and 8 and 10 more
				// at the right and bottom, then scales by 1.2: a 280 × 200 cell gives 270 × 188,
				// then 324 × 225.
				v.buildDrawingCache();
				Bitmap bitmapOriginal = Bitmap.createBitmap(v
						.getDrawingCache(false));
				bitmapOriginal = Bitmap.createBitmap(bitmapOriginal, 2, 2,
						bitmapOriginal.getWidth() - 10,
						bitmapOriginal.getHeight() - 12);
				Bitmap bitmap = Bitmap.createScaledBitmap(bitmapOriginal,
						(int) (bitmapOriginal.getWidth() * 1.2),
						(int) (bitmapOriginal.getHeight() * 1.2), false);
				// The overlay first appears at the cell's left and top; onDrag then moves it to
				// the finger, offset by half a cell width.
				startDrag(bitmap, v.getLeft(), v.getTop());
			}
		});
		v.startAnimation(scaleAnimation);
		// Each long click flips the cross state for all cells.
		showCross = !showCross;

		showCross(showCross);
		// Returning false leaves the long click unconsumed.
		return false;
	}

	private void showCross(boolean show) {

		// Children and adapter items are matched by index, so the adapter list must hold at least
		// as many items as there are children; null boards and the fixed WEIBO, APP, FAVORITE and
		// RECOMMENDATION types never show a cross.
		for (int i = 0; i < this.getChildCount(); i++) {
			Board board = (Board)(mDataDapter.getAllDatas().get(i));
		

			//空的和固定类型的不能显示
			if(board == null || (board.getBoardType()==BoardType.WEIBO
					|| board.getBoardType()==BoardType.APP || board.getBoardType()==BoardType.FAVORITE
					|| board.getBoardType()==BoardType.WEIBO || board.getBoardType()==BoardType.RECOMMENDATION))
			{
				getChildAt(i).findViewById(R.id.cross).setVisibility(View.GONE);
			}else
			{
				getChildAt(i).findViewById(R.id.cross).setVisibility(
						show ? View.VISIBLE : View.GONE);
			} 
			
			// The field is set inside the loop, so with no children it keeps its previous value.
			this.showCross = show;
		}
	}

	private void onDrag(int x, int y) {

		// Places the overlay at the raw finger point, shifted up and left by half a cell width on
		// both axes.
		if (imageviewOnWindow != null) {
			windowParams.x = x - cellWidth / 2;
			windowParams.y = y - cellWidth / 2;
			windowManager.updateViewLayout(imageviewOnWindow, windowParams);
		}
		// Edge zones are half a cell width wide: with cell width 280, a finger under 140 pixels
		// from the left flips back, and one past screenWidth - 140 flips forward. A flip scrolls
		// one screen width at 2 ms per pixel, and changingPage blocks another flip until
		// computeScroll sees the scroll end.
		if (mScroller.isFinished()) {
			if (x < cellWidth / 2 && this.currentPage > 0) {

				if (!changingPage && mScroller.isFinished()) {
					changingPage = true;

					if (currentPage > 0) {
						mScroller.startScroll(getScrollX(), 0, -screenWidth, 0,
								Math.abs(screenWidth) * 2);
						currentPage--;
						if (pageChangeListener != null) {
							pageChangeListener.pageChange(currentPage);
						}

					}

				}

			} else if (x > screenWidth - cellWidth / 2
					&& this.currentPage < pageCount - 1) {

				if (!changingPage) {
					changingPage = true;

					if (currentPage < pageCount - 1) {

						mScroller.startScroll(getScrollX(), 0, screenWidth, 0,
								Math.abs(screenWidth) * 2);

						currentPage++;

						if (pageChangeListener != null) {
							pageChangeListener.pageChange(currentPage);
						}
					}

				}
			}
		}

	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		// Any ending move animation clears isMoving, but only the one on the child at the final
		// drop position rebuilds the children, with the held item hidden.
		isMoving = false;
		if (lastAnimatedPosition >= 0
				&& lastAnimatedPosition < getChildCount()
				&& getChildAt(lastAnimatedPosition).getAnimation() == animation) {
			notifyDataChangeForAnimatedEnd(holdIndex);
		}
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onClick(View v) {
		// Clicks are handled only when an item click listener is set; while crosses are shown, a
		// click hides them instead of opening the item. The position passed is the child's index,
		// with no parent view and id 0.
		if (itemClickListener != null) {
			if (showCross) {
				showCross(false);

			} else {
				itemClickListener.onItemClick(null, v, indexOfChild(v), 0);
			}
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setOnPageChangeListener(PageChangeListener listner) {
		this.pageChangeListener = listner;
	}

	public void setAdapter(DataAdapter adapter) {
		this.mDataDapter = adapter;
	}

	public void notifyDataChange() {
		int oldChildCount = getChildCount();
		int newChildCount = mDataDapter.getCount();
		// New views are inserted at positions 0 to n - 1 ahead of the old children, which shift to
		// the end; the second loop then removes from the highest index down, so lower indices stay
		// valid. Example: 5 old and 6 new children make 11, and positions 10 down to 6 are
		// removed.
		for (int i = 0; i < newChildCount; i++) {
			View child = mDataDapter.getView(i);			
			
			// Same cross rule as showCross, applied with the current showCross state.
			Board board = (Board)(mDataDapter.getAllDatas().get(i));
			if (board == null || (board.getBoardType()==BoardType.WEIBO
					|| board.getBoardType()==BoardType.APP || board.getBoardType()==BoardType.FAVORITE
					|| board.getBoardType()==BoardType.WEIBO || board.getBoardType()==BoardType.RECOMMENDATION))
			{
				child.findViewById(R.id.cross).setVisibility(View.GONE);
			}else{
			
				child.findViewById(R.id.cross)
					.setVisibility(this.showCross ? View.VISIBLE : View.GONE);
			}
			child.setOnLongClickListener(this);
			child.setOnClickListener(this);
			// super.addView bypasses this class's override, which is why the listeners are set
			// just above.
			super.addView(child, i);
		}

		for (int i = newChildCount + oldChildCount - 1; i >= newChildCount; i--) {
			removeViewAt(i);
		}
	}

	// 移动的时候刷新
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void notifyDataChangeForAnimatedEnd(int invisibleIndex) {
		int oldChildCount = getChildCount();
		int newChildCount = mDataDapter.getCount();
		for (int i = 0; i < newChildCount; i++) {
			View child = mDataDapter.getView(i);
			
			Board board = (Board)(mDataDapter.getAllDatas().get(i));
			if (board == null || (board.getBoardType()==BoardType.WEIBO
					|| board.getBoardType()==BoardType.APP || board.getBoardType()==BoardType.FAVORITE
					|| board.getBoardType()==BoardType.WEIBO || board.getBoardType()==BoardType.RECOMMENDATION))
			{
				child.findViewById(R.id.cross).setVisibility(View.GONE);
			}else{
				child.findViewById(R.id.cross).setVisibility(this.showCross ? View.VISIBLE : View.GONE);
			}
			// The item at invisibleIndex, the held one after a move, is GONE, so only the overlay
			// shows it.
			child.setVisibility(invisibleIndex == i ? View.GONE
					: View.VISIBLE);
			child.setOnLongClickListener(this);
			child.setOnClickListener(this);
			super.addView(child, i);
			oldChildrends.add(child);
		}

		for (int i = newChildCount + oldChildCount - 1; i >= newChildCount; i--) {
			removeViewAt(i);
		}
		// Clears any animation on the views just added and empties the list again.
		if (oldChildrends != null && oldChildrends.size() > 0) {
			ArrayList<View> ready2deleted = new ArrayList<View>();
			for (View view : oldChildrends) {
				view.clearAnimation();
				ready2deleted.add(view);
			}
			oldChildrends.removeAll(ready2deleted);
		}
	}

	/**
	 * Receives the new page index from snapToScreen and from edge flips during a drag.
	 */
	public static interface PageChangeListener {
		public void pageChange(int index);
	}

	/**
	 * Receives the index of the long-pressed view, or -1 if it is not a child of this layout.
	 */
	public static interface LayoutLongClickListener {
		public void onLongClick(int index);
	}

	/**
	 * Called after adaperNotifyDataChange has rebuilt the children.
	 */
	public static interface ChangeCurrentPageListener {
		public void pageCountChange();
	}

	/**
	 * Supplies the cells. getAllDatas is read by index in parallel with the children and its items
	 * are cast to Board, and exchange is called once per one-cell step of a drag with the
	 * neighbour's and the dragged item's positions.
	 */
	public static interface DataAdapter<T> {

		public void exchange(int animatedPosition, int dragIndex);
		public int getCount();
		public Object getItem(int indext);
		public View getView(int index);		
		public LinkedList<T> getAllDatas();	
		
	}

	@Override
	public void adaperNotifyDataChange() {
		// Entry point from NotifyDataChangeListener: rebuilds the children first, then tells the
		// page listener, since the page count may have changed.
		notifyDataChange();
		if (chageCurrentPageListener != null) {
			chageCurrentPageListener.pageCountChange();

		}
	}

	public void setOnChangeCurrentPageListener(
			ChangeCurrentPageListener listener) {
		this.chageCurrentPageListener = listener;
	}
}
