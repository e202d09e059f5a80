package ixsavan.wibl.com;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Fills a shared static AdList from XML whose adimage and adurl elements hold each ad's image and
 * its percent-encoded link.
 */
public class AdsXMLHandler extends DefaultHandler {

	private final static String TAG = "AdsXMLHandler";
	private static AdList adList = null;

	private Boolean currentElement = false;
	private String currentValue = null;

	public static AdList getAdList() {
		return adList;
	}

	@Override
	public void startDocument() throws SAXException {
		// Each parse replaces the shared list.
		adList = new AdList();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentElement = true;
		currentValue = null;
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;

		if (localName.equals("adimage"))
			adList.setImage(currentValue);

		if (localName.equals("adurl"))
			adList.setUrl(currentValue);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Joins every text chunk between a start tag and the next end tag, as BackgroundXMLHandler
		// does.
		if (currentElement) {
			currentValue = currentValue == null ? new String(ch, start, length)
					: currentValue + new String(ch, start, length);
		}
	}
}
