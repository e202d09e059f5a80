/*
 * Collects ad image and ad URL strings in two lists, plus error messages that mark the list as
 * failed. Setters append instead of replacing, and getters return the lists themselves.
 */
package ixsavan.wibl.com;

import java.util.ArrayList;

public class AdList {

	private ArrayList<String> adimage = new ArrayList<String>();
	private ArrayList<String> adurl = new ArrayList<String>();
	private ArrayList<String> error_string = new ArrayList<String>();
	/**
	 * Set by setErrorString and never cleared afterwards.
	 */
	private boolean haserror = false;

	public ArrayList<String> getImage() {
		return this.adimage;
	}

	public void setImage(String strimage) {
		this.adimage.add(strimage);
	}

	public ArrayList<String> getUrl() {

		return adurl;
	}

	public void setUrl(String strurl) {
		this.adurl.add(strurl);
	}
	
	public boolean getHasError() {
		return haserror;
	}

	public void setErrorString(String v) {
		this.error_string.add(v);
		this.haserror = true;
	}

	public ArrayList<String> getErrorString() {
		return error_string;
	}

	public AdList() {
	}
}
