package com.wepower.live.parser;

import android.os.Handler;
import android.widget.TextView;

import com.wepower.live.view.WePowerVideo;

/**
 * The plug-in that looks after the playing stream (com.wepower.live.tv.MakedTV in play.jar).
 */
public interface IMaked {

	void setComplentListener(WePowerVideo videoView);

	void removeSwitchHanler(Handler handler);

	void setEpgView(TextView nextText, TextView afterText, TextView currentText, int noEpgText);
}
