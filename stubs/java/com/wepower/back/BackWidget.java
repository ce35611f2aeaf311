/*
 * Replacement for the exit plug-in's class of back.jar, which PluginLoader loads by name: the
 * exit dialog with the ad pictures and two buttons, view id 0 (exit) and 1 (stay), which click
 * through the activity.
 */
package com.wepower.back;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wepower.api.BackWidgetApi;

import java.util.HashMap;

public class BackWidget implements BackWidgetApi {
	private final Context context;
	private HashMap pictures = new HashMap();
	private int selected = -1;

	public BackWidget(Context context) {
		this.context = context;
	}

	@Override
	public void setPictures(HashMap pictures) {
		this.pictures = pictures;
	}

	@Override
	public Dialog getDialog() {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (Object picture : pictures.values()) {
			ImageView image = new ImageView(context);
			image.setImageBitmap((Bitmap) picture);
			layout.addView(image);
		}
		String[] words = { "退出", "返回" };
		for (int id = 0; id < words.length; id++) {
			Button button = new Button(context);
			button.setId(id);
			button.setText(words[id]);
			if (context instanceof View.OnClickListener)
				button.setOnClickListener((View.OnClickListener) context);
			layout.addView(button);
		}
		dialog.setContentView(layout);
		return dialog;
	}

	@Override
	public void onSelect(int option) {
		this.selected = option;
	}
}
