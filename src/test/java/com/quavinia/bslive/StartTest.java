/*
 * Checks a first start against the stub server without AppTest's overlay or config reset. The
 * channel list loads, the first channel of the saved group plays, the list shows numbered names,
 * and the EPG is requested and shown. A missing channel list instead leaves the loading screen up
 * with nothing saved.
 */
package com.quavinia.bslive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StartApp.idleUntil;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import stubserver.StartApp;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		// Set before the server starts; a test may replace it before building its activity.
		System.setProperty("channels.url", "http://res.example/live/data.xml");
		server = StartApp.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void startLoadsChannelsAndPlaysTheSavedGroupsChannel() throws Exception {
		LauchActivity activity = Robolectric.buildActivity(LauchActivity.class).setup().get();
		assertEquals("版本：1.0", ((TextView) activity.findViewById(R.id.current_version)).getText().toString());
		ShadowVideoView video = shadowOf(activity.videoView);
		// Polls up to 30 s until any path is set, then checks that it is CCTV1.
		assertTrue(idleUntil(() -> video.getVideoPath() != null, 30000));
		assertEquals("http://stream.example/live/cctv1/index.m3u8", video.getVideoPath());
		assertEquals("央视频道", ((TextView) activity.findViewById(R.id.programtitle)).getText().toString());
		ListAdapter list = activity.programList.getAdapter();
		assertEquals(3, list.getCount());
		// Each row is the channel number, two spaces and the name.
		assertEquals("1  CCTV-1 综合", ((TextView) list.getView(0, null, activity.programList)).getText().toString());
		assertTrue(idleUntil(() -> activity.epgNextText.getText().toString().matches("\\d\\d:\\d\\d-.+"), 10000));
		// The EPG of the playing channel is requested with its id, cctv1.
		assertTrue(server.requests.contains("http://epg-service.example/app/egp/?id=cctv1"));
	}

	@Test
	public void missingChannelListKeepsTheLoadingScreen() throws Exception {
		// Replaces the @Before value before the activity reads it, pointing at a file the stub
		// server lacks.
		System.setProperty("channels.url", "http://res.example/live/missing.xml");
		LauchActivity activity = Robolectric.buildActivity(LauchActivity.class).setup().get();
		assertTrue(idleUntil(() -> server.requests.contains("http://res.example/live/missing.xml"), 30000));
		// Idles 1 s more so a late load would show up before the checks.
		idleUntil(() -> false, 1000);
		assertEquals(View.VISIBLE, activity.loadingBg.getVisibility());
		assertFalse(new File(activity.getFilesDir(), "data.xml").exists());
		assertEquals(null, activity.channelData);
	}
}
