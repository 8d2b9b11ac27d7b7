/*
 * Stand-in for the BX payment SDK, which can't be had here: no payment is ever made. Each request
 * answers {"result": "fail"}, later on the main thread as a real payment would; only a test may set
 * another result through payResult.
 */
package com.bx.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class BXPay {
	public static String payResult = "fail";

	public interface PayCallback {
		void pay(Map<String, String> resultInfo);
	}

	public BXPay(Activity activity) {
	}

	public void pay(String payCode, final PayCallback callback) {
		final Map<String, String> resultInfo = new HashMap<String, String>();
		resultInfo.put("result", payResult);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.pay(resultInfo);
			}
		});
	}
}
