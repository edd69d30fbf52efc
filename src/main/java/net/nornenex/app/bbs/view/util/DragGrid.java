/*
 * Shows boards in a two-column GridView; a long press drags an item to a new spot, across pages
 * too, and a tap opens the activity for that board. On every ACTION_DOWN, onInterceptTouchEvent
 * registers the long-click and click listeners again, so the long-click handler sees that press's
 * coordinates. The long click snapshots the item into a floating ImageView, adds it through
 * WindowManager and hides the original. onTouchEvent then moves the overlay (onDrag), animates
 * neighbours one cell at a time toward the finger (OnMove), and on release removes the overlay and
 * finishes the drop (onDrop). Page state lives in the static Configure fields, and the two static
 * listeners are shared by every instance.
 */
package net.nornenex.app.bbs.view.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;

import net.nornenex.app.bbs.AccessTokenKeeper;
import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.Board;
import net.nornenex.app.bbs.view.activity.ForumListActivity;
import net.nornenex.app.bbs.view.activity.MyFavariteActivity;
import net.nornenex.app.bbs.view.activity.RecommendationActivity;
import net.nornenex.app.bbs.view.activity.TopicListActivity;
import net.nornenex.app.bbs.view.activity.WeiBoMainActivity;
import net.nornenex.app.bbs.view.adapter.BoardAdapter;
import net.nornenex.app.core.utils.AndroidUtils;
import net.nornenex.app.core.utils.CommonUtils;
import net.nornenex.app.core.utils.UpdateManager;
import net.nornenex.app.core.utils.share.AuthDialogListener;

public class DragGrid extends GridView {
	/**
	 * Static, so the last listener set applies to every grid; onDrop calls it only when the drop
	 * page differs from the page the drag began on.
	 */
	private static G_ItemChangeListener itemListener;
	private static G_PageListener pageListener;
	/**
	 * The neighbour currently being shifted one cell during OnMove.
	 */
	private int holdPosition;
	// 拖动的项的原始的位置
	private int dragPosition;
	/**
	 * Offsets of the first move from the press point; computed only while isCountXY is false.
	 */
	private int xtox, ytoy;
	private int DeviationX, DeviationY;
	/**
	 * Coordinates of the press that began the drag, in view-local pixels.
	 */
	private int mLastX, mLastY;
	/* 当前手指的拖拽所处的推拽项的position */
	private int dropPosition, startPosition, startPositionAndDontChange = 0;
	// 开始拖动时所在的页
	private int fromPage;
	// 用来拖动的项的镜像
	private ImageView dragImageView = null;
	private int mLongClickX, mLongClickY;
	private int halfItemWidth;
	// 要拖拽的项
	private ViewGroup dragItemView = null;
	private WindowManager windowManager = null;
	private WindowManager.LayoutParams windowParams = null;
	/**
	 * Grid geometry, computed once per instance on the first long click; lastPosition and
	 * leftBottomPosition stay -1 when they do not apply.
	 */
	private int itemTotalCount, nColumns = 2, nRows, Remainder, leftBtmItemY,
			specialItemY, lastPosition = -1, leftBottomPosition = -1;
	private int halfBitmapWidth, halfBitmapHeight;
	private boolean isCountDeviation = false;
	/**
	 * Guards the one-time geometry computation in the long-click handler and also the first-move
	 * offsets in onTouchEvent.
	 */
	private boolean isCountXY = false;
	/**
	 * True while a neighbour animation runs; OnMove is skipped until the last animation of a batch
	 * ends.
	 */
	private boolean isMoving = false;

	boolean longFlag = false;
	private int contentViewTop = 0;
	/**
	 * toString of the animation that lands on dropPosition, used to recognise the end of the final
	 * step of a batch.
	 */
	private String LastAnimationID;

	public DragGrid(Context context) {
		super(context);
	}

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLongFlag(boolean longFlag) {
		this.longFlag = longFlag;
	}

	/**
	 * Registers listeners bound to this down event, then returns the normal intercept result, so
	 * it runs on every press.
	 */
	public boolean setOnItemLongClickListener(final MotionEvent ev){
		this.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
						       int position, long id) {
				// An item that is null has no board; returning true consumes the long click
				// without starting a drag.
				if (getAdapter().getItem(position) == null) {
					return true;
				} else {
					//开启多页面的排序
					fromPage = Configure.curentPage;
					Configure.isMove = true;
					int x = (int) ev.getX();
					int y = (int) ev.getY();
					mLongClickX = (int) ev.getX();
					mLongClickY = (int) ev.getY();
					/* 当longClick事件发生的时候，用mLastX,mLastY,保存当前点击的X,Y */
					mLastX = x;
					mLastY = y;
					startPosition = dragPosition = dropPosition = position;
					// The adapter is told to show the drop item and which position is held, and
					// redraws, before the snapshot below is taken.
					if (dragPosition != AdapterView.INVALID_POSITION) {
						Configure.showcross = true;
						((BoardAdapter) getAdapter()).showDropItem(true);
						((BoardAdapter) getAdapter()).setholdPosition(position);
						startPositionAndDontChange = position;
						// dragPosition是longClick事件发生时点击的item的position,dropPositon也是
						((BoardAdapter) getAdapter()).notifyDataSetChanged();
					}
					// ==AdapterView.INVALID_POSITION,表示点击的位置不在任何item
					int firstPosition = getFirstVisiblePosition();
					// Child indices are relative to the first visible position, so the adapter
					// position is shifted before getChildAt.
					ViewGroup tmplayout = (ViewGroup) getChildAt(dragPosition
													     - firstPosition);

					if (!isCountXY) {
						/* 获取一个Item宽度的一半 */
						halfItemWidth = tmplayout.getWidth() / 2;
						/* 获取一个Item的个数、行、列 */
						itemTotalCount = getCount();
						// With 7 items and 2 columns: nRows = 3, Remainder = 1 so nRows becomes 4,
						// lastPosition = 7-1-1 = 5, and leftBottomPosition is not set. With 6
						// items: nRows = 3, leftBottomPosition = 4, and lastPosition is reset to
						// -1 because Remainder is 0.
						nRows = itemTotalCount / nColumns;
						Remainder = itemTotalCount % nColumns;
						nRows = Remainder != 0 ? nRows + 1 : nRows;
						lastPosition = itemTotalCount - 1 - Remainder;
						if (Remainder != 1)
							leftBottomPosition = nColumns * (nRows - 1);
						if (Remainder == 0 || nRows == 1)
							lastPosition = -1;
						isCountXY = true;
					}
					/* 当前点击位置不是lastPosition时，保存该项的Top值 */
					if (lastPosition != dragPosition && lastPosition != -1)
						specialItemY = getChildAt(lastPosition - firstPosition).getTop();
					else
						specialItemY = -1;
					// Records the top of the first item in the last row, unless that is the
					// dragged item or it is not currently laid out.
					if (leftBottomPosition != dragPosition
							    && dragPosition != -1
							    && getChildAt(leftBottomPosition - firstPosition) != null)
						leftBtmItemY = getChildAt(leftBottomPosition - firstPosition).getTop();
					else
						leftBtmItemY = -1;
					// 当点击位置不是最后一行的第一项，才会把该项作为特殊项，保存该项的Top值
					dragItemView = tmplayout;

					/* 可以用来拖动的Item的镜像 */
					tmplayout.destroyDrawingCache();
					tmplayout.setDrawingCacheEnabled(true);
					Bitmap bm = Bitmap.createBitmap(tmplayout
										.getDrawingCache(true));

					// Crops 2 pixels off the left and top and trims the width by 10 and the height
					// by 12 in total; the half sizes below come from this cropped image.
					Bitmap bitmap = Bitmap
									.createBitmap(bm, 2, 2, bm.getWidth() - 10,
										      bm.getHeight() - 12);

					halfBitmapWidth = bitmap.getWidth() / 2;
					halfBitmapHeight = bitmap.getHeight() / 2;
					startDrag(bitmap, x, y);
					// The original child is hidden so only the floating copy is seen while
					// dragging; onDrop asks the adapter to show the drop item again and redraw.
					hideDropItem();
					tmplayout.setVisibility(View.INVISIBLE);
					isMoving = false;
					// Returning false leaves the long click unconsumed.
					return false;
				}
			}
		});
		this.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				// While showcross is on, a tap only turns it off and redraws, without opening
				// anything.
				if(Configure.showcross){
					Configure.showcross = false;
					((BoardAdapter)getAdapter()).notifyDataSetChanged();
				} else {
					Board data = (Board)((BoardAdapter)getAdapter()).getItem(position);
					if(data == null) {
						// A slot without a board opens ForumListActivity.
						getContext().startActivity(new Intent(getContext(), ForumListActivity.class));
					} else {
						switch(data.getBoardType()) {
						case FORUM:
						case CITY:
						case GROUP:
						case SUBJECT:
							Intent toTopicListIntent = new Intent(getContext(),TopicListActivity.class);
							Bundle bundle = new Bundle();
							// The board is marked stored before being serialized into the intent,
							// so TopicListActivity receives it with that flag set.
							data.setIsStored(true);
							bundle.putSerializable(Board.BOARD, data);
							toTopicListIntent.putExtras(bundle);
							getContext().startActivity(toTopicListIntent);
							break;
						case FAVORITE:
							getContext().startActivity(new Intent(getContext(), MyFavariteActivity.class));
							break;
						case APP:
							// boardKey is used as a package name: if that package is installed,
							// its ShowLogoActivity component is launched; otherwise a download
							// prompt appears when the network is up, or a toast when it is not.
							if(data.getBoardKey()!=null){
									if(AndroidUtils.checkApkExist(getContext(), data.getBoardKey())){
									Intent intent = new Intent();
									ComponentName cn = new ComponentName(data.getBoardKey(),data.getBoardKey()+".view.activity.ShowLogoActivity");
									intent.setComponent(cn);
									getContext().startActivity(intent);
									break;
								}
								if(CommonUtils.isNetworkAvailable(getContext())){
										UpdateManager.getUpdateManager().dowloadOtherApp(getContext(),false,"http://downloads.example/app/Event_Version2.3_For_Activity.apk","您尚未安装示例.活动App,是否马上下载安装?");
									break;
								}else{
									CommonUtils.ToastMsg(getContext(), getContext().getResources().getString(R.string.network_unalbe));
								}
							}
							break;
						case RECOMMENDATION:
							getContext().startActivity(new Intent(getContext(),RecommendationActivity.class));
							break;
						case WEIBO:
							// Without network, nothing happens beyond the toast.
							if(!CommonUtils.isNetworkAvailable(getContext())){
								CommonUtils.ToastMsg(getContext(), R.string.network_unalbe);
								break;
							}
							Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getContext());
							Weibo mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://www.sina.com");
							// A valid saved token goes straight to WeiBoMainActivity; otherwise
							// the authorisation dialog is shown, with AuthDialogListener receiving
							// its result.
							if(accessToken.isSessionValid()){
								Intent intent = new Intent();
								intent.setClass(getContext(), WeiBoMainActivity.class);
								getContext().startActivity(intent);
							}else{
								mWeibo.authorize(getContext(), new AuthDialogListener(getContext()));
							}
							break;
						default:
							break;
						}						
					}
				}
			}
			});
		return super.onInterceptTouchEvent(ev);
	}

	public void GetItemShadow(int x, int y) {
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only the down event is handled here; all later events go to the default interception.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			return setOnItemLongClickListener(ev);
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Drag handling runs only while the overlay exists, that is between startDrag and
		// stopDrag.
		if (dragImageView != null && dragPosition != INVALID_POSITION) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// Cancel is treated like release: the overlay is removed, then the drop is
				// finished.
				stopDrag();
				onDrop(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				if (!isCountXY) {
					xtox = x - mLastX;
					ytoy = y - mLastY;
					isCountXY = true;
				}
				// Raw screen coordinates position the overlay window, while OnMove below needs
				// view-local coordinates for pointToPosition.
				onDrag((int) ev.getRawX(), (int) ev.getRawY());
				// Skipped while neighbour animations run, so a new batch never starts before the
				// previous exchange has been applied.
				if (!isMoving) {
					OnMove(x, y);
									    }
				if (!isCountDeviation) {
					DeviationX = x - mLongClickX;
					DeviationY = y - mLongClickY;
					isCountDeviation = true;
				}
			}
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * The overlay is scaled up by 30 pixels in each dimension; onDrag allows for this by adding 15
	 * to the half sizes. For example, a cropped width of 100 gives a 130-pixel overlay whose half
	 * is 50 + 15 = 65.
	 */
	private void startDrag(Bitmap bm, int x, int y) {

		/* 放大用来拖动的镜像 */
		Bitmap bitmap = Bitmap.createScaledBitmap(bm, bm.getWidth() + 30,
							  bm.getHeight() + 30, true);
		// Removes any overlay left from a previous drag, so only one is ever attached.
		stopDrag();
		windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;

		/***********************************************
		 * 当拖动的时候，根据手指所在的x,y的坐标来确定位置
		 **********************************************/
		windowParams.x = x - halfBitmapWidth;
		// Window coordinates are measured from the content area here, so the content view's top is
		// subtracted.
		windowParams.y = y - getContentVieTop() - halfBitmapHeight;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.alpha = 0.8f;
		ImageView iv = new ImageView(getContext());
		iv.setImageBitmap(bitmap);
		windowManager = (WindowManager) getContext().getSystemService(
											      Context.WINDOW_SERVICE);
		windowManager.addView(iv, windowParams);
		dragImageView = iv;
	}

	/**
	 * Caches the top of the content area; if the content view reports 0, it falls back to the top
	 * of the visible display frame. A result of 0 is not cached, so it is recomputed on each call.
	 */
	private int getContentVieTop() {
		if (contentViewTop == 0) {
			Window win = ((Activity) getContext()).getWindow();
			contentViewTop = win.findViewById(Window.ID_ANDROID_CONTENT)
							 .getTop();
			if (contentViewTop == 0) {
				Rect rect = new Rect();
				win.getDecorView().getWindowVisibleDisplayFrame(rect);
				contentViewTop = rect.top;
			}
		}
		return contentViewTop;
	}

	/* 手指拖动到新的位置时，用位移动画逐项移动中间的项 */
	public void OnMove(int x, int y) {
		// pointToPosition returns INVALID_POSITION between items, and then the previous
		// dropPosition is kept.
		int touchedPosition = pointToPosition(x, y);
		int specialFirRelative = y - mLastY;
		if (specialItemY != -1)
			specialFirRelative = y - specialItemY - halfItemWidth;
		int specialSecRelative = y - mLastY;
		if (leftBtmItemY != -1)
			specialSecRelative = y - leftBtmItemY - halfItemWidth;

		if (touchedPosition != INVALID_POSITION && touchedPosition != dragPosition)
			dropPosition = touchedPosition;
		/* 拖动项需要移动的格数 */
		int MoveNum = dropPosition - dragPosition;
		/* MoveNum的绝对值 */
		int itemMoveNum = 0;
		if (MoveNum != 0) {
			/*
			 * Xoffset:X方向上的动画位移
			 * Yoffset:Y方向上
			 * 只有当运动手之前的位置和当前位置不再同一方向时，才会Y方向上产生位移
			 * 否则X上进行位移动画。
			 * 这个带有坐标的位移量是相对于自身而言的绝对值.
			 */
			itemMoveNum = Math.abs(MoveNum);
			// Each pass shifts the next neighbour one cell toward the dragged item's old place and
			// advances dragPosition by one, so after the loop dragPosition equals dropPosition.
			for (int i = 0; i < itemMoveNum; i++) {
				float Xoffset;
				float Yoffset;
				if (MoveNum > 0) {
					holdPosition = dragPosition + 1;
					// With 2 columns, moving forward from 1: holdPosition 2 is in row 1, not row
					// 0, so it gets Xoffset 1 and Yoffset -1 and slides from the start of its row
					// to the end of the row above; within a row the shift is one cell left.
					if (dragPosition / nColumns == holdPosition / nColumns)
						Xoffset = -1f;
					else
						Xoffset = (nColumns - 1);

					if (dragPosition / nColumns == holdPosition / nColumns)
						Yoffset = 0.0f;
					else
						Yoffset = -1f;
				} else {
					holdPosition = dragPosition - 1;
					if (dragPosition / nColumns == holdPosition / nColumns)
						Xoffset = 1f;
					else
						Xoffset = -(nColumns - 1);

					if (dragPosition / nColumns == holdPosition / nColumns)
						Yoffset = 0.0f;
					else
						Yoffset = 1f;
				}
				/*
				 * 获得即将要移动的item（MoveView），并给它设置动画效果
				 */
				ViewGroup moveView = (ViewGroup) getChildAt(holdPosition
						- getFirstVisiblePosition());

				// Offsets are in multiples of the item's own size, because the animation is
				// RELATIVE_TO_SELF.
				Animation animation = getMoveAnimation(Xoffset, Yoffset);
				moveView.startAnimation(animation);
				dragPosition = holdPosition;
				if (dragPosition == dropPosition) {
					LastAnimationID = animation.toString();
				}
				final BoardAdapter adapter = (BoardAdapter) getAdapter();
				animation
						.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
								isMoving = true;
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								String animaionID = animation.toString();
								// Only the final animation of the batch commits: the adapter
								// exchanges startPosition and dropPosition, and the drop spot
								// becomes the new start so the next batch continues from there.
								if (animaionID
										.equalsIgnoreCase(LastAnimationID)) {
									adapter.exchange(startPosition,
											dropPosition);
									startPosition = dropPosition;
									isMoving = false;
								}
							}
						});
				
			}
			
		}
	}

	/*
	 * 手指离开屏幕，结束动画等操作
	 */
	private void onDrop(int x, int y) {
		((BoardAdapter) this.getAdapter()).showDropItem(true);
		((BoardAdapter) this.getAdapter()).notifyDataSetChanged();
		Configure.isMove = false;
		// A drop on the page where the drag began needs nothing more, since exchanges were already
		// applied during OnMove; otherwise the original position and the drop point go to the
		// item-change listener.
		if (fromPage != Configure.curentPage) {
			itemListener.change(startPositionAndDontChange, x, y, fromPage);
		}
	}

	private void onDrag(int x, int y) {
		if (dragImageView != null) {
			windowParams.alpha = 0.8f;
			/************************************* 当拖动的时候，根据手指所在的x,y的坐标来确定位置*
			 **********************************/
			windowParams.x = x - (halfBitmapWidth + 15);
			windowParams.y = y - (halfBitmapHeight + 15);
			windowManager.updateViewLayout(dragImageView, windowParams);
			/* dragImageView移动，不断更新视图 */
			if (x <= halfBitmapWidth) {
				// 滑动到左边界附近，切换到上一页
				if (Configure.curentPage > 0 && (!Configure.isChangingPage)) {
					pageListener.page(Configure.curentPage - 1);
					Configure.isChangingPage = true;
				}
			}
			/* 滑动到右边界附近，切换到下一页 */
			if (x >= Configure.screenWidth - halfBitmapWidth) {
				if (Configure.curentPage < Configure.countPages - 1
						    && (!Configure.isChangingPage)) {
					pageListener.page(Configure.curentPage + 1);
					Configure.isChangingPage = true;
				}
			}
		}
		
	}

	private void stopDrag() {
		if (dragImageView != null) {
			windowManager.removeView(dragImageView);
			dragImageView = null;
		}
	}

	private void hideDropItem() {
		((BoardAdapter) this.getAdapter()).showDropItem(false);
	}

	public Animation getMoveAnimation(float dx, float dy){
		TranslateAnimation go = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0,
			Animation.RELATIVE_TO_SELF, dx,
			Animation.RELATIVE_TO_SELF, 0,
			Animation.RELATIVE_TO_SELF, dy
			);
		// Keeps the item at its shifted position after the 200 ms run, until the adapter redraws
		// it.
		go.setFillAfter(true);
		go.setDuration(200);
		return go;
	}

	public static void setPageListener(G_PageListener _pageListener) {
		pageListener = _pageListener;
	}

	/**
	 * 拖动到边界需要翻页时的回调函数
	 */
	public static interface G_PageListener {
		void page(int page);
	}

	/************************************************** 响应发生在DragGridView外部的drop事件 *
	 *************************************************/
	public interface G_ItemChangeListener{
		/* 在多个GRIDVIEW之间交换相应项 */
		void change(int startPosition, int x, int y, int fromPage);
	}

	public static void setOnItemChangeListener(G_ItemChangeListener _itemListener) {
		itemListener = _itemListener;
	}

}
