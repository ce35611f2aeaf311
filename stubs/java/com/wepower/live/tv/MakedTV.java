/*
 * Replacement for the stream plug-in's class of play.jar, which PluginLoader loads by name. A
 * live stream that ends has failed: it then asks the activity's handler for the next source
 * (message 15). Empty EPG lines show the "no EPG" text.
 */
package com.wepower.live.tv;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.TextView;

import com.wepower.live.parser.IMaked;
import com.wepower.live.view.WePowerVideo;

public class MakedTV implements IMaked {
	private final Context context;
	private Handler switchHandler;

	public MakedTV(Context context) {
		this.context = context;
	}

	@Override
	public void setComplentListener(WePowerVideo videoView) {
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				if (switchHandler != null)
					switchHandler.sendEmptyMessage(15);
			}
		});
	}

	@Override
	public void removeSwitchHanler(Handler handler) {
		this.switchHandler = handler;
	}

	@Override
	public void setEpgView(TextView nextText, TextView afterText, TextView currentText, int noEpgText) {
		for (TextView view : new TextView[] { nextText, afterText, currentText }) {
			if (view.getText().length() == 0)
				view.setText(context.getString(noEpgText));
		}
	}
}
