/*
 * Dialog button handler that finishes the activity and then dismisses its update dialog.
 */
package com.quavinia.bslive;

import android.content.DialogInterface;

class ExitListener implements DialogInterface.OnClickListener {
	final LauchActivity activity;

	ExitListener(LauchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		this.activity.finish();
		this.activity.updateDialog.dismiss();
	}
}
