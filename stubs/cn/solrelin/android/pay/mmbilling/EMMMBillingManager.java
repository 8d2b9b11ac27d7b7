/*
 * Stand-in for the operator billing SDK, which can't be had here: init does nothing.
 */
package cn.solrelin.android.pay.mmbilling;

import android.app.Activity;

public class EMMMBillingManager {
	private static EMMMBillingManager instance;

	public static EMMMBillingManager getInstance() {
		if (instance == null) {
			instance = new EMMMBillingManager();
		}
		return instance;
	}

	public void init(Activity activity) {
	}
}
