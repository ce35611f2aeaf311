/*
 * Keeps the result from onResult and, once onVerified(true) arrives, posts it to statusHandler as
 * message 213; a false verdict posts nothing, and onResult must come first or null is sent.
 */
package com.quavinia.bslive;

import com.obdevan.live.task.ResultCallback;

/**
 * Hands a verified recommended app to the install dialog (message 213).
 */
class UpdateInfoCallback implements ResultCallback {
	final LauchActivity activity;
	private Object info;

	UpdateInfoCallback(LauchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object result) {
		this.info = result;
	}

	@Override
	public void onVerified(boolean verified) {
		if (verified)
			this.activity.statusHandler.obtainMessage(213, this.info).sendToTarget();
	}
}
