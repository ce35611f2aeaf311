/*
 * Stand-in for the P2P service of letv.jar, which PluginLoader loads by name. The real one runs
 * a native P2P engine from the downloaded library; this one only checks that the library was
 * unzipped and, on start(), opens a loopback port where the engine would listen.
 */
package com.letv.pp.service;

import android.content.Context;

import com.wepower.live.parser.ILetv;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

public class LeService implements ILetv {
	private File library;
	private ServerSocket socket;

	@Override
	public void loadLetv(String soName, Context context) {
		library = new File(context.getDir("libs", 0), soName);
	}

	@Override
	public int start() {
		if (library == null || !library.exists())
			return -1;
		try {
			socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
			return socket.getLocalPort();
		} catch (IOException e) {
			return -1;
		}
	}

	@Override
	public void stop() {
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
		}
	}
}
