/*
 * Holds the listen-live streams as four parallel lists of title, URL, image URL and type, where
 * one index across all four describes one stream. Each set method appends instead of replacing, so
 * one value per stream must go into each list to keep the indexes aligned; ListenLive reads the
 * URL and type at index 0 together. The getters return the lists themselves, not copies.
 */
package ixsavan.wibl.com;

import java.util.ArrayList;

public class ListenLiveList  {
	private ArrayList<String> listenlive_item_title;
	private ArrayList<String> listenlive_item_url;
	private ArrayList<String> listenlive_item_imageurl;
	private ArrayList<String> listenlive_item_type;
	
	public ListenLiveList() {
		listenlive_item_title = new ArrayList<String>();
		listenlive_item_url = new ArrayList<String>();
		listenlive_item_imageurl = new ArrayList<String>();
		listenlive_item_type = new ArrayList<String>();
	}
	
	public ArrayList<String> getListenLiveTitle() {
		return listenlive_item_title;
	}
	
	public void setListenLiveTitle(String v) {
		listenlive_item_title.add(v);
	}
	
	public ArrayList<String> getListenLiveUrl() {
		return listenlive_item_url;
	}
	
	public void setListenLiveUrl(String v) {
		listenlive_item_url.add(v);
	}
	
	public ArrayList<String> getListenLiveImageUrl() {
		return listenlive_item_imageurl;
	}
	
	public void setListenLiveImageUrl(String v) {
		listenlive_item_imageurl.add(v);
	}
	
	public ArrayList<String> getListenLiveType() {
		return listenlive_item_type;
	}
	
	public void setListenLiveType(String v) {
		listenlive_item_type.add(v);
	}
}
