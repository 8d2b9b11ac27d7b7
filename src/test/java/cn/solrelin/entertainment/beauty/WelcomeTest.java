/*
 * Robolectric tests that launch the welcome screen against one shared application object and check
 * what it records and shows. Each test starts the activity through start(), then clicks views or
 * dialog buttons and checks the app's stored values, the dialogs shown and the intents the
 * activity started. Calling start() twice in one test acts as a second launch with the same stored
 * state.
 */
package cn.solrelin.entertainment.beauty;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.EditText;

import cn.solrelin.entertainment.beauty.activity.RankingActivity;
import cn.solrelin.entertainment.beauty.activity.SceneListActivity;
import cn.solrelin.entertainment.beauty.activity.WelcomeActivity;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
	private FindDifferencesApp app = (FindDifferencesApp) RuntimeEnvironment.getApplication();

	/**
	 * setup() runs the activity through create, start and resume, so dialogs and animations begun
	 * at launch already exist when it returns.
	 */
	private WelcomeActivity start() {
		return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
	}

	@Test
	public void firstLaunchSavesDeviceIdAndNameAndAnimatesTitle() {
		WelcomeActivity activity = start();
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// The stored phone id must be exactly 36 characters long.
		assertEquals(36, app.getPhoneId().length());
		// Without a name entered, the player is the gamename string followed by the device id.
		assertEquals(app.getString(R.string.gamename) + tm.getDeviceId(), app.getCurPlayer());
		assertNotNull(activity.findViewById(R.id.imageView1).getAnimation());
		assertTrue(app.getMusicFlag());
	}

	@Test
	public void dailyBonusOncePerDay() {
		start();
		Dialog bonus = ShadowDialog.getLatestDialog();
		assertTrue(bonus.isShowing());
		// 21 here against 20 in the small-screen test: the bonus dialog comes with one more help.
		assertEquals(21, app.getHelpTimes());
		((Button) bonus.findViewById(1000)).performClick();
		assertFalse(bonus.isShowing());

		// On a second launch the same day, no new dialog appears and the count stays 21, because
		// the last day is already today.
		start();
		assertSame(bonus, ShadowDialog.getLatestDialog());
		assertEquals(21, app.getHelpTimes());
		Date today = new Date();
		assertEquals(today.getDate(), app.getLastDay().getDate());
	}

	@Test
	@Config(qualifiers = "w480dp-h320dp-land-mdpi")
	public void smallScreenGetsExitTipsInsteadOfBonus() {
		start();
		Dialog tips = ShadowDialog.getLatestDialog();
		assertTrue(tips.isShowing());
		assertTrue(tips.findViewById(1001) instanceof Button);
		// With no bonus on this screen size, the count stays at 20.
		assertEquals(20, app.getHelpTimes());
	}

	@Test
	public void versionCheckShowsNewerVersion() throws Exception {
		// "2.0" differs from the installed versionName, so a dialog is expected. The "&" checks
		// the description's escaping by the server and its parsing back into text.
		GameServer server = new GameServer(GameServer.PORT, "0", "2.0", "Cars & more");
		server.start();
		try {
			start();
			Play.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			assertEquals("Cars & more", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		} finally {
			server.close();
		}
	}

	@Test
	public void startOpensSceneListAndMoreOpensMarket() {
		WelcomeActivity activity = start();
		activity.findViewById(R.id.button1).performClick();
		assertEquals(SceneListActivity.class.getName(), Play.nextStarted(activity).getComponent().getClassName());
		activity.findViewById(R.id.button3).performClick();
		Intent market = Play.nextStarted(activity);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(app.getString(R.string.url_market), market.getDataString());
	}

	@Test
	public void firstRankingAsksNameThenOpensRanking() {
		WelcomeActivity activity = start();
		activity.findViewById(R.id.button2).performClick();
		Dialog nameDialog = ShadowDialog.getLatestDialog();
		((EditText) nameDialog.findViewById(R.id.dlg_et_name)).setText("Ann");
		nameDialog.findViewById(R.id.btnPositive).performClick();
		assertFalse(nameDialog.isShowing());
		assertEquals("Ann", app.getCurPlayer());
		Intent ranking = Play.nextStarted(activity);
		assertEquals(RankingActivity.class.getName(), ranking.getComponent().getClassName());
		assertTrue(ranking.getBooleanExtra(FindDifferencesApp.INTENT_CHANGE_NAME, false));

		// After a name has been entered, the same button opens the ranking screen directly, and no
		// new name dialog appears.
		activity.findViewById(R.id.button2).performClick();
		assertSame(nameDialog, ShadowDialog.getLatestDialog());
		assertEquals(RankingActivity.class.getName(), Play.nextStarted(activity).getComponent().getClassName());
	}

	@Test
	public void cancelledNameDialogOpensNothing() {
		WelcomeActivity activity = start();
		activity.findViewById(R.id.button2).performClick();
		Dialog nameDialog = ShadowDialog.getLatestDialog();
		nameDialog.findViewById(R.id.btnNegative).performClick();
		assertFalse(nameDialog.isShowing());
		assertNull(Play.nextStarted(activity));
	}
}
