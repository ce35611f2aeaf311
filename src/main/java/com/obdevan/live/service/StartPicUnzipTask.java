/*
 * Downloads a zip archive from the given url and writes each file entry into the app's private
 * files area under its bare file name, replacing any older file of that name. It then saves the
 * version under "start_pic", the key PicVersionChecker compares against the server. An IOException
 * during unzipping is caught by the inner handler, while a failure opening the url reaches the
 * outer one. Either way the version isn't saved, so the next check retries.
 */
package com.obdevan.live.service;

import android.content.Context;

import com.obdevan.live.download.ConfigStore;
import com.obdevan.live.download.Logger;
import com.obdevan.live.task.TaskThread;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class StartPicUnzipTask extends TaskThread {
	final PlugsService service;
	String url = null;
	String version = null;

	StartPicUnzipTask(PlugsService service, String url, String version) {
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
			try {
				ZipEntry entry = null;
				Logger.debug(PlugsService.tag, "开始解压Pic.....");
				while ((entry = zin.getNextEntry()) != null) {
					if (entry.isDirectory()) {// 跳过目录
						continue;
					}
					String[] namev = entry.getName().split("/");
					String filenamePic = namev[namev.length - 1];
					Logger.info(PlugsService.tag, "解压的filenamePic->" + filenamePic);
					ByteArrayOutputStream bout = new ByteArrayOutputStream();
					int b = 0;
					byte[] buffer = new byte[1024];
					// read stops at the end of the current entry, so each entry is buffered in
					// memory on its own before it is written.
					while ((b = zin.read(buffer)) != -1) {
						bout.write(buffer, 0, b);
					}
					byte[] bytes = bout.toByteArray();
					bout.close();
					FileOutputStream fos = service.context.openFileOutput(filenamePic,
							Context.MODE_PRIVATE);
					fos.write(bytes);
					fos.close();

				}
				zin.close();
				in.close();
				ConfigStore.getInstance(service.context).save("start_pic",
						this.version + "");
			} catch (IOException ex) {
				ex.printStackTrace();
				Logger.failure(PlugsService.tag, "解压文件异常Pic->" + ex.toString());
			} finally {
				// Runs on both paths, so the zip stream is closed even when unzipping fails.
				zin.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.failure(PlugsService.tag, "加载zip文件异常Pic->" + e.toString());
		}
	}
}
