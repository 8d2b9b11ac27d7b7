package cn.solrelin.entertainment.beauty.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.solrelin.entertainment.beauty.R;
import cn.solrelin.entertainment.beauty.common.Constant;
import cn.solrelin.entertainment.beauty.util.SoundManager;

/**
 * Pause overlay with a single button, which plays the button sound and finishes, returning to the
 * activity beneath.
 */
public class PauseActivity extends Activity {
	private View.OnClickListener mOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			SoundManager.getInstance().playGameSound(Constant.SND_BTN);
			finish();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pause);
		Button btnContinue = (Button) findViewById(R.id.button1);
		btnContinue.setOnClickListener(mOnClick);
	}
}
