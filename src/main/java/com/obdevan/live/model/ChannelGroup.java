package com.obdevan.live.model;

import java.util.ArrayList;

/**
 * One node of the channel list, at any of its three levels: a group (its items are channels), a
 * channel (its items are sources) or a source (its url).
 */
public class ChannelGroup {
	String name;
	int number;
	String epgUrl;
	String url;
	private ArrayList items = new ArrayList();

	public String getGroupName() {
		return name;
	}

	public String getName() {
		return name;
	}

	/**
	 * 1-based, counted on across the groups in file order.
	 */
	public int getNumber() {
		return number;
	}

	/**
	 * The id by which the channel's EPG is asked for.
	 */
	public String getEpgUrl() {
		return epgUrl;
	}

	public String getUrl() {
		return url;
	}

	public ArrayList getItems() {
		return items;
	}
}
