/*
 * Downloads a zip from url and writes each file entry by its bare name into the app's private
 * files directory. Entries whose name contains libutp or libletvp2p, or ends in .so, are also
 * copied into the private libs directory, and their name is saved under soName. After the whole
 * archive is handled, it saves version under letv_plugs and sends empty message 210. An exception
 * stops extraction and skips the save and the message.
 */
package com.obdevan.live.download;

import android.content.Context;

import com.obdevan.live.task.TaskThread;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class LetvUnzipTask extends TaskThread {

	final ResourceDownloader downloader;
	String url = null;
	String version = null;
	
	LetvUnzipTask(ResourceDownloader downloader, String url, String version) {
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

			String filename;
			byte[] data;
				
			ZipInputStream zipinputstream = new ZipInputStream(downloader.openStream(url));
			ZipEntry zipentry = null;
			Logger.verbose(ResourceDownloader.tag,"开始解压....." + zipinputstream.available());
			while ((zipentry = zipinputstream.getNextEntry()) != null ) {
				
				if( zipentry.isDirectory() ) {
					
				} else { // not a directory
					
				String[] a = zipentry.getName().split("/");
				// The last path segment only, so "x/letv.jar" becomes letv.jar.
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
					
				// MODE_PRIVATE replaces any existing file of this name in getFilesDir(). An entry
				// named letv.jar therefore lands where PluginLoader.initLetvLoader reads it.
				FileOutputStream outStream = downloader.context.openFileOutput(filename, Context.MODE_PRIVATE);
				outStream.write(data);
				
					// When several entries match, each one overwrites soName, so the last matching
					// entry in the archive is the one recorded.
					if(filename.contains("libutp") || filename.contains("libletvp2p") || filename.endsWith(".so")) {
						Logger.info(ResourceDownloader.tag,"so库..." + filename);
						File dexDir = downloader.context.getDir("libs", Context.MODE_PRIVATE);
						File file = new File(dexDir + File.separator,
								filename);
						
						FileOutputStream newoutStream = new FileOutputStream(file);
						newoutStream.write(data);
						newoutStream.close();
						ConfigStore.getInstance(downloader.context).save("soName", filename);
					}
					
				outStream.close();
			}
			}
				zipinputstream.close();
		
			Logger.debug(ResourceDownloader.tag, "数据写入成功....");
			// Reached only after every entry is written, so a failed extraction leaves the stored
			// version unchanged.
			ConfigStore.getInstance(downloader.context).save("letv_plugs", version + "");
			downloader.handler.sendEmptyMessage(210);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(ResourceDownloader.tag, "解压文件异常->"+e.toString());
		}
	}

}
