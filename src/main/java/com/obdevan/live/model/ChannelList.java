package com.obdevan.live.model;

import java.util.ArrayList;

/**
 * A channel's EPG entries.
 */
public class ChannelList {
	private ArrayList items = new ArrayList();

	public ArrayList getItems() {
		return items;
	}
}
