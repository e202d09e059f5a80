/*
 * Builds a StationSettings and a ListenLiveList from SAX events. startElement creates each object
 * when its container tag opens and tracks item scope, characters collects text, and endElement
 * hands the collected text to the matching setter. Read the getters only after parsing ends;
 * either returns null if its container tag never appeared.
 */
package ixsavan.wibl.com;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the station settings XML. Results live in the handler's fields, read through the
 * getters after parsing.
 */
public class IxsaVanXMLHandler  extends DefaultHandler {
	private static final String TAG = "IxsaVanXMLHandler";
    /**
     * Created at <station>; the URL end tags call its setters and need <station> to have opened
     * first.
     */
    private StationSettings stationsettings=null;
    private ListenLiveList listenlivelist = null;
    /**
     * Set on each start tag and cleared at each end tag; every characters() chunk in between is
     * added to the element's text.
     */
    private Boolean currentElement = false;
    private String currentValue = null;
	/**
	 * True between <item> and </item>. title, url, listenlivetype and imageurl are stored only
	 * inside an item, into the list created at <aphone_listenliveurl>.
	 */
	private boolean hasitem=false;

	public StationSettings getSitesSettings(){
		return stationsettings;
	}
	public ListenLiveList getListenLiveSettings(){
		return listenlivelist;
	}

    @Override
    public void startElement(String uri, String localName, String qName, 
                Attributes attributes) throws SAXException {
         currentElement = true;
         // Reset at each start tag, so a parent's text around a child is lost: for
         // <a>x<b>y</b>z</a>, the end of a sees "y".
         currentValue = null;
         // Start tags match case-sensitively, while endElement matches names ignoring case.
         if (localName.equals("station")) {
        	 stationsettings = new StationSettings();
         }
         if (localName.equals("aphone_listenliveurl")) {
        	 listenlivelist = new ListenLiveList();
         }
         if (localName.equals("item")) {
        	 hasitem=true;
         }
    }
    @Override
    public void endElement(String uri, String localName, String qName) 
                    throws SAXException {
             currentElement = false;
             // A single else-if chain, so each end tag sets at most one value; the end of item
             // only clears hasitem.
             if (localName.equalsIgnoreCase("aphone_homeurl"))
                    stationsettings.setPhoneStationUrl(currentValue);
             else if (localName.equalsIgnoreCase("apad_homeurl"))
            	 stationsettings.setTabletStationUrl(currentValue);
             else if (localName.equalsIgnoreCase("aphone_newsurl"))
            	 stationsettings.setFeatureGroupListing(currentValue);
             else if (localName.equalsIgnoreCase("aphone_photosurl"))
            	 stationsettings.setPhotoListing(currentValue);
             else if (localName.equalsIgnoreCase("purchaseurl"))
            	 stationsettings.setPurchaseUrl(currentValue);
             else if (localName.equalsIgnoreCase("aphone_abouturl"))
            	 stationsettings.setPhoneAboutUrl(currentValue);
             else if (localName.equalsIgnoreCase("apad_abouturl"))
            	 stationsettings.setTabletAboutUrl(currentValue);
             else if (localName.equalsIgnoreCase("subscribeurl"))
            	 stationsettings.setSubscribeUrl(currentValue);
             else if (localName.equalsIgnoreCase("backgroundxml"))
            	 stationsettings.setBackgroundUrl(currentValue);
             else if (localName.equalsIgnoreCase("bannerurl"))
            	 stationsettings.setBannerUrl(currentValue);
             else if (localName.equalsIgnoreCase("title") && hasitem)
            	 listenlivelist.setListenLiveTitle(currentValue);
             else if (localName.equalsIgnoreCase("url") && hasitem)
            	 listenlivelist.setListenLiveUrl(currentValue);
             else if (localName.equalsIgnoreCase("listenlivetype") && hasitem)
            	 listenlivelist.setListenLiveType(currentValue);
             else if (localName.equalsIgnoreCase("imageurl") && hasitem)
            	 listenlivelist.setListenLiveImageUrl(currentValue);
             else if (localName.equalsIgnoreCase("item"))
            	 hasitem=false;
    }
    @Override
    public void characters(char[] ch, int start, int length) 
                    throws SAXException {
             if (currentElement) {
                    currentValue = currentValue == null ? new String(ch, start, length)
                    		: currentValue + new String(ch, start, length);
             }
    }
}
