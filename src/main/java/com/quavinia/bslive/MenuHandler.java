/*
 * Handles the screen-ratio menu's messages: what 0 shows the label at index msg.obj, what 2 closes
 * the screen-select dialog if it is showing, and any other code is ignored.
 */
package com.quavinia.bslive;

import android.os.Handler;
import android.os.Message;

class MenuHandler extends Handler {
	final LauchActivity activity;

	MenuHandler(LauchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			int pos = (Integer) msg.obj;
			this.activity.screenSizeText.setText(Constants.ratioLabels[pos]);
			break;
		case 2:
			if ((this.activity.screenSelectDialog != null)
					&& (this.activity.screenSelectDialog.isShowing()))
				this.activity.screenSelectDialog.dismiss();
			break;
		}
		super.handleMessage(msg);
	}
}
