/*
 * Robolectric tests of the game screen. Each starts MainActivity on a scene through Play, finds
 * differences by touching the centres of CustomImage's regions, and checks the counter, score,
 * timer, help count and saved scores. The game's timers post from other threads, so waits use
 * Play.until. Result and pause screens are built by the tests from the intent the game started,
 * with the game paused meanwhile.
 */
package cn.solrelin.entertainment.beauty;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.solrelin.android.pay.common.EMPayManager;
import cn.solrelin.entertainment.beauty.activity.MainActivity;
import cn.solrelin.entertainment.beauty.activity.NextLevelActivity;
import cn.solrelin.entertainment.beauty.activity.PauseActivity;
import cn.solrelin.entertainment.beauty.entity.CustomImage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	private FindDifferencesApp app = (FindDifferencesApp) RuntimeEnvironment.getApplication();
	private ActivityController<MainActivity> game;
	private CustomImage left, right;

	private MainActivity start(String scene) {
		game = Play.startGame(scene);
		left = (CustomImage) view(R.id.leftView);
		right = (CustomImage) view(R.id.rightView);
		return game.get();
	}

	private View view(int id) {
		return game.get().findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	@After
	public void stopTimers() {
		// payState is static and would otherwise carry into the next test.
		EMPayManager.payState = 0;
		if (game != null) {
			game.pause();
		}
	}

	/** Finds the five differences, the last with little time left, and returns the result screen's intent. */
	private Intent passPicture() throws Exception {
		for (int i = 0; i < 5; i++) {
			// The last hit is made with 3 seconds left; the scores that callers expect are
			// measured with this amount remaining.
			if (i == 4) {
				left.setLeftTime(3);
			}
			Play.touchRegion(left, i);
		}
		// peekNextStartedActivity leaves the intent in place for nextStarted to take.
		Play.until(() -> shadowOf(game.get()).peekNextStartedActivity() != null);
		return Play.nextStarted(game.get());
	}

	/** The game pauses under the result screen, which is built from the game's intent; back to the game after a click. */
	private NextLevelActivity showResult(Intent intent, int button) {
		// Pausing first mirrors the game being covered by the result screen, and resuming
		// afterwards mirrors the return to it.
		game.pause();
		NextLevelActivity result = Robolectric.buildActivity(NextLevelActivity.class, intent).setup().get();
		result.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(result.isFinishing());
		game.resume();
		return result;
	}

	@Test
	public void pictureStartsWithBothPicturesAndRunningTimer() throws Exception {
		start("meinv");
		assertEquals("1/10", text(R.id.textView1));
		// The left picture must be one of the scene's ten a-pictures, and the right one its
		// matching b-picture.
		String picture = app.getResources().getResourceEntryName(Play.drawableId(left.getBackground()));
		assertTrue(picture.matches("meinv_a_([1-9]|10)"));
		assertEquals(picture.replace("_a_", "_b_"), app.getResources().getResourceEntryName(Play.drawableId(right.getBackground())));
		float time = left.getLeftTime();
		// Waiting for the time to drop shows that the countdown runs; the bar follows it below
		// 170.
		Play.until(() -> left.getLeftTime() < time);
		assertTrue(((ProgressBar) view(R.id.game_progressbar)).getProgress() < 170);
	}

	@Test
	public void serverSwitchPicksPictures41To50() throws Exception {
		// The local server answering 1 is up only while the game starts, so the choice of pictures
		// 41 to 50 is made at startup.
		GameServer server = new GameServer(GameServer.PORT, "1", GameServer.GAME_VERSION, "");
		server.start();
		try {
			start("meinv");
		} finally {
			server.close();
		}
		String picture = app.getResources().getResourceEntryName(Play.drawableId(left.getBackground()));
		assertTrue(picture, picture.matches("meinv_a_(4[1-9]|50)"));
	}

	@Test
	public void hitMarksBothPicturesAndMissCostsTime() throws Exception {
		start("tiyu");
		Play.touchRegion(right, 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(left.point_arr.contains(2) && right.point_arr.contains(2));
		assertEquals("100", text(R.id.textView3));
		assertEquals(R.drawable.iv_find1, Play.drawableId(((ImageView) view(R.id.finded1)).getDrawable()));

		// The repeat of region 2 happens before the time is read, so only the miss at (1,1) is
		// measured: it costs exactly 3 seconds, and neither touch changes the score or adds a
		// region.
		Play.touchRegion(left, 2);
		float time = left.getLeftTime();
		Play.touch(left, 1, 1);
		assertEquals(time - 3, left.getLeftTime(), 0.001);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("100", text(R.id.textView3));
		assertEquals(1, left.point_arr.size());
	}

	@Test
	public void helpMarksNextRegionAndIsBoughtAtZero() throws Exception {
		start("meinv");
		Play.touchRegion(left, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// After region 0 is found, help marks region 1, the next one not yet found, and the count
		// falls to 19.
		view(R.id.btnHelp).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(left.point_arr.contains(1));
		assertEquals(19, app.getHelpTimes());
		assertEquals("19", text(R.id.imageView4));

		// At zero with payState 0 the click changes nothing: no help is spent, and only regions 0
		// and 1 stay marked.
		app.saveHelpTimes(0);
		view(R.id.btnHelp).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, app.getHelpTimes());
		assertEquals(2, left.point_arr.size());

		// With payState 1 the purchase succeeds and the count becomes 10.
		EMPayManager.payState = 1;
		view(R.id.btnHelp).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(10, app.getHelpTimes());
		assertEquals("10", text(R.id.imageView4));
	}

	@Test
	public void musicButtonSwitchesIconAndFlag() {
		start("meinv");
		Button music = (Button) view(R.id.btnMusic);
		music.performClick();
		assertFalse(app.getMusicFlag());
		assertEquals(R.drawable.btn_music_off, Play.drawableId(music.getBackground()));
		music.performClick();
		assertTrue(app.getMusicFlag());
		assertEquals(R.drawable.btn_music_on, Play.drawableId(music.getBackground()));
	}

	@Test
	public void pauseAndContinue() {
		MainActivity activity = start("meinv");
		view(R.id.btnPause).performClick();
		Intent pause = Play.nextStarted(activity);
		assertEquals(PauseActivity.class.getName(), pause.getComponent().getClassName());
		game.pause();
		PauseActivity screen = Robolectric.buildActivity(PauseActivity.class, pause).setup().get();
		screen.findViewById(R.id.button1).performClick();
		assertTrue(screen.isFinishing());
		game.resume();
		assertEquals("1/10", text(R.id.textView1));
		assertEquals(View.VISIBLE, left.getVisibility());
	}

	@Test
	public void passedPictureAddsTimeBonusSavesBestAndGoesOn() throws Exception {
		start("qiche");
		Intent result = passPicture();
		// For qiche with 3 seconds left, the score is 551, saved both for this scene and as the
		// overall best.
		assertEquals(106, result.getIntExtra("istate", 0));
		assertEquals("551", text(R.id.textView3));
		assertEquals(551, app.getHighestScore4());
		assertEquals(551, app.getHighestScore());
		// The marks are cleared as soon as the picture is passed.
		assertTrue(left.point_arr.isEmpty());

		showResult(result, R.id.button1);
		assertEquals("2/10", text(R.id.textView1));
		assertTrue(left.getLeftTime() > 100);
	}

	@Test
	public void pauseDuringTimeBonusGoesOnWithItOnReturn() throws Exception {
		start("meinv");
		for (int i = 0; i < 5; i++) {
			Play.touchRegion(left, i);
		}
		// Pausing and resuming right after the fifth hit must not lose the pending result: it
		// still arrives with istate 106 while the counter stays at 1/10.
		shadowOf(Looper.getMainLooper()).idle();
		game.pause();
		game.resume();
		Play.until(() -> shadowOf(game.get()).peekNextStartedActivity() != null);
		assertEquals(106, Play.nextStarted(game.get()).getIntExtra("istate", 0));
		assertEquals("1/10", text(R.id.textView1));
	}

	@Test
	public void timeUpRevealsRegionsThenPlayAgain() throws Exception {
		start("jianzhu");
		for (int i = 0; i < 4; i++) {
			Play.touchRegion(left, i);
		}
		// Running the clock out with one region left reveals it, so the right picture shows all 5,
		// and the score keeps the 400 from four hits.
		left.setLeftTime(0);
		Play.until(() -> shadowOf(game.get()).peekNextStartedActivity() != null);
		assertEquals(5, right.point_arr.size());
		assertEquals("400", text(R.id.textView3));
		Intent over = Play.nextStarted(game.get());
		assertEquals(10003, over.getIntExtra("istate", 0));

		// btnNextScene restarts the scene at its first picture with the score and marks reset.
		showResult(over, R.id.btnNextScene);
		assertEquals("1/10", text(R.id.textView1));
		assertEquals("0", text(R.id.textView3));
		assertTrue(left.point_arr.isEmpty());
	}

	@Test
	public void tenPicturesPassTheSceneAndOpenTheNext() throws Exception {
		start("tiyu");
		// Nine passes bring the counter to 10/10, and the tenth pass ends the scene.
		for (int picture = 1; picture < 10; picture++) {
			showResult(passPicture(), R.id.button1);
		}
		assertEquals("10/10", text(R.id.textView1));
		Intent passed = passPicture();
		assertEquals(107, passed.getIntExtra("istate", 0));
		// The last result carries the scene's best score and opens level 3 but not level 4.
		assertEquals("Highest: " + app.getHighestScore2(), passed.getStringExtra("score"));
		assertTrue(app.getCurLevle(3));
		assertFalse(app.getCurLevle(4));

		game.pause();
		NextLevelActivity screen = Robolectric.buildActivity(NextLevelActivity.class, passed).setup().get();
		assertEquals(passed.getStringExtra("score"), ((TextView) screen.findViewById(R.id.tvScore)).getText().toString());
	}

	@Test
	public void backKeyEndsTheGameAndPictureFromFile() {
		MainActivity activity = start("meinv");
		// The path is relative to the working directory; the 12-pixel-wide dot loads, and a
		// missing file gives null.
		assertEquals(12, activity.getBitmapFromSd("src/main/res/drawable/point_full.png").getWidth());
		assertNull(activity.getBitmapFromSd("src/main/res/drawable/none.png"));
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}
}
