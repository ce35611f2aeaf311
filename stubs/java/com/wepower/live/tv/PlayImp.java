/*
 * Replacement for the play plug-in's class of play.jar, which PluginLoader loads by name. It
 * gives the player the address to open for a source: the source's own address, as the stream is
 * served directly.
 */
package com.wepower.live.tv;

import android.content.Context;

import com.wepower.live.parser.IPlay;

import java.net.InetAddress;

public class PlayImp implements IPlay {
	private final Context context;

	public PlayImp(Context context) {
		this.context = context;
	}

	@Override
	public String returnIP() {
		return InetAddress.getLoopbackAddress().getHostAddress();
	}

	@Override
	public String getPlayUrl(String sourceUrl) {
		return sourceUrl == null ? "" : sourceUrl.trim();
	}
}
