/*
 * SAX handler that reads one of two XML feeds, chosen by the flag passed to the constructor: a
 * ranking list into RankingItem objects plus paging fields, or update information into a single
 * UpdateItem. startDocument creates the target container, startElement and endElement track the
 * current tag name, and characters stores text according to that tag. Results are read through the
 * getters after parsing.
 */
package cn.solrelin.entertainment.beauty.util;

import cn.solrelin.entertainment.beauty.entity.RankingItem;
import cn.solrelin.entertainment.beauty.entity.UpdateItem;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RssKeywordParser extends DefaultHandler {

	public final static int FLAG_PARSER_RANKING = 0;
	public final static int FLAG_PARSER_UPDATE = 1;
	
	public ArrayList<RankingItem> getData() {
		return items;
	}

	public UpdateItem getUpdateInfo() {
		return updateItem;
	}
	
	public String getSelfRanking() {
		return selfRanking;
	}

	public int getCurPage() {
		return iCurPage;
	}

	public String getTotalResult() {
		return sTotalResult;
	}

	private ArrayList<RankingItem> items;
	private RankingItem item;
	private String sCurTag;
	private int iRanking;
	private String selfRanking;
	private int iCurPage;
	private String sTotalResult;
	private int iParserFlag;
	private UpdateItem updateItem;

	public RssKeywordParser(int flag) {
		iParserFlag = flag;
	}
	
	@Override
	public void startDocument() throws SAXException {
		if(iParserFlag == FLAG_PARSER_RANKING){
			items = new ArrayList<RankingItem>();
		} else if (iParserFlag == FLAG_PARSER_UPDATE) {
			updateItem = new UpdateItem();
		}
		// The tag starts out empty rather than null, so the equals checks in characters work
		// before the first element opens.
		sCurTag = "";
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		// Tags are matched by localName only; qName is ignored.
		sCurTag = localName;
		if (iParserFlag == FLAG_PARSER_RANKING && localName.equals("item")) {
			item = new RankingItem();
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		// Clearing the tag here means whitespace between elements is not stored under the element
		// that just closed.
		sCurTag = "";
		if (iParserFlag == FLAG_PARSER_RANKING && localName.equals("item")) {
			items.add(item);
			item = null;

			// Counts finished items, so the item being read is ranked iRanking + 1, from 1.
			iRanking++;
		}

		sCurTag = "";
	}

	@Override
	public void characters(char ch[], int start, int length) {

		if(iParserFlag == FLAG_PARSER_RANKING){
			if (sCurTag.equals("title")) {
				String value = new String(ch, start, length);
				if (value != null) {
					// Appended, because SAX may hand one title over in several calls.
					item.setName(item.getName() + value);
				}
			} else if (sCurTag.equals("description")) {
				item.setScore(new String(ch, start, length));
				// The ranking is set only when a description arrives, so an item without one gets
				// no ranking from this parser.
				item.setRanking((iRanking + 1) + "");
			} else if (sCurTag.equals("index")) {
				selfRanking = new String(ch, start, length);
			} else if (sCurTag.equals("totalResults")) {
				sTotalResult = new String(ch, start, length);
			} else if (sCurTag.equals("startIndex")) {
				// startIndex must be an integer string; anything else makes Integer.parseInt throw
				// NumberFormatException.
				iCurPage = Integer.parseInt(new String(ch, start, length));
			}
		}else if(iParserFlag == FLAG_PARSER_UPDATE) {
			if (sCurTag.equals("nowVersionNumber")) {
				updateItem.setVersion(new String(ch, start, length));
			} else if(sCurTag.equals("status")) {
				updateItem.setStatus(new String(ch, start, length));
			} else if(sCurTag.equals("description")) {
				// Appended like the title, as SAX may hand the text over in several calls.
				updateItem.setDescription(updateItem.getDescription() + new String(ch, start, length));
			}
		}
	}

}
