package com.quavinia.bslive;

/**
 * Saves the sources and stops the P2P channels, off the UI thread, when the app exits.
 */
class ExitThread extends Thread {
	final LauchActivity activity;

	ExitThread(LauchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.saveSourceFile();
		this.activity.stopAllChannels();
	}
}
