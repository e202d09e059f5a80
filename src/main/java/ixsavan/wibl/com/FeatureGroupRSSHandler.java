package ixsavan.wibl.com;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds a shared static feed from RSS items, stopping after FG_LIMIT items.
 */
public class FeatureGroupRSSHandler extends DefaultHandler {
	private final static int FG_LIMIT = 15;
	private final static String TAG = "FeatureGroupRSSHandler";

	FeatureGroupListing _item;
	static FeatureGroupFeed _feed;

	int currentstate = 0;
	final int RSS_TITLE = 1;
	final int RSS_LINK = 2;
	final int RSS_DESCRIPTION = 3;
	final int RSS_THUMBNAIL = 4;
	final int RSS_PUBDATE = 5;

	int hasitem = 0;
	private int fgAdded = 0;
	/** The text of the element that started last, joined from every characters() chunk. */
	private String theString = "";

	FeatureGroupRSSHandler() {}
	
	static FeatureGroupFeed getFeed() {   
		return _feed;
	}

	@Override
	public void startDocument() throws SAXException {
		// Each parse replaces the shared feed.
		_feed = new FeatureGroupFeed();
	}
	
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		theString = "";
		// Fields are read only inside an item, so channel-level title and description are ignored.
		if (localName.equals("item")) {
			_item = new FeatureGroupListing();
			hasitem = 1;
		} else if (localName.equalsIgnoreCase("title") && hasitem == 1) {
			// The title tag is matched case-insensitively; the other tags must match exactly.
			currentstate = RSS_TITLE;
		} else if (localName.equals("appmobileLink") && hasitem == 1) {
			currentstate = RSS_LINK;
		} else if (localName.equals("description") && hasitem == 1) {
			currentstate = RSS_DESCRIPTION;
		} else if (localName.equals("thumbnail") && hasitem == 1) {
			// The thumbnail comes from the url attribute rather than the element text.
			String attr = atts.getValue("url");
			_item.setThumbnail(attr);
		} else if (localName.equals("pubDate") && hasitem == 1) {
			currentstate = RSS_PUBDATE;
		} else {
			currentstate = 0;
		}
	}
	
	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		// The element's text ends here, so text after it is not stored.
		currentstate = 0;
		if (localName.equals("item")) {
			_feed.addItem(_item);
			hasitem = 0;
			
			// Limit how many feature groups can be added
			fgAdded = fgAdded + 1;
		    // Throwing is the only way to stop a SAX parse early. The caller must treat "Limit
		    // Reached" as a normal end, with the first 15 items already in the feed.
		    if (fgAdded >= FG_LIMIT) {
		      throw new SAXException("Limit Reached");
		    }
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {		
		theString += new String(ch, start, length);
		
		// Stores the text joined so far after a matching start tag, until endElement resets the
		// state.
		switch (currentstate) {
		case RSS_TITLE:
			_item.setTitle(theString);
			break;
		case RSS_LINK:
			_item.setLink(theString);
			break;
		case RSS_DESCRIPTION:
			_item.setDescription(theString);
			break;
		case RSS_THUMBNAIL:
			_item.setThumbnail(theString);
			break;
		case RSS_PUBDATE:
			_item.setPubDate(theString);
			break;
		default:
			return;
		}
	}

}
