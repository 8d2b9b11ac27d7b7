/*
 * Shared steps that drive the game through Robolectric. A game is built from an intent with only a
 * scene extra, and touches go straight to a view as a down and up pair. Difference regions are
 * located by reading CustomImage's private corner arrays. Waits poll the main looper against a
 * deadline, and started intents and drawable ids come from Robolectric's shadows.
 */
package cn.solrelin.entertainment.beauty;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.solrelin.entertainment.beauty.activity.MainActivity;
import cn.solrelin.entertainment.beauty.entity.CustomImage;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Shared steps of the game tests. */
public class Play {
	public static ActivityController<MainActivity> startGame(String scene) {
		// keyFlag is static and NextLevelActivity sets it, so it is cleared to make every game
		// start the same way.
		MainActivity.keyFlag = 0;
		Intent intent = new Intent().putExtra("scene", scene);
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	/** Runs the main looper until the condition holds; the game's timers post from their own threads. */
	public static void until(BooleanSupplier condition) throws InterruptedException {
		// Polls for up to 15 seconds: each round runs what the looper holds, tests the condition,
		// then sleeps 2 ms so the timer threads can post more.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(2);
		}
		fail("condition not reached");
	}

	public static void touch(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Both events share one point, and the UP is stamped 10 ms after the DOWN.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Touches the middle of difference region i of the picture. */
	public static void touchRegion(CustomImage image, int i) throws Exception {
		// Aims at the centre of the region's box, e.g. x from 100 to 140 gives 120.
		touch(image, (corner(image, "iArrStartX", i) + corner(image, "iArrStopX", i)) / 2f,
				(corner(image, "iArrStartY", i) + corner(image, "iArrStopY", i)) / 2f);
	}

	private static int corner(CustomImage image, String name, int i) throws Exception {
		// Reflection ties these tests to the field names; a renamed field throws
		// NoSuchFieldException.
		Field field = CustomImage.class.getDeclaredField(name);
		field.setAccessible(true);
		return ((int[]) field.get(image))[i];
	}

	public static Intent nextStarted(Activity activity) {
		// getNextStartedActivity removes the intent it returns, so a second call yields the
		// following one.
		return shadowOf(activity).getNextStartedActivity();
	}

	public static int drawableId(android.graphics.drawable.Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}
}
