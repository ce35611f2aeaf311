package com.wepower.live.parser;

/**
 * The play plug-in (com.wepower.live.tv.PlayImp in play.jar).
 */
public interface IPlay {

	/**
	 * The address of this machine that the plug-in serves streams on.
	 */
	String returnIP();

	/**
	 * The address that the player opens for a source of the channel list.
	 */
	String getPlayUrl(String sourceUrl);
}
