/*
 * Downloads a zip archive from the given url and writes each file entry into the app's private
 * files area under its bare file name, replacing any older copy. Native libraries are also copied
 * into the private "libs" directory, and their name is recorded under "soName". After every entry
 * is written, the version is saved under the "letv_plugs" key, which PlugVersionChecker reads to
 * decide whether to download again. Any exception skips that save, so the next check retries.
 */
package com.obdevan.live.service;

import android.content.Context;

import com.obdevan.live.download.ConfigStore;
import com.obdevan.live.download.Logger;
import com.obdevan.live.task.TaskThread;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class LetvPlugsUnzipTask extends TaskThread {
	final PlugsService service;
	String url = null;
	String version = null;
	/**
	 * Key shared with PlugVersionChecker's letvPlugs branch; both must name the same ConfigStore
	 * entry.
	 */
	String versionKey = "letv_plugs";

	LetvPlugsUnzipTask(PlugsService service, String url, String version) {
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
			InputStream tmpInStream = service.openUrl(url);
			ZipInputStream zipStream = new ZipInputStream(tmpInStream);
			ZipEntry tmpZipEntry;
			Logger.debug(PlugsService.tag, "开始解压....."+zipStream.available());
			while ((tmpZipEntry = zipStream.getNextEntry()) != null) {
				if (tmpZipEntry.isDirectory()) {// 跳过目录
					continue;
				}
				// Only the last path segment is kept, so "armeabi/libutp.so" is written as
				// "libutp.so".
				String[] namev = tmpZipEntry.getName().split("/");
				String filename = namev[namev.length - 1];
				Logger.info(PlugsService.tag, "解压的filename->" + filename);
				/** 文件读出流 */
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				int b = 0;
				byte[] buffer = new byte[1024];
				while ((b = zipStream.read(buffer)) != -1) {
					bout.write(buffer, 0, b);
				}
				byte[] bytes = bout.toByteArray();
				bout.close();
				/* 文件写入流 */
				FileOutputStream tmpFileOutputStream = service.context
						.openFileOutput(filename, Context.MODE_PRIVATE);
				tmpFileOutputStream.write(bytes);
				// so库另外解压一份到libs目录下
				if (filename.contains("libutp") || filename.contains("libletvp2p") || filename.endsWith(".so")) {
					Logger.info(PlugsService.tag, "so库..." + filename);
					File storageDir = service.context.getDir("libs",
							Context.MODE_PRIVATE);
					File utpFile = new File(storageDir + File.separator,
							filename);
					FileOutputStream utpFileOutputStream = new FileOutputStream(
							utpFile);
					utpFileOutputStream.write(bytes);
					utpFileOutputStream.close();
					ConfigStore.getInstance(service.context).save("soName", filename);
				}
				tmpFileOutputStream.close();

			}
			zipStream.close();
			Logger.warn(PlugsService.tag, "数据写入成功....");
			// 保存版本号
			ConfigStore.getInstance(service.context).save(versionKey,
					this.version + "");
		} catch (Exception e) {
			e.printStackTrace();
			Logger.failure(PlugsService.tag, "解压文件异常->" + e.toString());
		}

	}
}
