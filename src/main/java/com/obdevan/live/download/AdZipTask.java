/*
 * Downloads a zip from the item's link and writes each file entry into the downloader's ad
 * directory, flattened to its bare file name. ResourceDownloader.prepareAdPictures empties that
 * directory before it starts this task. After the whole archive is written, it saves the item's
 * version under advertising_pic and sends message 237 carrying the item to the downloader's
 * handler. Any exception stops extraction, and then neither the save nor the message happens.
 */
package com.obdevan.live.download;

import android.os.Message;

import com.obdevan.live.bean.PlugInfo;
import com.obdevan.live.task.TaskThread;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class AdZipTask extends TaskThread {

	final ResourceDownloader downloader;

	PlugInfo adItem = null;
	
	AdZipTask(ResourceDownloader downloader, PlugInfo item) {
		this.downloader = downloader;
		adItem = item;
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
			// openStream returns null when the connection fails, and the zip reading below then
			// throws into the catch at the end of this method.
			InputStream inputStream = downloader.openStream(adItem.getLink());
			byte[] data;
				
			ZipInputStream zipInputStream = new ZipInputStream(inputStream);
			Logger.info(ResourceDownloader.tag,"exception");
			ZipEntry zipEntry;
			while ((zipEntry = zipInputStream.getNextEntry()) != null) {
				if( zipEntry.isDirectory() ) {
					
				} else { // not a directory
					// Only the part after the last slash is kept, so "a/b/x.png" is written as
					// x.png, and entries with the same name in different folders overwrite each
					// other.
					String[] a = zipEntry.getName().split("/");
					String filenamePic = a[a.length - 1];
					Logger.info(ResourceDownloader.tag,"解压的filenamePic->" + filenamePic);
					ByteArrayOutputStream output = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					int readLen = -1;
					// At the end of the current entry, not the whole archive, read returns -1, so
					// each entry is buffered whole in memory before it is written.
					while ((readLen = zipInputStream.read(buf)) != -1) {
						output.write(buf, 0, readLen);
					}
					data = output.toByteArray();
					output.close();
					
					File file = new File(downloader.paths.adDir + File.separator, filenamePic );
			         if( file.isDirectory() ) {
			        	 if(!file.exists()) {
			        		 file.mkdirs();
			        	 }
			           
			         } else {
			           if(!file.exists()) {
			        	   file.createNewFile();
			           }    
			         }
			         Logger.debug(ResourceDownloader.tag, "父目录..." + file.getParentFile().getAbsolutePath());
			         // The parent is the ad directory; it is created again here if it was removed
			         // after prepareAdPictures built it.
			         if( ! file.getParentFile().exists())
			         {
			        	 file.getParentFile().mkdirs();
			         }
			         
			         // FileOutputStream truncates the file, so extracting again replaces the
			         // previous content.
			         FileOutputStream fos=new FileOutputStream(file);
			         fos.write(data);
			         fos.close();
				}
			}
			zipInputStream.close();
			inputStream.close();
			ConfigStore.getInstance(downloader.context).save("advertising_pic", adItem.getVersion() + "");
			
			Message msg = new Message();
			msg.what = 237;
			msg.obj = adItem;
			downloader.handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.warn(ResourceDownloader.tag, "广告图片异常" + "==>" + e.toString());
		}

	}
}
