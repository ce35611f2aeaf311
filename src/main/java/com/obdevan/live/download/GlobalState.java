/*
 * Holds two process-wide mutable statics, an index starting at -1 and a text value.
 */
package com.obdevan.live.download;

public class GlobalState {
	public static int index = -1;
	public static String text = null;
}
