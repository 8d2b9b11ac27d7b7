/*
 * Tests the result screen by building NextLevelActivity straight from an intent that holds istate,
 * icurlevel and scene extras. payAtGate presses continue and checks that a pre-pay dialog with a
 * label opens. It then presses that dialog's button and idles the looper so the pay outcome
 * reaches the screen. That outcome is decided by the static EMPayManager.payState, which @After
 * sets back to 0.
 */
package cn.solrelin.entertainment.beauty;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;

import cn.solrelin.android.pay.common.EMPayManager;
import cn.solrelin.entertainment.beauty.activity.MainActivity;
import cn.solrelin.entertainment.beauty.activity.NextLevelActivity;
import cn.solrelin.entertainment.beauty.activity.SceneListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NextLevelTest {
	private FindDifferencesApp app = (FindDifferencesApp) RuntimeEnvironment.getApplication();

	private NextLevelActivity show(int state, int level, String scene) {
		Intent intent = new Intent().putExtra("istate", state).putExtra("icurlevel", level).putExtra("scene", scene);
		return Robolectric.buildActivity(NextLevelActivity.class, intent).setup().get();
	}

	@After
	public void unpaid() {
		EMPayManager.payState = 0;
	}

	private void payAtGate(NextLevelActivity screen) {
		screen.findViewById(R.id.button1).performClick();
		Dialog beforePay = ShadowDialog.getLatestDialog();
		assertTrue(beforePay.isShowing());
		assertFalse(((Button) beforePay.findViewById(R.id.btn_before_pay)).getText().toString().isEmpty());
		beforePay.findViewById(R.id.btn_before_pay).performClick();
		assertFalse(beforePay.isShowing());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void trialGateAfterFifthPictureOfFirstScene() {
		NextLevelActivity screen = show(106, 5, "meinv");
		payAtGate(screen);
		// While unpaid, the screen stays open and nothing is recorded as paid.
		assertFalse(screen.isFinishing());
		assertFalse(app.getIsPaid());

		// Once payment succeeds, the paid flag is stored and the screen closes.
		EMPayManager.payState = 1;
		payAtGate(screen);
		assertTrue(app.getIsPaid());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void noGateElsewhere() {
		// Another scene at the same point passes straight through and sets MainActivity's static
		// keyFlag.
		NextLevelActivity screen = show(106, 5, "tiyu");
		screen.findViewById(R.id.button1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
		assertEquals(MainActivity.KEYFLAG_NEXTLEVLE, MainActivity.keyFlag);
	}

	@Test
	public void gameOverMenuOpensScenesAndBackIsSwallowed() {
		NextLevelActivity screen = show(10003, 0, null);
		// Back returns true, so the key counts as handled, yet the screen stays open.
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(screen.isFinishing());
		screen.findViewById(R.id.btnMenu).performClick();
		assertEquals(SceneListActivity.class.getName(), Play.nextStarted(screen).getComponent().getClassName());
	}
}
