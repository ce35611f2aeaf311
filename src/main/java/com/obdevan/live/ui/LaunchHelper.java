package com.obdevan.live.ui;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Readies the player's window at launch: the screen stays on while it plays.
 */
public class LaunchHelper {
	private final Activity activity;

	public LaunchHelper(Activity activity) {
		this.activity = activity;
	}

	public void start() {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
