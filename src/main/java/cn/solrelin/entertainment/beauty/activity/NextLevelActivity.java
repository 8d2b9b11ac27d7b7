/*
 * Shows one of three result screens, picked by the "istate" extra: game over, level passed, or
 * scene passed with a score. Most buttons either set MainActivity.keyFlag and finish, or open
 * SceneListActivity in front. On level 5 of scene "meinv", while the app is not yet paid, the
 * next-level button opens a purchase dialog instead of advancing. A successful payment posts a
 * message to mHandler, which stores the paid flag and finishes. Advancing to the next level also
 * goes through mHandler.
 */
package cn.solrelin.entertainment.beauty.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.solrelin.android.pay.common.EMPayManager;
import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.entertainment.beauty.FindDifferencesApp;
import cn.solrelin.entertainment.beauty.R;
import cn.solrelin.entertainment.beauty.common.Constant;

public class NextLevelActivity extends Activity {
	/**
	 * Level and scene come from the launching intent; iCurlevel falls back to 0 when the extra is
	 * absent.
	 */
	private int iCurlevel;
	private String sScene;
	private String sScore;
	private TextView tvScore;

	private static final int MSG_BUY_SOMETHING = 100002;
	private static final int MSG_LAST_NEXT_LEVEL = 100003;
	private FindDifferencesApp app;
	/**
	 * iArrID and iArrPrice are parallel arrays, and showTipDialog reads only index 0 of each.
	 */
	private int[] iArrID = {11001 , 11003};
	private int[] iArrPrice = {400, 100};
	// 希望显示去支付时的按钮文字可以在这里设置
	private static final String BEFORE_PAY_BTN_TEXT = "Buy the full game";
	
	/**
	 * One listener serves the buttons of all three layouts; which IDs can arrive depends on the
	 * layout onCreate chose.
	 */
	View.OnClickListener mClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnMenu:
				Intent intent1=new Intent(NextLevelActivity.this, SceneListActivity.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent1);
				break;
			case R.id.btnNextScene:
				finish();
				break;
			case R.id.button1:
				// Purchase gate: for example, level 5 in "meinv" while unpaid shows the dialog,
				// but level 5 after paying, or level 4, advances at once.
				if(iCurlevel == 5 && !app.getIsPaid() && sScene.equals("meinv")){
					System.out.println("i am on iCurlevle == 2");
					showBeforePayDialog();
				} else {
					// Advancing is routed through mHandler, which sets the next-level flag before
					// finishing.
					mHandler.sendEmptyMessage(MSG_LAST_NEXT_LEVEL);
				}
				break;
			case R.id.btnLastLevel:
				// Both this case and btnPlayAgain leave the restart flag in MainActivity.keyFlag
				// before finishing, so the caller sees the same request from either screen.
				MainActivity.keyFlag = MainActivity.KEYFLAG_RESART_GAME;
				finish();
				break;
			case R.id.btnPlayAgain:
				MainActivity.keyFlag = MainActivity.KEYFLAG_RESART_GAME;
				finish();
				break;
			case R.id.btnScene:
				Intent intent=new Intent(NextLevelActivity.this, SceneListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (FindDifferencesApp) getApplicationContext();
		app.actList.add(this);
		Intent intent = getIntent();
		iCurlevel = intent.getIntExtra("icurlevel", 0);
		sScene = intent.getStringExtra("scene");
		// differentiate whether all levels are passed or game is over
		if (intent.getIntExtra("istate", 100) == Constant.MSG_GAME_OVER_ACTION) {
			Log.v("qq", "game over is here");
			setContentView(R.layout.game_over);
			Button overScene = (Button) findViewById(R.id.btnMenu);
			Button overAgain = (Button) findViewById(R.id.btnNextScene);
			
			overScene.setOnClickListener(mClick);
			overAgain.setOnClickListener(mClick);
		} else if (intent.getIntExtra("istate", 100) == MainActivity.TO_NEXT_LEVEL) {
			Log.v("qq", "pass level is here");
			setContentView(R.layout.pass_levle);
			Button nextLevel = (Button) findViewById(R.id.button1);
			Button nextAgain = (Button) findViewById(R.id.btnLastLevel);
			nextLevel.setOnClickListener(mClick);
			nextAgain.setOnClickListener(mClick);
		} else {
			Log.v("qq", "pass scene is here");
			setContentView(R.layout.pass_scene);
			// The score is read and shown only on this screen, so tvScore stays null in the other
			// two branches.
			sScore = intent.getStringExtra("score");
			Button lastAgain = (Button) findViewById(R.id.btnPlayAgain);
			Button lastScene = (Button) findViewById(R.id.btnScene);
			tvScore = (TextView) findViewById(R.id.tvScore);
			tvScore.setText(sScore);
			lastAgain.setOnClickListener(mClick);
			lastScene.setOnClickListener(mClick);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**	 * 购买对话框.
	 */
	private void showTipDialog() {
		System.out.println("i am paykdkdkdk   dddddddddd-------NextLevelActivity----");
		// Only payState 1 posts MSG_BUY_SOMETHING; the other codes (2, 3, 0, 4, as labelled in the
		// logs) are only printed, so the screen stays open. Going through mHandler moves the
		// finish onto the main thread.
		EMPayManager.payAutoOperators(NextLevelActivity.this, iArrID[0], iArrPrice[0], "0001", "YOUR_APP_ID", 0, "", false, new OnPayFinishListener() {

			@Override
			public void onPayFinish(int payState) {

				if (payState == 1) {
					System.out.println("i am PAY_STATE_SUCCESS");
					Message msg = mHandler.obtainMessage();
					msg.what = MSG_BUY_SOMETHING;
					mHandler.sendMessage(msg);
				} else if (payState == 2) {
					System.out.println("i am PAY_STATE_CANCEL");
				} else if (payState == 3) {
					System.out.println("i am PAY_STATE_ERROR");
				}
				else if (payState == 0) {
					System.out.println("i am PAY_STATE_FAILED");
				}
				else if (payState == 4) {
					System.out.println("i am PAY_STATE_PASS");
				}
			}
		});

	}
	
	private void showBeforePayDialog(){
		// The dialog is sized to Constant.SCREEN_WIDTH by Constant.SCREEN_HEIGHT, and its button
		// cancels it before starting payment, so the two never overlap.
		final Dialog dialog = new Dialog(NextLevelActivity.this, R.style.dialog);
		dialog.setContentView(R.layout.before_pay_dialog);
		dialog.getWindow().setLayout(Constant.SCREEN_WIDTH,Constant.SCREEN_HEIGHT);
		Button btn = (Button) dialog.findViewById(R.id.btn_before_pay);
		btn.setText(BEFORE_PAY_BTN_TEXT);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				showTipDialog();
			}
		});
		dialog.show();
	}
	/**
	 * The handler is created during activity construction on the main thread, so its cases run
	 * there and may call finish.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_LAST_NEXT_LEVEL:
				MainActivity.keyFlag = MainActivity.KEYFLAG_NEXTLEVLE;
				finish();
				break;
			case MSG_BUY_SOMETHING:
				// 购买成功后所要做的部分放这
				app.saveIsPaid(true);
				finish();
				break;
			}
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so this screen can only be left through its buttons; every other key
		// returns false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return false;
	}
}
