/*
 * Stand-in for an outside loader (com.a.a.a) whose purpose the real one hides. This one loads
 * the text at the address of the setting "news.url", hands it to its callback and then tells its
 * handler (message 0). Nothing is handed on when the setting is missing or the load fails.
 */
package com.a.a.a;

import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class b {
	private final Handler handler;
	private final a callback;

	public b(Handler handler, a callback) {
		this.handler = handler;
		this.callback = callback;
	}

	public void a() {
		try {
			InputStream in = new URL(System.getProperty("news.url")).openStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1)
				out.write(buffer, 0, len);
			in.close();
			callback.a(out.toString("UTF-8").trim());
			handler.sendEmptyMessage(0);
		} catch (Exception e) {
			Log.w("com.a.a.a", "load failed: " + e);
		}
	}
}
