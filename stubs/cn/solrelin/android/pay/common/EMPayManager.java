/*
 * Stand-in for the payment SDK, which can't be had here: no payment is ever made. Each request
 * reports "failed" (0) to its listener, later on the main thread as a real payment would; only a
 * test may set another state through payState.
 */
package cn.solrelin.android.pay.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class EMPayManager {
	public static int payState = 0;

	public static void payAutoOperators(Activity activity, int id, int price, String payCodeW, String payCodeM,
			int type, String extra, boolean showTip, final OnPayFinishListener listener) {
		final int state = payState;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onPayFinish(state);
			}
		});
	}
}
