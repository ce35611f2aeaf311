/*
 * Forwards each message to android.util.Log, under several names per priority: log, info and i
 * write at info level; verbose and v at verbose; debug and d at debug; warn and w at warn; error,
 * failure and e at error.
 */
package com.obdevan.live.download;

import android.util.Log;

/**
 * The app's log, over android.util.Log; each level under its long and its short name.
 */
public class Logger {

	/**
	 * Despite its general name, log writes at info level.
	 */
	public static void log(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void verbose(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void failure(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
