/*
 * Downloads the advertising plug-in zip and writes each file entry, under its last path segment,
 * into the app's private files. The version is saved under "advertising_plugs" only when
 * extraction finishes, because the IOException handler returns before the save. onFinish notifies
 * the advertising-picture thread held by PlugsService when that thread is in WAITING state.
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

class AdPlugsUnzipTask extends TaskThread {
	final PlugsService service;
	String url = null;
	String version = null;
	
	public AdPlugsUnzipTask(PlugsService service,String url, String version) {
		super();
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
		// adPicThread stays null until startAdPicUpdate runs, and the null test covers onFinish
		// running before that.
		if(service.adPicThread!=null){
			if(service.adPicThread.getState() ==Thread.State.WAITING){
				// notify requires holding the monitor of the object it is called on, hence the
				// synchronized block. It wakes at most one thread waiting on that object.
				synchronized(service.adPicThread){
					service.adPicThread.notify();
				}
			}
		}
	}
	@Override
	public void doWork() {
		try{
			InputStream inputStream = service.openUrl(url);
			ZipInputStream is = new ZipInputStream(inputStream);
			try {
				Logger.debug(PlugsService.tag, "开始解压....."+is.available());
				ZipEntry entry;
				byte[] temp;
				int read;
				while ((entry = is.getNextEntry()) !=null){
					if (entry.isDirectory()) {
					} else {
						String[] filepaths = entry.getName().split("/");
						String filename = filepaths[filepaths.length-1];
						Logger.verbose(PlugsService.tag, "解压的filename->"+filename);
						
						//write
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						byte[] b_temp = new byte[1024];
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
			} catch (IOException e) {
				e.printStackTrace();
				Logger.error(PlugsService.tag, "解压文件异常->"+e.toString());
				return;
			}finally{
				// The finally closes the zip stream both on success and on the early return.
				is.close();
			}
			Logger.warn(PlugsService.tag, "数据写入成功....");
			ConfigStore.getInstance(service.context).save("advertising_plugs", ""+version);
		}catch(Exception e){
			e.printStackTrace();
			Logger.error(PlugsService.tag, "加载zip文件异常->"+e.toString());
		}
	}

}
