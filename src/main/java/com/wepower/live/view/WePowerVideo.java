package com.wepower.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The player's video view (vv of wb_lives).
 */
public class WePowerVideo extends VideoView {

	public WePowerVideo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
