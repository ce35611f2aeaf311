/*
 * Orders ChannelItems by their keys read as integers, ascending, so key "9" sorts before "10",
 * where string order would put "10" first.
 */
package com.quavinia.bslive;

import com.obdevan.live.model.ChannelItem;

import java.util.Comparator;

class IdComparator implements Comparator {

	final LauchActivity activity;

	IdComparator(LauchActivity activity) {
		this.activity = activity;
	}

	public int compareById(ChannelItem o1, ChannelItem o2) {
		// A key that is not a number throws NumberFormatException out of the sort.
		int id1 = Integer.valueOf(o1.getKey());
		int id2 = Integer.valueOf(o2.getKey());
		if (id1 > id2)
			return 1;

		if (id1 < id2)
			return -1;

		return 0;
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		return compareById((ChannelItem) arg0, (ChannelItem) arg1);
	}
}
