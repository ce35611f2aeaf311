/*
 * Builds and shows the update offer when it receives message 213 carrying an UpdateInfo. The
 * dialog takes its title, message and icon from that object, wires confirm to
 * UpdateConfirmListener and cancel to CancelListener. It is stored in the activity's
 * confirmDialog, where both listeners find it to dismiss it. Other message codes are ignored.
 */
package com.quavinia.bslive;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.obdevan.live.model.UpdateInfo;

class UpdateDialogHandler extends Handler {
	final LauchActivity activity;

	UpdateDialogHandler(LauchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 213:
			UpdateInfo info = (UpdateInfo) msg.obj;
			this.activity.confirmDialog = new AlertDialog.Builder(this.activity.appContext)
					.setTitle(info.getTitle()).setMessage(info.getMessage())
					.setIcon(info.getIcon())
					.setPositiveButton(R.string.update_apk_ok, new UpdateConfirmListener(this, info))
					.setNegativeButton(R.string.update_apk_cancel, new CancelListener(this)).create();

			Window window = this.activity.confirmDialog.getWindow();
			// Sets the dialog window to 400 pixels wide and full height, centred on screen.
			window.setLayout(400, ViewGroup.LayoutParams.MATCH_PARENT);
			window.setGravity(Gravity.CENTER);
			this.activity.confirmDialog.show();
		}
	}
}
