/*
 * Holds one saved favorite as a group index, a channel index within that group and a name; the
 * setters store values unchecked, so nothing here validates the indices.
 */
package com.obdevan.live.bean;

/**
 * A saved favorite: where the channel stood and its name.
 */
public class FavoriteInfo {
	private int groupIndex;
	private int channelIndex;
	private String name;

	public int getGroupIndex() {
		return groupIndex;
	}

	public void setGroupIndex(int groupIndex) {
		this.groupIndex = groupIndex;
	}

	public int getChannelIndex() {
		return channelIndex;
	}

	public void setChannelIndex(int channelIndex) {
		this.channelIndex = channelIndex;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
