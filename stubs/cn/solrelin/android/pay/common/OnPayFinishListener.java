/*
 * Stand-in for the payment SDK's result listener, which can't be had here.
 */
package cn.solrelin.android.pay.common;

public interface OnPayFinishListener {
	/**
	 * state: 1 success, 2 cancelled, 3 error, 0 failed, 4 passed.
	 */
	void onPayFinish(int state);
}
