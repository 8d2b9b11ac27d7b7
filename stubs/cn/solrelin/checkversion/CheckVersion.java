/*
 * Small working replacement for the maker's version-check library, which can't be had here. Off the
 * UI thread it fetches the update info from the game server's stand-in (stubs/gameserver) at
 * UPDATE_URL, a setting that points at this machine, parses it with the game's RssKeywordParser and,
 * when the version there differs from the installed versionName, shows it in a dialog. No answer:
 * nothing is shown.
 */
package cn.solrelin.checkversion;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.solrelin.entertainment.beauty.entity.UpdateItem;
import cn.solrelin.entertainment.beauty.util.RssKeywordParser;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.SAXParserFactory;

public class CheckVersion {
	public static String UPDATE_URL = System.getProperty("checkversion.url", "http://localhost:18080/update");

	private Context context;

	public CheckVersion(Context context) {
		this.context = context;
	}

	public void Check() {
		new Thread() {
			public void run() {
				try {
					RssKeywordParser parser = new RssKeywordParser(RssKeywordParser.FLAG_PARSER_UPDATE);
					SAXParserFactory factory = SAXParserFactory.newInstance();
					factory.setNamespaceAware(true);
					InputStream in = new URL(UPDATE_URL).openStream();
					try {
						factory.newSAXParser().parse(in, parser);
					} finally {
						in.close();
					}
					final UpdateItem update = parser.getUpdateInfo();
					String installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
					if (!installed.equals(update.getVersion())) {
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
								new AlertDialog.Builder(context).setTitle(update.getVersion())
										.setMessage(update.getDescription())
										.setPositiveButton(android.R.string.ok, null).show();
							}
						});
					}
				} catch (Exception e) {
					System.out.println("CheckVersion: no update info (" + e + ")");
				}
			}
		}.start();
	}
}
