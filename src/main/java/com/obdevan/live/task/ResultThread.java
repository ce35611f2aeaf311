/*
 * Thread base that fetches one result with fetchData and always passes it to the callback. Only
 * for a non-null result does it also report isValid's verdict through onVerified.
 */
package com.obdevan.live.task;

import java.net.HttpURLConnection;
import java.net.URL;

public abstract class ResultThread extends Thread {

	private ResultCallback callback = null;

	public ResultThread(ResultCallback callback) {
		this.callback = callback;
	}

	/**
	 * Only configures the connection, with 20-second timeouts, without connecting; it returns null
	 * if the URL is malformed or opening fails.
	 */
	public static HttpURLConnection openConnection(String url_string) {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(url_string);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return conn;
	}

	@Override
	public void run() {
		super.run();
		Object result = fetchData();
		callback.onResult(result);
		if (result != null) {
			boolean verified = isValid(result);
			callback.onVerified(verified);
		}
	}

	public abstract Object fetchData();
	public abstract boolean isValid(Object result);

	
}
