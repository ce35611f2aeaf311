/*
 * Dispatches the player's UI messages: it hands the source address to playHandler, shows or hides
 * a random cache picture, samples received bytes each second for the speed label while loading
 * shows, hides the EPG layout and shows the news text.
 */
package com.quavinia.bslive;

import android.graphics.Bitmap;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;

import com.obdevan.live.download.GlobalState;

import java.util.Random;

/**
 * The loading indicator's parts, the banner's close, the news line, and the play without the
 * play plug-in.
 */
class UiHandler extends Handler {
	final LauchActivity activity;
	/**
	 * -1 means no sample yet, so the first reading shows 0.
	 */
	private long lastBytes = -1;
	private long lastTime = 0;

	UiHandler(LauchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case LauchActivity.KEY_MAKED:
			this.activity.playHandler.obtainMessage(0, this.activity.sourceUrl).sendToTarget();
			break;
		case 235:
			if (this.activity.cachePics.size() > 0) {
				int index = new Random().nextInt(this.activity.cachePics.size());
				this.activity.cachePic.setImageBitmap((Bitmap) this.activity.cachePics.get(index));
				this.activity.cacheFrame.setVisibility(View.VISIBLE);
			}
			break;
		case 234:
			this.activity.cacheFrame.setVisibility(View.GONE);
			break;
		case LauchActivity.KEY_SHOW_SPEED:
			long bytes = TrafficStats.getTotalRxBytes();
			long now = SystemClock.elapsedRealtime();
			long speed = 0;
			// A shrinking byte count or a zero interval also yields 0.
			if (this.lastBytes >= 0 && bytes >= this.lastBytes && now > this.lastTime)
				speed = (bytes - this.lastBytes) * 1000 / (now - this.lastTime) / 1024;
			this.lastBytes = bytes;
			this.lastTime = now;
			this.activity.loadSpeedText.setText(speed + "KB/s");
			// Reschedules itself only while the progress bar is visible, so sampling stops once it
			// hides.
			if (this.activity.loadingProgressBar.getVisibility() == View.VISIBLE)
				sendEmptyMessageDelayed(LauchActivity.KEY_SHOW_SPEED, 1000L);
			break;
		case LauchActivity.KEY_CLOSE_SPEED:
			this.activity.epgLayout.setVisibility(View.INVISIBLE);
			break;
		case LauchActivity.KEY_SHOW_NEWS:
			// DataCallback fills GlobalState.text; while it is null, the news line is left as it
			// is.
			if (GlobalState.text != null) {
				this.activity.newsScrollText.setText(GlobalState.text);
				this.activity.newsScrollText.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
}
