/*
 * Runs on its own thread, fetches the picture list from the downloader and decides, for each item,
 * whether to start work or tell the handler nothing changed. A versioned item compares the version
 * stored in ConfigStore (default "0.0") with the server's version as floats, and starts work only
 * when the stored one is smaller. An empty stored value always starts work. Results leave this
 * thread only as handler messages 238, 212, 239, 237 and 209. Items with other descriptions are
 * skipped.
 */
package com.obdevan.live.download;

import android.os.Message;

import com.obdevan.live.bean.PlugInfo;

import java.util.ArrayList;
import java.util.Iterator;

class PicVersionChecker extends Thread {
	final ResourceDownloader service;
	ArrayList items = null;
	PicVersionChecker(ResourceDownloader service) {
		super();
		this.service = service;
	}

	public void run() {
		super.run();
		items = service.fetchPictureList();
		// When startPictureFlag is 0, message 238 goes out before any item is examined.
		if(service.startPictureFlag==0){
			Message msg = new Message();
			msg.what = 238;
			msg.arg1 = service.appStartFlag;
			service.handler.sendMessage(msg);
		}
		Iterator i = items.iterator();
		while (i.hasNext()) {
			PlugInfo item = (PlugInfo) i.next();
			// This description forwards the whole item in msg.obj with code 212 and has no version
			// check.
			if(item.getDescription().equals("shafaService")){
				Message msg = new Message();
				msg.obj = item;
				msg.what = 212;
				service.handler.sendMessage(msg);
			}else if(item.getDescription().equals("startPicture")){
				Logger.verbose(ResourceDownloader.tag, "updateVersionPic->"+item.getVersion());
				try{
					String resPic = ConfigStore.getInstance(service.context).load("start_pic", "0.0");
					Logger.verbose(ResourceDownloader.tag, "resPic->"+resPic);
					if(!resPic.equals("")&&resPic!=null){
						float temp = Float.parseFloat(resPic);
						float temp_pic = Float.valueOf(item.getVersion());
						// Example: stored "0.0" and server "1.2" give 0.0 < 1.2, so startPicUnzip
						// runs; equal versions send 239 instead.
						if(temp<temp_pic){
							service.startPicUnzip(item.getLink(), item.getVersion());
						}else{
							Logger.warn(ResourceDownloader.tag, "picEnd=>"+service.appStartFlag);
							Message msg = new Message();
							msg.what = 239;
							msg.arg1 = service.appStartFlag;
							service.handler.sendMessage(msg);
						}
					}else{
						service.startPicUnzip(item.getLink(), item.getVersion());
					}
				}catch(Exception e){
					// A non-numeric stored or server version throws NumberFormatException, which
					// is caught here, so the loop goes on to the next item.
					e.printStackTrace();
					Logger.error(ResourceDownloader.tag, "文件读入异常Pic->"+e.toString());
				}
			}else if(item.getDescription().equals("advertisingPic")){
				// Only the exact string "true" enables advertising pictures; any other flag sends
				// 237 with the item, just as a current version does.
				if(item.getFlag().equals("true")){
					String resPic = ConfigStore.getInstance(service.context).load("advertising_pic", "0.0");
					Logger.error(ResourceDownloader.tag, "图片版本号=>"+resPic);
					if(!resPic.equals("")&&resPic!=null){
						float temp = Float.parseFloat(resPic);
						float temp_pic = Float.valueOf(item.getVersion());
						if(temp<temp_pic){
							service.prepareAdPictures(item);
						}else{
							Message msg = new Message();
							msg.obj = item;
							msg.what = 237;
							service.handler.sendMessage(msg);
						}
					}else{
						service.prepareAdPictures(item);
					}
				}else{
					Message msg = new Message();
					msg.obj = item;
					msg.what = 237;
					service.handler.sendMessage(msg);
				}
			}else if(item.getDescription().equals("cachePic")){
				// Unlike the advertising branch, a flag other than "true" sends no message at all.
				if(item.getFlag().equals("true")){
					String resPic = ConfigStore.getInstance(service.context).load("cache_pic", "0.0");
					Logger.error(ResourceDownloader.tag, "缓冲图片版本号=>"+resPic);
					if(!resPic.equals("")&&resPic!=null){
						float temp = Float.parseFloat(resPic);
						float temp_pic = Float.valueOf(item.getVersion());
						if(temp<temp_pic){
							service.startCacheUnzip(item.getLink(), item.getVersion());
						}else{
							Message msg = new Message();
							msg.obj = item;
							msg.what = 209;
							service.handler.sendMessage(msg);
						}
					}else{
						service.startCacheUnzip(item.getLink(), item.getVersion());
					}
				}
			}
		}
	}
}
