/*
 * Submits the player's highest score, then shows the ranking page in a WebView. onCreate reads the
 * query values in init, then starts a worker thread that sends the score request built from the
 * url_set template. When that ends, success or not, it posts MSG_SHOW_RANKING to mHandler on the
 * main thread. The handler formats url_get and loads the result into the WebView. A progress
 * dialog covers the wait and is cancelled when the page finishes loading.
 */
package cn.solrelin.entertainment.beauty.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.solrelin.entertainment.beauty.FindDifferencesApp;
import cn.solrelin.entertainment.beauty.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class RankingActivity extends Activity {
	/**
	 * The query fields are fixed by init: difficulty 0, sort "desc", page 1, and 100 entries per
	 * page.
	 */
	private String sId;
	private int iDiffculty;
	private String sSort;
	private int iPage;
	private String sDisplay;
	private String sGame;
	private String sPackages;
	private int iTop;
	/**
	 * The player name is URL-encoded as UTF-8 because it is placed into a query string; it stays
	 * null if encoding throws.
	 */
	private String encodedPlayerName;
	private FindDifferencesApp app;
	private static final int MSG_SHOW_RANKING = 1000;
	private WebView wv;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ranking);
		iDiffculty = 0;
		app = (FindDifferencesApp) getApplicationContext();
		init();
		dialog = new ProgressDialog(this);
		// The request runs off the main thread because Android refuses network access on the UI
		// thread.
		Thread submitThread = new Thread() {
			public void run() {
				submit();
			}
		};
		submitThread.start();
		// The dialog has just been created, so the check passes and the dialog shows while the
		// submission runs.
		if (dialog != null && !dialog.isShowing()) {
			displayDialog();
		}
	}

	private void init() {
		sId = app.getPhoneId();
		sSort = "desc";
		iPage = 1;
		sDisplay = "100";
		sPackages = getPackageName();
		Log.v("qq", sPackages + "======getPackagename");
		try {
			// sGame is the "appKey" meta-data entry of this package and stays null if the lookup
			// throws NameNotFoundException.
			sGame = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("appKey");
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		iTop = app.getHighestScore();
		try {
			encodedPlayerName = URLEncoder
					.encode(app.getCurPlayer(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private void submit() {
		try {
			// The argument order (id, encoded name, highest score as text, difficulty, game key)
			// must match the placeholders in url_set.
			String sSetScore = String.format(getString(R.string.url_set), sId,
					encodedPlayerName, String.valueOf(iTop), iDiffculty, sGame);
			Log.v("qq", sSetScore + "------submit");
			URL aURL_setScore = new URL(sSetScore);
			HttpURLConnection conn = (HttpURLConnection) aURL_setScore
					.openConnection();
			
			// connect and getResponseCode send the request; the body is never read, and only the
			// status code is logged.
			conn.connect();
			Log.v("qq", conn.getResponseCode() + "-------------------is 200?");
			conn.disconnect();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Posting from finally means the ranking page loads even when the submission fails.
			mHandler.sendEmptyMessage(MSG_SHOW_RANKING);
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SHOW_RANKING:
				// The argument order (id, difficulty, sort, game, page, display count, package
				// name) must match the placeholders in url_get.
				String sUrl = String.format(getResources()
						.getString(R.string.url_get), sId, iDiffculty, sSort,
						sGame, iPage, sDisplay, sPackages);
				Log.v("qq", sUrl + "--getUrl");
				wv = (WebView) findViewById(R.id.rankingwebview);
				wv.getSettings().setJavaScriptEnabled(true);
				wv.loadUrl(sUrl);
				// With this client set, onPageFinished closes the progress dialog, and links keep
				// loading inside the WebView because shouldOverrideUrlLoading returns the default
				// false.
				wv.setWebViewClient(new RankingWebViewClient());
				break;

			}
		}
	};

	private void displayDialog() {
		dialog.setMessage(getString(R.string.msg_dialog_loading));
		dialog.setIndeterminate(true);
		// Cancelable, so the user can dismiss the dialog with back before the page arrives.
		dialog.setCancelable(true);
		dialog.show();
	}

	public class RankingWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Checking isShowing skips the cancel when the user has already dismissed the dialog.
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}
	}
}
