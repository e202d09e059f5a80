/*
 * Builds a PhotosFeed from an RSS document during a SAX parse. startDocument replaces the static
 * feed, and each item element opens a new PhotosListing. Inside an item, the title,
 * smartmobileLink, description and pubDate elements choose which field characters() fills, while a
 * thumbnail's url attribute is stored at once. endElement adds each finished item and stops the
 * parse by throwing after 15 items, so getFeed holds at most 15 entries.
 */
package ixsavan.wibl.com;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PhotosRSSHandler extends DefaultHandler {
	private static final String TAG = "PhotosRSSHandler";
	
	int currentstate = 0;
	
	final int RSS_TITLE = 1;
	final int RSS_LINK = 2;
	final int RSS_DESCRIPTION = 3;
	final int RSS_THUMBNAIL = 4;
	final int RSS_PUBDATE  = 5;
	
	PhotosListing _item;
	
	/**
	 * Static and replaced at each startDocument, so getFeed returns the feed of the latest parse,
	 * including one stopped by the limit.
	 */
	static PhotosFeed _feed;
	
	static PhotosFeed getFeed() {
		return _feed;
	}
	
	private static final int FG_LIMIT = 15;
	
	/**
	 * Set to 1 while inside an item. Field elements outside an item, such as a channel title, set
	 * no state and so write nothing.
	 */
	int hasitem = 0;
	private int fgAdded = 0;
	/** The text of the element that started last, joined from every characters() chunk. */
	private String theString = "";
	
	@Override
	public void startDocument() throws SAXException {
		_feed = new PhotosFeed();
	}
	
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		theString = "";
		if (localName.equals("item")) {
			_item = new PhotosListing();
			hasitem=1;
		} else if (localName.equalsIgnoreCase("title") && hasitem == 1) {
			currentstate = RSS_TITLE;
	    } else if (localName.equals("smartmobileLink") && hasitem == 1) {
			currentstate = RSS_LINK;
	    } else if (localName.equals("description") && hasitem == 1) {
			currentstate = RSS_DESCRIPTION;
	    } else if (localName.equals("thumbnail") && hasitem == 1) {
		    String attr = attributes.getValue("url");
		    
		    _item.setThumbnail(attr);
		} else if (localName.equals("pubDate") && hasitem == 1) {
			currentstate = RSS_PUBDATE;
	    } else {
			currentstate = 0;
	    }
		
	}
	
	public void endElement(String uri, String localName, String qName)
	throws SAXException {
		// The element's text ends here, so text after it is not stored.
		currentstate = 0;
		if (localName.equals("item")) {
			_feed.addItem(_item);
			hasitem=0;
			
			fgAdded++;
			// After the 15th item is added, the SAXException ends the parse early; the caller sees
			// the exception while _feed already holds those 15 items.
			if (fgAdded >= FG_LIMIT) {
				throw new SAXException("Limit Reached");
			}
		}
	}
	
	/**
	 * The state lasts until the element ends, so text that a parser splits across calls is stored
	 * whole.
	 */
	public void characters(char[] ch, int start, int length) {
		// Each chunk is appended and the whole text so far is set again, so for chunks "Sun" and
		// "set" the title is first "Sun" and then "Sunset".
		theString += new String(ch, start, length);
		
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
				break;
		}
	}
	
}
