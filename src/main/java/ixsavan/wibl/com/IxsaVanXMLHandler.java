package ixsavan.wibl.com;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the station settings XML. Results live in static fields read through the getters
 * after parsing.
 */
public class IxsaVanXMLHandler  extends DefaultHandler {
	private static final String TAG = "IxsaVanXMLHandler";
    private static StationSettings stationsettings=null;
    private static ListenLiveList listenlivelist = null;
    /**
     * Set on each start tag and cleared after the first characters() chunk, so only the first
     * chunk of an element's text is kept.
     */
    private Boolean currentElement = false;
    private String currentValue = null;
	private boolean hasitem=false;

	public static StationSettings getSitesSettings(){
		return stationsettings;
	}
	public static ListenLiveList getListenLiveSettings(){
		return listenlivelist;
	}

    @Override
    public void startElement(String uri, String localName, String qName, 
                Attributes attributes) throws SAXException {
         currentElement = true;
         // Reset so an element with no text stores null.
         currentValue = null;
         // Each <station> replaces the settings object. Settings elements need it to exist before
         // they end.
         if (localName.equals("station")) {
        	 stationsettings = new StationSettings();
         }
         // The listen-live list is created when the aphone_listenliveurl element starts.
         if (localName.equals("aphone_listenliveurl")) {
        	 listenlivelist = new ListenLiveList();
         }
         // Listen-live fields are taken only inside <item>, so same-named elements elsewhere are
         // ignored.
         if (localName.equals("item")) {
        	 hasitem=true;
         }
    }
    @Override
    public void endElement(String uri, String localName, String qName) 
                    throws SAXException {
             currentElement = false;
             // End tags match case-insensitively, but the start-tag checks above are
             // case-sensitive.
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
                    currentValue = new String(ch, start, length);
                    currentElement = false;
             }
    }
}
