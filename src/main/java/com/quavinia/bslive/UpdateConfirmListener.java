/*
 * Handles accepting the update offer. It closes the confirm dialog, shows the loading dialog that
 * ApkDownloader will fill with progress and later dismiss, then starts the download with the
 * offer's URL and file name.
 */
package com.quavinia.bslive;

import android.content.DialogInterface;

import com.obdevan.live.model.UpdateInfo;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
	private final UpdateInfo info;
	UpdateDialogHandler handler;

	UpdateConfirmListener(UpdateDialogHandler handler, UpdateInfo info) {
		this.handler = handler;
		this.info = info;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		this.handler.activity.confirmDialog.dismiss();
		this.handler.activity.loadingDialog.show();
		new ApkDownloader(this.handler.activity, new DownloadCallback(this),
				this.info.getDownloadUrl(), this.info.getFileName()).start();
	}
}
