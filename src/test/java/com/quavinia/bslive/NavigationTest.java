/*
 * Drives channel navigation with remote keys against the stub channel list. UP and DOWN step and
 * wrap within a group, typed digits jump to a channel after a pause, and the list cycles through
 * the groups including favorites. Sources step and wrap, and the prepared one is remembered per
 * channel. Timers hide the EPG banner, the list and the loading indicator. One test builds the
 * activity with no network to check the dialog that offers settings or leaving.
 */
package com.quavinia.bslive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;

import com.obdevan.live.bean.SourceRecord;
import com.obdevan.live.model.ChannelItem;
import com.obdevan.live.model.ChannelList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StartApp;

public class NavigationTest extends AppTest {

	@Test
	public void channelUpDownWrapsInTheGroupAndWaitsForTheList() throws Exception {
		// UP goes to the next channel and DOWN to the previous one, wrapping in the three-channel
		// group: DOWN from CCTV1 gives CCTV5.
		LauchActivity activity = start("");
		assertPlays(activity, CCTV1);
		key(activity, KeyEvent.KEYCODE_DPAD_UP);
		assertPlays(activity, CCTV2);
		key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		assertPlays(activity, CCTV1);
		key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		assertPlays(activity, CCTV5);
		key(activity, KeyEvent.KEYCODE_DPAD_UP);
		assertPlays(activity, CCTV1);
		// With the list open, UP does not change the current program.
		key(activity, KeyEvent.KEYCODE_ENTER);
		key(activity, KeyEvent.KEYCODE_DPAD_UP);
		idle(100);
		assertEquals("CCTV-1 综合", activity.currentProgram.getName());
	}

	@Test
	public void typedNumberPlaysThatChannelAfterThePause() throws Exception {
		LauchActivity activity = start("");
		// The digit shows at once and channel 4 plays after the 700 ms pause; the input is then
		// cleared.
		key(activity, KeyEvent.KEYCODE_4);
		assertEquals("4", text(activity, R.id.program_num));
		idle(700);
		assertPlays(activity, HUNAN);
		assertEquals("", LauchActivity.channelNumberInput);
		key(activity, KeyEvent.KEYCODE_3);
		idle(700);
		assertPlays(activity, CCTV5);
		// There is no channel 9, so CCTV-5 stays current.
		key(activity, KeyEvent.KEYCODE_9);
		idle(700);
		assertEquals("CCTV-5 体育", activity.currentProgram.getName());
	}

	@Test
	public void channelListStepsThroughGroupsAndFavoritesAndPlaysAClick() throws Exception {
		LauchActivity activity = start("");
		key(activity, KeyEvent.KEYCODE_ENTER);
		assertEquals(View.VISIBLE, activity.leftLayout.getVisibility());
		assertEquals("央视频道", text(activity, R.id.programtitle));
		// RIGHT cycles the title through the two groups and favorites, then wraps. The favorites
		// group has no adapter while it is empty.
		key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("卫视频道", text(activity, R.id.programtitle));
		key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("收藏频道", text(activity, R.id.programtitle));
		assertNull(activity.programList.getAdapter());
		key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("央视频道", text(activity, R.id.programtitle));
		key(activity, KeyEvent.KEYCODE_DPAD_LEFT);
		key(activity, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals("卫视频道", text(activity, R.id.programtitle));
		// Clicking an item plays it and hides the list.
		shadowOf(activity.programList).performItemClick(0);
		assertPlays(activity, HUNAN);
		assertEquals(View.GONE, activity.leftLayout.getVisibility());
		// CENTER reopens the list, which hides between 9 and 10 s later.
		key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
		idle(9000);
		assertEquals(View.VISIBLE, activity.leftLayout.getVisibility());
		idle(1000);
		assertEquals(View.GONE, activity.leftLayout.getVisibility());
	}

	@Test
	public void listClosedWithoutAClickGoesBackToThePlayingGroup() throws Exception {
		LauchActivity activity = start("");
		assertPlays(activity, CCTV1);
		key(activity, KeyEvent.KEYCODE_ENTER);
		key(activity, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals("收藏频道", text(activity, R.id.programtitle));
		// BACK returns the list to the playing group, so UP steps within that group, from CCTV1 to
		// CCTV2.
		key(activity, KeyEvent.KEYCODE_BACK);
		assertEquals("央视频道", text(activity, R.id.programtitle));
		key(activity, KeyEvent.KEYCODE_DPAD_UP);
		assertPlays(activity, CCTV2);
	}

	@Test
	public void sourcesStepWithWrapAndThePreparedOneIsRemembered() throws Exception {
		LauchActivity activity = start("");
		assertPlays(activity, CCTV1);
		// RIGHT moves to CCTV1's second source and shows 2 / 2; another RIGHT wraps back to the
		// first.
		key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertPlays(activity, CCTV1_B);
		assertEquals("2 / 2", text(activity, R.id.source) + " / " + text(activity, R.id.source_total));
		key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertPlays(activity, CCTV1);
		// Clicking leftview steps back from the first source to the last.
		activity.findViewById(R.id.leftview).performClick();
		assertPlays(activity, CCTV1_B);
		// Once prepared, source index 1 is stored for the channel, and leaving and returning to
		// the channel uses it.
		StartApp.prepared(activity);
		assertEquals(1, ((SourceRecord) activity.sourceRecords.get(0)).getSourceIndex());
		assertEquals(View.VISIBLE, activity.epgLayout.getVisibility());
		key(activity, KeyEvent.KEYCODE_DPAD_UP);
		assertPlays(activity, CCTV2);
		key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		assertPlays(activity, CCTV1_B);
	}

	@Test
	public void aSourceNotPreparedInTimeGivesWayToTheNext() throws Exception {
		LauchActivity activity = start("");
		assertPlays(activity, CCTV1);
		// After loadTimeoutMs without prepared, the next source plays. Once it is prepared,
		// another timeout switches nothing.
		idle(activity.loadTimeoutMs);
		assertPlays(activity, CCTV1_B);
		StartApp.prepared(activity);
		idle(activity.loadTimeoutMs);
		assertPlays(activity, CCTV1_B);
	}

	@Test
	public void loadingIndicatorAndBannerTimers() throws Exception {
		LauchActivity activity = start("");
		key(activity, KeyEvent.KEYCODE_DPAD_UP);
		// The progress bar shows while loading, with a speed text in KB/s after 100 ms.
		assertEquals(View.VISIBLE, activity.loadingProgressBar.getVisibility());
		idle(100);
		assertTrue(activity.loadSpeedText.getText().toString().endsWith("KB/s"));
		assertPlays(activity, CCTV2);
		StartApp.prepared(activity);
		assertEquals(View.INVISIBLE, activity.loadingProgressBar.getVisibility());
		assertEquals(View.VISIBLE, activity.epgLayout.getVisibility());
		// The banner hides after Constants.epgDelaySeconds. A banner shown by hand and followed by
		// a channel change is also hidden within 10 s.
		idle(Constants.epgDelaySeconds * 1000L);
		assertEquals(View.INVISIBLE, activity.epgLayout.getVisibility());
		activity.epgLayout.setVisibility(View.VISIBLE);
		key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		idle(10000);
		assertEquals(View.INVISIBLE, activity.epgLayout.getVisibility());
	}

	@Test
	public void epgShowsCurrentNextAndAfter() throws Exception {
		LauchActivity activity = start("");
		assertTrue(epgShown(activity));
		ChannelList list = new ChannelList();
		// Entries are added in the order 1440 then 0. updateEpg shows the text after the 0 entry's
		// dash as current, the 1440 entry whole as next and the 0 entry whole as prev.
		String[][] entries = { { "1440", "24:00-Night" }, { "0", "00:00-Morning" } };
		for (String[] entry : entries) {
			ChannelItem item = new ChannelItem();
			item.setKey(entry[0]);
			item.setValue(entry[1]);
			list.getItems().add(item);
		}
		activity.updateEpg(list);
		assertEquals("Morning", activity.epgCurrentText.getText().toString());
		assertEquals("24:00-Night", activity.epgNextText.getText().toString());
		assertEquals("00:00-Morning", activity.epgPrevText.getText().toString());
	}

	@Test
	public void noPreviewWithoutEpgThenTheEpgComesBack() throws Exception {
		LauchActivity activity = start("");
		assertTrue(epgShown(activity));
		key(activity, KeyEvent.KEYCODE_5);
		idle(700);
		// Channel 5 has no EPG, so both lines show the placeholder text; going back to channel 1
		// brings the program lines back.
		assertPlays(activity, "http://stream.example/live/zhejiang/index.m3u8");
		assertEquals("暂无预告", activity.epgCurrentText.getText().toString());
		assertEquals("暂无预告", activity.epgNextText.getText().toString());
		key(activity, KeyEvent.KEYCODE_1);
		idle(700);
		assertPlays(activity, CCTV1);
		assertTrue(epgShown(activity));
	}

	static boolean epgShown(LauchActivity activity) throws InterruptedException {
		// Polls up to 10 s for a next-program line shaped like 20:00-News.
		return StartApp.idleUntil(() -> activity.epgNextText.getText().toString().matches("\\d\\d:\\d\\d-.+"), 10000);
	}

	@Test
	public void withoutNetworkTheDialogOffersSettingsOrLeaving() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, start shows a toast and a dialog titled with check_net.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		LauchActivity activity = Robolectric.buildActivity(LauchActivity.class).setup().get();
		assertEquals("net link erro", ShadowToast.getTextOfLatestToast());
		android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.check_net), shadowOf(dialog).getTitle().toString());
		// The positive button opens system settings and finishes the activity; on a second start,
		// the negative button only finishes it.
		dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals("android.settings.SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
		assertTrue(activity.isFinishing());
		LauchActivity second = Robolectric.buildActivity(LauchActivity.class).setup().get();
		((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertTrue(second.isFinishing());
	}

	@Test
	public void volumeKeysStepTheMusicStream() throws Exception {
		LauchActivity activity = start("");
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// Volume keys step STREAM_MUSIC by one: 5 goes to 6, then two DOWN presses give 4.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		key(activity, KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		key(activity, KeyEvent.KEYCODE_VOLUME_DOWN);
		key(activity, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void newsLineShowsWhatTheLoaderLoaded() throws Exception {
		LauchActivity activity = start("");
		// The news line shows the loader's text within 5 s.
		assertTrue(StartApp.idleUntil(() -> activity.newsScrollText.getVisibility() == View.VISIBLE, 5000));
		assertEquals("今日推荐：晚间新闻 19:00 准时播出，欢迎收看。", activity.newsScrollText.getText().toString());
	}
}
