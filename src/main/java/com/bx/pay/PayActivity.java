/*
 * Shows a dialog layout whose confirm button starts a BXPay payment with code "0002" and prints
 * the result value passed back.
 */
package com.bx.pay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import cn.solrelin.entertainment.beauty.R;

import java.util.Map;

public class PayActivity extends Activity {

	/**
	 * Appends "daoyou" to the external storage root path without creating the folder.
	 */
	public String getInitDataDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/daoyou";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		// Created once per onCreate and captured final so every click reuses this instance.
		final BXPay bxPay = new BXPay(PayActivity.this);
		
		final Button paybgvBnt = (Button) this.findViewById(R.id.button_yes);
		paybgvBnt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				bxPay.pay("0002", new BXPay.PayCallback() {
					public void pay(Map<String, String> resultInfo) {

						// Reads only the "result" entry of the callback's map.
						String result = resultInfo.get("result");
						System.out.println("返回代码是:" + result);
						if (!result
								.equals("success")) {
							result.equals("pass");
						}
					}
				});
			}

		});
	}

}
