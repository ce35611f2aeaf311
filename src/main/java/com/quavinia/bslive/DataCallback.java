package com.quavinia.bslive;

import com.obdevan.live.download.GlobalState;

/**
 * Takes what the com.a.a.a loader loads and keeps it for the news line.
 */
class DataCallback implements com.a.a.a.a {
	final LauchActivity activity;

	DataCallback(LauchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(String data) {
		GlobalState.text = data;
	}
}
