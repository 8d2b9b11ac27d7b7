/*
 * Lays its children side by side, each one page wide, and moves between pages by scrolling its own
 * content rather than by moving the children. Once a horizontal drag passes the touch slop,
 * touches are taken from the children. Drags scroll directly, and lifting the finger starts a
 * Scroller animation toward a page chosen by speed or position, which computeScroll then steps
 * frame by frame. Every page change is stored in the application and sent to the scene list's
 * handler, so the layout only works inside a SceneListActivity.
 */
package cn.solrelin.entertainment.beauty.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import cn.solrelin.entertainment.beauty.FindDifferencesApp;
import cn.solrelin.entertainment.beauty.activity.SceneListActivity;

/**
 * 场景列表的横向分页控件：子控件并排，每页与控件同宽，拖动或快速滑动后停到相邻的一页
 */
public class ScrollLayout extends ViewGroup {
	/**
	 * Release speed in pixels per second, since velocity is computed per 1000 ms, above which one
	 * page is turned however short the drag was.
	 */
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mCurScreen;
	private int mTouchSlop;
	private float mLastMotionX;
	private boolean mIsBeingDragged;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Each child gets the parent's own specs, so every page measures as wide as the
			// layout.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i spans i*width to (i+1)*width; with width 480, page 2 sits at 960 and is
			// shown at scrollX 960.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// Skipped during a snap, because jumping here would cut the running animation short.
		if (mScroller.isFinished()) {
			scrollTo(mCurScreen * width, 0);
		}
	}

	/**
	 * 立即显示第iScreen页
	 */
	public void setCurScreen(int iScreen) {
		mCurScreen = Math.max(0, Math.min(iScreen, getChildCount() - 1));
		scrollTo(mCurScreen * getWidth(), 0);
		refreshScreen();
	}

	private void snapToScreen(int iScreen) {
		iScreen = Math.max(0, Math.min(iScreen, getChildCount() - 1));
		int delta = iScreen * getWidth() - getScrollX();
		// The duration equals the distance in milliseconds, so a 480-pixel snap takes 480 ms and
		// an already aligned page scrolls for zero.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		invalidate();
		if (iScreen != mCurScreen) {
			mCurScreen = iScreen;
			refreshScreen();
		}
	}

	// 保存当前页，并通知场景列表刷新圆点和标题
	private void refreshScreen() {
		((FindDifferencesApp) getContext().getApplicationContext()).saveCurScreen(mCurScreen);
		((SceneListActivity) getContext()).mHandler.sendEmptyMessage(SceneListActivity.MSG_REFRESH_SCREEN);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			// A touch that lands mid-animation is taken at once, so the finger can catch the
			// moving pages.
			mIsBeingDragged = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				mIsBeingDragged = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Scrolls by the finger's movement since the last event: going from x 600 to 550
			// raises scrollX by 50, revealing more of the next page.
			scrollBy((int) (mLastMotionX - x), 0);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			// A positive velocity means the finger moved right, toward earlier pages; the bounds
			// checks stop a fling at either end from leaving the range.
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);// 向右滑，上一页
			} else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
				snapToScreen(mCurScreen + 1);// 向左滑，下一页
			} else {
				// On a slow release it rounds to the nearest page, e.g. width 480 and scrollX 300
				// give (300+240)/480 = 1.
				snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		return true;
	}
}
