package com.obdevan.live.service;

import java.io.File;

/**
 * The folders on the sdcard that the service unzips pictures into.
 */
class StorageDirs {
	File sdcardDir;
	File appDir;
	File cacheDir;
	File advertisingDir;

	StorageDirs(PlugsService service) {
		sdcardDir = new File(File.separator + "sdcard");
		appDir = new File(sdcardDir, "myLovebs");
		cacheDir = new File(appDir, "cache");
		advertisingDir = new File(appDir, "advertising");
	}
}
