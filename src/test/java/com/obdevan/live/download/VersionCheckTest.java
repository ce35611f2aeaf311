/*
 * Runs PlugsVersionChecker through ResourceDownloader on Robolectric against StubServer, with
 * files in a temporary folder served over the stub data. It checks which archives are fetched,
 * where unpacked files land, which versions are stored and which handler codes arrive. Each check
 * starts from a fresh ConfigStore singleton and records every message code the downloader sends.
 */
package com.obdevan.live.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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
	static final String PLUGS = "res.example/chajian/myLovebs/plugs/";
	/**
	 * Starts with a space so it can follow the version attribute; callers add the archive name and
	 * the closing quote.
	 */
	static final String LINK = " link=\"http://" + PLUGS;
	@Rule
	public TemporaryFolder overlay = new TemporaryFolder();
	private StubServer server;
	private final Context context = RuntimeEnvironment.getApplication();
	private final List<Integer> codes = new ArrayList<>();
	private ResourceDownloader downloader;

	@After
	public void stop() {
		server.stop();
	}

	/** Serves this file under the plug-ins' folder instead of the one in stubs/data. */
	private void serve(String name, byte[] data) throws Exception {
		// The folder's first segment acts as the host of the requested address.
		File file = new File(overlay.getRoot(), PLUGS + name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
	}

	/** A fresh store; the checker runs on the given plugs.xml entries. */
	private ConfigStore check(String entries) throws Exception {
		// Written before the server starts, so the overlay is in place from the first request.
		serve("plugs.xml", ("<plugs>" + entries + "</plugs>").getBytes());
		server = StartApp.startServer(overlay.getRoot());
		Field instance = ConfigStore.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Clears the static singleton so that a store from an earlier test is not reused.
		instance.set(null, null);
		// Records msg.what of every message posted on the main looper.
		downloader = new ResourceDownloader(context, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				codes.add(msg.what);
			}
		});
		return ConfigStore.getInstance(context);
	}

	/** A plug-in archive cut off halfway, as a dropped download leaves it. */
	public static byte[] brokenZip() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("back/back.jar"));
		byte[] data = new byte[8192];
		// Seed 1 gives the same bytes on every run, and random bytes barely compress, so cutting
		// at half lands inside the entry and loses the central directory that zip keeps at the
		// end.
		new Random(1).nextBytes(data);
		zip.write(data);
		zip.close();
		return java.util.Arrays.copyOf(bytes.toByteArray(), bytes.size() / 2);
	}

	@Test
	public void onlyAVersionAboveTheStoredOneIsDownloaded() throws Exception {
		ConfigStore store = check("<url description=\"livePlugs\" version=\"1.10\"" + LINK + "live.zip\"/>"
				+ "<url description=\"backPlugs\" version=\"2\"" + LINK + "back.zip\"/>"
				+ "<url description=\"letvPlugs\" version=\"1.0\"" + LINK + "letv.zip\"/>");
		// 1.10 counts as below the stored 1.5, so versions are not compared part by part; 2 beats
		// 1.9, and an empty stored letv version lets 1.0 through.
		store.save("plugs", "1.5");
		store.save("advertising_plugs", "1.9");
		store.save("letv_plugs", "");
		new PlugsVersionChecker(downloader).run();
		// Three distinct codes are expected, although only two archives are fetched.
		assertTrue(StartApp.idleUntil(() -> codes.size() == 3, 10000));
		assertTrue(codes.containsAll(List.of(255, 236, 210)));
		assertFalse(server.requests.contains("http://res.example/chajian/myLovebs/plugs/live.zip"));
		assertTrue(server.requests.contains("http://res.example/chajian/myLovebs/plugs/back.zip"));
		assertTrue(server.requests.contains("http://res.example/chajian/myLovebs/plugs/letv.zip"));
		// A skipped entry keeps its stored version; the back entry stores under advertising_plugs
		// and the letv entry under letv_plugs.
		assertEquals("1.5", store.load("plugs", ""));
		assertEquals("2", store.load("advertising_plugs", ""));
		assertEquals("1.0", store.load("letv_plugs", ""));
	}

	@Test
	public void onlyNativeLibrariesGoToTheLibsDir() throws Exception {
		// Each served file holds its own path as bytes; both folders contain a resource.txt, yet
		// only libutp.so may reach the libs dir.
		for (String name : new String[] { "live/play.jar", "live/resource.txt", "letv/letv.jar", "letv/libutp.so", "letv/resource.txt" })
			serve(name, name.getBytes());
		ConfigStore store = check("<url description=\"livePlugs\" version=\"1\"" + LINK + "live.zip\"/>"
				+ "<url description=\"letvPlugs\" version=\"1\"" + LINK + "letv.zip\"/>");
		new PlugsVersionChecker(downloader).run();
		assertTrue(StartApp.idleUntil(() -> codes.containsAll(List.of(255, 210)), 10000));
		assertTrue(new File(context.getFilesDir(), "resource.txt").exists());
		assertTrue(new File(context.getDir("libs", 0), "libutp.so").exists());
		assertFalse(new File(context.getDir("libs", 0), "resource.txt").exists());
		// The native library's file name is stored under soName.
		assertEquals("libutp.so", store.load("soName", ""));
	}

	@Test
	public void aBrokenOrMissingArchiveIsNeitherStoredNorAnnounced() throws Exception {
		serve("back.zip", brokenZip());
		ConfigStore store = check("<url description=\"backPlugs\" version=\"1\"" + LINK + "back.zip\"/>"
				+ "<url description=\"letvPlugs\" version=\"1\"" + LINK + "missing.zip\"/>");
		List<Throwable> uncaught = new ArrayList<>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions on background threads are collected, so a crash there fails the test instead
		// of going unseen; the old handler is restored in finally.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
		try {
			new PlugsVersionChecker(downloader).run();
			for (String name : new String[] { "plugsThread", "letvThread" }) {
				// Joins both download threads, read from private fields, for up to 10 s each.
				Field field = ResourceDownloader.class.getDeclaredField(name);
				field.setAccessible(true);
				((Thread) field.get(downloader)).join(10000);
			}
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		// Waits about 200 ms with a condition that never holds, so messages posted late still
		// reach codes before it is checked.
		StartApp.idleUntil(() -> false, 200);
		assertEquals(List.of(), uncaught);
		// Neither the broken nor the missing archive sends a code or stores a version.
		assertEquals(List.of(), codes);
		assertEquals("", store.load("advertising_plugs", ""));
		assertEquals("", store.load("letv_plugs", ""));
	}
}
