/*
 * Holds the station's URLs and listing values as plain strings. Each setter overwrites its one
 * field without any check, and each getter returns whatever was set last, or null. The phone and
 * tablet pairs keep a separate value for each device size. IxsaVanXMLHandler fills it and
 * ITMApplication.stationsettings holds the instance.
 */
package ixsavan.wibl.com;

/**
 * The station's settings as IxsaVanXMLHandler reads them from the station XML. Every value stays
 * null until its element is found.
 */
public class StationSettings {
	/**
	 * All ten fields start null, so a caller can tell an element that was never read from one that
	 * was read.
	 */
	private String phonestationurl = null;
	private String tabletstationurl = null;
	private String featuregrouplisting = null;
	private String photolisting = null;
	private String purchaseurl = null;
	private String phoneabouturl = null;
	private String tabletabouturl = null;
	private String subscribeurl = null;
	private String backgroundurl = null;
	private String bannerurl = null;

	public String getPhoneStationUrl() {
		return phonestationurl;
	}

	/**
	 * A second call replaces the first value, so a repeated element leaves the last one read.
	 */
	public void setPhoneStationUrl(String v) {
		phonestationurl = v;
	}

	public String getTabletStationUrl() {
		return tabletstationurl;
	}

	public void setTabletStationUrl(String v) {
		tabletstationurl = v;
	}

	public String getFeatureGroupListing() {
		return featuregrouplisting;
	}

	public void setFeatureGroupListing(String v) {
		featuregrouplisting = v;
	}

	public String getPhotoListing() {
		return photolisting;
	}

	public void setPhotoListing(String v) {
		photolisting = v;
	}

	public void setPurchaseUrl(String v) {
		purchaseurl = v;
	}

	public String getPhoneAboutUrl() {
		return phoneabouturl;
	}

	public void setPhoneAboutUrl(String v) {
		phoneabouturl = v;
	}

	public String getTabletAboutUrl() {
		return tabletabouturl;
	}

	public void setTabletAboutUrl(String v) {
		tabletabouturl = v;
	}

	public void setSubscribeUrl(String v) {
		subscribeurl = v;
	}

	public String getBackgroundUrl() {
		return backgroundurl;
	}

	public void setBackgroundUrl(String v) {
		backgroundurl = v;
	}

	public String getBannerUrl() {
		return bannerurl;
	}

	public void setBannerUrl(String v) {
		bannerurl = v;
	}
}
