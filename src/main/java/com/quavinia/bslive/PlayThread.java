package com.quavinia.bslive;

/**
 * Asks the play plug-in, off the UI thread, for the address of the chosen source.
 */
class PlayThread extends Thread {
	final LauchActivity activity;

	PlayThread(LauchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String url = this.activity.playParser.getPlayUrl(this.activity.sourceUrl);
		this.activity.playHandler.obtainMessage(0, url).sendToTarget();
	}
}
