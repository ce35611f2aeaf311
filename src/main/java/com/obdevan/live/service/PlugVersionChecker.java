/*
 * Runs as a background thread that, while the service's running flag is set, fetches the plug-in
 * list once an hour and starts an update for each plug-in whose server version is newer than the
 * stored one. The description selects the ConfigStore key and the start method: "livePlugs" uses
 * "plugs", "backPlugs" uses "advertising_plugs", and "letvPlugs" uses "letv_plugs", which is the
 * key LetvPlugsUnzipTask saves after a successful unzip. Entries with other descriptions are
 * ignored, and no flag is checked.
 */
package com.obdevan.live.service;

import com.obdevan.live.bean.PlugInfo;
import com.obdevan.live.download.ConfigStore;
import com.obdevan.live.download.Logger;

import java.util.ArrayList;

class PlugVersionChecker extends Thread {
	final PlugsService service;
	ArrayList items = null;

	PlugVersionChecker(PlugsService service) {
		this.service = service;
	}

	@Override
	public void run() {
		super.run();
		while (service.running) {
			items = service.fetchPlugsList();
			// The list is cast unchecked to PlugInfo items; an empty list starts nothing and goes
			// straight to the sleep.
			for (PlugInfo plugInfo : (ArrayList<PlugInfo>) items) {
				if (plugInfo.getDescription().equals("livePlugs")) {
					Logger.info(PlugsService.tag, "updateVersion->" + plugInfo.getVersion());
					try {
						String res = ConfigStore.getInstance(service.context).load(
								"plugs", "0.0");
						Logger.info(PlugsService.tag, "res->" + res);
						if (res.equals("") || res == null) {
							service.startPlugsUpdate(plugInfo.getLink(),
									plugInfo.getVersion());
						} else {
							// Both sides parse as floats: a stored "0.0" (the default when nothing
							// is saved) against server "2.1" gives 0.0 < 2.1 and starts the
							// update, while equal or lower server versions do nothing.
							float a = Float.parseFloat(res);
							float b = Float.valueOf(plugInfo.getVersion());
							if (a < b) {
								service.startPlugsUpdate(plugInfo.getLink(),
										plugInfo.getVersion());
							}
						}
					} catch (Exception e) {
						// A version that fails to parse is logged here, so the loop moves on to
						// the next plug-in instead of ending the thread.
						e.printStackTrace();
						Logger.failure(PlugsService.tag, "文件读入异常->" + e.toString());
					}
				} else if (plugInfo.getDescription().equals("backPlugs")) { // 广告
					try {
						String res = ConfigStore.getInstance(service.context).load(
								"advertising_plugs", "0.0");
						Logger.info(PlugsService.tag, "广告插件版本号=>" + res);
						Logger.info(PlugsService.tag, "res->" + res);
						if (res.equals("") || res == null) {
							service.startAdPlugsUpdate(plugInfo.getLink(),
									plugInfo.getVersion());
						} else {
							float a = Float.parseFloat(res);
							float b = Float.valueOf(plugInfo.getVersion());
							if (a < b) {
								service.startAdPlugsUpdate(plugInfo.getLink(),
										plugInfo.getVersion());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Logger.failure(PlugsService.tag, "文件读入异常->" + e.toString());
					}

				} else if (plugInfo.getDescription().equals("letvPlugs")) {

					Logger.info(PlugsService.tag, "updateVersion->" + plugInfo.getVersion());
					try {
						String res = ConfigStore.getInstance(service.context).load(
								"letv_plugs", "0.0");
						Logger.info(PlugsService.tag, "res->" + res);
						if (res.equals("") || res == null) {
							service.startLetvPlugsUpdate(plugInfo.getLink(),
									plugInfo.getVersion());
						} else {
							float a = Float.parseFloat(res);
							float b = Float.valueOf(plugInfo.getVersion());
							if (a < b) {
								service.startLetvPlugsUpdate(plugInfo.getLink(),
										plugInfo.getVersion());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Logger.failure(PlugsService.tag, "文件读入异常->" + e.toString());
					}
				}

			}
			try {
				// One hour passes between rounds; an interrupt is only logged, and the loop goes
				// on while running stays set.
				Thread.sleep(1 * 60 * 60 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}
}
