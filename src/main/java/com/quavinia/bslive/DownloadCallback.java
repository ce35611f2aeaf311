/*
 * Receives the download thread's verification and result notices; both methods are empty, so
 * neither outcome triggers anything here.
 */
package com.quavinia.bslive;

import com.obdevan.live.task.ResultCallback;

class DownloadCallback implements ResultCallback {
	final UpdateConfirmListener parent;

	DownloadCallback(UpdateConfirmListener parent) {
		this.parent = parent;
	}

	@Override
	public void onVerified(boolean valid) {
	}

	@Override
	public void onResult(Object value) {
	}
}
