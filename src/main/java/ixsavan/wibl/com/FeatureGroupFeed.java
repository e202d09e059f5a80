/*
 * Holds the news items of one parse in the order addItem received them.
 */
package ixsavan.wibl.com;

import java.util.ArrayList;
import java.util.List;

/**
 * The news items of one parse, in feed order.
 */
public class FeatureGroupFeed {
	private List<FeatureGroupListing> _itemlist = new ArrayList<FeatureGroupListing>();

	void addItem(FeatureGroupListing item) {
		_itemlist.add(item);
	}

	FeatureGroupListing getItem(int location) {
		return _itemlist.get(location);
	}

	int getItemCount() {
		return _itemlist.size();
	}

	/**
	 * Returns the backing list itself, so changes made through it change this feed.
	 */
	List<FeatureGroupListing> getAllItems() {
		return _itemlist;
	}
}
