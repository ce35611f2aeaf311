package com.obdevan.live.service;

import android.os.Binder;

/**
 * What PlugsService.onBind hands to a client.
 */
class UpdateBinder extends Binder {
	final PlugsService service;

	UpdateBinder(PlugsService service) {
		this.service = service;
	}
}
