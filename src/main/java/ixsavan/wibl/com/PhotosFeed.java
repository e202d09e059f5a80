package ixsavan.wibl.com;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo items of one parse, in feed order.
 */
public class PhotosFeed {
	private List<PhotosListing> _itemlist = new ArrayList<PhotosListing>();

	void addItem(PhotosListing item) {
		_itemlist.add(item);
	}

	PhotosListing getItem(int location) {
		return _itemlist.get(location);
	}

	int getItemCount() {
		return _itemlist.size();
	}

	List<PhotosListing> getAllItems() {
		return _itemlist;
	}
}
