/*
 * Downloads a plug-in zip and writes each file entry, under its last path segment, into the app's
 * private files. Entries that look like native libraries are also copied into the private "libs"
 * directory, and their name is stored under "soName". Once the archive has been read without an
 * exception, it saves the version under "plugs" and sends empty message 255.
 */
package com.obdevan.live.download;

import android.content.Context;

import com.obdevan.live.task.TaskThread;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class PlugUnzipTask extends TaskThread {
	final ResourceDownloader service;
	String url = null;
	String version = null;
	
	PlugUnzipTask(ResourceDownloader service,String url, String version) {
	super();
		this.service = service;
		this.url = url;
		this.version = version;
	}
	
	@Override
	public void doWork() {
		try {
			ZipInputStream is = new ZipInputStream(
					service.openStream(url));
			Logger.debug(ResourceDownloader.tag, "开始解压....."+is.available());
			ZipEntry entry;
			byte[] temp;
			int read;
			while ((entry = is.getNextEntry()) !=null){
				if (entry.isDirectory()) {
				} else {
					String[] filepaths = entry.getName().split("/");
					String filename = filepaths[filepaths.length-1];
					Logger.verbose(ResourceDownloader.tag, "解压的filename->"+filename);
					
					//write
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] b_temp = new byte[1024];
					// Stops at the end of the current entry only; -1 marks that entry's end.
					while ((read = is.read(b_temp)) != -1) {
						baos.write(b_temp, 0, read);
					}
					temp = baos.toByteArray();
					baos.close();
					FileOutputStream fos=service.context.openFileOutput(filename, Context.MODE_PRIVATE);
					fos.write(temp);
					// A name matches if it contains one of the two listed library prefixes or ends
					// with ".so". When several entries match, "soName" keeps the last one written.
					if(filename.contains("libutp")||filename.contains("libletvp2p")||filename.endsWith(".so")){
						Logger.verbose(ResourceDownloader.tag, "so库..."+filename);
						// getDir creates the directory if it is missing. The copy reuses the same
						// bytes that were just written to private files.
						File filedir = service.context.getDir("libs", Context.MODE_PRIVATE);
                		File file=new File(filedir.toString() + File.separator, filename);
                		FileOutputStream mfos = new FileOutputStream(file);
            			mfos.write(temp);
            			mfos.close();
            			ConfigStore.getInstance(service.context).save("soName", filename);
					}
					fos.close();
				}
			}
			is.close();
			Logger.warn(ResourceDownloader.tag, "数据写入成功....");
			ConfigStore.getInstance(service.context).save("plugs", ""+version);
			service.handler.sendEmptyMessage(255);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(ResourceDownloader.tag, "解压文件异常->"+e.toString());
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
