package com.wepower.api;

import android.app.Dialog;

import java.util.HashMap;

/**
 * The exit plug-in (com.wepower.back.BackWidget in back.jar): the exit dialog with its pictures.
 * Its buttons carry the view ids 0 (exit) and 1 (stay).
 */
public interface BackWidgetApi {

	void setPictures(HashMap pictures);

	Dialog getDialog();

	void onSelect(int option);
}
