/*
 * Shows a horizontally scrolling list of four scenes and opens the touched scene in MainActivity.
 * It also tracks which of scenes 2 to 4 are unlocked, using the level flags kept by the
 * application object. One Handler on the UI thread drives every state change: purchase results
 * unlock a scene, refresh messages swap a scene's buy button for a progress bar and label, and
 * download-complete messages start a worker thread that unzips that scene's archive into the
 * FindDiffer folder and posts a per-scene done message back. downFile streams a URL to disk on its
 * calling thread and posts progress per chunk until downFlag, set in onDestroy, stops it.
 */
package cn.solrelin.entertainment.beauty.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solrelin.entertainment.beauty.FindDifferencesApp;
import cn.solrelin.entertainment.beauty.R;
import cn.solrelin.entertainment.beauty.common.Constant;
import cn.solrelin.entertainment.beauty.util.ScrollLayout;
import cn.solrelin.entertainment.beauty.util.SoundManager;
import cn.solrelin.entertainment.beauty.util.UpZipUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.NumberFormat;
import java.util.zip.ZipException;

public class SceneListActivity extends Activity {

	/**
	 * Message codes handled by mHandler; the handler also uses the literals 100 (progress) and
	 * 105, 106, 107 (unzip done for scenes 2, 3, 4), so new codes must avoid all of these values.
	 */
	private static final int MSG_BUY_SOMETHING = 1001;
	private static final int MSG_DOWN_FOUR_COMPLETE = 110;
	private static final int MSG_DOWN_SECOND_COMPLETE = 103;
	private static final int MSG_DOWN_THIRD_COMPLETE = 104;
	private static final int MSG_REFRESH_FOUR_UI = 111;
	private static final int MSG_REFRESH_SECOND_UI = 101;
	private static final int MSG_REFRESH_THIRD_UI = 102;

	private ScrollLayout scrollLayout;

	private FindDifferencesApp app;

	private ImageView btnMeinv, btnTiyu, btnJianZhu, btnQiche;

	// 美女 黑幕
	private ImageView scene_black1;
	private ImageButton ib_black1;
	// 体育 黑幕
	private ImageView scene_black2;
	private ImageButton ib_black2;
	// 建筑 黑幕
	private ImageView scene_black3;
	private ImageButton ib_black3;
	// 汽车 黑幕
	private ImageView scene_black4;
	private ImageButton ib_black4;

	private ImageView ivTitle1, ivTitle2, ivTitle3, ivTitle4;

	private ImageView ivDian1, ivDian2, ivDian3, ivDian4;

	private Animation titleAnim;

	private ImageView button2,button3,button4;
	private ProgressBar progressBar2,progressBar3,progressBar4;
	private TextView textView2,textView3,textView4;
	private File targetFile;
	private ProgressDialog dialog;
	/**
	 * Posted at the end of initView so the indicator dots and title animation match the screen
	 * index restored from the application.
	 */
	public static final int MSG_REFRESH_SCREEN = 2001;
	// 下载状态
	private boolean downFlag;
	/**
	 * Screen density written in onCreate before initView, which multiplies it into the indicator
	 * row's bottom margin.
	 */
	public static float fDensity;

	private Dialog dialog2;
	
	private SoundManager mSoundMgr;

	/**
	 * The dark overlay shown by the current touch-down, held so that up, cancel or outside events
	 * can hide it again.
	 */
	private View selectView = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must be read before initView, because initView uses fDensity to size the indicator
		// margin.
		fDensity = getApplicationContext().getResources().getDisplayMetrics().density;
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		setContentView(R.layout.scence);

		app = (FindDifferencesApp)getApplicationContext();
		{
			// Finishes each activity recorded in the application's actList before this screen
			// builds its views.
			for (Activity act : app.actList) {
				act.finish();
			}
		}
		
		initView();
		
		mSoundMgr = SoundManager.getInstance();
	}
	
	private void initView() {
		btnMeinv = (ImageView) findViewById(R.id.btnMeinv);

		btnTiyu = (ImageView) findViewById(R.id.btnTiyu);

		btnJianZhu = (ImageView) findViewById(R.id.btnJianZhu);

		btnQiche = (ImageView) findViewById(R.id.btnQiche);
		
		button2 = (ImageView) findViewById(R.id.button2);
		button3 = (ImageView) findViewById(R.id.button3);
		button4 = (ImageView) findViewById(R.id.button4);
		button2.setOnClickListener(mOnclick);
		button3.setOnClickListener(mOnclick);
		button4.setOnClickListener(mOnclick);
    
	    progressBar2 = (ProgressBar)findViewById(R.id.progressBar2);
	    progressBar3 = (ProgressBar)findViewById(R.id.progressBar3);
	    progressBar4 = (ProgressBar)findViewById(R.id.progressBar4);
	    textView2 = (TextView)findViewById(R.id.textView2);
	    textView3 = (TextView)findViewById(R.id.textView3);
	    textView4 = (TextView)findViewById(R.id.textView4);
	    
		// Download and unzip folder under Constant.sdCardFile; mkdir creates only this last level,
		// so the parent directory must already exist.
		targetFile = new File(Constant.sdCardFile, "FindDiffer");
	    if(!targetFile.exists()) {
	    	targetFile.mkdir();
	    }
	    
	    

		// A scene whose level flag is false is locked: its scene image is not clickable and its
		// buy button shows. onResume repeats the same checks so a purchase made elsewhere takes
		// effect on return.
		if (!app.getCurLevle(2)){
			btnTiyu.setClickable(false);
			button2.setVisibility(View.VISIBLE);
		}else{
			btnTiyu.setClickable(true);
			button2.setVisibility(View.GONE);
		}
		if (!app.getCurLevle(3)){
			btnJianZhu.setClickable(false);
			button3.setVisibility(View.VISIBLE);
		}else{
			btnJianZhu.setClickable(true);
			button3.setVisibility(View.GONE);
		}
		if (!app.getCurLevle(4)){
			btnQiche.setClickable(false);
			button4.setVisibility(View.VISIBLE);
		}else{
			btnQiche.setClickable(true);
			button4.setVisibility(View.GONE);
		}


		
		

		scrollLayout = (ScrollLayout) findViewById(R.id.scene_scroll);
		// 当前是第几屏就跳转到哪一屏
		scrollLayout.setCurScreen(app.getCurScreen());

		scene_black1 = (ImageView) findViewById(R.id.scene_black1);
		scene_black2 = (ImageView) findViewById(R.id.scene_black2);
		scene_black3 = (ImageView) findViewById(R.id.scene_black3);
		scene_black4 = (ImageView) findViewById(R.id.scene_black4);
		
				

		ib_black1 = (ImageButton) findViewById(R.id.ib_black1);
		// All four overlay buttons share mTouch, which tells them apart by comparing the view it
		// receives.
		ib_black1.setOnTouchListener(mTouch);
		ib_black2 = (ImageButton) findViewById(R.id.ib_black2);
		ib_black2.setOnTouchListener(mTouch);
		ib_black3 = (ImageButton) findViewById(R.id.ib_black3);
		ib_black3.setOnTouchListener(mTouch);
		ib_black4 = (ImageButton) findViewById(R.id.ib_black4);
		ib_black4.setOnTouchListener(mTouch);
		
		ivTitle1 = (ImageView) findViewById(R.id.iv_title1);
		ivTitle2 = (ImageView) findViewById(R.id.iv_title2);
		ivTitle3 = (ImageView) findViewById(R.id.iv_title3);
		ivTitle4 = (ImageView) findViewById(R.id.iv_title4);

		ivDian1 = (ImageView) findViewById(R.id.iv_dian1);
		ivDian2 = (ImageView) findViewById(R.id.iv_dian2);
		ivDian3 = (ImageView) findViewById(R.id.iv_dian3);
		ivDian4 = (ImageView) findViewById(R.id.iv_dian4);

		titleAnim = AnimationUtils.loadAnimation(this, R.anim.anim_title);

		LinearLayout ll_layout = (LinearLayout) findViewById(R.id.ll_dian);
		// Anchors the dot row to the bottom centre, 10 dp above the edge; with density 1.5 the
		// margin is (int)(10 * 1.5) = 15 px.
		RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		p1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		p1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		p1.bottomMargin = (int) (10 * fDensity);
		ll_layout.setLayoutParams(p1);
		
	
		// Queued rather than handled inline, so the dots and title animation are set on a later
		// pass of the main loop, after the views above are assigned.
		mHandler.sendEmptyMessage(MSG_REFRESH_SCREEN);
	}

	// 黑幕的触摸事件
	View.OnTouchListener mTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			System.out.println("i am onTouchListener ----SceneActivity");
			if (MotionEvent.ACTION_DOWN == event.getAction()) {

				// Starts as scene_black1 so that a view matching none of the four buttons still
				// darkens the first scene.
				View zhao = scene_black1;
				if (v == ib_black1) {
					zhao = scene_black1;
					System.out.println("1111111111111111111111111");
				} else if (v == ib_black2) {
					zhao = scene_black2;
					System.out.println("222222222222222222222222222");
				} else if (v == ib_black3) {
					zhao = scene_black3;
					System.out.println("33333333333333333333333333333");
				} else if (v == ib_black4) {
					zhao = scene_black4;
					System.out.println("444444444444444444444444444444");
				}

				if (zhao != null) {
					selectView = zhao;
					zhao.setVisibility(View.VISIBLE);
				}
			} else if ((MotionEvent.ACTION_CANCEL == event.getAction())
					|| (MotionEvent.ACTION_OUTSIDE == event.getAction())) {

				if (selectView != null) {
					selectView.setVisibility(View.GONE);
					selectView = null;
				}

			} else if (MotionEvent.ACTION_UP == event.getAction()) {
				// The overlay is hidden before launching, and the launch happens on every
				// ACTION_UP from these buttons, wherever the finger was lifted.
				if (selectView != null) {
					selectView.setVisibility(View.GONE);
					selectView = null;
				}
				if (v == ib_black1) {
					Intent i = new Intent(SceneListActivity.this,
							MainActivity.class);
					i.putExtra("scene", "meinv");
					startActivity(i);
				} else if (v == ib_black2) {
					Intent i = new Intent(SceneListActivity.this,
							MainActivity.class);
					i.putExtra("scene", "tiyu");
					startActivity(i);

				} else if (v == ib_black3) {
					Intent i = new Intent(SceneListActivity.this,
							MainActivity.class);
					i.putExtra("scene", "jianzhu");
					startActivity(i);

				} else if (v == ib_black4) {
					Intent i = new Intent(SceneListActivity.this,
							MainActivity.class);
					i.putExtra("scene", "qiche");
					startActivity(i);
				}

			}

			// Returning false leaves the event unconsumed, so the button's own touch handling
			// still runs and the gesture keeps reaching this listener through ACTION_UP.
			return false;
		}
	};
	
	
	
	
  /**
   * Percent formatter for the progress labels: a fraction of 512 / 2048 = 0.25 is formatted as 25
   * percent.
   */
  private NumberFormat nf = NumberFormat.getPercentInstance();
  /**
   * Click handler for the three buy buttons; it reads each scene's level flag here, while
   * unlocking is done by mHandler on MSG_BUY_SOMETHING.
   */
  private View.OnClickListener mOnclick = new View.OnClickListener() {
	  
	  @Override
	  public void onClick(View v) {
		  switch(v.getId()) {
		  case 1001:
			  // 取消弹出框
			  dialog2.cancel();
			  break;
		  case R.id.button2:
			  if(!app.getCurLevle(2)){
				  Log.v("qq", "sldkfjjjlksdjflskdjfklsfdjlskdfjlskdjflsk");
			  }
			  break;
		  case R.id.button3:
			  if(!app.getCurLevle(3)){
				  Log.v("qq", "sldkfjjjlksdjflskdjfklsfdjlskdfjlskdjflsk");
			  }
			  break;
		  case R.id.button4:
			  if(!app.getCurLevle(4)){
				  Log.v("qq", "sldkfjjjlksdjflskdjfklsfdjlskdfjlskdjflsk");
			  }
			  break;
		  }
		  
		  
	  }
  };
  
  
	  /**
	   * Created while the activity is constructed on the main thread, so every message, including
	   * those posted from download and unzip threads, is handled on the UI thread.
	   */
	  public Handler mHandler = new Handler(){
			public void handleMessage(android.os.Message msg){
				// arg1 names the scene to unlock (2, 3 or 4); any other value is ignored. The flag
				// is saved through the application first, then the scene is made clickable and its
				// buy button removed.
				if(msg.what == MSG_BUY_SOMETHING) {
					// 如果购买成功，设置难度等级为真
					switch(msg.arg1) {
						case 2:
							app.saveCurLevle(2,true);
							btnTiyu.setClickable(true);
							button2.setVisibility(View.GONE);
							break;
						case 3:
							app.saveCurLevle(3,true);
							btnJianZhu.setClickable(true);
							button3.setVisibility(View.GONE);
							
							break;
						case 4:
							app.saveCurLevle(4,true);
							btnQiche.setClickable(true);
							button4.setVisibility(View.GONE);
							break;
					}
					
				}else if (msg.what == Constant.MSG_DOWN_ERROR) {
					// 网络错误
					Toast.makeText(SceneListActivity.this,
							getString(R.string.interneterror), Toast.LENGTH_SHORT).show();
				} else if(msg.what == MSG_REFRESH_FOUR_UI) {
					// INVISIBLE keeps the buy button's space in the layout. The label's visibility
					// set here is what later decides which bar receives message 100.
					button4.setVisibility(View.INVISIBLE);
					progressBar4.setVisibility(View.VISIBLE);
					textView4.setVisibility(View.VISIBLE);
				}else if(msg.what == MSG_REFRESH_THIRD_UI) {
					button3.setVisibility(View.INVISIBLE);
					progressBar3.setVisibility(View.VISIBLE);
					textView3.setVisibility(View.VISIBLE);
				}else if(msg.what == MSG_REFRESH_SECOND_UI) {
					button2.setVisibility(View.INVISIBLE);
					progressBar2.setVisibility(View.VISIBLE);
					textView2.setVisibility(View.VISIBLE);
				}else if(msg.what == MSG_DOWN_FOUR_COMPLETE) {
					// Unzipping runs off the UI thread. On success it posts 107; on a ZipException
					// or IOException only the stack trace is printed and no done message follows,
					// so the progress views stay and the dialog stays until the user cancels it.
					new Thread() {
						public void run() {
							try {
								File zipFile = new File(targetFile, "qiche.zip");
								UpZipUtil.upZipFile(zipFile, targetFile.getAbsolutePath()
										+ File.separator);
								mHandler.sendEmptyMessage(107);
							} catch (ZipException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						};
					}.start();
					
					// The loading dialog opens at once while the unzip thread runs, unless the
					// activity is already being destroyed.
					if(!downFlag) {
						displayLoadingDlg();
					}
					
				}else if(msg.what == MSG_DOWN_THIRD_COMPLETE) {
					new Thread() {
						public void run() {
							try {
								File zipFile = new File(targetFile, "jianzhu.zip");
								UpZipUtil.upZipFile(zipFile, targetFile.getAbsolutePath()
										+ File.separator);
								mHandler.sendEmptyMessage(106);
							} catch (ZipException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						};
					}.start();
					if(!downFlag) {
						displayLoadingDlg();
					}
				}else if(msg.what == MSG_DOWN_SECOND_COMPLETE) {
					// Same download-complete pattern as for scenes 3 and 4: unzip tiyu.zip on a
					// worker thread, then post 105.
					Thread thread = new Thread() {
						public void run() {
							try {
								File zipFile = new File(targetFile, "tiyu.zip");
								UpZipUtil.upZipFile(zipFile, targetFile.getAbsolutePath()
										+ File.separator);
								mHandler.sendEmptyMessage(105);
							} catch (ZipException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						};
					};
					thread.start();
					if(!downFlag) {
						displayLoadingDlg();
					}
				}else if(msg.what == 105) {
					// 体育解压完成
					btnTiyu.setClickable(true);
					// Closes the loading dialog only if it was opened and is still showing; the
					// field stays null when downFlag was already set.
					if(dialog != null && dialog.isShowing()) {
						dialog.cancel();
					}
					progressBar2.setVisibility(View.INVISIBLE);
					textView2.setVisibility(View.INVISIBLE);
			 }else if(msg.what == 106) {
					// 建筑解压完成
					btnJianZhu.setClickable(true);
					if(dialog != null && dialog.isShowing()) {
						dialog.cancel();
					}
					progressBar3.setVisibility(View.INVISIBLE);
					textView3.setVisibility(View.INVISIBLE);
			 }else if(msg.what == 107) {
					// 汽车解压完成
					btnQiche.setClickable(true);
					if(dialog != null && dialog.isShowing()) {
						dialog.cancel();
					}
					progressBar4.setVisibility(View.INVISIBLE);
					textView4.setVisibility(View.INVISIBLE);
				} else if(msg.what == 100) {
					// 更新进度条
					if(textView2.getVisibility() == View.VISIBLE) {
						progressBar2.setMax(msg.arg2);
						progressBar2.setProgress(msg.arg1);
						textView2.setText(getString(R.string.progress)+nf.format(msg.arg1*1.0/msg.arg2));
					}
					if(textView3.getVisibility() == View.VISIBLE) {
						progressBar3.setMax(msg.arg2);
						progressBar3.setProgress(msg.arg1);
						textView3.setText(getString(R.string.progress)+nf.format(msg.arg1*1.0/msg.arg2));

					}
					if(textView4.getVisibility() == View.VISIBLE) {
						progressBar4.setMax(msg.arg2);
						progressBar4.setProgress(msg.arg1);
						textView4.setText(getString(R.string.progress)+nf.format(msg.arg1*1.0/msg.arg2));
					}
				} else if(msg.what == MSG_REFRESH_SCREEN) {
					// Index 0 to 3 fills one dot and animates that screen's title while clearing
					// the other three; any other index leaves the views unchanged.
					int iScreen = app.getCurScreen();
					switch (iScreen) {
					case 0:
						ivDian1.setBackgroundResource(R.drawable.point_full);
						ivDian2.setBackgroundResource(R.drawable.point_null);
						ivDian3.setBackgroundResource(R.drawable.point_null);
						ivDian4.setBackgroundResource(R.drawable.point_null);

						ivTitle1.startAnimation(titleAnim);
						ivTitle2.clearAnimation();
						ivTitle3.clearAnimation();
						ivTitle4.clearAnimation();
						break;
					case 1:
						ivDian1.setBackgroundResource(R.drawable.point_null);
						ivDian2.setBackgroundResource(R.drawable.point_full);
						ivDian3.setBackgroundResource(R.drawable.point_null);
						ivDian4.setBackgroundResource(R.drawable.point_null);

						ivTitle2.startAnimation(titleAnim);
						ivTitle1.clearAnimation();
						ivTitle3.clearAnimation();
						ivTitle4.clearAnimation();
						break;
					case 2:
						ivDian1.setBackgroundResource(R.drawable.point_null);
						ivDian2.setBackgroundResource(R.drawable.point_null);
						ivDian3.setBackgroundResource(R.drawable.point_full);
						ivDian4.setBackgroundResource(R.drawable.point_null);

						ivTitle3.startAnimation(titleAnim);
						ivTitle2.clearAnimation();
						ivTitle1.clearAnimation();
						ivTitle4.clearAnimation();
						break;
					case 3:
						ivDian1.setBackgroundResource(R.drawable.point_null);
						ivDian2.setBackgroundResource(R.drawable.point_null);
						ivDian3.setBackgroundResource(R.drawable.point_null);
						ivDian4.setBackgroundResource(R.drawable.point_full);

						ivTitle4.startAnimation(titleAnim);
						ivTitle2.clearAnimation();
						ivTitle3.clearAnimation();
						ivTitle1.clearAnimation();
						break;
					}
				}
			};
	  };
	  
	  /**
	   * Blocking download of urlStr into targetLacation, meant to run off the UI thread. It
	   * returns true when the loop ends, either at end of stream or because downFlag was set, and
	   * false after any exception.
	   */
	  public boolean downFile(String urlStr, String targetLacation)  {
		  InputStream inputStrem = null;
			BufferedOutputStream bos = null;
			try {
				// The file is named after the last path segment: "a/b/tiyu.zip" gives "tiyu.zip".
				// A string with no slash yields lastIndexOf -1, so the whole string is used.
				String filename = urlStr.substring(urlStr.lastIndexOf("/") + 1);
				URL url = new URL(urlStr);
				URLConnection urlConnection = url.openConnection();
				urlConnection.connect();
				
				// 获取文件大小
				int lenghtOfFile = urlConnection.getContentLength();
				int downLoaded = 0;
				
				inputStrem = urlConnection.getInputStream();
				bos = new BufferedOutputStream(new FileOutputStream(new File(targetLacation
						, filename)), 1024);
				byte[] buffer = new byte[1024];
				int len = 0;
				// downFlag is tested after each read, so the chunk read when the flag was set is
				// discarded rather than written.
				while(((len = inputStrem.read(buffer)) != -1) && !downFlag) {
					bos.write(buffer, 0, len);
					downLoaded += len;
					// 发送消息，显示在进度条上
					Message msg = mHandler.obtainMessage();
					msg.what = 100;
					msg.arg1 = downLoaded;
					msg.arg2 = lenghtOfFile;
					// An unknown length (-1) would give a negative bar and percentage.
					if(lenghtOfFile > 0)
						mHandler.sendMessage(msg);
				}
				// Flushes the buffered tail before reporting success; the finally block then
				// closes both streams.
				bos.flush();
				return true;
			} catch (Exception e) {
				// Any failure, including a bad URL or an unwritable target, is reported as message
				// MSG_DOWN_ERROR, which shows the network error toast.
				e.printStackTrace();
				mHandler.sendEmptyMessage(Constant.MSG_DOWN_ERROR);
			}finally{
				// Closes input first, then output; a failure closing one is only printed and does
				// not skip the other.
				if(inputStrem != null) {
					try {
						inputStrem.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return false;
	  }
	  
	  /**
	   * Each call replaces the dialog field with a new indeterminate dialog that the back key can
	   * cancel; the unzip-done branches close whichever dialog the field holds.
	   */
	  private void displayLoadingDlg() {
		  dialog = new ProgressDialog(this);
		  dialog.setMessage(getString(R.string.uping));
		  dialog.setIndeterminate(true);
		  dialog.setCancelable(true);
		  dialog.show();
	  }
	  
	  @Override
	    protected void onResume(){
	    	super.onResume();
	    	mSoundMgr.playSceneBgSound();
	    	if (!app.getCurLevle(2)){
				btnTiyu.setClickable(false);
				button2.setVisibility(View.VISIBLE);
			}else{
				btnTiyu.setClickable(true);
				button2.setVisibility(View.GONE);
			}
			if (!app.getCurLevle(3)){
				btnJianZhu.setClickable(false);
				button3.setVisibility(View.VISIBLE);
			}else{
				btnJianZhu.setClickable(true);
				button3.setVisibility(View.GONE);
			}
			if (!app.getCurLevle(4)){
				btnQiche.setClickable(false);
				button4.setVisibility(View.VISIBLE);
			}else{
				btnQiche.setClickable(true);
				button4.setVisibility(View.GONE);
			}
	    }

	    @Override
	    protected void onPause(){
	    	super.onPause();
	    	// Pauses the background sound started in onResume.
	    	mSoundMgr.pauseSceneBgSound();
	    }
	    
	    @Override
	    protected void onDestroy(){
	    	super.onDestroy();
	    	// Makes a running downFile loop stop at its next chunk; the value stays on the
	    	// instance, which is not reused after this.
	    	downFlag = true;
	    }
	  

}
