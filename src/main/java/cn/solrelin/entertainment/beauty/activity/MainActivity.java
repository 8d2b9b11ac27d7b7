/*
 * Runs one spot-the-difference round for the scene named in the launching intent. Each picture is
 * drawn at random, without repeats, from that scene's range of ten; its two drawables and
 * difference rectangles are loaded, and a 100 ms timer counts the clock down through mHandler. The
 * remaining time is kept in the left CustomImage and shared by both timers and the handler.
 * mHandler is also handed to both image views, and MSG_REFRESH_UI adds score and lights the five
 * found markers. Finding every difference turns leftover time into bonus points, then opens
 * NextLevelActivity for the next picture or, after ten pictures, the scene pass screen. Because
 * those screens pause this activity, keyFlag records what happened, and replay, called from
 * onResume, uses it to continue the bonus, load a new picture, restart the round or only restart
 * the clock.
 */
package cn.solrelin.entertainment.beauty.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solrelin.android.pay.common.EMPayManager;
import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.entertainment.beauty.FindDifferencesApp;
import cn.solrelin.entertainment.beauty.R;
import cn.solrelin.entertainment.beauty.common.Constant;
import cn.solrelin.entertainment.beauty.entity.CustomImage;
import cn.solrelin.entertainment.beauty.util.SoundManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MainActivity extends Activity{
	/**
	 * Values of keyFlag. replay reads them on resume to choose between loading the next picture,
	 * restarting the round or only restarting the clock.
	 */
	public static final int KEYFLAG_NEXTLEVLE = 100;         //下一幅图
	private static final int KEYFLAG_PAUSE = 101;            //暂停
	public static final int KEYFLAG_RESART_GAME = 102; 	 //重新开始游戏
	public static final int KEYFLAG_GEME_OVER = 103;         //游戏结束
	/**
	 * Posted by the payment callback, with the bought item's index in arg1.
	 */
	private static final int MSG_BUY_SOMETHING = 1001;      //购买帮助次数
	/**
	 * POP_DIALOG and POP_PASS are sent from the bonus timer thread. The handler then opens
	 * NextLevelActivity, which is passed TO_NEXT_LEVEL or TO_NEXT_SCENE as its "istate" extra.
	 */
	private static final int POP_DIALOG = 104;               //弹出下一关和重玩对话框
	private static final int POP_PASS =	105;                
	public static final int TO_NEXT_LEVEL =	106;             //直接取下一个level并显示图片
	private static final int TO_NEXT_SCENE =	107;             //切下一个场景
	/**
	 * Scaled by density, like the MSG_TIMING step that lowers it, so the round lasts the same on
	 * every screen.
	 */
	private static final float TIME_TATAL_SECONDS = 170.0f*FindDifferencesApp.fDensity;//game time
	
	/**
	 * Static, so it outlives this instance. onKeyDown may store a key code here, which equals none
	 * of the KEYFLAG values, so the next replay then only restarts the clock. replay sets it back
	 * to 0 after acting on it.
	 */
	public static int keyFlag;                      //按键标识
	private int iScore;          //当前分数
	private CustomImage ivLeftImage,ivRightImage;
	private ImageView ivFound1;
	private ImageView ivFound2;
	private ImageView ivFound3;
	private ImageView ivFound4;
	private ImageView ivFound5;
	private Button btnHelp,btnPause,btnMusic;
	private TextView tvHelpTimes,tvScore,tvCurLevle;
	/**
	 * iCurLevle is the 1-based count shown as "n/10". iLevle is the picture number used in
	 * resource and XML node names. hasFound counts the differences found on the current picture,
	 * from 0 to 5. iFlag records which NextLevelActivity screen was last opened.
	 */
	private int iCurLevle,iLevle,totalPic,hasFound,iFlag;  
	/**
	 * Parallel item id and price tables for showTipDialog. The Help button uses entry 1, which is
	 * id 11003 at price 200.
	 */
	private int [] iArrID = {11001,11003};
	private int [] iArrPrice = {400,200};
	private ProgressBar game_pb;
	private Timer timerAddScore;
	private Timer mTimeTimer;
	/**
	 * pointIsShow stops the remaining points from being revealed twice. bSwitch holds the server
	 * switch. bLastLevel makes nextLevel reuse iLevle. bIsActOn is true between onResume and
	 * onPause, and the handler opens new screens only while it holds.
	 */
	private boolean  pointIsShow,bSwitch,bLastLevel,dialogIsShow,bIsActOn;
	private SoundManager mSoundMgr;
	private String scene;
	/**
	 * Every picture number used in this round. It prevents repeats, its size against totalPic
	 * detects that the scene is finished, and it is cleared only on restart.
	 */
	private List<Integer> tempLevle = new ArrayList<Integer>();//已经显示过的图片level
	private RelativeLayout rlLeft,rlRight;
	/**
	 * Difference rectangles of the current picture, rebuilt by setXYPos for every picture and
	 * handed to both image views.
	 */
	private int [] iArrStartXPos,iArrStartYPos,iArrStopXPos,iArrStopYPos;
	private FindDifferencesApp app;
	/**
	 * True while a help purchase is in progress, so further Help taps at zero helps do not start a
	 * second payment. The payment callback clears it whatever the outcome.
	 */
	private boolean bPayShow;
	private View.OnClickListener mOnClick = new View.OnClickListener() {//监听按钮事件
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btnPause:
					mSoundMgr.playGameSound(Constant.SND_BTN);
					keyFlag=KEYFLAG_PAUSE;
					Intent intent = new Intent(MainActivity.this,PauseActivity.class);
					startActivity(intent);
					break;
				case R.id.btnMusic:
					mSoundMgr.playGameSound(Constant.SND_BTN);
					if(app.getMusicFlag()){
						mSoundMgr.pauseBgSound();
						btnMusic.setBackgroundResource(R.drawable.btn_music_off);
						app.setMusicFlag(false);
					}else{//原来是关
						btnMusic.setBackgroundResource(R.drawable.btn_music_on);
						app.setMusicFlag(true);
						mSoundMgr.playBgSound();
					}
					break;
				case R.id.btnHelp:
					int i = app.getHelpTimes();
					// A hint is given only while at least one help remains and the left image's
					// point_arr holds fewer than five entries. Once five are there, a tap does
					// nothing even though helps remain.
					if(i >0 &&ivLeftImage.point_arr.size() < 5){
						ivLeftImage.showHelpPoint();                       //请求提示
						tvHelpTimes.setVisibility(View.VISIBLE);
						app.saveHelpTimes(i-1);
						tvHelpTimes.setText(new StringBuilder().append(i-1).toString());
						//保存剩余帮助次数,方便跳转时重新初始化
					}else if (i == 0 && !bPayShow) {
						app.saveHelpTimes(0);
						tvHelpTimes.setText("0");
						showTipDialog(true,iArrID[1], iArrPrice[1],1111);
						bPayShow = true;
					}
					break;
				 
				default:
					break;
				}
			}
	};
	
	/**
	 * Created with the activity on the main thread, so its messages run there. The timer threads
	 * and the payment callback post here so that view changes happen on the UI thread.
	 */
	public Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);	
			if(msg.what == MSG_BUY_SOMETHING){
				// Indices 2 to 4 unlock scene levels. 1111 adds ten helps, so a player at 0 ends
				// with 10, and the label is refreshed from the saved value.
				switch (msg.arg1) {//判断哪些商品付款
					case 2:
						app.saveCurLevle(2,true);
						break;
					case 3:
						app.saveCurLevle(3,true);
						break;
					case 4:
						app.saveCurLevle(4,true);
						break;
					case 1111:
						app.saveHelpTimes(app.getHelpTimes()+10);
						tvHelpTimes.setText(String.valueOf(app.getHelpTimes()));
						break;	
				}
			} if(msg.what == Constant.MSG_SET_PIC_WH){
				setPicWidthAndHeight();
			}if(msg.what == Constant.MSG_REFRESH_UI){//找到一个difference
				mSoundMgr.playGameSound(Constant.SND_RIGHT);
				// arg1 is the index of the difference just found, which is marked on both images.
				// arg2 is the number of points it is worth.
				ivLeftImage.refreshChecked(msg.arg1);
				ivRightImage.refreshChecked(msg.arg1);
				iScore += msg.arg2;
				tvScore.setText(String.valueOf(iScore));
				// The scene string picks which of the four best-score slots is compared. When this
				// scene's best is beaten, the stored total is recomputed as the sum of all four,
				// and the score is flagged for submission.
				if(iScore > app.getHighestScore1()&&scene.equals("meinv")){
					app.saveHighestScore1(iScore);
					app.saveHighestScore(app.getHighestScore1()+app.getHighestScore2()+app.getHighestScore3()+app.getHighestScore4());
					app.saveNeedSubmit(true);
				}
				if(iScore > app.getHighestScore2()&&scene.equals("tiyu")){
					app.saveHighestScore2(iScore);
					app.saveHighestScore(app.getHighestScore1()+app.getHighestScore2()+app.getHighestScore3()+app.getHighestScore4());
					app.saveNeedSubmit(true);
				}
				if(iScore > app.getHighestScore3()&&scene.equals("jianzhu")){
					app.saveHighestScore3(iScore);
					app.saveHighestScore(app.getHighestScore1()+app.getHighestScore2()+app.getHighestScore3()+app.getHighestScore4());
					app.saveNeedSubmit(true);
				}
				if(iScore > app.getHighestScore4()&&scene.equals("qiche")){
					app.saveHighestScore4(iScore);
					app.saveHighestScore(app.getHighestScore1()+app.getHighestScore2()+app.getHighestScore3()+app.getHighestScore4());
					app.saveNeedSubmit(true);
				}
				// The count lights markers one to five in order. A count above five changes
				// nothing.
				hasFound++;
				switch (hasFound) {
					case 1:
						ivFound1.setImageResource(R.drawable.iv_find1);
						break;
					
					case 2:
						ivFound2.setImageResource(R.drawable.iv_find2);
						break;
					
					case 3:
						ivFound3.setImageResource(R.drawable.iv_find3);
						break;
					
					case 4:
						ivFound4.setImageResource(R.drawable.iv_find4);
						break;
					
					case 5:
						ivFound5.setImageResource(R.drawable.iv_find5);
						break;
					
					default:
						break;
				}
				
			}else if(msg.what == Constant.MSG_WHOLE_FIND){//找到所有的difference
				// Pause and Help are disabled so that neither can interrupt the bonus count. The
				// clock timer is stopped so that it no longer lowers the time the bonus is
				// draining.
				btnPause.setClickable(false);
				btnHelp.setClickable(false);
				System.out.println("i am in MainActivity MSG_WHOLE_FIND");
				mTimeTimer.cancel();//进度条停
				// Set before the score timer starts, whose end branch may run at once and reset it
				// on the last picture; when NextLevelActivity returns, replay then loads a new
				// picture instead of only restarting the clock.
				keyFlag = KEYFLAG_NEXTLEVLE;
				timerAddScore = new Timer();
				timerAddScore.scheduleAtFixedRate(new TimerTask() {							
					@Override
					public void run() {
						if(ivLeftImage.getLeftTime() > 2.0f){
							float f = ivLeftImage.getLeftTime();
							// This runs on the timer thread every 20 ms and takes 2*density per
							// tick, each tick worth 51 points through MSG_ADD_SCORE. At density 1
							// with 100 left, the ticks at 100, 98 … 4 give 49 ticks, or 2499 points.
							f = (f - (2*FindDifferencesApp.fDensity));//上次剩余时间
							System.out.println("i am messag wholefind " + f);
							ivLeftImage.setLeftTime(f);							
							mHandler.sendEmptyMessage(Constant.MSG_ADD_SCORE);							
						}else{
							//提示通关，同时需刷新最高分数
							mHandler.sendEmptyMessage(1019);
							if(iScore > app.getHighestScore1()&&scene.equals("meinv")){
								app.saveHighestScore1(iScore);
								app.saveHighestScore(app.getHighestScore1()+app.getHighestScore2()+app.getHighestScore3()+app.getHighestScore4());
								app.saveNeedSubmit(true);
							}
							if(iScore > app.getHighestScore2()&&scene.equals("tiyu")){
								app.saveHighestScore2(iScore);
								app.saveHighestScore(app.getHighestScore1()+app.getHighestScore2()+app.getHighestScore3()+app.getHighestScore4());
								app.saveNeedSubmit(true);
							}
							if(iScore > app.getHighestScore3()&&scene.equals("jianzhu")){
								app.saveHighestScore3(iScore);
								app.saveHighestScore(app.getHighestScore1()+app.getHighestScore2()+app.getHighestScore3()+app.getHighestScore4());
								app.saveNeedSubmit(true);
							}
							if(iScore > app.getHighestScore4()&&scene.equals("qiche")){
								app.saveHighestScore4(iScore);
								app.saveHighestScore(app.getHighestScore1()+app.getHighestScore2()+app.getHighestScore3()+app.getHighestScore4());
								app.saveNeedSubmit(true);
							}
							// The marks are cleared before the dialog messages are sent. replay
							// treats an empty point_arr as a finished bonus and loads the next
							// picture. Cancelling the timer from inside its own task lets the
							// current run finish, so this branch runs only once.
							ivLeftImage.clearPointAttr();
							ivRightImage.clearPointAttr();//清除标记
							timerAddScore.cancel();
							
								if(tempLevle.size() == totalPic){//直接跳出来
									mHandler.sendEmptyMessage(POP_PASS);
									keyFlag = 0;						
								}else{//提示进下一幅图
									// Fewer than ten pictures have been used, so keyFlag stays
									// KEYFLAG_NEXTLEVLE and the next picture is offered.
									mHandler.sendEmptyMessage(POP_DIALOG);			
								}							
						}
					}
				}, 0, 20);					
			}else if(msg.what == Constant.MSG_TIMING){
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				float f = ivLeftImage.getLeftTime();
				// At 100 ms per tick this removes 0.22857143 × density. Since the total is also
				// scaled by density, 170 / 0.22857143 gives about 744 ticks, or roughly 74 seconds
				// on any screen. The bar is set to the truncated remaining value.
				f = f-0.22857143f*FindDifferencesApp.fDensity;//流逝的时间
				game_pb.setProgress((int)f);
				ivLeftImage.setLeftTime(f);
				params.width = (int)f;
			}else if(msg.what == Constant.MSG_GAME_OVER){//游戏结束
				 // When the clock runs out, the remaining differences are revealed and Pause is
				 // disabled. The flag makes replay restart the round if the activity is resumed
				 // before anything else changes it.
				 keyFlag = KEYFLAG_GEME_OVER;
				 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				 params.width = 0;
				 game_pb.setProgress(0);
				 ivLeftImage.showLeftPoints();  //显示剩余的差异点
				 pointIsShow = true;
				 btnPause.setClickable(false);
			 }else if(msg.what == Constant.MSG_GAME_OVER_ACTION){//重新开始
				 // The flag is set even when bIsActOn is false and no screen opens. The next
				 // onResume then restarts the round directly.
				 keyFlag = KEYFLAG_RESART_GAME;
				 Intent pIntent = new Intent(MainActivity.this,NextLevelActivity.class);
				 pIntent.putExtra("istate", Constant.MSG_GAME_OVER_ACTION);
				 if(bIsActOn)
					 startActivity(pIntent);
			 }else if(msg.what == POP_DIALOG){//显示Dialog
				 // The current count and the scene are passed along with the TO_NEXT_LEVEL state.
				 iFlag = TO_NEXT_LEVEL;
				 Intent pIntent = new Intent(MainActivity.this,NextLevelActivity.class);
	             pIntent.putExtra("istate", TO_NEXT_LEVEL); 
	             pIntent.putExtra("icurlevel", iCurLevle);
	             pIntent.putExtra("scene", scene);
	             if(bIsActOn)
	            	 startActivity(pIntent);        	            
			 }else if(msg.what == POP_PASS){//通关
				 // The title shows the larger of the stored best and iScore. For example, a stored
				 // 3000 and an iScore of 3500 give the label plus 3500. Passing meinv unlocks
				 // level 2, tiyu unlocks 3 and jianzhu unlocks 4; qiche unlocks nothing.
				 iFlag = TO_NEXT_SCENE;				 
				 String titleText = "";
				 if(getIntent().getStringExtra("scene").equals("meinv")){					 
					 if(app.getHighestScore1()>=iScore){
						 titleText=getString(R.string.highest)+app.getHighestScore1();
					 }else{
						 titleText=getString(R.string.highest)+iScore;
					 }
					 if(!app.getCurLevle(2))
						 app.saveCurLevle(2,true);//标识第二关可以玩
				 }if(getIntent().getStringExtra("scene").equals("tiyu")){				
					 if(app.getHighestScore2()>=iScore){
						 titleText=getString(R.string.highest)+app.getHighestScore2();
					 }else{
						 titleText=getString(R.string.highest)+iScore;
					 }
					 if(!app.getCurLevle(3))
						 app.saveCurLevle(3,true);
				 }if(getIntent().getStringExtra("scene").equals("jianzhu")){	
					 if(app.getHighestScore3()>=iScore){
						 titleText=getString(R.string.highest)+app.getHighestScore3();
					 }else{
						 titleText=getString(R.string.highest)+iScore;
					 }
					 if(!app.getCurLevle(4))
						 app.saveCurLevle(4,true);
				 }
				 if(getIntent().getStringExtra("scene").equals("qiche")){	
					 if(app.getHighestScore4()>=iScore){
						 titleText=getString(R.string.highest)+app.getHighestScore4();
					 }else{
						 titleText=getString(R.string.highest)+iScore;
					 }
				 }
				 Intent pIntent = new Intent(MainActivity.this,NextLevelActivity.class);
				 pIntent.putExtra("istate", TO_NEXT_SCENE);  
				 pIntent.putExtra("score",titleText);
				 if(bIsActOn)
					 startActivity(pIntent);
					
			}else if(msg.what == Constant.MSG_ADD_SCORE){
				//刷新分数
				iScore += 51;
				tvScore.setText(String.valueOf(iScore));
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.width = (int)ivLeftImage.getLeftTime();
				game_pb.setProgress((int)ivLeftImage.getLeftTime());
			}else if(msg.what == 1019){//进度条清零
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.width = 0;
				game_pb.setProgress(0);
			}  
		}; 
	 };
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		app=(FindDifferencesApp)getApplicationContext();
		// The activity is registered in the application's actList.
		app.actList.add(this);
		this.mSoundMgr = SoundManager.getInstance();
		scene = this.getIntent().getStringExtra("scene");
		System.out.println("scene="+scene+"-------------MainActivity");
		initView();
		// The switch has to be known before the first nextLevel, since it picks the meinv level
		// range. It is asked on its own thread, which onCreate waits for, because Android does not
		// allow network access on the main thread.
		Thread switchThread = new Thread() {
			public void run() {
				bSwitch = isSwitchOn();
			}
		};
		switchThread.start();
		try {
			switchThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		nextLevel(scene);		
		// The full time is set after the first picture is loaded. For every later picture, replay
		// sets it again.
		ivLeftImage.setLeftTime(TIME_TATAL_SECONDS);//设置标识
		dialogIsShow = false;
		bLastLevel = false;
		bPayShow = false;
	}
	
	/**
	 * Called from every onResume. keyFlag holds a single value, so at most one of its blocks runs,
	 * even though the last two are separate ifs. The clock timer is then always restarted and both
	 * flags are reset.
	 */
	public void replay() {
		   this.mSoundMgr.playBgSound();
		   // The found points are cleared only when the time bonus ends, so while they are still
		   // marked onPause has cut the bonus, and it goes on instead of loading the next picture.
		   if(keyFlag==KEYFLAG_NEXTLEVLE&&!ivLeftImage.point_arr.isEmpty()){
			   mHandler.sendEmptyMessage(Constant.MSG_WHOLE_FIND);
		   }else if(keyFlag==KEYFLAG_NEXTLEVLE){//下一幅图	
			   System.out.println("KEYFLAG_NEXTLEVLE......");
			   btnPause.setClickable(true);
			   btnHelp.setClickable(true);
			   ivLeftImage.setLeftTime(TIME_TATAL_SECONDS);
			   ivLeftImage.clearPointAttr();
			   ivRightImage.clearPointAttr();
			   ivLeftImage.invalidate();
			   ivRightImage.invalidate();
			   hasFound = 0;
			   ivFound1.setImageResource(R.drawable.iv_find0);
			   ivFound2.setImageResource(R.drawable.iv_find0);
			   ivFound3.setImageResource(R.drawable.iv_find0);
			   ivFound4.setImageResource(R.drawable.iv_find0);
			   ivFound5.setImageResource(R.drawable.iv_find0);	
			   // nextLevel advances iCurLevle and picks an unused picture, so the label moves
			   // from, for example, 3/10 to 4/10.
			   nextLevel(scene);
		 }if(keyFlag==KEYFLAG_RESART_GAME){//重新开始
			 System.out.println("KEYFLAG_RESART_GAME......");
			 // After a restart, Help becomes clickable again only when the help count label does
			 // not read "0".
			 if(!tvHelpTimes.getText().equals("0"))
				 btnHelp.setClickable(true);
			 btnPause.setClickable(true);
			 ivLeftImage.clearPointAttr();
			 ivRightImage.clearPointAttr();
			 ivLeftImage.invalidate();
			 ivRightImage.invalidate();
			 iScore = 0;
			 // Zeroed so that nextLevel's pre-increment shows 1/10.
			 iCurLevle = 0;
			 hasFound = 0;
			 ivFound1.setImageResource(R.drawable.iv_find0);
			 ivFound2.setImageResource(R.drawable.iv_find0);
			 ivFound3.setImageResource(R.drawable.iv_find0);
			 ivFound4.setImageResource(R.drawable.iv_find0);
			 ivFound5.setImageResource(R.drawable.iv_find0);		
			 tvScore.setText(new StringBuilder().append(iScore).toString());
			 tempLevle.clear();
			 ivLeftImage.setLeftTime(TIME_TATAL_SECONDS);
			 nextLevel(scene);
		 }if(keyFlag==KEYFLAG_PAUSE){//暂停
			 System.out.println("KEYFLAG_PAUSE......");
			 // After a pause, both image views are made visible again before the clock resumes.
			 ivLeftImage.setVisibility(View.VISIBLE);
			 ivRightImage.setVisibility(View.VISIBLE);			 
		 }
		// A new Timer is created each time, because onPause cancels the old one and a cancelled
		// Timer cannot be reused. When the bonus is being resumed, this timer starts before the
		// queued MSG_WHOLE_FIND is handled, and that handler cancels it again.
		this.startTiming();
		keyFlag=0;
		iFlag = 0;		
	}	
	/**
	 * Binds the views and the three button listeners, and shows the music state and help count
	 * stored in the application object.
	 */
	private void initView() {	
		ivLeftImage = (CustomImage)findViewById(R.id.leftView);
		ivRightImage = (CustomImage)findViewById(R.id.rightView);	
		rlLeft = (RelativeLayout)findViewById(R.id.rl_left);
		rlRight = (RelativeLayout)findViewById(R.id.rl_right);
		game_pb = (ProgressBar)findViewById(R.id.game_progressbar);
		tvScore = (TextView)findViewById(R.id.textView3);
		btnHelp = (Button)findViewById(R.id.btnHelp);
		btnMusic = (Button)findViewById(R.id.btnMusic);
		btnPause = (Button)findViewById(R.id.btnPause);
		tvHelpTimes = (TextView)findViewById(R.id.imageView4);
		tvCurLevle = (TextView)findViewById(R.id.textView1);
		ivFound1 = (ImageView)findViewById(R.id.finded1);
		ivFound2 = (ImageView)findViewById(R.id.finded2);
		ivFound3 = (ImageView)findViewById(R.id.finded3);
		ivFound4 = (ImageView)findViewById(R.id.finded4);
		ivFound5 = (ImageView)findViewById(R.id.finded5);
		btnHelp.setOnClickListener(mOnClick);
		btnMusic.setOnClickListener(mOnClick);
		btnPause.setOnClickListener(mOnClick);
		if(app.getMusicFlag())//音乐背景
			btnMusic.setBackgroundResource(R.drawable.btn_music_on);			
		else
			btnMusic.setBackgroundResource(R.drawable.btn_music_off);
		tvHelpTimes.setVisibility(View.VISIBLE);
		tvHelpTimes.setText(new StringBuilder().append(app.getHelpTimes()).toString());
	}
	
	/**
	 * Each known item id is mapped to its two pay codes; any other id leaves both empty. The
	 * callback does not touch views: on success it posts MSG_BUY_SOMETHING, carrying iIndex in
	 * arg1, to the handler. All other states are only logged.
	 */
	public void showTipDialog(boolean bPic,final int iArrID,final int iArrPrice,final int iIndex) {	
		System.out.println("i am tipDialog-----------------------MainActivity----");			
		String payCode_M = "";
		String payCode_W = "";
		if(iArrID == 11001){
			payCode_M = "30000779442301";
			payCode_W = "0001";
		}else if(iArrID == 11003){
			payCode_M = "30000779442302";
			payCode_W = "0004";
		}
		 EMPayManager.payAutoOperators(this, iArrID, iArrPrice,payCode_W,payCode_M, 0, "",false, new OnPayFinishListener() {								
			@Override
			public void onPayFinish(int state) {
				if(state == 1){//成功
					System.out.println("i am PAY_STATE_SUCCESS");
					Message msg = mHandler.obtainMessage();
					msg.arg1 = iIndex;
					msg.what =MSG_BUY_SOMETHING;
					mHandler.sendMessage(msg);
				}else if(state == 2){//取消
					System.out.println("i am PAY_STATE_CANCEL");
				}else if(state == 3){//错误
					System.out.println("i am PAY_STATE_ERROR");
				}else if(state == 0){
					System.out.println("i am PAY_STATE_FAILED");
				}else if(state == 4){
					System.out.println("i am PAY_STATE_PASS");
				}
				bPayShow = false;
			}
		});
	 }
	/**
	 * Builds a URL from the url_more_btn format string, filled with the Wi-Fi MAC address, the
	 * appKey and MM_CHANNEL_CODE meta-data, and the package name. It returns true only when the
	 * first response line is exactly "1". Any caught exception, or any other reply, gives false.
	 * It blocks on the network, which is why onCreate calls it from a separate thread.
	 */
	private boolean isSwitchOn(){
		 boolean bSwitch = false;
		 HttpURLConnection conn = null;
			try {
				WifiManager wifi = (WifiManager) this.getSystemService(this.WIFI_SERVICE);
				WifiInfo info = wifi.getConnectionInfo();	
				String sMac = info.getMacAddress();
				String sPackage = this.getPackageName();
				Bundle bundle = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
				String sGame = bundle.getString("appKey");	
				ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
				String sChannalCode = appInfo.metaData.getString("MM_CHANNEL_CODE");
				Log.v("qq", " msg == "+sChannalCode);
				String sMore = String.format(getString(R.string.url_more_btn), sMac,sGame,sPackage,sChannalCode); 
				Log.v("qq", sMore);
				URL aURL_switch = new URL(sMore);
				conn = (HttpURLConnection) aURL_switch
						.openConnection();
				conn.connect();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						conn.getInputStream(), "UTF-8"));
				String line = br.readLine();	
				
				// Comparing from the literal side means a null line from an empty response leaves
				// the result false.
				if("1".equals(line))
					bSwitch = true;

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} finally {
				if(conn != null)
					conn.disconnect();
			}
		 return bSwitch;
		}
	///跳转不同场景时，要重新初始化角色
	private void nextLevel(String scene){
		 pointIsShow = false;
		 totalPic = 10;
		 tvCurLevle.setText(new StringBuilder().append(++iCurLevle).append("/").append(totalPic).toString());		
		 System.out.println("iCurlevle = "+iCurLevle);		
		 mSoundMgr.playGameSound(Constant.SND_STAGE);//startting.wav	
		 Random random = new Random();
		 int iAddNum;
		 if(!bLastLevel){
			 if(scene.equals("meinv")){//第一个场景美女
				 if(bSwitch)//开关
					 iAddNum = 41;
				 else
					 iAddNum = 1;
				 // The range is nextInt(10) plus an offset, so this gives 1..10, or 41..50 when
				 // the server switch is on. The retry loop ends only while fewer than ten values
				 // of the range are in tempLevle; once all ten are used, the MSG_WHOLE_FIND path
				 // sends POP_PASS and this method is not reached for that scene.
				 iLevle = random.nextInt(totalPic)+iAddNum;				 
				 while (tempLevle.contains(iLevle)) {
					 iLevle = random.nextInt(totalPic)+iAddNum;
				 }			 
			 }else if(scene.equals("tiyu")){//第二个场景体育
				 Log.v("qq", "second_scene is here");
				 // The sports scene uses pictures 11 to 20; the buildings scene uses 21 to 30 and
				 // the cars scene 31 to 40, each retried until it picks an unused one.
				 iLevle =random.nextInt(totalPic)+11;		
				 Log.v("qq", iLevle+"-----------------iLevle");			 
				 while(tempLevle.contains(iLevle)){
					 iLevle =random.nextInt(totalPic)+11;
				 }
			 }else if(scene.equals("jianzhu")){//第三个场景建筑
				 iLevle =random.nextInt(totalPic)+21;
				 Log.v("qq", "third_scene is here");	
				 Log.v("qq", iLevle+"-----------------iLevle");
				 while(tempLevle.contains(iLevle)){
					 iLevle =random.nextInt(totalPic)+21;				 
				 }				
			 }else if(scene.equals("qiche")){
				 iLevle =random.nextInt(totalPic)+31;
				 Log.v("qq", iLevle+"-----------------iLevle");
				 Log.v("qq", "fourth_scene is here");	
				 while(tempLevle.contains(iLevle)){
					 iLevle =random.nextInt(totalPic)+31;				 
				 }				
			 }
			 tempLevle.add(iLevle);//加入容器			 
		 }else{//切换回此场景时
			 bLastLevel = false; 
		 }
		 //同时根据level加载图片
		setXYPos("meinv",iLevle) ;
		ivLeftImage.setHandler(mHandler,iArrStartXPos,iArrStartYPos,iArrStopXPos,iArrStopYPos);
		ivRightImage.setHandler(mHandler,iArrStartXPos,iArrStartYPos,iArrStopXPos,iArrStopYPos);
		int resId = getResources().getIdentifier("meinv_a_"+iLevle, "drawable", getPackageName());
		ivLeftImage.setBackgroundResource(resId);
		resId = getResources().getIdentifier("meinv_b_"+iLevle, "drawable", getPackageName());
		 ivRightImage.setBackgroundResource(resId);
		 mHandler.sendEmptyMessage(Constant.MSG_SET_PIC_WH);
		 //设置控件大小，在控件显示到屏幕上后,由于要获取这些控件的宽高，所以用消息来处理
		 
	}
	/**
	 * Each frame is 254×242 dp. The two frames together are 508 dp wide, and the spare width is
	 * split into three equal gaps. At density 1.5 on an 854×480 screen, the side margins are
	 * (854−762)/3 = 30 px, and the bottom margin is (480−442.5)/2, truncated to 18 px. An addRule
	 * value of -1 is RelativeLayout.TRUE.
	 */
	private void setPicWidthAndHeight(){
		//设置左右图片的宽高和位置
		RelativeLayout.LayoutParams paramsLeft = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsLeft.width = (int)(254f*FindDifferencesApp.fDensity);//宽度
		paramsLeft.height = (int)(242f*FindDifferencesApp.fDensity);//高度
		
		//处理左右图片的位置关系，对于差异点的准确性很重要
		paramsLeft.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);//附加在屏幕的下部
		paramsLeft.leftMargin = (int)((Constant.SCREEN_WIDTH-(508f*FindDifferencesApp.fDensity))/3);
		paramsLeft.bottomMargin = (int)((Constant.SCREEN_HEIGHT-(295f*FindDifferencesApp.fDensity))/2);
		rlLeft.setLayoutParams(paramsLeft);
				
		RelativeLayout.LayoutParams paramsRight = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsRight.width = (int)(254f*FindDifferencesApp.fDensity);
		paramsRight.height = (int)(242f*FindDifferencesApp.fDensity);
		paramsRight.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		paramsRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);		
		paramsRight.rightMargin = (int)((Constant.SCREEN_WIDTH-(508f*FindDifferencesApp.fDensity))/3);			
		paramsRight.bottomMargin = (int)((Constant.SCREEN_HEIGHT-(295f*FindDifferencesApp.fDensity))/2);
		rlRight.setLayoutParams(paramsRight);
	}
	   
	/**
	 * The node named fileName+fileIndex must be followed by five child elements: x list, y list,
	 * width list, height list and a mode. All four arrays are sized by the x count. If no node
	 * matches, the arrays keep the previous picture's values.
	 */
	private void setXYPos(String fileName,int fileIndex) {	
		InputStream is = null;
		
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();//一个XML解析类
			XmlPullParser parser = factory.newPullParser();//解析器
			is = getAssets().open(fileName+".xml");//打开
			parser.setInput(is, "utf-8");//设置传入参数

			for(int event = parser.getEventType();
					event != XmlPullParser.END_DOCUMENT;
					event = parser.next()){
				String nodeName = parser.getName();
				if ((event == XmlPullParser.START_TAG) && ((fileName+fileIndex).equals(nodeName))) {
					parser.nextTag();
					String [] stringX = parser.nextText().split(",");
					parser.nextTag();
					String [] stringY  = parser.nextText().split(",");
					parser.nextTag();
					String [] stringWidth = parser.nextText().split(",");
					parser.nextTag();
					String [] stringHeight = parser.nextText().split(",");
					parser.nextTag();
					String instr = parser.nextText();
					iArrStartXPos = new int[stringX.length];
					iArrStartYPos = new int[stringX.length];
					iArrStopXPos = new int[stringX.length];
					iArrStopYPos = new int[stringX.length];
					for(int i = 0; i < stringX.length; i++){
						// Mode 0 divides every value by 1.5 and scales it by density, with the
						// third and fourth lists taken as end coordinates. For example, x = 300 at
						// density 2 gives 400.
						if(instr.equals("0")){
							iArrStartXPos[i] = (int)((Integer.parseInt(stringX[i])/1.5)*FindDifferencesApp.fDensity);
							iArrStartYPos[i] = (int)((Integer.parseInt(stringY[i])/1.5)*FindDifferencesApp.fDensity);
							iArrStopXPos[i] = (int)(Integer.parseInt(stringWidth[i])/1.5 *FindDifferencesApp.fDensity);
							iArrStopYPos[i] = (int)(Integer.parseInt(stringHeight[i])/1.5 *FindDifferencesApp.fDensity); 							
						}else if(instr.equals("1")){
							
							iArrStartXPos[i] = (int)(Integer.parseInt(stringX[i])*FindDifferencesApp.fDensity);
							iArrStartYPos[i] = (int)(Integer.parseInt(stringY[i])*FindDifferencesApp.fDensity);
							iArrStopXPos[i] = (int)((Integer.parseInt(stringX[i])+Integer.parseInt(stringWidth[i]))*FindDifferencesApp.fDensity);
							iArrStopYPos[i] = (int)((Integer.parseInt(stringY[i])+Integer.parseInt(stringHeight[i]))*FindDifferencesApp.fDensity);							
							
						}else if(instr.equals("2")){							
							
						    iArrStartXPos[i] = (int)((Integer.parseInt(stringX[i])-Integer.parseInt(stringWidth[i]))*FindDifferencesApp.fDensity);
							iArrStartYPos[i] = (int)((Integer.parseInt(stringY[i])-Integer.parseInt(stringHeight[i])-10)*FindDifferencesApp.fDensity);
							iArrStopXPos[i] = (int)(Integer.parseInt(stringX[i])*FindDifferencesApp.fDensity);    
							iArrStopYPos[i] = (int)((Integer.parseInt(stringY[i])-10)*FindDifferencesApp.fDensity);    
						}
					}
					break;//找到对应的节点后结束解析
				}
			}
			
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Decodes an image file into a Bitmap, closing the stream afterwards. It returns null when the
	 * file does not exist.
	 */
	@SuppressWarnings("unused")
	public Bitmap getBitmapFromSd(String imgFilePath){
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(new File(imgFilePath));
			return BitmapFactory.decodeStream(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}finally{
			if(fis != null){
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	/**
	 * Posts one MSG_TIMING every 100 ms while time remains. flagTimeUp belongs to each new task,
	 * so the warning sound can play again after a pause. At density 1 it starts when 60 of 170
	 * remain, about 26 seconds before the end.
	 */
	private void startTiming(){
		mTimeTimer = new Timer("TimerUpdate");
		mTimeTimer.scheduleAtFixedRate(new TimerTask(){
			private boolean flagTimeUp;//是否已播放倒计时音效
			@Override
			public void run() {		
				 // The time is lowered on the handler thread, so each check here sees the value as
				 // of the last MSG_TIMING message handled.
				 if(ivLeftImage.getLeftTime() > 0){
					 mHandler.sendEmptyMessage(Constant.MSG_TIMING);		
					 if(ivLeftImage.getLeftTime() <= 60f&&!flagTimeUp){
						 mSoundMgr.playGameSound(Constant.SND_TIMEUP);//playing_timer.wav
						 flagTimeUp = true;
						 }
				 }else{
					 // Clamps the value, since the last decrement can take it below zero.
					 ivLeftImage.setLeftTime(0);
					 mTimeTimer.cancel();//停止计时
					 // pointIsShow is set by the MSG_GAME_OVER handler, so the remaining points are
					 // revealed at most once per picture.
					 if(!pointIsShow){//剩余差异点还未显示
						 mHandler.sendEmptyMessage(Constant.MSG_GAME_OVER);					
					 }					 
				 }
			}	
		}, 0, 100);
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(!dialogIsShow){
			replay(); 
		}
		if(iFlag == TO_NEXT_LEVEL||iFlag == TO_NEXT_SCENE){ //去往背景以及对话框再回来时
			iCurLevle--;
			bLastLevel = true;
		} 
		bIsActOn = true;
		mHandler.sendEmptyMessage(Constant.MSG_SET_PIC_WH);
	}	
	
	@Override
	protected void onPause() {
		super.onPause();
		try{
		if(timerAddScore != null){
			timerAddScore.cancel();
		
		}
		if(mTimeTimer != null){
			mTimeTimer.cancel();
		}
		bIsActOn = false;
		mSoundMgr.pauseBgSound();
	    }catch (Exception e) {
	    	System.out.println("\u6211\u8fd9\u51fa\u9519\u4e86\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
			
		}
	}
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_POWER){//电源键
			keyFlag = KeyEvent.KEYCODE_POWER;
		}else if(keyCode == KeyEvent.KEYCODE_HOME){//home键
			keyFlag = KeyEvent.KEYCODE_HOME;
		}else if(keyCode == KeyEvent.KEYCODE_BACK){
			System.out.println("i am dead mainActivity");
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
