package com.quavinia.bslive;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * The application: keeps the app-wide settings, among them the boot option ("start_flag").
 */
public class WePowerAPP extends Application {
	private static SharedPreferences store;

	@Override
	public void onCreate() {
		super.onCreate();
		store = getSharedPreferences("wepower_app", MODE_PRIVATE);
	}

	public static int getStartFlag() {
		return store.getInt("start_flag", 0);
	}

	public void putInt(String name, int value) {
		store.edit().putInt(name, value).commit();
	}
}
