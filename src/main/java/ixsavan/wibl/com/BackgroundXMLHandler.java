/*
 * Parses background XML with SAX into a new BackgroundList held in a static field, which the
 * static getter exposes after parsing. Each phoneitem or tabletitem end tag appends that element's
 * text as a URL, tagged "phone" or "tablet". Every handler instance shares the static list, and
 * each new parse replaces the result of the one before.
 */
package ixsavan.wibl.com;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BackgroundXMLHandler extends DefaultHandler {

	private final static String TAG = "BackgroundXMLHandler";
	private static BackgroundList backgroundList = null;

	private Boolean currentElement = false;
	private String currentValue = null;
	int hasitem = 0;

	public static BackgroundList getBackgroundList() {
		return backgroundList;
	}

	public static void setBackgroundList(BackgroundList list) {
		BackgroundXMLHandler.backgroundList = list;
	}

	@Override
	public void startDocument() throws SAXException {
		backgroundList = new BackgroundList();
		hasitem = 0;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentElement = true;
		// Clearing the value here keeps text from an earlier element out of the next one.
		currentValue = null;
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;

		// Both branches add a URL and a type together, so the two lists stay aligned by index.
		if (localName.equals("phoneitem"))
		{
			backgroundList.setUrl(currentValue);
			backgroundList.setType("phone");
		}
		
		if (localName.equals("tabletitem"))
		{
			backgroundList.setUrl(currentValue);
			backgroundList.setType("tablet");
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Joins every text chunk between a start tag and the next end tag. The end tag clears the
		// flag, so whitespace between tags does not change the value.
		if (currentElement) {
			currentValue = currentValue == null ? new String(ch, start, length)
					: currentValue + new String(ch, start, length);
		}
	}
}
