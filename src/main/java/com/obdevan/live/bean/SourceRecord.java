/*
 * Holds one channel's playback choice: its group and channel indices, the index of the source last
 * played and an enabled flag, all set and read unchecked.
 */
package com.obdevan.live.bean;

/**
 * The source last played for one channel, a line of source.txt.
 */
public class SourceRecord {
	private int groupIndex;
	private int channelIndex;
	/**
	 * VideoPreparedListener sets this once a stream starts playing.
	 */
	private int sourceIndex;
	private boolean enabled;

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

	public int getSourceIndex() {
		return sourceIndex;
	}

	public void setSourceIndex(int sourceIndex) {
		this.sourceIndex = sourceIndex;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
