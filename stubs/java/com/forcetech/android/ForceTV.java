/*
 * Stand-in for the outside P2P engine (com.forcetech.android). The real one is a native engine
 * that serves channels on this machine; it is not rebuilt here. a() only notes the start.
 */
package com.forcetech.android;

import android.util.Log;

public class ForceTV {

	public void a() {
		Log.i("ForceTV", "P2P engine stand-in started");
	}
}
