/*
 * Runs as a background thread that, while the service's running flag is set, fetches the picture
 * list once an hour and starts a download for each entry whose server version is newer than the
 * stored one. The description selects both the ConfigStore key and the start method:
 * "startPicture" uses "start_pic", "advertisingPic" uses "advertising_pic", and "cachePic" uses
 * "cache_pic". The last two run only when their flag is "true". StartPicUnzipTask and
 * CachePicUnzipTask write "start_pic" and "cache_pic" back once they succeed.
 */
package com.obdevan.live.service;

import com.obdevan.live.bean.PlugInfo;
import com.obdevan.live.download.ConfigStore;
import com.obdevan.live.download.Logger;

import java.util.ArrayList;

class PicVersionChecker extends Thread {
	final PlugsService service;
	ArrayList items = null;

	PicVersionChecker(PlugsService service) {
		this.service = service;
	}

	@Override
	public void run() {
		super.run();
		// running is checked only between rounds, so stopping can wait up to the one-hour sleep.
		while (service.running) {
			items = service.fetchPicList();
			for (PlugInfo plugInfo : (ArrayList<PlugInfo>) items) {
				if (plugInfo.getDescription().equals("startPicture")) {
					try {
						String resPic = ConfigStore.getInstance(service.context).load(
								"start_pic", "0.0");
						Logger.info(PlugsService.tag, "resPic->" + resPic);
						if (resPic.equals("") || resPic == null) {
							service.startPicUpdate(plugInfo.getLink(),
									plugInfo.getVersion());
						} else {

							// Versions compare as decimal numbers, with "0.0" as the default when
							// nothing is stored: a stored 0.0 against server "1.5" starts the
							// update, while equal values start nothing.
							if (Float.parseFloat(resPic) < Float
									.valueOf(plugInfo.getVersion())) {
								service.startPicUpdate(plugInfo.getLink(),
										plugInfo.getVersion());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Logger.failure(PlugsService.tag, "文件读入异常Pic->" + e.toString());
					}
				} else if (plugInfo.getDescription().equals("advertisingPic")) { // 广告
					if (plugInfo.getFlag().equals("true")) {
						String resPic = ConfigStore.getInstance(service.context)
								.load("advertising_pic", "0.0");
						Logger.failure(PlugsService.tag, "图片版本号=>" + resPic);
						if (resPic.equals("") || resPic == null) {
							service.startAdPicUpdate(plugInfo.getLink(),
									plugInfo.getVersion());
						} else {
							// No try surrounds this branch, so a version that doesn't parse as a
							// float throws out of run and ends the loop.
							if (Float.parseFloat(resPic) < Float
									.valueOf(plugInfo.getVersion())) {
								service.startAdPicUpdate(plugInfo.getLink(),
										plugInfo.getVersion());
							}
						}
					}

				} else if (plugInfo.getDescription().equals("cachePic")) {
					if (plugInfo.getFlag().equals("true")) {
						String resPic = ConfigStore.getInstance(service.context)
								.load("cache_pic", "0.0");
						Logger.failure(PlugsService.tag, "缓冲图片版本号=>" + resPic);
						if (resPic.equals("") || resPic == null) {
							service.startPicCacheUpdate(plugInfo.getLink(),
									plugInfo.getVersion());
						} else {
							if (Float.parseFloat(resPic) < Float
									.valueOf(plugInfo.getVersion())) {
								service.startPicCacheUpdate(plugInfo.getLink(),
										plugInfo.getVersion());
							}
						}
					}
				}
			}
			try {
				Thread.sleep(1 * 60 * 60 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
