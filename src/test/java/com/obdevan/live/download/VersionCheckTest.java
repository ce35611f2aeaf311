package com.obdevan.live.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StartApp;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
	@Rule
	public TemporaryFolder overlay = new TemporaryFolder();
	private StubServer server;

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void onlyAVersionAboveTheStoredOneIsDownloaded() throws Exception {
		File plugs = new File(overlay.getRoot(), "res.example/chajian/myLovebs/plugs/plugs.xml");
		plugs.getParentFile().mkdirs();
		String link = " link=\"http://res.example/chajian/myLovebs/plugs/";
		Files.writeString(plugs.toPath(), "<plugs><url description=\"livePlugs\" version=\"1.10\"" + link + "live.zip\"/>"
				+ "<url description=\"backPlugs\" version=\"2\"" + link + "back.zip\"/>"
				+ "<url description=\"letvPlugs\" version=\"1.0\"" + link + "letv.zip\"/></plugs>");
		server = StartApp.startServer(overlay.getRoot());
		Field instance = ConfigStore.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Context context = RuntimeEnvironment.getApplication();
		ConfigStore store = ConfigStore.getInstance(context);
		store.save("plugs", "1.5");
		store.save("advertising_plugs", "1.9");
		store.save("letv_plugs", "");
		List<Integer> codes = new ArrayList<>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				codes.add(msg.what);
			}
		};
		new PlugsVersionChecker(new ResourceDownloader(context, handler)).run();
		assertTrue(StartApp.idleUntil(() -> codes.size() == 3, 10000));
		assertTrue(codes.containsAll(List.of(255, 236, 210)));
		assertFalse(server.requests.contains("http://res.example/chajian/myLovebs/plugs/live.zip"));
		assertTrue(server.requests.contains("http://res.example/chajian/myLovebs/plugs/back.zip"));
		assertTrue(server.requests.contains("http://res.example/chajian/myLovebs/plugs/letv.zip"));
		assertEquals("1.5", store.load("plugs", ""));
		assertEquals("2", store.load("advertising_plugs", ""));
		assertEquals("1.0", store.load("letv_plugs", ""));
	}
}
