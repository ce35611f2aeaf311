/*
 * Checks settings, favorites and exit behaviour that must last across restarts. The menu dialog's
 * controls change the screen ratio, EPG delay and start option, and favorites are added and
 * deleted from the playing channel. BACK closes one layer at a time, and quitting saves state,
 * stops the P2P engine and starts PlugsService. Each restart is quit, which runs exitApp up to its
 * refused System.exit, followed by StartApp.launch, and the test reads what the new activity
 * loaded.
 */
package com.quavinia.bslive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obdevan.live.model.ChannelGroup;
import com.obdevan.live.service.PlugsService;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StartApp;

public class ExitAndRestartTest extends AppTest {

	private static String label(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * Idles after the click so the tasks it posted run before the next check.
	 */
	private static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		idle(0);
	}

	@Test
	public void settingsWrapHideAndSurviveTwoRestarts() throws Exception {
		LauchActivity activity = start("");
		Dialog dialog = activity.screenSelectDialog;
		key(activity, KeyEvent.KEYCODE_MENU);
		assertTrue(dialog.isShowing());
		// Changing the screen ratio also resizes the video view to 1280 wide.
		click(dialog, R.id.screen_right);
		assertEquals("16:9", label(dialog, R.id.screen_size_value));
		assertEquals(1280, activity.videoView.getLayoutParams().width);
		click(dialog, R.id.pop_epg_left);
		assertEquals("15秒", label(dialog, R.id.pop_epg_text));
		assertEquals(15, Constants.epgDelaySeconds);
		click(dialog, R.id.pop_start_right);
		assertEquals("打开", label(dialog, R.id.pop_start_text));
		// A key in the dialog restarts its auto-hide countdown: 5 s after the DOWN key the dialog
		// still shows, and by 6 s it has gone.
		idle(5000);
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		idle(5000);
		assertTrue(dialog.isShowing());
		idle(1000);
		assertFalse(dialog.isShowing());
		key(activity, KeyEvent.KEYCODE_MENU);
		// MENU sent to the activity opens the dialog, and MENU sent to the dialog closes it.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertFalse(dialog.isShowing());
		quit(activity);
		// Two restarts check that the settings are read back and kept, not only written once.
		for (int restart = 0; restart < 2; restart++) {
			activity = StartApp.launch();
			dialog = activity.screenSelectDialog;
			assertEquals("16:9", label(dialog, R.id.screen_size_value));
			assertEquals("15秒", label(dialog, R.id.pop_epg_text));
			assertEquals("打开", label(dialog, R.id.pop_start_text));
			assertEquals(15, Constants.epgDelaySeconds);
			quit(activity);
		}
	}

	@Test
	public void favoritesAddDeleteAndComeBackAfterARestart() throws Exception {
		LauchActivity activity = start("");
		Dialog menu = activity.screenSelectDialog;
		key(activity, KeyEvent.KEYCODE_MENU);
		// Adding the same channel a second time is refused with a different toast.
		click(menu, R.id.pop_favoreite_ok);
		assertEquals("CCTV-1 综合收藏成功", ShadowToast.getTextOfLatestToast());
		click(menu, R.id.pop_favoreite_ok);
		assertEquals("CCTV-1 综合已在收藏中", ShadowToast.getTextOfLatestToast());
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		key(activity, KeyEvent.KEYCODE_DPAD_UP);
		key(activity, KeyEvent.KEYCODE_MENU);
		click(menu, R.id.pop_favoreite_ok);
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		// ENTER opens the list and LEFT moves from the first group to the favorites group, which
		// now holds both channels.
		key(activity, KeyEvent.KEYCODE_ENTER);
		key(activity, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(2, activity.programList.getAdapter().getCount());
		// With a favorite playing, the menu's favorite label changes to the remove text.
		assertEquals("取消收藏", label(menu, R.id.pop_favor));
		shadowOf(activity.programList).performItemClick(1);
		assertPlays(activity, CCTV2);
		// UP in the two-item favorites group wraps from index 1 to CCTV1.
		key(activity, KeyEvent.KEYCODE_DPAD_UP);
		assertPlays(activity, CCTV1);
		key(activity, KeyEvent.KEYCODE_MENU);
		click(menu, R.id.pop_favoreite_ok);
		assertEquals("CCTV-1 综合删除成功", ShadowToast.getTextOfLatestToast());
		click(menu, R.id.pop_favoreite_ok);
		assertEquals("CCTV-1 综合已经删除过了", ShadowToast.getTextOfLatestToast());
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		quit(activity);
		// After quit only CCTV-2 is loaded, and a second restart keeps that single entry.
		activity = StartApp.launch();
		assertEquals(1, activity.favoritePrograms.size());
		assertEquals("CCTV-2 财经", ((ChannelGroup) activity.favoritePrograms.get(0)).getName());
		quit(activity);
		activity = StartApp.launch();
		assertEquals(1, activity.favoritePrograms.size());
	}

	@Test
	public void upAfterDeletingTheLastFavoriteWrapsToTheFirst() throws Exception {
		// Stored favorites are entries joined by #, each made of two comma-separated numbers and
		// the channel name. They are written before start so the app loads them.
		RuntimeEnvironment.getApplication().getSharedPreferences("FAVOREITE", 0).edit()
				.putString("favorite_flag", "0,0,CCTV-1 综合#0,1,CCTV-2 财经").commit();
		LauchActivity activity = start("");
		key(activity, KeyEvent.KEYCODE_ENTER);
		key(activity, KeyEvent.KEYCODE_DPAD_LEFT);
		shadowOf(activity.programList).performItemClick(1);
		assertPlays(activity, CCTV2);
		key(activity, KeyEvent.KEYCODE_MENU);
		click(activity.screenSelectDialog, R.id.pop_favoreite_ok);
		assertEquals("CCTV-2 财经删除成功", ShadowToast.getTextOfLatestToast());
		activity.screenSelectDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		// After the last favorite is deleted, UP wraps to the first one, CCTV1.
		key(activity, KeyEvent.KEYCODE_DPAD_UP);
		assertPlays(activity, CCTV1);
	}

	@Test
	public void aSavedFavoriteWhoseChannelIsGoneIsDropped() throws Exception {
		// A name that is not in the channel list is dropped on load, and quit saves only the
		// remaining entry.
		RuntimeEnvironment.getApplication().getSharedPreferences("FAVOREITE", 0).edit()
				.putString("favorite_flag", "0,0,Gone#0,1,CCTV-2 财经").commit();
		LauchActivity activity = start("");
		assertEquals(1, activity.favoritePrograms.size());
		quit(activity);
		assertEquals("0,1,CCTV-2 财经", activity.getFavoriteString("favorite_flag", ""));
	}

	@Test
	public void favoriteWhileTheListShowsTheEmptyFavoritesTakesThePlayingChannel() throws Exception {
		LauchActivity activity = start("");
		Dialog menu = activity.screenSelectDialog;
		// ENTER then LEFT shows the empty favorites group. Adding then takes the playing CCTV-1,
		// and the list goes back to that channel's group.
		key(activity, KeyEvent.KEYCODE_ENTER);
		key(activity, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals("收藏频道", text(activity, R.id.programtitle));
		key(activity, KeyEvent.KEYCODE_MENU);
		click(menu, R.id.pop_favoreite_ok);
		assertEquals("CCTV-1 综合收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("央视频道", text(activity, R.id.programtitle));
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		// BACK closes the list first, so the BACK sent by quit reaches the exit dialog.
		key(activity, KeyEvent.KEYCODE_BACK);
		quit(activity);
		assertEquals("0,0,CCTV-1 综合", activity.getFavoriteString("favorite_flag", ""));
	}

	@Test
	public void backClosesOneLayerAtATimeThenExitSavesAndStartsTheService() throws Exception {
		LauchActivity activity = start("<url description=\"shafaService\" version=\"1\" flag=\"true\" "
				+ "link=\"http://plugins.example/chajian/shafa/shafa.xml\"/>");
		// An effectively final copy for the lambda, because activity is reassigned at the end.
		LauchActivity app = activity;
		assertTrue(StartApp.idleUntil(() -> app.confirmDialog != null && app.confirmDialog.isShowing(), 10000));
		// Each BACK closes one layer: first the confirm dialog, then the channel list, then the
		// EPG banner. The next BACK opens the exit dialog.
		key(activity, KeyEvent.KEYCODE_BACK);
		assertFalse(activity.confirmDialog.isShowing());
		key(activity, KeyEvent.KEYCODE_ENTER);
		key(activity, KeyEvent.KEYCODE_BACK);
		assertEquals(View.GONE, activity.leftLayout.getVisibility());
		key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertPlays(activity, CCTV1_B);
		StartApp.prepared(activity);
		key(activity, KeyEvent.KEYCODE_BACK);
		assertEquals(View.INVISIBLE, activity.epgLayout.getVisibility());
		key(activity, KeyEvent.KEYCODE_BACK);
		Dialog quit = ShadowDialog.getLatestDialog();
		assertTrue(quit.isShowing());
		quit.findViewById(R.id.quit_no).performClick();
		assertFalse(quit.isShowing());
		// the P2P engine's local API, at this machine's first address
		List<String> engine = new CopyOnWriteArrayList<>();
		// Binds port 9906 on all addresses, records each request path and answers 200 with no
		// body.
		HttpServer p2p = HttpServer.create(new InetSocketAddress(9906), 0);
		p2p.createContext("/", exchange -> {
			engine.add(exchange.getRequestURI().toString());
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		p2p.start();
		try {
			quit(activity);
			// quit must send stop_all_chan to the engine within 5 s.
			assertTrue(StartApp.idleUntil(() -> engine.contains("/api?func=stop_all_chan"), 5000));
		} finally {
			p2p.stop(0);
		}
		assertTrue(activity.isFinishing());
		assertEquals(PlugsService.class.getName(),
				shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
		File sources = new File(activity.getFilesDir(), "source.txt");
		assertTrue(StartApp.idleUntil(() -> sources.length() > 0, 5000));
		assertEquals("0:0:1:true", Files.readAllLines(sources.toPath()).get(0));
		activity = StartApp.launch();
		assertPlays(activity, CCTV1_B);
	}
}
