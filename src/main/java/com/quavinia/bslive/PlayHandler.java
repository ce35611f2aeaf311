package com.quavinia.bslive;

import android.os.Handler;
import android.os.Message;

/**
 * Plays the address in msg.obj and starts the load timeout (message 15).
 */
class PlayHandler extends Handler {
	final LauchActivity activity;

	PlayHandler(LauchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		this.activity.videoView.setVideoPath((String) msg.obj);
		this.activity.videoView.start();
		this.activity.mainHandler.sendEmptyMessageDelayed(15, this.activity.loadTimeoutMs);
	}
}
