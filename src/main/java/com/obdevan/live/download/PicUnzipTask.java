/*
 * Downloads a zip from the given url through the downloader and writes every file entry, under its
 * bare name, into the app's private files. Only after all entries are written does it send message
 * 239, with the downloader's appStartFlag in arg1, and then store the version under "start_pic".
 * If an IOException occurs, neither step happens, so the stored version stays old and the next
 * check extracts again.
 */
package com.obdevan.live.download;

import android.content.Context;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.obdevan.live.task.TaskThread;

class PicUnzipTask extends TaskThread {
	final ResourceDownloader service;
	String url = null;
	String version = null;
	
	PicUnzipTask(ResourceDownloader service,String url, String version) {
		super();
		this.service = service;
		this.url = url;
		this.version = version;
	}
	
	@Override
	public void doWork() {
		try{
			InputStream inputStream = service.openStream(url);
			ZipInputStream is = new ZipInputStream(inputStream);
			try {
				Logger.debug(ResourceDownloader.tag, "开始解压Pic.....");
				ZipEntry entry;
				byte[] temp;
				int read;
				while ((entry = is.getNextEntry()) !=null){
					if (entry.isDirectory()) {
					} else {
						// Paths are flattened: "img/sub/a.png" splits into three parts and only
						// "a.png" is kept, so entries that share a last name overwrite each other.
						String[] filepaths = entry.getName().split("/");
						String filename = filepaths[filepaths.length-1];
						Logger.verbose(ResourceDownloader.tag, "解压的filenamePic->"+filename);
						
						//write
						ByteArrayOutputStream  baos = new ByteArrayOutputStream();
						byte[] b_temp = new byte[1024];
						// read returns -1 at the end of the current entry, not of the whole
						// archive, so this loop collects exactly one file.
						while ((read = is.read(b_temp)) != -1) {
							baos.write(b_temp, 0, read);
						}
						temp = baos.toByteArray();
						baos.close();
						FileOutputStream fos=service.context.openFileOutput(filename, Context.MODE_PRIVATE);
						fos.write(temp);
						fos.close();
					}
				}
				is.close();
				inputStream.close();
				Message msg = new Message();
				msg.what = 239;
				msg.arg1 = service.appStartFlag;
				service.handler.sendMessage(msg);
				ConfigStore.getInstance(service.context).save("start_pic", ""+version);
			} catch (IOException e) {
				e.printStackTrace();
				Logger.error(ResourceDownloader.tag, "解压文件异常Pic->"+e.toString());
			}finally{
				is.close();
			}
		}catch(Exception e){
			e.printStackTrace();
			Logger.error(ResourceDownloader.tag, "加载zip文件异常Pic->"+e.toString());
		}
	}

	@Override
	public void onFinish() {

	}

	@Override
	public boolean canRun() {
		return true;
	}

}
