/*
 * Image view for a find-the-differences round: region i is the rectangle from (iArrStartX[i],
 * iArrStartY[i]) to (iArrStopX[i], iArrStopY[i]), and every index in point_arr is drawn as a red
 * oval inside its rectangle. Touches, hints and the time-up reveal never mark a region directly;
 * they send MSG_REFRESH_UI with the index to the handler given in setHandler, while refreshChecked
 * records an index and redraws. setHandler must run before any touch or draw, with four arrays of
 * equal length. The remaining time is a static shared by every instance, and a wrong touch lowers
 * it by 3.
 */
package cn.solrelin.entertainment.beauty.entity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import cn.solrelin.entertainment.beauty.common.Constant;
import cn.solrelin.entertainment.beauty.util.SoundManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 自定义的ImageView控件，增加刷新界面以及手势处理
 */
public class CustomImage extends ImageView {

	public volatile boolean runFlag = true;// 线程控制开关

	// 存储已找到的小块的下标，每个下标对应画一个圆
	public List<Integer> point_arr;

	private int[] iArrStartX; // 图像点击区域X的矩阵集合（前面）
	private int[] iArrStartY; // 图像点击区域Y的矩阵集合（前面），
	private int[] iArrStopX; // 图像点击区域X的矩阵集合（后面），
	private int[] iArrStopY; // 图像点击区域Y的矩阵集合（后面）

	private Handler mHandler; // CustomImage所在Activity的消息句柄（用来和Activity通信）
	private static int counter = 0; // 用来计数当点到正确点的时候，handler调用的次数
	private static float leftTime = 0; // 剩余时间

	private SoundManager mSoundMgr;

	public CustomImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Synchronized because showLeftPoints reads this list from a background thread while the
		// UI thread adds to it.
		point_arr = Collections.synchronizedList(new ArrayList<Integer>());
		mSoundMgr = SoundManager.getInstance();
	}

	public CustomImage(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint paint = new Paint();
		paint.setAntiAlias(true);

		paint.setColor(Color.RED);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(5);

		for (Integer index : point_arr) {
			RectF oval = new RectF(iArrStartX[index], iArrStartY[index], iArrStopX[index], iArrStopY[index]);
			canvas.drawOval(oval, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 获取触摸的坐标值
			float x = event.getX();
			float y = event.getY();

			mHandler.sendEmptyMessage(Constant.MSG_SET_PIC_WH);

			// Bounds are inclusive and the first unfound region containing the point wins; an
			// already found region is skipped, so the same spot cannot count twice.
			for (int i = 0; i < iArrStartX.length; i++) {
				// 依次判断触摸区域是否在循环中当前的、尚未找到的矩形点内
				if ((x >= iArrStartX[i]) && (x <= iArrStopX[i]) && (y >= iArrStartY[i]) && (y <= iArrStopY[i])
						&& !point_arr.contains(i)) {

					Message msg = mHandler.obtainMessage();

					msg.what = Constant.MSG_REFRESH_UI;
					msg.arg1 = i;
					msg.arg2 = 100;
					mHandler.sendMessage(msg);

					return true;
				}
			}
			// Reached only when no unfound region was hit, which includes tapping a region that
			// was already found.
			mSoundMgr.playGameSound(Constant.SND_WRONG);

			// 如果循环完毕还未有效点击，则扣除时间
			leftTime = leftTime - 3;

			break;
		}
		// Returning true consumes every event, so the view keeps receiving the rest of the
		// gesture.
		return true;
	}

	/**
	 * 供外部Activity调用的刷新图像方法
	 */
	public void refreshChecked(int i) {

		// 先将当前绘制的小块的下标塞入list当中
		point_arr.add(i);

		invalidate();

		Log.d("sss", point_arr.toString());

		// 刷新完图像之后，再判断是否已经点完所有的小块，如果点完，则发送消息给外部的activity从而停掉时钟

		if (point_arr.size() == iArrStartX.length) {

			// counter is static and post-incremented, so MSG_WHOLE_FIND can only go out on the
			// 1st, 3rd, 5th and later odd times a list reaches full size, counted across all
			// instances.
			if (counter++ % 2 == 0) {

				System.out.println("leftTime=" + leftTime);

				// 确保时间已走完的时候不发此消息
				if (leftTime > 0) {
					System.out.println("i am up send MSG_WHOLE_FIND");
					mHandler.sendEmptyMessage(Constant.MSG_WHOLE_FIND);
				}
			}
		}
	}

	/**
	 * 设置外部的handler对象
	 */
	public void setHandler(Handler handler, int[] startX, int[] startY, int[] stopX, int[] stopY) {
		mHandler = handler;

		iArrStartX = startX;
		iArrStartY = startY;
		iArrStopX = stopX;
		iArrStopY = stopY;
	}

	/**
	 * 显示 提示点
	 */
	public void showHelpPoint() {

		// 先找出没有画过的最小的i
		for (int i = 0; i < iArrStartX.length; i++) {

			if (point_arr.contains(i)) {
				continue;
			}

			Message msg = mHandler.obtainMessage();
			msg.what = Constant.MSG_REFRESH_UI;
			msg.arg1 = i;
			msg.arg2 = 100;
			mHandler.sendMessage(msg);

			break;
		}
	}

	/**
	 * 时间已到的時候展示所有点的位置
	 */
	public void showLeftPoints() {
		new Thread() {
			public void run() {
				// runFlag is checked before each region; setting it false stops the reveal and
				// also skips MSG_GAME_OVER_ACTION. Each unfound region waits 1200 ms before its
				// message, so two remaining regions take about 2.4 s.
				for (int i = 0; i < iArrStartX.length && runFlag; i++) {
					try {
						if (!point_arr.contains(i)) {
							Thread.sleep(1200);
							Message msg = mHandler.obtainMessage();

							msg.what = Constant.MSG_REFRESH_UI;
							msg.arg1 = i;
							msg.arg2 = 0;
							mHandler.sendMessage(msg);
						}

					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				if (runFlag) {
					mHandler.sendEmptyMessage(Constant.MSG_GAME_OVER_ACTION);
				}
			}
		}.start();
	}

	/**
	 * 获得剩余的时间
	 */
	public float getLeftTime() {
		return leftTime;
	}

	/**
	 * 设置剩余时间
	 */
	public void setLeftTime(float leftTime) {
		CustomImage.leftTime = leftTime;
	}

	public void clearList() {
		point_arr.clear();
	}

	public void clearPointAttr() {
		point_arr.clear();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}
}
