/*
 * Sets the splash background to the start picture when the activity's data manager returns one;
 * with a null bitmap the background stays as it was.
 */
package com.quavinia.bslive;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Puts the downloaded start picture (start.jpg) on the splash.
 */
class DecodeRunnable implements Runnable {
	final LauchActivity activity;

	DecodeRunnable(LauchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Bitmap bitmap = this.activity.dataManager.loadStartPicture();
		if (bitmap != null)
			this.activity.loadingBg.setBackgroundDrawable(new BitmapDrawable(this.activity.getResources(), bitmap));
	}
}
