/*
 * Keeps one shared instance over the private preferences file "bsLive". The version checkers read
 * stored versions from it, and the unzip tasks write new versions to it after extracting.
 */
package com.obdevan.live.download;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigStore {
	private static ConfigStore instance = null;
	private SharedPreferences prefs = null;

	private ConfigStore(Context context) {
		prefs = context.getSharedPreferences("bsLive", Context.MODE_PRIVATE);
	}

	public static ConfigStore getInstance(Context context) {
		if (instance == null) {
			instance = new ConfigStore(context);
		}
		return instance;
	}

	public void save(String name, String value) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(name, value);
		// commit writes synchronously, so the new value can be read as soon as save returns.
		edit.commit();
	}

	public String load(String name, String fix) {
		String value = prefs.getString(name, fix);
		return value;
	}

}
