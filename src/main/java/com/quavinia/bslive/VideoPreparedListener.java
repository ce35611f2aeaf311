package com.quavinia.bslive;

import android.media.MediaPlayer;
import android.view.View;

import com.obdevan.live.bean.SourceRecord;

/**
 * The stream plays: the load timeout ends, loading hides, the source is remembered for the
 * channel and the banner shows.
 */
class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	final LauchActivity activity;

	VideoPreparedListener(LauchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		this.activity.mainHandler.removeMessages(15);
		this.activity.hideLoading();
		((SourceRecord) this.activity.sourceRecords.get(this.activity.currentProgram.getNumber() - 1))
				.setSourceIndex(this.activity.sourceIndex);
		this.activity.epgLayout.setVisibility(View.VISIBLE);
	}
}
