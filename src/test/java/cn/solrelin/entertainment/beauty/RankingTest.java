/*
 * Covers the ranking and update features. A local GameServer answers the ranking page, and
 * RssKeywordParser is fed literal XML through a SAX parser. RankingAdapter rows are checked for
 * text and background, and the pay screen's printed outcome is captured. parse is the only shared
 * step; each test builds its own inputs.
 */
package cn.solrelin.entertainment.beauty;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.solrelin.entertainment.beauty.activity.RankingActivity;
import cn.solrelin.entertainment.beauty.common.RankingAdapter;
import cn.solrelin.entertainment.beauty.entity.RankingItem;
import cn.solrelin.entertainment.beauty.util.RssKeywordParser;

import com.bx.pay.PayActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class RankingTest {
	private FindDifferencesApp app = (FindDifferencesApp) RuntimeEnvironment.getApplication();

	private static RssKeywordParser parse(int flag, String xml) throws Exception {
		RssKeywordParser parser = new RssKeywordParser(flag);
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Namespace awareness delivers the os: elements with their namespace and local name
		// separated.
		factory.setNamespaceAware(true);
		factory.newSAXParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), parser);
		return parser;
	}

	@Test
	public void rankingSubmitsBestScoreAndLoadsRankingPage() throws Exception {
		// The server runs only for this test and is closed in finally even when an assertion
		// fails.
		GameServer server = new GameServer(GameServer.PORT, "0", GameServer.GAME_VERSION, "");
		server.start();
		try {
			// The ampersand checks that the name is escaped when it reaches the page.
			app.savePlayer("Ann & Bo");
			app.saveHighestScore(1234);
			RankingActivity activity = Robolectric.buildActivity(RankingActivity.class).setup().get();
			WebView web = (WebView) activity.findViewById(R.id.rankingwebview);
			// The test waits until the WebView has recorded a load, then checks the URL's phone
			// id, difficulty 0 and descending sort.
			Play.until(() -> shadowOf(web).getLastLoadedUrl() != null);
			String url = shadowOf(web).getLastLoadedUrl();
			assertTrue(url.startsWith("http://localhost:18080/get?id=" + app.getPhoneId() + "&difficulty=0&sort=desc"));
			// Fetches the page directly to check that the submitted player and best score appear
			// as row 1.
			try (InputStream in = new URL(url).openStream()) {
				String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				assertTrue(page, page.contains("<td>1</td><td>Ann &amp; Bo</td><td>1234</td>"));
			}
		} finally {
			server.close();
		}
	}

	@Test
	public void rankingFeedGivesItemsAndPaging() throws Exception {
		// SAX may report the text around &amp; in several pieces, yet the name must come out
		// whole.
		RssKeywordParser parser = parse(RssKeywordParser.FLAG_PARSER_RANKING,
				"<rss xmlns:os='http://a9.com/-/spec/opensearchrss/1.0/'><channel>"
						+ "<os:totalResults>42</os:totalResults><os:startIndex>3</os:startIndex><index>7</index>"
						+ "<item><title>Tom &amp; Jerry</title><description>900</description></item>"
						+ "<item><title>Bo</title><description>800</description></item></channel></rss>");
		ArrayList<RankingItem> items = parser.getData();
		assertEquals(2, items.size());
		assertEquals("Tom & Jerry", items.get(0).getName());
		assertEquals("900", items.get(0).getScore());
		assertEquals("Bo", items.get(1).getName());
		assertEquals("800", items.get(1).getScore());
		// Ranks count the items in order, 1 and 2, independent of startIndex 3, which becomes the
		// current page instead.
		assertEquals("1", items.get(0).getRanking());
		assertEquals("2", items.get(1).getRanking());
		// index gives the player's own rank, and totalResults gives the total count.
		assertEquals("7", parser.getSelfRanking());
		assertEquals("42", parser.getTotalResult());
		assertEquals(3, parser.getCurPage());
	}

	@Test
	public void updateFeedGivesVersionStatusDescription() throws Exception {
		RssKeywordParser parser = parse(RssKeywordParser.FLAG_PARSER_UPDATE,
				"<update><nowVersionNumber>2.1</nowVersionNumber><status>1</status><description>More</description></update>");
		assertEquals("2.1", parser.getUpdateInfo().getVersion());
		assertEquals("1", parser.getUpdateInfo().getStatus());
		assertEquals("More", parser.getUpdateInfo().getDescription());
	}

	@Test
	public void rankingRowsTakeTheirRanksBackground() throws Exception {
		ArrayList<RankingItem> items = new ArrayList<RankingItem>();
		// Each row is {rank, flag}: ranks 1 and 2 flagged, ranks 3 and 4 plain.
		int[][] rows = { { 1, 1 }, { 2, 1 }, { 3, 0 }, { 4, 0 } };
		for (int[] row : rows) {
			RankingItem item = new RankingItem();
			item.setRanking(String.valueOf(row[0]));
			item.setName("P" + row[0]);
			item.setScore(String.valueOf(1000 - row[0]));
			item.setFlag(row[1] == 1);
			items.add(item);
		}
		RankingAdapter adapter = new RankingAdapter(app, R.layout.rankingrow, items);
		// Rank 1 keeps the top background despite its flag, the flagged rank 2 gets the self
		// background, and plain rows alternate between other2 and other1.
		int[] backgrounds = { R.drawable.bg_first_ranking, R.drawable.bg_item_self, R.drawable.bg_item_other2, R.drawable.bg_item_other1 };
		for (int i = 0; i < 4; i++) {
			// A null convertView makes the adapter inflate a fresh row each time.
			View row = adapter.getView(i, null, null);
			assertEquals(backgrounds[i], Play.drawableId(row.getBackground()));
			assertEquals("P" + (i + 1), ((TextView) row.findViewById(R.id.tvName)).getText().toString());
			assertEquals(String.valueOf(i + 1), ((TextView) row.findViewById(R.id.tvRanking)).getText().toString());
			assertEquals(String.valueOf(999 - i), ((TextView) row.findViewById(R.id.tvScore)).getText().toString());
		}
		// Compares the first pixel of the two alternating backgrounds channel by channel.
		int other1 = ImageIO.read(app.getResources().openRawResource(R.drawable.bg_item_other1)).getRGB(0, 0);
		int other2 = ImageIO.read(app.getResources().openRawResource(R.drawable.bg_item_other2)).getRGB(0, 0);
		int apart = 0;
		// Shifts 0, 8 and 16 take blue, green and red, leaving out alpha; colours differing by 30
		// in each channel give 90, which passes 60.
		for (int shift = 0; shift < 24; shift += 8) {
			apart += Math.abs((other1 >> shift & 0xFF) - (other2 >> shift & 0xFF));
		}
		assertTrue(apart > 60);
	}

	@Test
	public void payScreenAsksBxPayAndPrintsResult() throws Exception {
		PayActivity activity = Robolectric.buildActivity(PayActivity.class).setup().get();
		// System.out is swapped for a buffer to catch what the pay result prints, and is restored
		// in finally so later output goes back to the console.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			activity.findViewById(R.id.button_yes).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString("UTF-8").contains(":fail"));
	}
}
