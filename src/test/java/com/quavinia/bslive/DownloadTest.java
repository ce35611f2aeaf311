/*
 * Checks the downloads that picture.xml drives. Plug-in archives are unpacked into the app's files
 * and libs folders. Advertising, start and cache pictures are fetched only when their entry is
 * flagged. A recommended app is offered, downloaded and opened as a package install, and version
 * checks fetch each archive only once. Entries built by entry() are joined by AppTest.serve into
 * the served picture.xml, and downloads are counted from the stub server's request log with
 * archives().
 */
package com.quavinia.bslive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdevan.live.download.ConfigStore;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubserver.StartApp;

public class DownloadTest extends AppTest {
	static final String PICTURES = "http://res.example/chajian/myLovebs/picture/";

	/**
	 * Builds one picture.xml element with a fixed version of 1.0.
	 */
	static String entry(String description, String flag, String link) {
		return "<url description=\"" + description + "\" version=\"1.0\" flag=\"" + flag + "\" link=\"" + link + "\"/>";
	}

	/**
	 * Counts requested URLs ending in .zip. With the full stub list a fresh install makes 6 such
	 * requests.
	 */
	static long archives(java.util.List<String> requests) {
		return requests.stream().filter(request -> request.endsWith(".zip")).count();
	}

	/**
	 * Counts ImageViews depth-first. An ImageView counts as one without looking inside it, and a
	 * view that is not a ViewGroup ends the loop at once and gives 0.
	 */
	static int images(View view) {
		if (view instanceof ImageView)
			return 1;
		int count = 0;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			count += images(((ViewGroup) view).getChildAt(i));
		return count;
	}

	/** Back until the exit dialog shows: until the exit plug-in is in, back only says it loads. */
	static Dialog exitDialog(LauchActivity activity) throws InterruptedException {
		// Each poll sends another BACK, because until the exit plug-in is in, BACK only reports
		// that it is loading. The dialog must show within 10 s.
		assertTrue(StartApp.idleUntil(() -> {
			key(activity, KeyEvent.KEYCODE_BACK);
			return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
		}, 10000));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void pluginsAreUnzippedLoadedAndStarted() throws Exception {
		// An empty entry list means no picture is flagged, so only plug-ins are fetched. A fresh
		// install has no splash delay.
		LauchActivity activity = start("");
		assertEquals(0, activity.splashDelayMs);
		assertTrue(StartApp.idleUntil(() -> activity.makedParser != null, 10000));
		assertEquals("com.wepower.live.tv.PlayImp", activity.playParser.getClass().getName());
		// Waits for the activity's tag to log a port as port-> followed by digits, for example
		// port->8080.
		assertTrue(StartApp.idleUntil(() -> ShadowLog.getLogsForTag("LauchActivity").stream()
				.anyMatch(log -> log.msg.matches("port->\\d+")), 10000));
		for (String name : new String[] { "play.jar", "back.jar", "letv.jar" })
			assertTrue(name, new File(activity.getFilesDir(), name).exists());
		assertTrue(new File(activity.getDir("libs", 0), "libutp.so").exists());
		assertEquals("libutp.so", ConfigStore.getInstance(activity).load("soName", ""));
		// UP from the first channel moves to CCTV2, showing playback works once the plug-ins are
		// in.
		key(activity, KeyEvent.KEYCODE_DPAD_UP);
		assertPlays(activity, CCTV2);
	}

	@Test
	public void exitDialogShowsTheAdPicturesAndItsButtonsStayOrExit() throws Exception {
		LauchActivity activity = start(entry("advertisingPic", "true", PICTURES + "advertising.zip"));
		assertTrue(StartApp.idleUntil(() -> activity.pluginReady, 10000));
		// A flagged entry makes the archive download and unpack onto external storage.
		assertTrue(new File("/sdcard/myLovebs/advertising/ad1.png").exists());
		Dialog dialog = exitDialog(activity);
		// The flagged archive gives the exit dialog two pictures; the unflagged test below expects
		// none.
		assertEquals(2, images(dialog.getWindow().getDecorView()));
		// View id 1 dismisses the dialog, and BACK then shows the same dialog again. View id 0
		// leads to exitApp and its refused System.exit.
		dialog.findViewById(1).performClick();
		assertFalse(dialog.isShowing());
		key(activity, KeyEvent.KEYCODE_BACK);
		assertTrue(dialog.isShowing());
		clickToExit(dialog.findViewById(0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void adPicturesNotFlaggedAreNotDownloadedAndTheDialogHasNone() throws Exception {
		LauchActivity activity = start(entry("advertisingPic", "false", PICTURES + "advertising.zip"));
		assertTrue(StartApp.idleUntil(() -> activity.pluginReady, 10000));
		// Only requests whose URL contains picture are counted, so plug-in archives are left out.
		assertEquals(0, archives(server.requests.stream().filter(r -> r.contains("picture")).toList()));
		assertEquals(0, images(exitDialog(activity).getWindow().getDecorView()));
	}

	@Test
	public void startPictureShowsOnTheMutedSplashForItsDelay() throws Exception {
		// Builds the activity here and waits only for the channel data, so the splash is read
		// while it still shows.
		serve(entry("startPicture", "true", PICTURES + "start.zip"));
		LauchActivity activity = Robolectric.buildActivity(LauchActivity.class).setup().get();
		assertTrue(StartApp.idleUntil(() -> activity.channelData != null, 20000));
		assertTrue(new File(activity.getFilesDir(), "start.jpg").exists());
		assertTrue(activity.loadingBg.getBackground() instanceof BitmapDrawable);
		assertEquals(View.VISIBLE, activity.loadingBg.getVisibility());
		// Stream 2 is muted while the splash shows. Once the splash is gone, within 4 s, the
		// stream gets savedVolume back.
		assertEquals(0, activity.audioManager.getStreamVolume(2));
		assertTrue(StartApp.idleUntil(() -> activity.loadingBg.getVisibility() == View.GONE, 4000));
		assertEquals(activity.savedVolume, activity.audioManager.getStreamVolume(2));
	}

	@Test
	public void cachePictureShowsWhileAStreamLoads() throws Exception {
		LauchActivity activity = start(entry("cachePic", "true", PICTURES + "cache.zip"));
		// Waits until the cache archive has given at least one picture.
		assertTrue(StartApp.idleUntil(() -> activity.cachePics.size() > 0, 10000));
		key(activity, KeyEvent.KEYCODE_DPAD_UP);
		// Switching channels shows the cache frame at once, before the stream is prepared;
		// prepared() then hides it.
		assertEquals(View.VISIBLE, activity.cacheFrame.getVisibility());
		assertNotNull(activity.cachePic.getDrawable());
		assertPlays(activity, CCTV2);
		StartApp.prepared(activity);
		idle(0);
		assertEquals(View.GONE, activity.cacheFrame.getVisibility());
	}

	@Test
	public void recommendedAppIsOfferedAndItsPackageDownloadedAndOpened() throws Exception {
		String shafa = entry("shafaService", "true", "http://plugins.example/chajian/shafa/shafa.xml");
		LauchActivity activity = start(shafa);
		// The shafaService entry makes the app fetch the recommendation list and ask with a
		// confirm dialog.
		assertTrue(StartApp.idleUntil(() -> activity.confirmDialog != null && activity.confirmDialog.isShowing(), 10000));
		android.app.AlertDialog dialog = (android.app.AlertDialog) activity.confirmDialog;
		assertEquals("推荐应用", shadowOf(dialog).getTitle().toString());
		assertEquals("精选电视应用，遥控器即可操作。\n是否下载安装？", shadowOf(dialog).getMessage().toString());
		assertNotNull(((ImageView) dialog.findViewById(android.R.id.icon)).getDrawable());
		// The positive button starts the package download. When it finishes, an ACTION_VIEW for
		// the package file on external storage is started.
		dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		File apk = new File("/sdcard/myLovebs/application/recommnd/com.example.recommend.apk");
		assertTrue(StartApp.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		assertTrue(apk.length() > 0);
		// A later launch asks again, and the negative button just closes the dialog.
		LauchActivity second = StartApp.launch();
		assertTrue(StartApp.idleUntil(() -> second.confirmDialog != null && second.confirmDialog.isShowing(), 10000));
		((android.app.AlertDialog) second.confirmDialog).getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertFalse(second.confirmDialog.isShowing());
	}

	@Test
	public void aRecommendedAppThatCannotBeReadWholeIsNotOffered() throws Exception {
		// This entry replaces the stub recommendation list. Once the list is fetched, no confirm
		// dialog may appear within 2 s.
		override("plugins.example/chajian/shafa/shafa.xml", "<shafa><url name=\"App\" description1=\"a\" description2=\"b\" "
				+ "packageName=\"com.example.recommend\" apkLink=\"http://plugins.example/chajian/shafa/recommend.apk\"/></shafa>");
		LauchActivity activity = start(entry("shafaService", "true", "http://plugins.example/chajian/shafa/shafa.xml"));
		assertTrue(StartApp.idleUntil(() -> server.requests.contains("http://plugins.example/chajian/shafa/shafa.xml"), 10000));
		assertFalse(StartApp.idleUntil(() -> activity.confirmDialog != null, 2000));
	}

	@Test
	public void aPackageDownloadCutShortIsNotInstalled() throws Exception {
		LauchActivity activity = start(entry("shafaService", "true", "http://plugins.example/chajian/shafa/shafa.xml"));
		assertTrue(StartApp.idleUntil(() -> activity.confirmDialog != null && activity.confirmDialog.isShowing(), 10000));
		// A loopback server on a free port that sends a 200 with a chunked body, writes 4096 bytes
		// and then fails, so the download ends early.
		HttpServer cut = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		cut.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(new byte[4096]);
			exchange.getResponseBody().flush();
			throw new IOException("connection lost");
		});
		cut.start();
		// Points the http.proxyPort system property at the cut server's port before the click
		// starts the download.
		System.setProperty("http.proxyPort", String.valueOf(cut.getAddress().getPort()));
		try {
			((android.app.AlertDialog) activity.confirmDialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
			idle(0);
			// The loading dialog closing marks the end of the failed download. After 200 ms more,
			// no install activity may have been started.
			assertTrue(StartApp.idleUntil(() -> !activity.loadingDialog.isShowing(), 10000));
		} finally {
			cut.stop(0);
		}
		StartApp.idleUntil(() -> false, 200);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}

	@Test
	public void sameVersionsDownloadNothingAgainAndANewerOneOnce() throws Exception {
		// null serves the full stub picture.xml, and a fresh install downloads 6 archives.
		LauchActivity first = start(null);
		assertTrue(StartApp.idleUntil(() -> first.pluginReady && archives(server.requests) == 6, 20000));
		LauchActivity second = StartApp.launch();
		assertTrue(StartApp.idleUntil(() -> second.pluginReady && second.makedParser != null, 20000));
		// On a second launch everything is current: no new archive is fetched and the splash delay
		// is above zero.
		assertTrue(second.splashDelayMs > 0);
		assertEquals(6, archives(server.requests));
		// Raising livePlugs to 2.0 makes the next launch fetch live.zip once. The launch after
		// that finds 2.0 stored under plugs and fetches nothing, so the count is 7.
		override("res.example/chajian/myLovebs/plugs/plugs.xml", "<plugs><url description=\"livePlugs\" version=\"2.0\" "
				+ "link=\"http://res.example/chajian/myLovebs/plugs/live.zip\"/></plugs>");
		for (int start = 0; start < 2; start++) {
			LauchActivity next = StartApp.launch();
			assertTrue(StartApp.idleUntil(() -> next.makedParser != null, 20000));
		}
		assertEquals(7, archives(server.requests));
		assertEquals("2.0", ConfigStore.getInstance(first).load("plugs", ""));
	}
}
