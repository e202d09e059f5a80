/*
 * Holds background URLs and a type tag for each in two parallel lists, plus error messages that
 * mark the list as failed. Callers pair setUrl with setType in the same order, so index i in one
 * list matches index i in the other. getType(String) relies on that pairing to pick the URLs of
 * one type.
 */
package ixsavan.wibl.com;

import java.util.ArrayList;

public class BackgroundList {

	private ArrayList<String> backgroundurl = new ArrayList<String>();
	private ArrayList<String> backgroundtype = new ArrayList<String>();
	private ArrayList<String> error_string = new ArrayList<String>();
	private boolean haserror = false;

	public ArrayList<String> getUrl() {

		return backgroundurl;
	}

	public void setUrl(String strurl) {
		this.backgroundurl.add(strurl);
	}

	public ArrayList<String> getType() {

		return backgroundtype;
	}

	public void setType(String strtype) {
		this.backgroundtype.add(strtype);
	}

	public ArrayList<String> getType(String strtype) {

		ArrayList<String> backgroundsbytype = new ArrayList<String>();

		for (int i = 0; i < backgroundtype.size(); i++) {

			String tmpstr = backgroundtype.get(i);

			// The match ignores case, so "PHONE" selects entries stored as "phone".
			if (tmpstr.equalsIgnoreCase(strtype))
				backgroundsbytype.add(backgroundurl.get(i));

		}

		return backgroundsbytype;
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

	public BackgroundList() {
	}
}
