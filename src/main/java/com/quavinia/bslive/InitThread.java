/*
 * Runs the activity's startServices off the main thread.
 */
package com.quavinia.bslive;

class InitThread extends Thread {
	final LauchActivity activity;

	InitThread(LauchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.startServices();
	}
}
