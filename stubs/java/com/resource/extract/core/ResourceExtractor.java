/*
 * Replacement for the outside resource extractor (com.resource.extract.core): fetches an
 * address into a file, and only once the file is written sends the given flag to its handler.
 */
package com.resource.extract.core;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ResourceExtractor {
	private final Handler handler;

	public ResourceExtractor(Handler handler) {
		this.handler = handler;
	}

	public void extract(String targetPath, String address, Context context, int flag) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			InputStream in = connection.getInputStream();
			FileOutputStream out = new FileOutputStream(targetPath);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1)
				out.write(buffer, 0, len);
			out.close();
			in.close();
			handler.sendEmptyMessage(flag);
		} catch (Exception e) {
			Log.w("ResourceExtractor", address + " => " + e);
		}
	}
}
