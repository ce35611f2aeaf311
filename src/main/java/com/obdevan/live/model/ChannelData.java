package com.obdevan.live.model;

import java.util.ArrayList;

/**
 * The channel list of data.xml: its groups in file order.
 */
public class ChannelData {
	private ArrayList groups = new ArrayList();

	public ArrayList getGroups() {
		return groups;
	}
}
