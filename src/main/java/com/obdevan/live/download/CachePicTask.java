/*
 * Downloads a zip from url and writes each file entry, flattened to its bare name, into the
 * downloader's cache directory, which startCacheUnzip empties beforehand. After the whole archive
 * is written, it saves version under cache_pic and posts message 209 to the downloader's handler.
 * The message carries a new PlugInfo holding url, version and flag "true". An exception at any
 * point stops extraction and skips both the save and the message.
 */
package com.obdevan.live.download;

import com.obdevan.live.bean.PlugInfo;
import com.obdevan.live.task.TaskThread;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class CachePicTask extends TaskThread {

	final ResourceDownloader downloader;

	String url = null;
	String version = null;
	
	CachePicTask(ResourceDownloader downloader, String url, String version) {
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

	}

	@Override
	public void doWork() {

		try {
			InputStream inputStream = downloader.openStream(url);
			byte[] data;
				
			ZipInputStream zipInputStream = new ZipInputStream(inputStream);
			Logger.info(ResourceDownloader.tag,"exception");
			ZipEntry zipEntry;
			while ((zipEntry = zipInputStream.getNextEntry()) != null) {
				if( zipEntry.isDirectory() ) {
					
				} else { // not a directory
					// Keeps only the name after the last slash, for example "pics/1.jpg" becomes
					// 1.jpg, so entries that share a name in different folders overwrite each
					// other.
					String[] a = zipEntry.getName().split("/");
					String filenamePic = a[a.length - 1];
					Logger.info(ResourceDownloader.tag,"解压的filenamePic->" + filenamePic);
					ByteArrayOutputStream output = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					int readLen = -1;
					// Reads up to the end of the current entry, which gives -1, so the whole entry
					// is held in memory first.
					while ((readLen = zipInputStream.read(buf)) != -1) {
						output.write(buf, 0, readLen);
					}
					data = output.toByteArray();
					output.close();
					
					File file = new File(downloader.paths.cacheDir + File.separator, filenamePic );
			         if( file.isDirectory() ) {
			        	 if(!file.exists())
			        	 file.mkdirs();
			         } else {
			           if(!file.exists()) 
			        	   file.createNewFile();    
			         }
			         Logger.debug(ResourceDownloader.tag, "父目录..." + file.getParentFile().getAbsolutePath());
			         if( ! file.getParentFile().exists()) {
			        	 file.getParentFile().mkdirs();
			         }
			         // Truncates any existing file of that name before writing the entry's bytes.
			         FileOutputStream fos=new FileOutputStream(file);
			         fos.write(data);
			         fos.close();
				}
			}
			zipInputStream.close();
			inputStream.close();
			ConfigStore.getInstance(downloader.context).save("cache_pic", version + "");
			// the pictures are flagged for use, as only flagged ones are downloaded
			PlugInfo item = new PlugInfo();
			item.setLink(url);
			item.setVersion(version);
			item.setFlag("true");
			// obtainMessage takes a Message from the pool with what 209 and the new item as obj,
			// and sendToTarget delivers it to the downloader's handler.
			downloader.handler.obtainMessage(209, item).sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.warn(ResourceDownloader.tag, "广告缓冲图片异常" + "==>" + e.toString());
		}

	}
}
