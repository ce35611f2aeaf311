/*
 * Downloads an advertising-picture zip through PlugsService.openUrl and writes each file entry,
 * flattened to its last path segment, into storage.advertisingDir under /sdcard. It depends on
 * startAdPicUpdate having set and emptied that directory before the thread starts. When the whole
 * archive has been written, the version is stored under "advertising_pic". No handler message is
 * sent, and any exception is only logged, which leaves the old version in place.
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

class AdPicUnzipTask extends TaskThread {
	final PlugsService service;
	String url = null;
	String version = null;
	
	AdPicUnzipTask(PlugsService service,String url, String version) {
		super();
		this.service = service;
		this.url = url;
		this.version = version;
	}
	
	@Override
	public void doWork() {
		try{
			InputStream inputStream = service.openUrl(url);
			ZipInputStream is = new ZipInputStream(inputStream);
			Logger.verbose(PlugsService.tag, "exception");
			ZipEntry entry;
			byte[] temp;
			int read;
			while ((entry = is.getNextEntry()) !=null){
				if (entry.isDirectory()) {
				} else {
					String[] filepaths = entry.getName().split("/");
					String filename = filepaths[filepaths.length-1];
					Logger.verbose(PlugsService.tag, "解压的filenamePic->"+filename);
					
					//write
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] b_temp = new byte[1024];
					// Collects one entry fully into memory before any file is opened.
					while ((read = is.read(b_temp)) != -1) {
						baos.write(b_temp, 0, read);
					}
					temp = baos.toByteArray();
					baos.close();
					File imageFile = new File(service.storage.advertisingDir + File.separator, filename);
					if(imageFile.isDirectory()){
						if(!imageFile.exists()){
							imageFile.mkdirs();
						}
					}else{
						if(!imageFile.exists()){
							imageFile.createNewFile();
						}
					}
					Logger.warn(PlugsService.tag, "父目录..."+imageFile.getParentFile().getAbsolutePath());
					// Creates any missing parent directories before FileOutputStream opens the
					// file, which replaces any existing content.
					if(!imageFile.getParentFile().exists())
						imageFile.getParentFile().mkdirs();
					FileOutputStream fos = new FileOutputStream(imageFile);
					fos.write(temp);
					fos.close();
				}
			}
			is.close();
			inputStream.close();
			ConfigStore.getInstance(service.context).save("advertising_pic", ""+version);
		}catch(Exception e){
			e.printStackTrace();
			Logger.info(PlugsService.tag, "广告图片异常==>"+e.toString());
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
