/*
 * Main menu: sets up sound, the start, ranking and "more" buttons, the billing manager and the
 * version check, then tests the screen size. A screen below 480x800 gets a dialog that back cannot
 * close, and its button ends the process. Otherwise the first start on a new calendar day shows a
 * bonus dialog, adds one help and stores today's date. A single click listener handles the menu
 * buttons and both dialog buttons; the dialog buttons get IDs 1000 and 1001 via setId so the
 * switch can tell them apart. Background music plays in onResume and pauses in onPause.
 */
package cn.solrelin.entertainment.beauty.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import cn.solrelin.android.pay.mmbilling.EMMMBillingManager;
import cn.solrelin.checkversion.CheckVersion;
import cn.solrelin.entertainment.beauty.FindDifferencesApp;
import cn.solrelin.entertainment.beauty.R;
import cn.solrelin.entertainment.beauty.common.Constant;
import cn.solrelin.entertainment.beauty.util.SoundManager;

import java.util.Date;

public class WelcomeActivity extends Activity {
	private Dialog dialog;
	private FindDifferencesApp app;
	private SoundManager mSoundMgr;
	/**
	 * The intent field is shared by every case and reassigned on each click that starts an
	 * activity.
	 */
	private View.OnClickListener mOnClick = new View.OnClickListener() {
		Intent intent = null;

		@Override
		public void onClick(View v) {
			// The button sound plays for every click, dialog buttons included, before the switch
			// dispatches.
			mSoundMgr.playGameSound(Constant.SND_BTN);
			switch (v.getId()) {
			// button on the welcome activity
			case R.id.button1:

				intent = new Intent(WelcomeActivity.this,
						SceneListActivity.class);

				startActivity(intent);
				break;
			case R.id.button2:
				// The first time, the name dialog comes first and its OK opens the ranking.
				if (app.isFirstSubmit()) {
					app.alertDialog(WelcomeActivity.this, FindDifferencesApp.CK_FLAG_NOTIP, 0, null);
				} else {
					intent = new Intent(WelcomeActivity.this, RankingActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.button3:
				intent = new Intent(Intent.ACTION_VIEW);
				// The store address comes from the url_market string resource and opens in
				// whatever handles ACTION_VIEW.
				Uri data = Uri.parse(getString(R.string.url_market));
				Log.v("qq", data.toString() + "------------uri");
				intent.setData(data);
				startActivity(intent);
				break;
			// Button on the unsupported screen size dialog
			case 1001:
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
				// System.exit ends the whole process, not just this activity, so no other screen
				// remains.
				System.exit(1);
				break;
			// Button on the daily bonus dialog
			case 1000:
				// ID 1000 is only given to the bonus dialog's button after that dialog is created,
				// so dialog is set here.
				dialog.cancel();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		app = (FindDifferencesApp) getApplicationContext();
		mSoundMgr = SoundManager.getInstance();
		mSoundMgr.loadResouse(this);
		// Volume keys on this screen adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		initView();
		
		// 接入Easymobi的计费sdk
		EMMMBillingManager.getInstance().init(WelcomeActivity.this);
		
		// 检查版本更新
		CheckVersion ck = new CheckVersion(this);
		ck.Check();
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		boolean displayIsError;

		// Portrait screens need at least 480 wide and 800 tall, landscape ones at least 800 wide
		// and 480 tall; for example, 720x1280 passes but 320x480 fails, and equal sides skip both
		// tests and pass.
		if (dm.heightPixels > dm.widthPixels
				&& (dm.widthPixels < 480 || dm.heightPixels < 800)) {
			displayIsError = true;
		} else if (dm.heightPixels < dm.widthPixels
				&& (dm.widthPixels < 800 || dm.heightPixels < 480)) {
			displayIsError = true;
		} else {
			displayIsError = false;
		}
		// screens smaller than 480x800 get a warning that exits the game;
		// otherwise the first start of each day grants an extra help
		if (displayIsError) {
			dialog = new Dialog(this, R.style.dialognew);
			dialog.setContentView(R.layout.tips_dialog);
			// Back is swallowed so the dialog can only close through its exit button.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					}
					return false;
				}
			});
			Button button = (Button) dialog.findViewById(R.id.btnPositive);
			// The button's ID is replaced so the shared listener routes it to the exit case.
			button.setId(1001);
			button.setOnClickListener(mOnClick);
			dialog.show();
		} else {
			Date lastDate = app.getLastDay();
			Date today = new Date();
			// Compares the local calendar day, so a last start at 23:59 followed by one at 00:01
			// the next day grants the bonus.
			if (!(lastDate.getYear() == today.getYear()
					&& lastDate.getMonth() == today.getMonth() && lastDate
					.getDate() == today.getDate())) {
				dialog = new Dialog(this, R.style.dialognew);
				dialog.setContentView(R.layout.bonus_dialog);
				// Not cancelable, so only the button (ID 1000) closes it.
				dialog.setCancelable(false);
				Button button = (Button) dialog.findViewById(R.id.btnPositive);
				button.setId(1000);
				button.setOnClickListener(mOnClick);
				dialog.show();
				// The help count and date are saved as soon as the dialog shows, without waiting
				// for the button, so the bonus counts once per day even if the app closes first.
				int helpTimes = app.getHelpTimes();
				app.saveHelpTimes(helpTimes + 1);
				app.saveLastDay(today);
			}
		}
	}

	/**
	 * 初始化自定义的控件
	 */
	private void initView() {
		Button btnStart = (Button) findViewById(R.id.button1);
		Button btnRank = (Button) findViewById(R.id.button2);
		Button btnMore = (Button) findViewById(R.id.button3);
		// The "more" button is forced visible whatever the layout sets.
		btnMore.setVisibility(View.VISIBLE);
		
		ImageView ivTitle = (ImageView) findViewById(R.id.imageView1);
		Animation titleAnim = AnimationUtils.loadAnimation(this, R.anim.anim_title);
		ivTitle.startAnimation(titleAnim);
		btnStart.setOnClickListener(mOnClick);
		btnRank.setOnClickListener(mOnClick);
		btnMore.setOnClickListener(mOnClick);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mSoundMgr.playBgSound();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mSoundMgr.pauseBgSound();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a showing dialog's window from outliving the activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
