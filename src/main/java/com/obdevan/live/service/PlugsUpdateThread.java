package com.obdevan.live.service;

/**
 * The livePlugs unzip: into the files dir as the letvPlugs one (.so entries also into the libs
 * dir), its version stored under "plugs".
 */
class PlugsUpdateThread extends LetvPlugsUnzipTask {

	PlugsUpdateThread(PlugsService service, String url, String version) {
		super(service, url, version);
		this.versionKey = "plugs";
	}
}
