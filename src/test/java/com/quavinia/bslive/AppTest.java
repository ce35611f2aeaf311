/*
 * Shared base for the app tests. Each test calls start or serve, which resets the config store,
 * writes any picture.xml override into a temporary overlay folder and starts the stub server on
 * that folder. The test then drives the activity with key events and by idling the main looper.
 * Results are read from activity fields, the video view's shadow and the stub server's request
 * log. After every test the server is stopped and any security manager left by clickToExit is
 * removed.
 */
package com.quavinia.bslive;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obdevan.live.download.ConfigStore;

import java.io.File;
import java.lang.reflect.Field;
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
	/**
	 * Stream addresses from the stub channel list. CCTV1_B is the second of CCTV1's two sources
	 * and is reached with DPAD_RIGHT.
	 */
	static final String CCTV1 = "http://stream.example/live/cctv1/index.m3u8";
	static final String CCTV1_B = "http://backup.example/live/cctv1.m3u8";
	static final String CCTV2 = "http://stream.example/live/cctv2/index.m3u8";
	static final String CCTV5 = "http://stream.example/live/cctv5/index.m3u8";
	static final String HUNAN = "http://stream.example/live/hunan/index.m3u8";

	/**
	 * Files that override writes here are served in place of those under stubs/data. The rule
	 * makes a new folder for each test, so overrides do not carry over.
	 */
	@Rule
	public TemporaryFolder overlay = new TemporaryFolder();
	StubServer server;

	/** A fresh install against the stub server; picture.xml holds the given entries (null: all). */
	LauchActivity start(String pictureEntries) throws Exception {
		serve(pictureEntries);
		return StartApp.launch();
	}

	void serve(String pictureEntries) throws Exception {
		// Clears the ConfigStore singleton by reflection so the next getInstance builds a new
		// store, as on a fresh install, instead of reusing the previous test's store.
		Field store = ConfigStore.class.getDeclaredField("instance");
		store.setAccessible(true);
		store.set(null, null);
		System.setProperty("channels.url", "http://res.example/live/data.xml");
		// With null nothing is written and the stub picture.xml is served. Otherwise the list
		// holds a fixed unflagged entry plus the given ones, so "" leaves no flagged picture.
		if (pictureEntries != null)
			override("res.example/chajian/myLovebs/picture/picture.xml", "<pictures>"
					+ "<url description=\"guanggao\" version=\"1\" flag=\"false\" link=\"\"/>" + pictureEntries + "</pictures>");
		server = StartApp.startServer(overlay.getRoot());
	}

	/** Serves this text at the path instead of the one in stubs/data. */
	void override(String path, String text) throws Exception {
		File file = new File(overlay.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
	}

	@After
	public void stop() {
		if (server != null)
			server.stop();
		// Also covers a clickToExit whose fail call skipped its own reset.
		System.setSecurityManager(null);
	}

	/**
	 * Sends a full press, then runs the tasks it posted on the paused main looper.
	 */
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

	/** Back, then the quit dialog's "yes". */
	static void quit(LauchActivity activity) {
		key(activity, KeyEvent.KEYCODE_BACK);
		clickToExit(ShadowDialog.getLatestDialog().findViewById(R.id.quit_yes));
	}

	/** A click that runs exitApp up to its System.exit, which is refused here. */
	static void clickToExit(View button) {
		// Allows every permission check except exit, so System.exit throws a SecurityException and
		// the test thread carries on.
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
			button.performClick();
			// Reached only if the click returned without exiting. The resulting AssertionError is
			// not caught below, and stop() then resets the security manager.
			fail("exitApp ends in System.exit");
		} catch (SecurityException expected) {
		}
		System.setSecurityManager(null);
	}
}
