/*
 * Stand-in for the outside class that gives the address of the channel list (data.xml). The
 * real one hides it; this one takes it from the setting "channels.url".
 */
package com.forcetech.android;

public class MainUrl {

	public String a() {
		return System.getProperty("channels.url");
	}
}
