/*
 * Base thread that runs doWork and then onFinish, but only when canRun returns true.
 */
package com.obdevan.live.task;

public abstract class TaskThread extends Thread {

	@Override
	public void run() {
		super.run();
		if (canRun()) {
			doWork();
			onFinish();
		}
	}

	public abstract void doWork();
	public abstract void onFinish();
	public abstract boolean canRun();
}
