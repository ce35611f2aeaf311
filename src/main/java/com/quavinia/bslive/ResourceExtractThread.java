/*
 * Runs a ResourceExtractor on its own thread over a path under the app's files directory, so path
 * "res" becomes the files directory plus "/res". It also passes the name, the flag and the
 * activity's mainHandler.
 */
package com.quavinia.bslive;

import com.resource.extract.core.ResourceExtractor;

import java.io.File;

class ResourceExtractThread extends Thread {
	final LauchActivity activity;
	public String name;
	private int flag = 0;
	private String path = "";

	public ResourceExtractThread(LauchActivity activity, String name,
			String path, int flag) {
		this.activity = activity;
		this.name = name;
		this.path = path;
		this.flag = flag;
	}

	@Override
	public void run() {
		new ResourceExtractor(this.activity.mainHandler).extract(this.activity.getFilesDir() + File.separator + this.path, this.name,
				this.activity.getApplicationContext(), this.flag);
	}
}
