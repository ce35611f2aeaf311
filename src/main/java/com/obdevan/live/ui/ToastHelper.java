package com.obdevan.live.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a message in one toast, replacing the one still up.
 */
public class ToastHelper {
	private final Context context;
	private Toast toast;

	public ToastHelper(Context context) {
		this.context = context;
	}

	public void show(String text) {
		if (toast == null)
			toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		else
			toast.setText(text);
		toast.show();
	}
}
