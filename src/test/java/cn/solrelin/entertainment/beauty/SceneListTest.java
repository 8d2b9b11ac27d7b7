/*
 * Drives the scene list with Robolectric. The storage folder is made before the activity opens;
 * tests then check locked scenes, page turning through ScrollLayout, downloading, unpacking and
 * buying. Work the activity queues on mHandler is sent in as numbered messages. It is finished by
 * idling the main looper, or by Play.until where it completes later. assertPage requires only the
 * current page's dot to be full and that page's title to be animated.
 */
package cn.solrelin.entertainment.beauty;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.solrelin.entertainment.beauty.activity.MainActivity;
import cn.solrelin.entertainment.beauty.activity.SceneListActivity;
import cn.solrelin.entertainment.beauty.common.Constant;
import cn.solrelin.entertainment.beauty.util.ScrollLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SceneListTest {
	private FindDifferencesApp app = (FindDifferencesApp) RuntimeEnvironment.getApplication();
	private ActivityController<SceneListActivity> controller;
	private SceneListActivity activity;

	@Before
	public void open() {
		// Made first because the activity and the download tests use this folder.
		Constant.sdCardFile.mkdirs();
		controller = Robolectric.buildActivity(SceneListActivity.class).setup();
		activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private void assertPage(int page) {
		// Exactly one dot may be full; e.g. page 1 expects point_null, point_full, point_null,
		// point_null.
		int[] dots = { R.id.iv_dian1, R.id.iv_dian2, R.id.iv_dian3, R.id.iv_dian4 };
		for (int i = 0; i < 4; i++) {
			assertEquals(i == page ? R.drawable.point_full : R.drawable.point_null, Play.drawableId(view(dots[i]).getBackground()));
		}
		assertNotNull(view(new int[] { R.id.iv_title1, R.id.iv_title2, R.id.iv_title3, R.id.iv_title4 }[page]).getAnimation());
	}

	@Test
	public void laterScenesLockedUntilOpenedAndTouchStartsGame() {
		assertPage(0);
		assertEquals(View.VISIBLE, view(R.id.button2).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.button4).getVisibility());
		assertFalse(view(R.id.btnTiyu).isClickable());
		assertFalse(view(R.id.btnQiche).isClickable());

		// The unlock state is read again on resume, so saving level 2 and cycling pause and resume
		// hides button2 and enables tiyu, while button3 stays visible.
		app.saveCurLevle(2, true);
		controller.pause().resume();
		assertEquals(View.GONE, view(R.id.button2).getVisibility());
		assertTrue(view(R.id.btnTiyu).isClickable());
		assertEquals(View.VISIBLE, view(R.id.button3).getVisibility());

		// Touching the first scene's cover hides scene_black1 and starts the game with the meinv
		// scene.
		Play.touch(view(R.id.ib_black1), 10, 10);
		assertEquals(View.GONE, view(R.id.scene_black1).getVisibility());
		android.content.Intent game = Play.nextStarted(activity);
		assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
		assertEquals("meinv", game.getStringExtra("scene"));
	}

	@Test
	public void swipeAndSetCurScreenTurnPagesAndSaveThem() {
		ScrollLayout scroll = (ScrollLayout) view(R.id.scene_scroll);
		long t = SystemClock.uptimeMillis();
		// The drag covers about 400 pixels leftward in 60 ms. That is past the touch slop and far
		// above SNAP_VELOCITY, so the layout snaps to page 1 and stores it.
		float[] xs = { 600, 550, 400, 200 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, actions[i], xs[i], 240, 0));
		}
		// Idling delivers the refresh message that repaints the dots.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, app.getCurScreen());
		assertPage(1);

		// setCurScreen jumps without animation, so scrollX is exactly three widths at once.
		scroll.setCurScreen(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, app.getCurScreen());
		assertEquals(3 * scroll.getWidth(), scroll.getScrollX());
		assertPage(3);
	}

	@Test
	public void downloadSavesFileAndShowsProgress() throws Exception {
		// A 3000-byte file in the cache is downloaded through its file: URI into the download
		// folder.
		File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tiyu.zip");
		try (FileOutputStream out = new FileOutputStream(source)) {
			out.write(new byte[3000]);
		}
		File folder = new File(Constant.sdCardFile, "download");
		folder.mkdirs();
		// Message 101 is queued before the transfer, and the bar and text are checked after the
		// looper runs.
		activity.mHandler.sendEmptyMessage(101);
		assertTrue(activity.downFile(source.toURI().toString(), folder.getPath()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3000, new File(folder, "tiyu.zip").length());
		assertEquals(3000, ((ProgressBar) view(R.id.progressBar2)).getProgress());
		// The bar counts bytes, 3000 of 3000, and the text reports 100.
		assertTrue(((TextView) view(R.id.textView2)).getText().toString().startsWith("Downloaded 100"));

		// A string that is not a URL makes downFile return false and show the network error toast.
		assertFalse(activity.downFile("no url", folder.getPath()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.interneterror), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void downloadedPackUnzipsAndOpensScene() throws Exception {
		File folder = new File(Constant.sdCardFile, "FindDiffer");
		// Packs a directory entry and one 3-byte file into tiyu.zip inside the FindDiffer folder.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, "tiyu.zip")))) {
			zip.putNextEntry(new ZipEntry("tiyu/"));
			zip.putNextEntry(new ZipEntry("tiyu/pictures/meinv_a_11.png"));
			zip.write(new byte[] { 1, 2, 3 });
		}
		// Message 103 starts the unpack; the test polls until tiyu becomes clickable before
		// checking the extracted file.
		activity.mHandler.sendEmptyMessage(103);
		Play.until(() -> view(R.id.btnTiyu).isClickable());
		assertEquals(3, new File(folder, "tiyu/pictures/meinv_a_11.png").length());
	}

	@Test
	public void boughtSceneIsSavedAndUnlocked() {
		// arg1 3 names the bought scene; handling it saves level 3 and unlocks btnJianZhu.
		Message msg = activity.mHandler.obtainMessage(1001, 3, 0);
		activity.mHandler.sendMessage(msg);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(app.getCurLevle(3));
		assertEquals(View.GONE, view(R.id.button3).getVisibility());
		assertTrue(view(R.id.btnJianZhu).isClickable());
	}
}
