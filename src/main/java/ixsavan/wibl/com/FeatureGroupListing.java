/*
 * Plain holder for one feed item: title, link, description, thumbnail URL and publication date,
 * all strings and each null until set. Its constructor and accessors are package-private.
 */
package ixsavan.wibl.com;

public class FeatureGroupListing {
	private String _title = null;
	private String _link = null;
	private String _description = null;
	private String _thumbnail = null;
	private String _pubdate = null;
	
	FeatureGroupListing(){}   
	
	void setTitle(String v) {
		_title = v;
	}
	
	String getTitle() {
		return _title;
	}
	
	void setLink(String v) {
		_link = v;
	}
	
	String getLink() {
		return _link;
	}
	
	void setDescription(String v) {
		_description = v;
	}
	
	String getDescription() {
		return _description;
	}
	
	void setThumbnail(String v) {
		_thumbnail = v;
	}
	
	String getThumbnail() {
		return _thumbnail;
	}
	
	void setPubDate(String v) {
		_pubdate = v;
	}
	
	String getPubDate() {
		return _pubdate;
	}
}
