package com.obdevan.live.download;

import java.io.File;

/**
 * The folders on the sdcard that the downloader unzips pictures into.
 */
class StoragePaths {
	File sdcardDir;
	File rootDir;
	File adDir;
	File cacheDir;

	StoragePaths(ResourceDownloader downloader) {
		sdcardDir = new File(File.separator + "sdcard");
		rootDir = new File(sdcardDir, "myLovebs");
		adDir = new File(rootDir, "advertising");
		cacheDir = new File(rootDir, "cache");
	}
}
