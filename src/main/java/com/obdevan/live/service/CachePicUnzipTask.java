/*
 * Downloads a zip archive from the given url through the service, writes every file entry into the
 * service's cache directory under its bare file name, and then records the archive's version under
 * the "cache_pic" key. The work runs in doWork; canRun always allows it and onFinish does nothing.
 * The version is stored only after all entries are written, so if any step throws,
 * PicVersionChecker, which compares "cache_pic" against the server version, starts the download
 * again on its next round.
 */
package com.obdevan.live.service;

import com.obdevan.live.download.ConfigStore;
import com.obdevan.live.download.Logger;
import com.obdevan.live.task.TaskThread;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class CachePicUnzipTask extends TaskThread {
	final PlugsService service;
	String url = null;
	String version = null;

	CachePicUnzipTask(PlugsService service, String url, String version) {
		this.service = service;
		this.url = url;
		this.version = version;
	}

	@Override
	public boolean canRun() {
		return true;
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void doWork() {
		try {
			InputStream in = service.openUrl(url);
			ZipInputStream zin = new ZipInputStream(in);
			Logger.info(PlugsService.tag, "exception");
			ZipEntry entry = null;
			while ((entry = zin.getNextEntry()) != null) {
				if (entry.isDirectory()) {// 跳过目录
					continue;
				}
				// Only the last path segment is kept, so "img/load/a.png" becomes "a.png"; entries
				// with the same name in different folders overwrite one another.
				String[] namev = entry.getName().split("/");
				String filenamePic = namev[namev.length - 1];
				Logger.info(PlugsService.tag, "解压的filenamePic->" + filenamePic);
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				int b = 0;
				byte[] buffer = new byte[1024];
				// read returns -1 at the end of the current entry, not the whole archive, so each
				// entry's bytes are buffered in memory on their own.
				while ((b = zin.read(buffer)) != -1) {
					bout.write(buffer, 0, b);
				}
				byte[] bytes = bout.toByteArray();
				bout.close();
				File file = new File(service.storage.cacheDir + File.separator,
						filenamePic);
				if (file.isDirectory()) {
					if (!file.exists()) {
						file.mkdirs();
					}
				} else {
					if (!file.exists()) {
						file.createNewFile();
					}
				}
				Logger.warn(PlugsService.tag, "父目录..."+file.getParentFile().getAbsolutePath());
				if(!file.getParentFile().exists()){
					file.getParentFile().mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(bytes);
				fos.close();
			}
			zin.close();
			in.close();
			ConfigStore.getInstance(service.context).save("cache_pic",
					this.version + "");
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(PlugsService.tag, "广告缓冲图片异常==>" + e.toString());
		}
	}
}
