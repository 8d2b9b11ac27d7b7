/*
 * Process-wide sound player, created lazily through getInstance. loadResouse must run first: it
 * stores the application for its music flag, loads ten effects into a SoundPool and prepares two
 * looping MediaPlayer tracks. The play methods do nothing while the music flag is off or before
 * loading. stopAllSound releases every player and drops the singleton, so the next getInstance
 * starts empty.
 */
package cn.solrelin.entertainment.beauty.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import cn.solrelin.entertainment.beauty.FindDifferencesApp;
import cn.solrelin.entertainment.beauty.R;

public class SoundManager {

	private static SoundManager instance;

	private SoundPool sp;
	private MediaPlayer mediaBg; // 游戏背景声音
	private MediaPlayer mpSceneBackground;

	private int[] arrSound;
	public int iStreamID;

	private FindDifferencesApp app;

	public static SoundManager getInstance() {
		if (instance == null) {
			instance = new SoundManager();
		}
		return instance;
	}

	public void loadResouse(Context context) {
		app = (FindDifferencesApp) context.getApplicationContext();
		// Up to 19 effect streams can play at once, on the music audio stream.
		sp = new SoundPool(19, AudioManager.STREAM_MUSIC,  0);

		final int[] SOUND_RESOURSE_IDS = { R.raw.snd_btn, R.raw.snd_gamefinish, R.raw.snd_gameover, R.raw.snd_praisement,
				R.raw.snd_right, R.raw.snd_stage, R.raw.snd_timebarload, R.raw.snd_timesup, R.raw.snd_win, R.raw.snd_wrong };

		arrSound = new int[SOUND_RESOURSE_IDS.length];
		int i = 0;
		for (int soundResourceID : SOUND_RESOURSE_IDS) {
			// arrSound[i] holds the SoundPool id for the i-th resource, which is the value the
			// SND_ constants index into.
			arrSound[i++] = sp.load(context, soundResourceID, 1);
		}
		
        mediaBg = MediaPlayer.create(context, R.raw.bg_sound);  
        if(mediaBg != null){
        	mediaBg.setLooping(true); // 循环播放声音  
        }
        
        mpSceneBackground = MediaPlayer.create(context, R.raw.bg_scene);
        if(mpSceneBackground != null){
        	mpSceneBackground.setLooping(true);
        }
	}

	public void playBgSound() {
		if (app != null && app.getMusicFlag()) {
			if (mediaBg != null) {
				mediaBg.start();
			}
		}
	}
	
	public void pauseBgSound() {
		if (mediaBg != null) {
			mediaBg.pause();
		}
	}
	
	public void playSceneBgSound() {
		if (app != null && app.getMusicFlag()) {
			if (mpSceneBackground != null && !mpSceneBackground.isPlaying()) {
				mpSceneBackground.start();
			}
		}
	}
	
	public void pauseSceneBgSound() {
		if (mpSceneBackground != null && mpSceneBackground.isPlaying()) {
			mpSceneBackground.pause();
		}
	}

	public int playGameSound(int sound) {
		if (app != null && app.getMusicFlag()) {
			if (sp != null) {
				// Plays at full volume on both channels, with no loop and at normal rate, and
				// returns the SoundPool stream id; 0 means nothing was played. sound must be 0 to
				// 9.
				return sp.play(arrSound[sound], 1, 1, 0, 0, 1);
			}
		}
		return 0;
	}

	public void pause() {
		if (sp != null) {
			// Pauses only the stream whose id a caller stored in iStreamID.
			sp.pause(iStreamID);
		}
	}

	public void stopAllSound() {
		if (sp != null) {
			sp.release();
			sp = null;
		}
		
		if(mediaBg != null) {
			mediaBg.release();
			mediaBg = null;
		}
		
		if(mpSceneBackground != null){
			mpSceneBackground.release();
			mpSceneBackground = null;
		}
		
		// A later getInstance builds a new manager, which needs loadResouse again before it can
		// play anything.
		instance = null;
	}
}
