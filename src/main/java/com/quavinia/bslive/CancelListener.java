/*
 * Handles the cancel button of the update offer by closing the activity's confirm dialog, which it
 * reaches through the handler that built it.
 */
package com.quavinia.bslive;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
	final UpdateDialogHandler handler;

	CancelListener(UpdateDialogHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		this.handler.activity.confirmDialog.dismiss();
	}
}
