package com.quavinia.bslive;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StartApp;
import stubserver.StubServer;

/**
 * Runs the app against the stub server, with picture.xml holding only the entries a test gives.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static final String CCTV1 = "http://stream.example/live/cctv1/index.m3u8";
	static final String CCTV1_B = "http://backup.example/live/cctv1.m3u8";
	static final String CCTV2 = "http://stream.example/live/cctv2/index.m3u8";
	static final String CCTV5 = "http://stream.example/live/cctv5/index.m3u8";
	static final String HUNAN = "http://stream.example/live/hunan/index.m3u8";

	@Rule
	public TemporaryFolder overlay = new TemporaryFolder();
	StubServer server;

	LauchActivity start(String pictureEntries) throws Exception {
		System.setProperty("channels.url", "http://res.example/live/data.xml");
		File pictures = new File(overlay.getRoot(), "res.example/chajian/myLovebs/picture");
		pictures.mkdirs();
		Files.writeString(new File(pictures, "picture.xml").toPath(), "<pictures>"
				+ "<url description=\"guanggao\" version=\"1\" flag=\"false\" link=\"\"/>" + pictureEntries + "</pictures>");
		server = StartApp.startServer(overlay.getRoot());
		return StartApp.launch();
	}

	@After
	public void stop() {
		if (server != null)
			server.stop();
		System.setSecurityManager(null);
	}

	static void key(LauchActivity activity, int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idle(0);
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void assertPlays(LauchActivity activity, String url) throws InterruptedException {
		assertTrue("plays " + url, StartApp.idleUntil(() -> url.equals(shadowOf(activity.videoView).getVideoPath()), 5000));
	}

	static String text(LauchActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Back, then the quit dialog's "yes": exitApp runs up to System.exit, which is refused here. */
	static void quit(LauchActivity activity) {
		key(activity, KeyEvent.KEYCODE_BACK);
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		try {
			ShadowDialog.getLatestDialog().findViewById(R.id.quit_yes).performClick();
			fail("exitApp ends in System.exit");
		} catch (SecurityException expected) {
		}
		System.setSecurityManager(null);
	}
}
