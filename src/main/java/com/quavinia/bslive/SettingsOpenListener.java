/*
 * Dialog button handler that opens the system Settings screen, then dismisses the activity's
 * update dialog and finishes the activity, leaving the user in Settings.
 */
package com.quavinia.bslive;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class SettingsOpenListener implements DialogInterface.OnClickListener {
	final LauchActivity activity;

	SettingsOpenListener(LauchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_SETTINGS);
		this.activity.startActivity(intent);
		this.activity.updateDialog.dismiss();
		this.activity.finish();
	}
}
