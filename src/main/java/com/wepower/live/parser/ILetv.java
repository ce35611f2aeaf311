package com.wepower.live.parser;

import android.content.Context;

/**
 * The P2P plug-in (com.letv.pp.service.LeService in letv.jar).
 */
public interface ILetv {

	void loadLetv(String soName, Context context);

	int start();

	void stop();
}
