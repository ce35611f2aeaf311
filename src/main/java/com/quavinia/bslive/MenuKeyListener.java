package com.quavinia.bslive;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * The settings dialog's keys: MENU closes it, any other key keeps it up for another 6 s.
 */
class MenuKeyListener implements DialogInterface.OnKeyListener {
	final LauchActivity activity;

	MenuKeyListener(LauchActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				this.activity.menuHandler.removeMessages(2);
				dialog.dismiss();
			}
			return true;
		}
		this.activity.resetScreenTimer();
		return false;
	}
}
