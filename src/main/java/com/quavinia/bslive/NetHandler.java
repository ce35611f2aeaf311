package com.quavinia.bslive;

import android.os.Handler;
import android.os.Message;

/**
 * Told by the com.a.a.a loader that it has loaded: the news line shows what it gave.
 */
class NetHandler extends Handler {
	final LauchActivity activity;

	NetHandler(LauchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		this.activity.uiHandler.sendEmptyMessage(19);
	}
}
