/*
 * Holds app-wide constants: the handler message codes that CustomImage sends to its owning
 * Activity, sound indices for SoundManager, four scene name strings, the screen size and the
 * external storage directory.
 */
package cn.solrelin.entertainment.beauty.common;

import android.os.Environment;

import java.io.File;

public class Constant {
	public final static int MSG_REFRESH_UI=10000;
	public final static int MSG_WHOLE_FIND=10001;
	public final static int MSG_GAME_OVER = 10002;
	public final static int MSG_GAME_OVER_ACTION=10003;
	public final static int MSG_TIMING=10004;
	public final static int MSG_ADD_SCORE=10005;
	public final static int MSG_DOWN_ERROR = 100006;
	public final static int MSG_SET_PIC_WH=100007;
	
	/**
	 * Each SND_ value is a position in the array that SoundManager.loadResouse fills, in the order
	 * of its resource list, so SND_WRONG (9) plays snd_wrong.
	 */
	public final static int SND_BTN= 0;
	public final static int SND_GAMEFINISH = 1;
	public final static int SND_GAMEOVER = 2;
	public final static int SND_PRAISEMENT = 3;
	public final static int SND_RIGHT = 4;
	public final static int SND_STAGE = 5;
	public final static int SND_TIMEBOARLOAD = 6;
	public final static int SND_TIMEUP = 7;
	public final static int SND_WIN = 8;
	public final static int SND_WRONG = 9;
	
	public static final String FIRST_SCENE = "meinv";
	public static final String SECOND_SCENE = "tiyu";
	public static final String THIRD_SCENE = "jianzhu";
	public static final String FOURTH_SCENE = "qiche";
	
	/**
	 * These are not final, so they read 0 until some code assigns them.
	 */
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
	
	public static File sdCardFile = Environment.getExternalStorageDirectory();
}
