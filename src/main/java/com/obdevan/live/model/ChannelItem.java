package com.obdevan.live.model;

/**
 * One EPG entry: its key is the start minute of the day, its value the "HH:MM-title" line.
 */
public class ChannelItem {
	private String key;
	private String value;

	public void setKey(String key) {
		this.key = key;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getTime() {
		return key;
	}

	public String getTitle() {
		return value;
	}
}
