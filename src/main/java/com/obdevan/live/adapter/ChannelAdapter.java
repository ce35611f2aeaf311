/*
 * Feeds a list widget one white text row per channel, taken from ChannelGroup nodes at channel
 * level, each row showing the channel's running number and its name.
 */
package com.obdevan.live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdevan.live.model.ChannelGroup;

import java.util.List;

/**
 * The channel list: each channel's number and name.
 */
public class ChannelAdapter extends BaseAdapter {
	/**
	 * Every element must be a ChannelGroup, since getView casts each one.
	 */
	private final List channels;
	private final Context context;

	public ChannelAdapter(List channels, Context context) {
		this.channels = channels;
		this.context = context;
	}

	@Override
	public int getCount() {
		return channels.size();
	}

	@Override
	public Object getItem(int position) {
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused only when it is a TextView; anything else gets a fresh one.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		ChannelGroup channel = (ChannelGroup) channels.get(position);
		// Number 7 named News gives "7  News", with two spaces between them.
		view.setText(channel.getNumber() + "  " + channel.getName());
		view.setTextColor(0xFFFFFFFF);
		// TextView.setTextSize(float) takes scaled pixels, while the padding below is in raw
		// pixels.
		view.setTextSize(22);
		view.setPadding(20, 10, 20, 10);
		return view;
	}
}
