/*
 * Receives a fetched result object and a boolean verdict on its validity.
 */
package com.obdevan.live.task;

public interface ResultCallback {

	public void onResult(Object result);
	public void onVerified(boolean verified);

}
