/*
 * Runs on its own thread, fetches the plug-in list from the downloader and handles three known
 * descriptions. For each one it compares the locally stored version with the server's version and
 * either starts an update or sends an up-to-date message. Each description has its own ConfigStore
 * key and message: "plugs" with 255, "advertising_plugs" with 236, and a third key with 210. Other
 * descriptions are ignored.
 */
package com.obdevan.live.download;

import com.obdevan.live.bean.PlugInfo;

import java.util.ArrayList;
import java.util.Iterator;

class PlugsVersionChecker extends Thread {
	final ResourceDownloader service;
	ArrayList items = null;
	PlugsVersionChecker(ResourceDownloader service) {
		super();
		this.service = service;
	}

	public void run() {
		super.run();
		items = service.fetchPlugsList();
		Iterator i = items.iterator();
		while (i.hasNext()) {
			PlugInfo item = (PlugInfo) i.next();
			if(item.getDescription().equals("livePlugs")){
				Logger.verbose(ResourceDownloader.tag, "updateVersion->"+item.getVersion());
				try{
					// The default "0.0" makes any positive server version count as newer on the
					// first run. The 255 sent when nothing is newer is the same message
					// PlugUnzipTask sends after saving this key.
					String res = ConfigStore.getInstance(service.context).load("plugs", "0.0");
					Logger.verbose(ResourceDownloader.tag, "res->"+res);
					if(!res.equals("")&&res!=null){
						float temp = Float.parseFloat(res);
						float temp_pic = Float.valueOf(item.getVersion());
						// Example: stored "1.0" against server "2.0" gives 1.0 < 2.0, so
						// startSupplement runs.
						if(temp<temp_pic){
							service.startSupplement(item.getLink(), item.getVersion());
						}else{
							service.handler.sendEmptyMessage(255);
						}
					}else{
						service.startSupplement(item.getLink(), item.getVersion());
					}
				}catch(Exception e){
					// A non-numeric version throws NumberFormatException, which is caught per
					// item, so the remaining descriptions are still checked.
					e.printStackTrace();
					Logger.error(ResourceDownloader.tag, "文件读入异常->"+e.toString());
				}
			}else if(item.getDescription().equals("backPlugs")){
				//版本号
				try {
					String res = ConfigStore.getInstance(service.context).load("advertising_plugs", "0.0");
					Logger.verbose(ResourceDownloader.tag, "广告插件版本号=>"+res);
					Logger.verbose(ResourceDownloader.tag, "res->"+res);
					if(!res.equals("")&&res!=null){
						float temp = Float.parseFloat(res);
						float temp_pic = Float.valueOf(item.getVersion());
						if(temp<temp_pic){
							service.startPlugsUnzip(item.getLink(), item.getVersion());
						}else{
							service.handler.sendEmptyMessage(236);
						}
					}else{
						service.startPlugsUnzip(item.getLink(), item.getVersion());
					}
				}catch(Exception e){
					e.printStackTrace();
					Logger.error(ResourceDownloader.tag, "文件读入异常->"+e.toString());
				}
			}else if(item.getDescription().equals("letvPlugs")){
				Logger.verbose(ResourceDownloader.tag, "updateVersion->"+item.getVersion());
				try{
					String letvRes = ConfigStore.getInstance(service.context).load("letv_plugs", "0.0");
					Logger.verbose(ResourceDownloader.tag, "res->"+letvRes);
					if(!letvRes.equals("")&&letvRes!=null){
						float temp = Float.parseFloat(letvRes);
						float temp_pic = Float.valueOf(item.getVersion());
						if(temp<temp_pic){
							service.startLetvUnzip(item.getLink(), item.getVersion());
						}else{
							service.handler.sendEmptyMessage(210);
						}
					}else{
						service.startLetvUnzip(item.getLink(), item.getVersion());
					}
				}catch(Exception e){
					e.printStackTrace();
					Logger.error(ResourceDownloader.tag, "文件读入异常->"+e.toString());
				}
			}
		}
	}
}
