package ixsavan.wibl.com;

/**
 * Holds one feed item. Every field starts null and stays null unless the handler finds the
 * matching element.
 */
public class PhotosListing {
	
	PhotosListing(){
		_title = null;
		_link = null;
		_description = null;
		_thumbnail = null;
		_pubdate = null;
	}
	
	//title start
	void setTitle(String v) {
		_title = v;
	}
	String getTitle() {
		return _title;
	}
	private String _title;
	// title end
	
	//link start
	void setLink(String v) {
		_link = v;
	}
	String getLink() {
		return _link;
	}
	private String _link;
	//link end
	
	//description start
	void setDescription(String v) {
		_description = v;
	}
	String getDescription() {
		return _description;
	}
	private String _description;
	//description end
	
	//thumbnail start
	void setThumbnail(String v) {
		_thumbnail = v;
	}
	String getThumbnail() {
		return _thumbnail;
	}
	private String _thumbnail;
	//thumbnail end
	
	//pubDate start
	void setPubDate(String v) {
		_pubdate = v;
	}
	String getPubDate() {
		return _pubdate;
	}
	private String _pubdate;
	//pubDate end
	
}
