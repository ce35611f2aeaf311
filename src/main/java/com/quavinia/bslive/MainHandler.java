/*
 * Dispatches numbered messages on the activity's handler to its start-up, playback, plug-in and
 * update steps. Codes 238 and 239 record the start time and launch InitThread; 239 with arg1 of 1
 * also sets a three-second splash delay and posts decodeRunnable. Code 11 loads channel data and
 * then favourites, in that order, because FavoriteLoader reads the loaded groups.
 */
package com.quavinia.bslive;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obdevan.live.bean.PlugInfo;

/**
 * The activity's own messages: start-up, downloads and plug-ins, and the play timers.
 */
class MainHandler extends Handler {
	final LauchActivity activity;

	MainHandler(LauchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 11:
			this.activity.loadChannelData();
			new FavoriteLoader(this.activity).run();
			break;
		case 238:
		case 239:
			this.activity.startTimeMs = System.currentTimeMillis();
			if (msg.what == 239 && msg.arg1 == 1) {
				this.activity.splashDelayMs = 3000;
				post(this.activity.decodeRunnable);
			}
			new InitThread(this.activity).start();
			break;
		case 208:
			this.activity.audioManager.setStreamVolume(AudioManager.STREAM_RING, this.activity.savedVolume, 0);
			this.activity.hideLoadingBg();
			break;
		case 10:
			// channelNumberInput holds the typed digits and is parsed as a whole, so "12" selects
			// 12; it is then cleared for the next entry.
			this.activity.selectChannel(Integer.parseInt(LauchActivity.channelNumberInput));
			LauchActivity.channelNumberInput = "";
			break;
		case 7:
			this.activity.epgLayout.setVisibility(View.INVISIBLE);
			break;
		case 8:
			this.activity.hideLeftList();
			break;
		case 15:
			// Each message 15 moves to the next source index and restarts playback.
			this.activity.sourceIndex += 1;
			this.activity.refreshPlay();
			break;
		case 255:
			this.activity.initPlugin();
			break;
		case 210:
			this.activity.loadLetvParser();
			break;
		case 236:
			this.activity.initExitPlugin();
			break;
		case 237:
			this.activity.handlePluginResult((PlugInfo) msg.obj);
			// The ready flag is set only after the plug-in result has been handled.
			this.activity.pluginReady = true;
			break;
		case 209:
			this.activity.handleCachePic((PlugInfo) msg.obj);
			break;
		case 212:
			new UpdateInfoFetcher(this.activity, new UpdateInfoCallback(this.activity), this.activity.xmlUrl).start();
			break;
		}
		super.handleMessage(msg);
	}
}
