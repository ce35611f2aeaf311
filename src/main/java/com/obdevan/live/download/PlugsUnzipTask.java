/*
 * Downloads a zip from url and writes every file entry, by bare name, into the app's private files
 * directory. PluginLoader looks for play.jar and back.jar in that directory. On success it saves
 * version under advertising_plugs and sends empty message 236. doWork catches every exception, so
 * onFinish runs after every download, successful or not, and wakes adThread if that thread is
 * waiting on its own monitor.
 */
package com.obdevan.live.download;

import android.content.Context;

import com.obdevan.live.task.TaskThread;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class PlugsUnzipTask extends TaskThread {

	final ResourceDownloader downloader;
	String url = null;
	String version = null;
	
	public PlugsUnzipTask(ResourceDownloader downloader, String url, String version) {
		this.downloader = downloader;
		this.url = url;
		this.version = version;
	}
	
	
	@Override
	public boolean canRun() {
		return true;
	}

	@Override
	public void onFinish() {
		// adThread is set only by ResourceDownloader.prepareAdPictures, so it stays null until an
		// ad download has been started.
		if (downloader.adThread != null) {
			if (downloader.adThread
					.getState() == State.WAITING) {
				// notify requires holding adThread's monitor, otherwise it throws
				// IllegalMonitorStateException.
				synchronized (downloader.adThread) {
					downloader.adThread
							.notify();
				}

			}
		}
	}

	@Override
	public void doWork() {
		try {
			InputStream inputStream = downloader.openStream(url);
			String filename;
			byte[] data;
			
			ZipInputStream zipinputstream = new ZipInputStream(inputStream);
			ZipEntry zipentry = null;
			Logger.verbose(ResourceDownloader.tag,"开始解压....." + zipinputstream.available());
			// This inner try keeps an IOException during extraction from saving the version. Such
			// an exception returns early, after the finally block has closed the zip stream.
			try {
				while ((zipentry = zipinputstream.getNextEntry()) != null ) {
					
					if( zipentry.isDirectory() ) {
						
					} else { // not a directory
						
						String[] a = zipentry.getName().split("/");
						filename = a[a.length - 1];
						Logger.info(ResourceDownloader.tag,"解压的filename->" + filename);
						ByteArrayOutputStream output = new ByteArrayOutputStream();
						byte[] buf = new byte[1024];
						int readLen = -1;
						while ((readLen = zipinputstream.read(buf)) != -1) {
							output.write(buf, 0, readLen);
						}
						data = output.toByteArray();
						output.close();
						
						// MODE_PRIVATE overwrites an existing file of the same name, so a new
						// play.jar replaces the old one on disk.
						FileOutputStream outStream = downloader.context.openFileOutput(filename, Context.MODE_PRIVATE);
						outStream.write(data);
						outStream.close();
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
				Logger.error(ResourceDownloader.tag, "解压文件异常->"+e.toString());
				return;
			} finally {
				// Runs on both the success and the IOException paths. If close itself throws, the
				// outer catch logs it, and the save and message are skipped.
				zipinputstream.close();			
			}
			Logger.debug(ResourceDownloader.tag, "数据写入成功....");
			ConfigStore.getInstance(downloader.context).save("advertising_plugs", version + "");
			downloader.handler.sendEmptyMessage(236);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(ResourceDownloader.tag, "加载zip文件异常->"+e.toString());
		}
	}
}
