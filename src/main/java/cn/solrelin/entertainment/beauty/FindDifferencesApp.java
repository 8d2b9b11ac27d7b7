/*
 * Application-wide state for a find-the-differences game: at process start it records screen
 * density, fixes the landscape screen size in Constant, and on first launch derives and stores a
 * device id and a default player name. Every other setting lives as one key each in the private
 * preferences file PREFER_FILE, and each accessor opens that file, reads with its own default, or
 * writes and commits one key at once. A name-entry dialog keeps its context, mode and game tag in
 * fields that the shared click listener reads later. A music on/off flag is held in memory only.
 */
package cn.solrelin.entertainment.beauty;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.solrelin.entertainment.beauty.activity.RankingActivity;
import cn.solrelin.entertainment.beauty.common.Constant;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public class FindDifferencesApp extends Application {
	/**
	 * Zero until onCreate copies the display density into it.
	 */
	public static float fDensity = 0.0f;

	public static final String INTENT_GAME_TAG = "gametag";
	public static final String INTENT_CHANGE_NAME = "changename";
	public static final String PREFER_FILE = "finddifferences";
	public static final String PHONE_ID = "phoneid";
	public static final String GAME_PLAYER = "name";
	public static final String GAME_NEED_SUBMIT = "submit";
	public static final String GAME_HIGHEST_SCORE = "score";
	public static final String GAME_HIGHEST_SCORE1 = "score1";
	public static final String GAME_HIGHEST_SCORE2 = "score2";
	public static final String GAME_HIGHEST_SCORE3 = "score3";
	public static final String GAME_HIGHEST_SCORE4 = "score4";
	public static final String GAME_IS_FIRST_START = "isfirststart";
	public static final String GAME_LAST_DAY = "lastday";
	public static final String GAME_HELP_TIMES = "helptimes";
	public static final String GAME_IS_PAID = "gameispaid";
	public static final String GAME_CURLEVLE = "currentlevle";
	public static final String CUR_SCENE_SCREEN = "curscenescreen";

	public static final int CK_FLAG_SHOWTIP = 0;
	public static final int CK_FLAG_NOTIP = 1;

	private EditText etName;
	private Dialog dialog;
	private Context context;
	/**
	 * Set by alertDialog and passed on to RankingActivity by the click listener.
	 */
	private int iGameTag;
	/**
	 * Either CK_FLAG_SHOWTIP or CK_FLAG_NOTIP; chooses whether confirming the dialog opens the
	 * ranking screen.
	 */
	private int iCkFlag;
	public ArrayList<Activity> actList;
	private DisplayMetrics dm;

	/**
	 * Not stored in preferences, so it is true again each time the process starts.
	 */
	private boolean musicFlag;

	@Override
	public void onCreate() {
		super.onCreate();

		dm = getApplicationContext().getResources().getDisplayMetrics();
		actList = new ArrayList<Activity>();

		fDensity = dm.density;

		// Stores the longer side as SCREEN_WIDTH whatever the current orientation: a 480x800
		// portrait display gives width 800 and height 480, the same as in landscape.
		if (dm.heightPixels < dm.widthPixels) {
			Constant.SCREEN_WIDTH = dm.widthPixels;
			Constant.SCREEN_HEIGHT = dm.heightPixels;
		} else {
			Constant.SCREEN_WIDTH = dm.heightPixels;
			Constant.SCREEN_HEIGHT = dm.widthPixels;
		}

		SharedPreferences pref = getApplicationContext().getSharedPreferences(
				PREFER_FILE, Context.MODE_PRIVATE);
		String gGamePlayer = pref.getString(GAME_PLAYER,
				getString(R.string.gamename));
		// "phoneid" is the sentinel default; while the stored id still equals it, the device has
		// not been given an id yet.
		String gPhoneID = pref.getString(PHONE_ID, "phoneid");

		// First launch: derive a device id and a default player name
		if (gPhoneID.equals("phoneid")) {
			final TelephonyManager tm = (TelephonyManager) getBaseContext()
					.getSystemService(TELEPHONY_SERVICE);

			final String tmDevice, tmSerial, androidId;
			// Concatenating with "" turns a null result into the text "null", so the hashCode
			// calls below never meet null.
			tmDevice = "" + tm.getDeviceId();
			tmSerial = "" + tm.getSimSerialNumber();
			androidId = ""
					+ Settings.Secure.getString(
							getContentResolver(),
							Settings.Secure.ANDROID_ID);

			// The high 64 bits come from the Android id hash; the low 64 bits pack the device hash
			// into the upper 32 and the serial hash into the lower 32. The mask stops a negative
			// serial hash from sign-extending: a hash of -1 stays 0xFFFFFFFF instead of filling
			// all 64 bits with ones and wiping out the device part.
			UUID deviceUuid = new UUID(androidId.hashCode(),
					((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
			gPhoneID = deviceUuid.toString();

			// The default name is the app name followed by the device string, so it may end in
			// "null".
			gGamePlayer = getString(R.string.gamename) + tmDevice;
			SharedPreferences.Editor edit = pref.edit();
			edit.putString(PHONE_ID, gPhoneID);
			edit.putString(GAME_PLAYER, gGamePlayer);
			// Id and name go in one commit, so both are saved together or neither is.
			edit.commit();
		}

		musicFlag = true;		
	}

	/**
	 * True when curScore beats the stored best. With no score saved the default is -1, so a first
	 * score of 0 already counts as a new best.
	 */
	public boolean isNeedRefreshScore(int curScore) {
		SharedPreferences pref = getSharedPreferences(PREFER_FILE,
				Context.MODE_PRIVATE);
		int gScore = pref.getInt(GAME_HIGHEST_SCORE, -1);
		if (curScore > gScore) {
			return true;
		}
		return false;
	}

	public void savePlayer(String gamePlayer) {
		SharedPreferences pref = getApplicationContext().getSharedPreferences(
				PREFER_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(GAME_PLAYER, gamePlayer);
		edit.commit();
	}

	public void saveIsFirstStart(boolean bool) {
		SharedPreferences pref = getApplicationContext().getSharedPreferences(
				PREFER_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(GAME_IS_FIRST_START, bool);
		edit.commit();
	}

	public void saveNeedSubmit(boolean isNeed) {
		SharedPreferences pref = getApplicationContext().getSharedPreferences(
				PREFER_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(GAME_NEED_SUBMIT, isNeed);
		edit.commit();
	}

	public void saveHighestScore(int score) {
		SharedPreferences pref = getApplicationContext().getSharedPreferences(
				PREFER_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(GAME_HIGHEST_SCORE, score);
		edit.commit();
	}

	public void saveHelpTimes(int times) {
		SharedPreferences pref = getApplicationContext().getSharedPreferences(
				PREFER_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(GAME_HELP_TIMES, times);
		edit.commit();
	}

	public int getHelpTimes() {
		SharedPreferences pref = getApplicationContext().getSharedPreferences(
				PREFER_FILE, Context.MODE_PRIVATE);
		// With no saved value a player starts with 20.
		return pref.getInt(GAME_HELP_TIMES, 20);
	}

	public void saveIsPaid(boolean isPaid) {
		SharedPreferences pref = getApplicationContext().getSharedPreferences(
				PREFER_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(GAME_IS_PAID, isPaid);
		edit.commit();
	}

	public boolean getIsPaid() {
		SharedPreferences pref = getApplicationContext().getSharedPreferences(
				PREFER_FILE, Context.MODE_PRIVATE);
		return pref.getBoolean(GAME_IS_PAID, false);
	}

	public void saveLastDay(Date date) {
		SharedPreferences pref = getApplicationContext().getSharedPreferences(
				PREFER_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putLong(GAME_LAST_DAY, date.getTime());
		edit.commit();
	}

	public Date getLastDay() {
		SharedPreferences pref = getApplicationContext().getSharedPreferences(
				PREFER_FILE, Context.MODE_PRIVATE);
		// With no saved value this gives time 0, so the returned Date is the epoch.
		long time = pref.getLong(GAME_LAST_DAY, 0l);
		return new Date(time);
	}

	/**
	 * Each level has its own key made by appending the number, e.g. level 3 uses "currentlevle3";
	 * levels never saved read as false.
	 */
	public void saveCurLevle(int curLevle, boolean bOpen) {
		SharedPreferences pref = getApplicationContext().getSharedPreferences(
				PREFER_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();

		edit.putBoolean(GAME_CURLEVLE + curLevle, bOpen);
		edit.commit();
	}

	public boolean getCurLevle(int curLevle) {
		SharedPreferences pref = getApplicationContext().getSharedPreferences(
				PREFER_FILE, Context.MODE_PRIVATE);
		return pref.getBoolean(GAME_CURLEVLE + curLevle, false);
	}

	public void saveCurScreen(int iScreen) {
		SharedPreferences pref = getApplicationContext().getSharedPreferences(
				PREFER_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(CUR_SCENE_SCREEN, iScreen);
		edit.commit();
	}

	public int getCurScreen() {
		SharedPreferences pref = getApplicationContext().getSharedPreferences(
				PREFER_FILE, Context.MODE_PRIVATE);
		return pref.getInt(CUR_SCENE_SCREEN, 0);
	}

	public String getCurPlayer() {
		SharedPreferences pref = getApplicationContext().getSharedPreferences(
				PREFER_FILE, Context.MODE_PRIVATE);
		// onCreate always stores a name on first launch, so this default is used only if that key
		// is later removed.
		return pref.getString(GAME_PLAYER, "Player");
	}

	public boolean isNeedSubmit() {
		SharedPreferences pref = getApplicationContext().getSharedPreferences(
				PREFER_FILE, Context.MODE_PRIVATE);
		// Reads as true until saveNeedSubmit(false) is called.
		return pref.getBoolean(GAME_NEED_SUBMIT, true);
	}

	public String getPhoneId() {
		SharedPreferences pref = getApplicationContext().getSharedPreferences(
				PREFER_FILE, Context.MODE_PRIVATE);
		// Returns the empty string if onCreate has not stored an id.
		return pref.getString(PHONE_ID, "");
	}

	public int getHighestScore() {
		SharedPreferences pref = getApplicationContext().getSharedPreferences(
				PREFER_FILE, Context.MODE_PRIVATE);
		// Defaults to -1, unlike the numbered scores below, which default to 0; isNeedRefreshScore
		// relies on this -1.
		return pref.getInt(GAME_HIGHEST_SCORE, -1);
	}

	public int getHighestScore1() {
		SharedPreferences pref = getApplicationContext().getSharedPreferences(
				PREFER_FILE, Context.MODE_PRIVATE);
		return pref.getInt(GAME_HIGHEST_SCORE1, 0);
	}

	public int getHighestScore2() {
		SharedPreferences pref = getApplicationContext().getSharedPreferences(
				PREFER_FILE, Context.MODE_PRIVATE);
		return pref.getInt(GAME_HIGHEST_SCORE2, 0);
	}

	public int getHighestScore3() {
		SharedPreferences pref = getApplicationContext().getSharedPreferences(
				PREFER_FILE, Context.MODE_PRIVATE);
		return pref.getInt(GAME_HIGHEST_SCORE3, 0);
	}

	public int getHighestScore4() {
		SharedPreferences pref = getApplicationContext().getSharedPreferences(
				PREFER_FILE, Context.MODE_PRIVATE);
		return pref.getInt(GAME_HIGHEST_SCORE4, 0);
	}

	public void saveHighestScore1(int score) {
		SharedPreferences pref = getApplicationContext().getSharedPreferences(
				PREFER_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(GAME_HIGHEST_SCORE1, score);
		edit.commit();
	}

	public void saveHighestScore2(int score) {
		SharedPreferences pref = getApplicationContext().getSharedPreferences(
				PREFER_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(GAME_HIGHEST_SCORE2, score);
		edit.commit();
	}

	public void saveHighestScore3(int score) {
		SharedPreferences pref = getApplicationContext().getSharedPreferences(
				PREFER_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(GAME_HIGHEST_SCORE3, score);
		edit.commit();
	}

	public void saveHighestScore4(int score) {
		SharedPreferences pref = getApplicationContext().getSharedPreferences(
				PREFER_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(GAME_HIGHEST_SCORE4, score);
		edit.commit();
	}

	/**
	 * Reads the key written by saveIsFirstStart, defaulting to true until the first dialog is
	 * shown.
	 */
	public boolean isFirstSubmit() {
		SharedPreferences pref = getApplicationContext().getSharedPreferences(
				PREFER_FILE, Context.MODE_PRIVATE);
		return pref.getBoolean(GAME_IS_FIRST_START, true);
	}

	/**
	 * Stores context, flag and tag in fields before showing the dialog, because mClick reads them
	 * later. A second call before the first dialog is dismissed overwrites them and the dialog
	 * field, so only the newest dialog is tracked.
	 */
	public void alertDialog(Context context, int iCkFlag, int iGameTag,
			Handler handler) {
		this.context = context;
		this.iCkFlag = iCkFlag;
		this.iGameTag = iGameTag;

		dialog = new Dialog(context, R.style.dialognew);
		dialog.setContentView(R.layout.dialog);

		etName = (EditText) dialog.findViewById(R.id.dlg_et_name);
		etName.setText(getCurPlayer());
		// The first time any dialog opens, the first-start flag is cleared, so isFirstSubmit
		// returns false from then on.
		if (isFirstSubmit()) {
			saveIsFirstStart(false);
		}

		Button btn = (Button) dialog.findViewById(R.id.btnPositive);
		// Tags 0 and 1 let the single listener tell the confirm button from the cancel button.
		btn.setTag(0);
		btn.setOnClickListener(mClick);

		Button btn1 = (Button) dialog.findViewById(R.id.btnNegative);
		btn1.setTag(1);
		btn1.setOnClickListener(mClick);

		dialog.show();
	}

	/**
	 * One listener serves both buttons and works only after alertDialog has set etName, dialog and
	 * the other fields.
	 */
	private View.OnClickListener mClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int iTag = (Integer) v.getTag();
			if (iTag == 0) {
				String sNewName = etName.getText().toString();
				boolean bChangeName = false;
				// The name is saved only when it differs from the stored one, and the result is
				// passed on so the ranking screen knows about the change.
				if (!sNewName.equals(getCurPlayer())) {
					bChangeName = true;
					savePlayer(sNewName);
				}

				// CK_FLAG_SHOWTIP just closes the dialog; CK_FLAG_NOTIP also opens the ranking
				// screen. Any other value falls through both cases and only closes the dialog.
				switch (iCkFlag) {
				case CK_FLAG_SHOWTIP:
					break;

				case CK_FLAG_NOTIP:
					Intent intent = new Intent(context, RankingActivity.class);
					intent.putExtra(INTENT_GAME_TAG, iGameTag);
					intent.putExtra(INTENT_CHANGE_NAME, bChangeName);
					context.startActivity(intent);
					break;
				}

				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} else if (iTag == 1) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}
	};

	/**
	 * Changes last only for the life of the process.
	 */
	public void setMusicFlag(boolean musicFlag) {
		this.musicFlag = musicFlag;
	}

	public boolean getMusicFlag() {
		return musicFlag;
	}
	
}
