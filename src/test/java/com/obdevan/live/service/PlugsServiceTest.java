/*
 * Starts PlugsService on Robolectric against StubServer and checks its whole cycle. Archives whose
 * listed version is above the stored one are unpacked and their versions stored, and a restart
 * fetches the lists again but no archive. A broken archive stores no version, a missing network
 * only shows a toast, and destroy ends both checker threads. Each test resets the ConfigStore
 * singleton and reads the service's private thread fields by reflection.
 */
package com.obdevan.live.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.obdevan.live.download.ConfigStore;
import com.obdevan.live.download.VersionCheckTest;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StartApp;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlugsServiceTest {
	/**
	 * The full address of the list, matched as a suffix by count.
	 */
	private static final String PLUGS = "http://update.example/chajian/myLovebs/plugs/plugs.xml";
	@Rule
	public TemporaryFolder overlay = new TemporaryFolder();
	private StubServer server;
	private Context context;

	@Before
	public void start() throws Exception {
		server = StartApp.startServer(overlay.getRoot());
		Field instance = ConfigStore.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// A store kept from an earlier test would hide whether this service stores versions.
		instance.set(null, null);
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void stop() {
		server.stop();
	}

	private ServiceController<PlugsService> startService() {
		// Creates the service and calls onStartCommand with flags 0 and start id 1.
		return Robolectric.buildService(PlugsService.class, new Intent(context, PlugsService.class)).create().startCommand(0, 1);
	}

	private long count(String suffix) {
		// Counts every recorded request ending in the suffix, so repeated fetches add up.
		return server.requests.stream().filter(request -> request.endsWith(suffix)).count();
	}

	private static Thread checker(PlugsService service, String name) throws Exception {
		Field field = PlugsService.class.getDeclaredField(name);
		field.setAccessible(true);
		return (Thread) field.get(service);
	}

	@Test
	public void newerEntriesAreUnzippedOnceAndTheirVersionsStored() throws Exception {
		ServiceController<PlugsService> controller = startService();
		ConfigStore store = ConfigStore.getInstance(context);
		// Each key must reach 1.0, the version the served lists give every entry.
		String[] keys = { "plugs", "advertising_plugs", "letv_plugs", "start_pic", "advertising_pic", "cache_pic" };
		assertTrue(StartApp.idleUntil(() -> java.util.Arrays.stream(keys).allMatch(key -> store.load(key, "").equals("1.0")), 10000));
		for (String name : new String[] { "play.jar", "back.jar", "letv.jar", "start.jpg" })
			assertTrue(name, new File(context.getFilesDir(), name).exists());
		assertTrue(new File(context.getDir("libs", 0), "libutp.so").exists());
		assertTrue(new File("/sdcard/myLovebs/advertising/ad2.png").exists());
		assertTrue(new File("/sdcard/myLovebs/cache/cache1.png").exists());
		// Six archives, one per key, each fetched once.
		assertEquals(6, count(".zip"));
		controller.destroy();
		// A second service sharing the same store must fetch both lists again, bringing each count
		// to 2.
		startService();
		assertTrue(server.requests.toString(), StartApp.idleUntil(() -> count(PLUGS) == 2 && count("picture.xml") == 2, 5000));
		// Waits one more second, so a late archive download would show in the count.
		StartApp.idleUntil(() -> false, 1000);
		// Still six, because stored versions equal to the listed ones fetch nothing.
		assertEquals(6, count(".zip"));
	}

	@Test
	public void aBrokenArchiveIsNotStored() throws Exception {
		File back = new File(overlay.getRoot(), "res.example/chajian/myLovebs/plugs/back.zip");
		back.getParentFile().mkdirs();
		// Served in place of the regular back.zip.
		Files.write(back.toPath(), VersionCheckTest.brokenZip());
		ServiceController<PlugsService> controller = startService();
		ConfigStore store = ConfigStore.getInstance(context);
		// Waits until another entry is stored and back.zip has been fetched once, showing that the
		// failure does not halt the rest.
		assertTrue(StartApp.idleUntil(() -> store.load("letv_plugs", "").equals("1.0") && count("back.zip") == 1, 10000));
		// Joins the thread handling the broken archive, so the check below does not run early.
		checker(controller.get(), "adPlugsThread").join(10000);
		// The back entry stores under advertising_plugs, which must stay empty.
		assertEquals("", store.load("advertising_plugs", ""));
		controller.destroy();
	}

	@Test
	public void withoutNetworkOnlyTheToastShows() throws Exception {
		// Removes the active network before the service starts.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		PlugsService service = startService().get();
		assertEquals("net link erro", ShadowToast.getTextOfLatestToast());
		// Without a network, no checker thread is created.
		assertEquals(null, checker(service, "fetchThread"));
		assertEquals(null, checker(service, "picFetchThread"));
	}

	@Test
	public void destroyEndsTheCheckerLoops() throws Exception {
		ServiceController<PlugsService> controller = startService();
		// Waits for the first plugs.xml fetch before reading the thread fields.
		assertTrue(StartApp.idleUntil(() -> count(PLUGS) == 1, 5000));
		Thread plugs = checker(controller.get(), "fetchThread");
		Thread pictures = checker(controller.get(), "picFetchThread");
		// destroy comes while both sleep until the next check, not while a fetch can swallow the interrupt
		assertTrue(StartApp.idleUntil(() -> plugs.getState() == Thread.State.TIMED_WAITING
				&& pictures.getState() == Thread.State.TIMED_WAITING, 5000));
		// Destroy must end both loops; each join waits at most 5 s, and isAlive tells whether it
		// did.
		controller.destroy();
		plugs.join(5000);
		pictures.join(5000);
		assertFalse(plugs.isAlive());
		assertFalse(pictures.isAlive());
	}
}
