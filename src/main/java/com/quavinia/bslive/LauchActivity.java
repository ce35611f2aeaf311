/*
 * Runs a full-screen live TV player driven by remote keys. Channel groups come from data.xml and
 * the last source chosen for each channel from source.txt; keys, list clicks and menu buttons move
 * the shared indices classIndex, programIndex and sourceIndex, then call refreshPlay. refreshPlay
 * shows the loading ring and calls updateSource, which reads pendingAction and the seek flags to
 * choose the next channel or source and ends in playProgram. playProgram starts PlayThread once
 * initPlugin has loaded the play parser. Favorites are kept in two parallel lists and, with the
 * settings, are saved by exitApp, which ends the process.
 */
package com.quavinia.bslive;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.forcetech.android.ForceTV;
import com.forcetech.android.MainUrl;
import com.obdevan.live.adapter.ChannelAdapter;
import com.obdevan.live.bean.FavoriteInfo;
import com.obdevan.live.bean.PlugInfo;
import com.obdevan.live.bean.SourceRecord;
import com.obdevan.live.download.ConfigStore;
import com.obdevan.live.download.Logger;
import com.obdevan.live.download.PluginLoader;
import com.obdevan.live.download.ResourceDownloader;
import com.obdevan.live.model.ChannelData;
import com.obdevan.live.model.ChannelGroup;
import com.obdevan.live.model.ChannelItem;
import com.obdevan.live.model.ChannelList;
import com.obdevan.live.model.ChannelParser;
import com.obdevan.live.model.PlayConfig;
import com.obdevan.live.player.controller.PlayerController;
import com.obdevan.live.service.PlugsService;
import com.obdevan.live.ui.AutoScrollTextView;
import com.obdevan.live.ui.LaunchHelper;
import com.obdevan.live.ui.ToastHelper;
import com.wepower.live.parser.ILetv;
import com.wepower.live.parser.IMaked;
import com.wepower.live.parser.IPlay;
import com.wepower.live.view.WePowerVideo;
import com.wepower.api.BackWidgetApi;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Handles its own view clicks, list clicks and list selection, so the quit buttons, the
 * menu-dialog buttons, the arrow images and the channel list all report to onClick, onItemClick
 * and onItemSelected here. Most state sits in package-private fields, and the handler and thread
 * classes are each constructed with this instance.
 */
public class LauchActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener {
	/**
	 * Static, so the typed digits live beyond any one instance; inputChannelNumber appends each
	 * digit and echoes the whole string in programNumText.
	 */
	public static String channelNumberInput = "";
	WePowerVideo videoView = null;
	private ImageView leftArrowView = null;
	private ImageView rightArrowView = null;
	private TextView programTitleText = null;
	TextView programNumText = null;
	AutoScrollTextView newsScrollText = null;
	ListView programList = null;
	View leftLayout = null;
	ProgressDialog progressDialog = null;
	ChannelData channelData = null;
	private ChannelAdapter channelAdapter = null;
	/**
	 * Index into channelData's groups. The value equal to the group count stands for the favorites
	 * pseudo-group, which the left and right keys reach while the list is open. Saved as
	 * class_type on pause and exit, and read back in initViews.
	 */
	int classIndex = 0;
	// the group that plays, which the list goes back to when it closes without a click
	private int shownClassIndex = 0;
	/**
	 * Position within the current group's items, or within favoritePrograms while inFavoriteMode
	 * is set. Saved as program_type.
	 */
	int programIndex = 0;
	/**
	 * Zero-based position of the playing source within currentProgram's items; it is shown
	 * one-based in sourceIndexText and wraps at both ends in switchSource.
	 */
	int sourceIndex = 0;
	/**
	 * The channel being played. Its items are its alternative sources, and its getNumber, read as
	 * a one-based position, selects the matching SourceRecord in sourceRecords.
	 */
	ChannelGroup currentProgram = null;
	ChannelGroup pendingFavorite = null;
	PlayConfig config = new PlayConfig();
	String lastUrl = "";
	AudioManager audioManager = null;
	private String lastEpgUrl = "";
	/**
	 * Holds the one EPG fetch that may be running; loadEpg cancels it before starting another.
	 */
	private ConfigFetchTask loadTask = null;
	long lastTouchTime = 0;
	boolean isBusy = false;
	private boolean isVipProgram = false;
	/**
	 * One-shot request read by updateSource: "init" restores the saved source after loading, "up"
	 * and "down" step through the channels, and the empty string means play the current choice.
	 * updateSource resets it to the empty string before acting, so a second pass through
	 * refreshPlay plays instead of stepping again.
	 */
	private String pendingAction = "";
	Dialog menuDialog = null;
	private Dialog quitDialog = null;
	boolean isFirstRun = true;
	/**
	 * Set by refreshChannelList when the favorites pseudo-group has entries and cleared for any
	 * normal group; onItemClick and updateSource then take currentProgram from favoritePrograms
	 * instead of channelData.
	 */
	private boolean inFavoriteMode = false;
	private Button quitYesButton = null;
	private Button quitNoButton = null;
	private TextView sourceIndexText = null;
	private TextView sourceTotalText = null;
	/**
	 * The three seek flags are set together by the left and right keys while the list is hidden;
	 * updateSource turns them into a switchSource call, and hideLoading and onStart clear them.
	 */
	private boolean seekPending = false;
	private boolean seekRight = false;
	private boolean seekLeft = false;
	private ImageView progressImage = null;
	LinearLayout loadingProgressBar = null;
	TextView loadSpeedText = null;
	Dialog screenSelectDialog = null;
	private ImageButton screenLeftButton;
	private ImageButton screenRightButton;
	private ImageButton popEpgLeftButton = null;
	private ImageButton popEpgRightButton = null;
	private TextView popEpgText = null;
	TextView screenSizeText;
	private int bootModeIndex = 0;
	/**
	 * Saved screen mode, passed to applyScreenOption by loadChannelData; the default 2 sizes the
	 * video to the full display.
	 */
	private int screenSizeMode = 2;
	String toastMessage = null;
	ToastHelper toastHelper = null;
	private ImageButton favoriteButton = null;
	TextView favoriteText = null;
	private ImageButton startLeftButton;
	private ImageButton startRightButton = null;
	private TextView startText = null;
	/**
	 * Parallel lists: the ChannelGroup at an index in favoritePrograms and the FavoriteInfo at the
	 * same index in favoriteInfos describe one favorite. addFavorite and deleteFavorite change
	 * both together, and saveFavorites walks favoritePrograms' size while reading favoriteInfos.
	 */
	ArrayList favoritePrograms = new ArrayList();
	ArrayList favoriteInfos = new ArrayList();
	/**
	 * The favorite index deleted since the last navigation, or 10000, meaning none; compared
	 * against the index being deleted.
	 */
	private int deletedIndex = 10000;
	private String[] bootOptions = { "关闭", "打开" };
	private TextView versionText = null;
	private ILetv letvParser = null;
	IPlay playParser = null;
	IMaked makedParser = null;
	PluginLoader dataManager = null;
	Context appContext = null;
	/**
	 * One SourceRecord per channel, holding the source last played there. Lookups use
	 * currentProgram.getNumber() minus one, so a record's position in the list, not the indices
	 * stored in it, decides which channel it serves. loadSourceFile fills it and saveSourceFile
	 * writes it back line by line.
	 */
	List sourceRecords = new ArrayList();
	int loadTimeoutMs = 15000;
	private ResourceDownloader netManager = null;
	int savedSelection;
	int splashDelayMs = 0;
	long startTimeMs = 0L;
	/**
	 * Ring volume read in onCreate; exitApp writes a ring volume back through this field.
	 */
	int savedVolume = 0;
	/**
	 * Chooses showLoading's path: when true the loading state goes to uiHandler as messages 235
	 * and 234 instead of driving the progress ring directly. Set only in handleCachePic.
	 */
	private boolean hasCachePic = false;
	ArrayList cachePics = new ArrayList();
	BitmapDrawable cacheDrawable = null;
	FrameLayout makedFrame = null;
	ImageView makedTvPic = null;
	TextView makedTvName = null;
	FrameLayout cacheFrame = null;
	ImageView cachePic = null;
	private Dialog pluginDialog = null;
	private int pluginState = 0;
	RelativeLayout loadingBg;
	ProgressDialog loadingDialog = null;
	private ImageView loadingAnimView;
	private AnimationDrawable loadingAnimation;
	Dialog confirmDialog = null;
	/**
	 * Decides the last step of onBackPressed: when true the exit plugin's dialog is offered,
	 * otherwise the built-in quit dialog.
	 */
	boolean pluginReady = false;
	private BackWidgetApi pluginMenu = null;
	/**
	 * Counts handlePluginResult calls made while pluginMenu is null; the first three each post a
	 * retry 3 seconds later, and the fourth gives up.
	 */
	private int pluginFailCount = 0;
	String pluginStatus = "false";
	final String xmlUrl = "http://plugins.example/chajian/shafa/shafa.xml";
	private WePowerAPP app;
	/**
	 * The handlers are created during field initialisation with this instance, so they exist
	 * before onCreate hands mainHandler to ResourceDownloader.
	 */
	Handler mainHandler = new MainHandler(this);
	String sourceUrl = null;
	Handler statusHandler = new UpdateDialogHandler(this);
	Handler menuHandler = new MenuHandler(this);
	Handler playHandler = new PlayHandler(this);

	/**
	 * direction 1 steps back and 2 steps forward, wrapping at both ends; with 3 sources, index 0
	 * and direction 1 give index 2, and index 2 with direction 2 gives 0. Any other direction
	 * leaves the index alone and only replays.
	 */
	private void switchSource(int direction) {
		switch (direction) {
		case 1:
			if (sourceIndex == 0)
				sourceIndex = currentProgram.getItems().size() - 1;
			else
				sourceIndex -= 1;
			break;
		case 2:
			if (sourceIndex == currentProgram.getItems().size() - 1)
				sourceIndex = 0;
			else
				sourceIndex += 1;
			break;
		}
		// refreshPlay goes through updateSource; when this is called from updateSource the seek
		// flags are already cleared, so that pass reaches playProgram instead of switching again.
		refreshPlay();
	}

	/**
	 * Only width and height carry over from the window parameters.
	 */
	private void setVideoSize(int width, int height) {
		WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
		localLayoutParams.width = width;
		localLayoutParams.height = height;
		FrameLayout.LayoutParams localLayoutParams2 = new FrameLayout.LayoutParams(localLayoutParams);
		// Centering keeps a video smaller than its frame, such as the 960 by 720 option, in the
		// middle of the screen.
		localLayoutParams2.gravity = Gravity.CENTER;
		this.videoView.setLayoutParams(localLayoutParams2);
		// requestLayout has the parent measure the new size and invalidate redraws it, so a change
		// from the menu shows at once.
		this.videoView.requestLayout();
		this.videoView.invalidate();
	}

	/**
	 * add comes from Constants.addsFavorite, which is true in a normal group (so this adds)
	 * and false in the favorites view (so this deletes the selected entry).
	 */
	private void handleFavorite(int selection, boolean add) {
		// Deletion uses programIndex, which in the favorites view indexes favoritePrograms, so the
		// entry removed is the one last played or clicked there.
		if (add)
			addFavorite();
		else
			deleteFavorite(this.programIndex);
	}

	/**
	 * Prepares what the back key will offer once the exit plugin is loaded. With no pluginMenu yet
	 * it retries later; with a null plugInfo it shows the built-in quit dialog at once; with a
	 * flag of "true" it passes the pictures from loadAdPictures to the plugin before taking its
	 * dialog; otherwise it takes the dialog as it is. The dialog is stretched to the whole window
	 * and centered.
	 */
	void handlePluginResult(PlugInfo plugInfo) {
		if (this.pluginMenu == null) {
			this.pluginFailCount += 1;
			if (this.pluginFailCount > 3)
				return;
			// the exit plugin is not loaded yet, retry later
			Message localMessage = new Message();
			localMessage.what = 237;
			localMessage.obj = plugInfo;
			this.mainHandler.sendMessageDelayed(localMessage, 3000L);
			Logger.v("LauchActivity", "iBack is null");
			return;
		}
		if (plugInfo == null) {
			this.quitDialog = new Dialog(this);
			this.quitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.quitDialog.setContentView(R.layout.quit);
			this.quitYesButton = ((Button) this.quitDialog.findViewById(R.id.quit_yes));
			this.quitNoButton = ((Button) this.quitDialog.findViewById(R.id.quit_no));
			this.quitYesButton.setOnClickListener(this);
			this.quitNoButton.setOnClickListener(this);
			this.quitDialog.show();
			return;
		}
		// getFlag's result has equals called on it, so it must not be null. When loadAdPictures or
		// setPictures throws, prepareAdPictures is called and no dialog is taken on this call, so
		// onBackPressed keeps showing the loading toast unless a dialog was taken earlier.
		if (plugInfo.getFlag().equals("true")) {
			try {
				HashMap hashMap = this.dataManager.loadAdPictures();
				this.pluginMenu.setPictures(hashMap);
				this.pluginDialog = this.pluginMenu.getDialog();
				this.pluginDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				this.pluginDialog.getWindow().setGravity(Gravity.CENTER);
				return;
			} catch (Exception e) {
				Logger.w("LauchActivity", "findPic Exception=>" + e.toString());
				this.netManager.prepareAdPictures(plugInfo);
				return;
			}
		}
		this.pluginDialog = this.pluginMenu.getDialog();
		this.pluginDialog.getWindow().setGravity(Gravity.CENTER);
		this.pluginDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * Fills the three EPG text views from a list sorted with IdComparator. Each item's time is
	 * parsed as an integer and compared with the current minute of the day, so times are on the
	 * scale of minutes after midnight, and a time that is not a number makes Integer.valueOf throw
	 * NumberFormatException. With fewer than two items, or none still ahead, the views keep their
	 * text.
	 */
	void updateEpg(ChannelList epgList) {
		if ((epgList == null) || (epgList.getItems() == null) || (epgList.getItems().size() <= 0)) {
			return;
		}
		Collections.sort(epgList.getItems(), new IdComparator(this));
		Date date = new Date();
		// Example: with times 0, 480 and 720 at 09:00, minutes is 540 and item 2 is the first
		// ahead; the part after "-" in item 1's title fills epgCurrentText, item 2 fills
		// epgNextText, and since item 3 does not exist epgPrevText wraps to item 0.
		int minutes = date.getHours() * 60 + date.getMinutes();
		// first program whose start time is still ahead
		int upcoming = -1;
		if (epgList != null && epgList.getItems() != null && epgList.getItems().size() > 1) {
			for (int index = 0; index < epgList.getItems().size(); index++) {
				int startTime = Integer.valueOf(((ChannelItem) epgList.getItems().get(index)).getTime()).intValue();
				if (minutes < startTime) {
					upcoming = index;
					break;
				}
			}
		}
		if (upcoming != -1) {
			if (upcoming > 0) {
				String previousTitle = ((ChannelItem) epgList.getItems().get(upcoming - 1)).getTitle();
				String[] arrayOfString = previousTitle.split("-");
				// A title without exactly one "-" leaves the current-program text as it was.
				if (arrayOfString.length == 2) {
					this.epgCurrentText.setText(arrayOfString[1]);
				}
			}
			this.epgNextText.setText(((ChannelItem) epgList.getItems().get(upcoming)).getTitle());
			int following = upcoming + 1;
			if (following >= epgList.getItems().size()) {
				this.epgPrevText.setText(((ChannelItem) epgList.getItems().get(0)).getTitle());
			} else {
				this.epgPrevText.setText(((ChannelItem) epgList.getItems().get(following)).getTitle());
			}
		}
	}

	/**
	 * Requesting the URL already requested does nothing, so replaying a channel does not refetch
	 * its EPG; a new URL cancels the running task, with interruption allowed, before starting
	 * ConfigFetchTask. playProgram empties lastEpgUrl for channels without an EPG, so returning to
	 * a channel after one of those fetches its EPG again.
	 */
	private void loadEpg(String url) {
		if (!this.lastEpgUrl.equals(url)) {
			if (this.loadTask != null) {
				this.loadTask.cancel(true);
			}
			this.lastEpgUrl = url;
			this.loadTask = new ConfigFetchTask(this, url);
			this.loadTask.execute(new String[] { "" });
		}
	}

	/**
	 * The play_file preferences hold the indices and screen settings; commit writes synchronously,
	 * which matters because exitApp ends the process right after saving.
	 */
	private void savePlayInt(String name, int value) {
		SharedPreferences playfiled = getSharedPreferences("play_file", MODE_PRIVATE);
		SharedPreferences.Editor editor = playfiled.edit();
		editor.putInt(name, value);
		editor.commit();
	}

	/**
	 * The FAVOREITE preferences hold the favorites string that saveFavorites builds under
	 * favorite_flag.
	 */
	private void saveFavoriteString(String name, String value) {
		SharedPreferences favorieteField = getSharedPreferences(
				"FAVOREITE", MODE_PRIVATE);
		SharedPreferences.Editor editor = favorieteField.edit();
		editor.putString(name, value);
		editor.commit();
	}

	private int getPlayInt(String name, int defValue) {
		SharedPreferences playField = getSharedPreferences(
				"play_file", MODE_PRIVATE);
		return playField.getInt(name, defValue);
	}

	/**
	 * Reads from the same FAVOREITE file that saveFavoriteString writes.
	 */
	String getFavoriteString(String name, String defValue) {
		SharedPreferences field = getSharedPreferences(
				"FAVOREITE", MODE_PRIVATE);
		return field.getString(name, defValue);
	}

	/**
	 * index is the source position within currentProgram. The current program's EPG is requested,
	 * or placeholders are shown and the next EPG is fetched anew, before playback is stopped and
	 * restarted.
	 */
	private void playProgram(int index) {
		this.sourceUrl = null;
		this.channelNameText.setText(this.currentProgram.getName());
		if ((this.currentProgram.getEpgUrl() != null)
				&& (!this.currentProgram.getEpgUrl().equals(""))) {
			loadEpg(this.currentProgram.getEpgUrl());
		} else {
			this.epgCurrentText.setText("暂无预告");
			this.epgNextText.setText("暂无预告");
			this.epgPrevText.setText("暂无预告");
			this.lastEpgUrl = "";
		}
		// Only a running video is stopped; for a VIP program InitThread is then started and the
		// flag cleared, so the next channel change does not start it again.
		if (this.videoView.isPlaying()) {
			this.videoView.stopPlayback();
			if (this.isVipProgram) {
				new InitThread(this).start();
				this.isVipProgram = false;
			}
		}
		// sourceUrl receives the selected source's URL here, or an empty string when the program
		// has no sources.
		if (this.currentProgram.getItems().size() == 0)
			this.sourceUrl = "";
		else
			this.sourceUrl = ((ChannelGroup) this.currentProgram.getItems()
					.get(index)).getUrl();
		// Without the play parser loaded, KEY_MAKED is posted to uiHandler instead of starting
		// PlayThread.
		if (this.playParser == null)
			this.uiHandler.sendEmptyMessage(KEY_MAKED);
		else
			new PlayThread(this).start();
	}

	/**
	 * hasCachePic is true only when plugInfo's flag is "true". If loading fails, the cache archive
	 * is downloaded again from plugInfo's link, as its version, when there is a plugInfo.
	 */
	void handleCachePic(PlugInfo plugInfo) {
		// loadCachePictures runs before the flag is examined, so when it throws, hasCachePic keeps
		// its earlier value and showLoading stays on its previous path.
		try {
			this.cachePics = this.dataManager.loadCachePictures();
			if (plugInfo == null) {
				this.hasCachePic = false;
			} else if (plugInfo.getFlag().equals("true")) {
				this.hasCachePic = true;
			} else {
				this.hasCachePic = false;
			}
		} catch (Exception e) {
			Logger.i("LauchActivity",
					"find CachePic is Failure=>" + e.toString());
			if (plugInfo != null)
				this.netManager.startCacheUnzip(plugInfo.getLink(),
					plugInfo.getVersion());
		}
	}

	private void showNetErrorDialog() {
		// Built on appContext, which onCreate sets to this activity before calling here; the
		// positive button's listener is SettingsOpenListener and the negative one ExitListener.
		this.updateDialog = new AlertDialog.Builder(this.appContext)
				.setTitle(R.string.check_net)
				.setPositiveButton(R.string.update_apk_ok,
						new SettingsOpenListener(this))
				.setNegativeButton(R.string.update_apk_cancel,
						new ExitListener(this)).create();
		this.updateDialog.show();
	}

	/**
	 * Field initialisers run in source order before the constructor body, so this handler also
	 * exists before onCreate even though it is declared among the methods.
	 */
	Handler uiHandler = new UiHandler(this);

	private void inputChannelNumber(int digit) {
		Message localMessage = new Message();
		localMessage.what = 10;
		// Each digit cancels the pending message 10 and posts a new one 700 ms later, so a number
		// typed quickly leads to one message after the last key; typing 1 then 2 within 700 ms
		// shows "12" and posts message 10 once.
		this.mainHandler.removeMessages(10);
		channelNumberInput = channelNumberInput + digit;
		this.programNumText.setText(channelNumberInput);
		this.mainHandler.sendMessageDelayed(localMessage, 700L);
	}

	final void startServices() {
		new ForceTV().a();
		// The file name data.xml given to ResourceExtractThread is the file that loadChannelData
		// later parses from getFilesDir; netHandler and a DataCallback for this instance go to the
		// classes started on the next line.
		new ResourceExtractThread(this, new MainUrl().a(), "data.xml", 11).start();
		new com.a.a.a.c(new com.a.a.a.b(this.netHandler, new DataCallback(this))).start();
	}

	/**
	 * Maps a typed channel number onto a group and a position by walking the groups and
	 * subtracting each group's size. For example, with groups of 10 and 8 items, typing 12 leaves
	 * 2 in the second group, so index 1 is chosen, and typing 10 stays in the first group at index
	 * 9. A number that runs past the last group returns without changing anything.
	 */
	final void selectChannel(int channelNumber) {
		int groupIndex = 0;
		// walk through the groups until the typed number falls inside one
		while (channelNumber > ((ChannelGroup) this.channelData.getGroups().get(groupIndex)).getItems().size()) {
			channelNumber -= ((ChannelGroup) this.channelData.getGroups().get(groupIndex)).getItems().size();
			groupIndex += 1;
			if (groupIndex >= this.channelData.getGroups().size())
				return;
		}
		this.classIndex = groupIndex;
		// The typed number is one-based; a typed 0 selects the first item.
		int index = channelNumber != 0 ? channelNumber - 1 : 0;
		if ((this.classIndex < this.channelData.getGroups().size())
				&& (index < ((ChannelGroup) this.channelData.getGroups().get(this.classIndex)).getItems().size())) {
			this.programIndex = index;
			this.sourceIndex = 0;
			this.currentProgram = ((ChannelGroup) ((ChannelGroup) this.channelData.getGroups().get(this.classIndex))
					.getItems().get(this.programIndex));
			// Pads sourceRecords with fresh records until index getNumber() - 1 exists; with 5
			// records and a channel number of 8, the loop adds two and the lines after it one
			// more, giving 8 records so get(7) works. The same padding appears in updateSource and
			// onItemClick.
			if (this.sourceRecords.size() < this.currentProgram.getNumber()) {
				int sourceCount = this.sourceRecords.size();
				while (sourceCount < -1 + this.currentProgram.getNumber()) {
					SourceRecord localRecord1 = new SourceRecord();
					localRecord1.setGroupIndex(this.classIndex);
					localRecord1.setChannelIndex(this.programIndex);
					localRecord1.setSourceIndex(0);
					localRecord1.setEnabled(true);
					this.sourceRecords.add(localRecord1);
					sourceCount += 1;
				}
				SourceRecord localRecord2 = new SourceRecord();
				localRecord2.setGroupIndex(this.classIndex);
				localRecord2.setChannelIndex(this.programIndex);
				localRecord2.setSourceIndex(0);
				localRecord2.setEnabled(true);
				this.sourceRecords.add(localRecord2);
			}
			this.sourceIndex = ((SourceRecord) this.sourceRecords.get(-1 + this.currentProgram.getNumber()))
					.getSourceIndex();
			// A remembered source that no longer exists, for example index 3 on a channel that now
			// lists 2 sources, falls back to the first.
			if (this.sourceIndex > this.currentProgram.getItems().size() - 1)
				this.sourceIndex = 0;
			// Setting shownClassIndex to the chosen group means closing the list afterwards keeps
			// this group instead of returning to the old one.
			this.shownClassIndex = this.classIndex;
			refreshChannelList();
			this.programList.setSelection(this.programIndex);
			refreshPlay();
		}
	}

	/**
	 * Saved preferences are read before initScreenDialog, because that method indexes its label
	 * arrays with screenSizeMode, Constants.epgDelayIndex and bootModeIndex. The saved values must
	 * therefore be within the array lengths.
	 */
	private void initViews() {
		// epg_time defaults to 6 seconds and goes straight into Constants.epgDelaySeconds, the
		// delay showLoading uses for the speed text.
		Constants.epgDelaySeconds = getPlayInt("epg_time", 6);
		this.classIndex = getPlayInt("class_type", 0);
		this.programIndex = getPlayInt("program_type", 0);
		// Both the working index and the mode start from screen_size; only screenSizeIndex changes
		// in the menu and is saved back.
		this.screenSizeIndex = this.screenSizeMode = getPlayInt("screen_size", 2);
		this.epgIndex = Constants.epgDelayIndex = getPlayInt("epg_size_flag", 0);
		// The boot choice comes from WePowerAPP, not play_file, and saveSettings writes it back
		// through the app under start_flag.
		this.bootModeIndex = WePowerAPP.getStartFlag();
		this.versionText = ((TextView) findViewById(R.id.current_version));
		this.newsScrollText = ((AutoScrollTextView) findViewById(R.id.program_news));
		this.newsScrollText.init(getWindowManager());
		this.loadingBg = ((RelativeLayout) findViewById(R.id.show_load_bg));
		this.loadingAnimView = ((ImageView) findViewById(R.id.welcome_load_anim));
		// The cast needs the view's background to be an AnimationDrawable, or a ClassCastException
		// ends onCreate.
		this.loadingAnimation = ((AnimationDrawable) this.loadingAnimView
				.getBackground());
		this.loadingAnimation.start();
		this.videoView = ((WePowerVideo) findViewById(R.id.vv));
		this.leftArrowView = ((ImageView) findViewById(R.id.leftview));
		this.rightArrowView = ((ImageView) findViewById(R.id.rightview));
		this.programTitleText = ((TextView) findViewById(R.id.programtitle));
		this.programNumText = ((TextView) findViewById(R.id.program_num));
		this.programList = ((ListView) findViewById(R.id.programlist));
		this.leftLayout = findViewById(R.id.left_layout);
		this.epgNextText = ((TextView) findViewById(R.id.epg1));
		this.epgPrevText = ((TextView) findViewById(R.id.epg2));
		this.epgLayout = ((RelativeLayout) findViewById(R.id.epg_layout));
		this.epgCurrentText = ((TextView) findViewById(R.id.curren_tv_title));
		this.channelNameText = ((TextView) findViewById(R.id.tv_name));
		this.leftArrowView.setOnClickListener(this);
		this.rightArrowView.setOnClickListener(this);
		this.programList.setOnItemClickListener(this);
		this.programList.setOnItemSelectedListener(this);
		this.sourceIndexText = ((TextView) findViewById(R.id.source));
		this.sourceTotalText = ((TextView) findViewById(R.id.source_total));
		this.progressImage = ((ImageView) findViewById(R.id.progress_img));
		this.loadingProgressBar = ((LinearLayout) findViewById(R.id.progressBar));
		this.loadSpeedText = ((TextView) findViewById(R.id.load_speed));
		this.makedFrame = ((FrameLayout) findViewById(R.id.maked_framelayout));
		this.makedTvName = ((TextView) findViewById(R.id.maked_tv_name));
		this.makedTvPic = ((ImageView) findViewById(R.id.maked_tv_pic));
		this.cachePic = ((ImageView) findViewById(R.id.cache_pic));
		this.cacheFrame = ((FrameLayout) findViewById(R.id.cache_frame));
		initScreenDialog();
		Display localDisplay = getWindowManager().getDefaultDisplay();
		// applyScreenOption's full-screen case reads these two values, so loadChannelData has to
		// run after initViews.
		Constants.screenWidth = localDisplay.getWidth();
		Constants.screenHeight = localDisplay.getHeight();
		Log.e("screen", Constants.screenWidth + "*" + Constants.screenHeight);
		this.toastHelper = new ToastHelper(this);
		this.pendingFavorite = new ChannelGroup();
		this.versionText.setText(getString(R.string.version) + getAppVersion());
		// While loadingBg is visible, onKeyDown ignores digits, arrows, center, enter and menu,
		// and showLoading keeps the ring hidden; hideLoadingBg ends that state.
		this.loadingBg.setVisibility(View.VISIBLE);
		this.versionText.setVisibility(View.VISIBLE);
		this.loadSpeedText.setVisibility(View.VISIBLE);
	}

	/**
	 * state 0 shows the loading indicator and 1 hides it. With cache pictures the request goes to
	 * uiHandler; while the splash background is up nothing is shown and the EPG panel is hidden;
	 * otherwise the ring and speed text are toggled, each change checked against the progress
	 * bar's visibility so a repeated call does nothing more.
	 */
	private void showLoading(int state) {
		if (this.hasCachePic) {
			if (state == 0)
				this.uiHandler.sendEmptyMessage(235);
			if (state == 1) {
				this.uiHandler.sendEmptyMessage(234);
			}
		} else if (this.loadingBg.getVisibility() == View.VISIBLE) {
			this.epgLayout.setVisibility(View.INVISIBLE);
			Logger.w("LauchActivity", "加载中，不显示加载圈...");
		} else {
			if ((state == 0)
					&& (this.loadingProgressBar.getVisibility() == View.INVISIBLE)) {
				this.loadingProgressBar.setVisibility(View.VISIBLE);
				this.loadSpeedText.setVisibility(View.VISIBLE);
				this.progressImage.setVisibility(View.VISIBLE);
				Animation localAnimation = AnimationUtils
						.loadAnimation(this, R.anim.progress_anim);
				localAnimation.setInterpolator(new LinearInterpolator());
				this.progressImage.setAnimation(localAnimation);
				// The speed text is only scheduled while the channel list is hidden.
				if (this.leftLayout.getVisibility() != View.VISIBLE) {
					this.uiHandler.removeMessages(KEY_SHOW_SPEED);
					this.uiHandler.sendEmptyMessageDelayed(KEY_SHOW_SPEED, 100L);
				}
			}
			if ((state == 1)
					&& (this.loadingProgressBar.getVisibility() == View.VISIBLE)) {
				this.progressImage.clearAnimation();
				this.loadingProgressBar.setVisibility(View.INVISIBLE);
				this.loadSpeedText.setVisibility(View.INVISIBLE);
				this.progressImage.setVisibility(View.INVISIBLE);
				this.uiHandler.removeMessages(KEY_CLOSE_SPEED);
				// The hide delay is in seconds. For example, the default of 6 gives 6000 ms.
				this.uiHandler.sendEmptyMessageDelayed(KEY_CLOSE_SPEED, Constants.epgDelaySeconds * 1000);
			}
		}
	}

	/**
	 * Loads the channel tree and source records, restores the saved position and starts the first
	 * playback. loadSourceFile needs channelData, the saved indices are clamped before the channel
	 * is looked up, and pendingAction is set to "init" before refreshPlay so that updateSource
	 * takes the source from the channel's record. It needs initViews to have run, since it uses
	 * the views and the screen size set up there.
	 */
	final void loadChannelData() {
		this.channelData = new ChannelParser().parse(new File(getFilesDir() + File.separator + "data.xml"));
		loadSourceFile();
		this.videoView.setOnPreparedListener(new VideoPreparedListener(this));
		applyScreenOption(this.screenSizeMode);
		// A saved index past the end, for example class_type 5 with 3 groups, resets both indices
		// to the first channel; since the check uses >=, a saved favorites view (index 3 here)
		// also starts in the first group.
		if (this.classIndex >= this.channelData.getGroups().size()) {
			this.classIndex = 0;
			this.programIndex = 0;
		}
		if (this.programIndex >= ((ChannelGroup) this.channelData
				.getGroups().get(this.classIndex)).getItems().size()) {
			this.classIndex = 0;
			this.programIndex = 0;
		}
		List list = ((ChannelGroup) this.channelData.getGroups().get(
				this.classIndex)).getItems();
		this.currentProgram = (ChannelGroup) list.get(this.programIndex);
		if (this.currentProgram == null) {
			this.classIndex = 0;
			this.programIndex = 0;
		}
		this.pendingAction = "init";
		refreshChannelList();
		focusChannelList();
		// Example: with splashDelayMs 3000 and 1200 ms elapsed, the ring is muted and message 208
		// is posted after 1800 ms. The default splashDelayMs of 0 always takes the first branch.
		int elapsed = (int) (System.currentTimeMillis() - this.startTimeMs);
		if (elapsed > this.splashDelayMs)
			hideLoadingBg();
		else {
			Logger.v("LauchActivity", "currentVolume=>" + this.savedVolume + "---cha=>" + (this.splashDelayMs - elapsed));
			this.audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
			this.mainHandler.sendEmptyMessageDelayed(208, this.splashDelayMs - elapsed);
			this.epgLayout.setVisibility(View.INVISIBLE);
		}
		refreshPlay();
	}

	/**
	 * One switch covers three settings in separate numeric ranges. 0 to 2 set the video size, 4 to
	 * 8 set Constants.epgDelaySeconds, and 10 to 11 go to the boot hook. A screen-size index of 3
	 * does nothing, and 4 or higher would change the delay instead.
	 */
	private void applyScreenOption(int option) {
		switch (option) {
		case 0:
			// Cases 0 and 1 use fixed pixel sizes whatever the display, while case 2 uses the size
			// initViews stored.
			setVideoSize(1280, 720);
			break;
		case 1:
			setVideoSize(960, 720);
			break;
		case 2:
			setVideoSize(Constants.screenWidth, Constants.screenHeight);
			break;
		case 4:
			Constants.epgDelaySeconds = 5;
			break;
		case 5:
			Constants.epgDelaySeconds = 3;
			break;
		case 6:
			Constants.epgDelaySeconds = 6;
			break;
		case 7:
			Constants.epgDelaySeconds = 10;
			break;
		case 8:
			Constants.epgDelaySeconds = 15;
			break;
		case 10:
			applyBootOption(10);
			break;
		case 11:
			applyBootOption(11);
		}

	}

	/**
	 * Loads the play and maked parsers through dataManager, initPlayLoader first. Once playParser
	 * is set, playProgram starts PlayThread instead of posting KEY_MAKED. makedParser receives the
	 * video view, mainHandler and the three EPG views with the no_tv_epg text.
	 */
	final void initPlugin() {
		this.dataManager.initPlayLoader();
		this.playParser = this.dataManager.loadPlay();
		this.playParser.returnIP();
		this.makedParser = this.dataManager.loadMaked();
		this.makedParser.setComplentListener(this.videoView);
		this.makedParser.removeSwitchHanler(this.mainHandler);
		this.makedParser.setEpgView(this.epgNextText, this.epgPrevText,
				this.epgCurrentText, R.string.no_tv_epg);
	}

	private void onOptionClick(int viewId) {
		Message msg = new Message();
		switch (viewId) {
		case R.id.screen_left:
			// The screen buttons wrap over ratioLabels, report the new index to menuHandler as
			// message 0 with the index as obj, and apply it.
			this.screenSizeIndex -= 1;
			if (this.screenSizeIndex < 0)
				this.screenSizeIndex = Constants.ratioLabels.length - 1;
			msg.what = 0;
			msg.obj = this.screenSizeIndex;
			this.menuHandler.sendMessage(msg);
			applyScreenOption(this.screenSizeIndex);
			break;
		case R.id.screen_right:
			this.screenSizeIndex += 1;
			if (this.screenSizeIndex > Constants.ratioLabels.length - 1)
				this.screenSizeIndex = 0;
			msg.what = 0;
			msg.obj = this.screenSizeIndex;
			this.menuHandler.sendMessage(msg);
			applyScreenOption(this.screenSizeIndex);
			break;
		case R.id.pop_epg_left:
			// The delay option is 4 plus the index: index 0 gives 5 seconds, 1 gives 3, 2 gives 6,
			// 3 gives 10 and 4 gives 15; with more than five delay labels, index 5 reaches option
			// 9, which sets nothing.
			this.epgIndex -= 1;
			if (this.epgIndex < 0)
				this.epgIndex = Constants.delayLabels.length - 1;
			this.popEpgText.setText(Constants.delayLabels[this.epgIndex]);
			applyScreenOption(4 + this.epgIndex);
			break;
		case R.id.pop_epg_right:
			this.epgIndex += 1;
			if (this.epgIndex > Constants.delayLabels.length - 1)
				this.epgIndex = 0;
			this.popEpgText.setText(Constants.delayLabels[this.epgIndex]);
			applyScreenOption(4 + this.epgIndex);
			break;
		case R.id.pop_start_left:
			// With a two-entry boot array the option becomes 10 or 11, which applyScreenOption
			// passes on to applyBootOption.
			this.bootModeIndex -= 1;
			if (this.bootModeIndex < 0)
				this.bootModeIndex = this.bootOptions.length - 1;
			this.startText.setText(this.bootOptions[this.bootModeIndex]);
			applyScreenOption(10 + this.bootModeIndex);
			break;
		case R.id.pop_start_right:
			this.bootModeIndex += 1;
			if (this.bootModeIndex > this.bootOptions.length - 1)
				this.bootModeIndex = 0;
			this.startText.setText(this.bootOptions[this.bootModeIndex]);
			applyScreenOption(10 + this.bootModeIndex);
			break;
		}
	}

	final void loadLetvParser() {
		this.dataManager.initLetvLoader();
		this.letvParser = this.dataManager.loadLetv();
		// The library name comes from ConfigStore under soName and defaults to libutp.so; the
		// value start returns is only logged. letvParser must be set here before onDestroy calls
		// its stop.
		String soName = ConfigStore.getInstance(this.appContext).load("soName", "libutp.so");
		this.letvParser.loadLetv(soName, this.appContext);
		Logger.d("LauchActivity", "port->" + this.letvParser.start());
	}

	/**
	 * deletedIndex remembers the last deleted index. Deleting the same index again before any
	 * navigation only shows the "already deleted" toast. Otherwise the entry is removed from both
	 * parallel lists at that index.
	 */
	private void deleteFavorite(int index) {
		if (this.deletedIndex == index) {
			this.toastMessage = this.currentProgram.getName() + getString(R.string.delete_havaed);
			this.toastHelper.show(this.toastMessage);
		} else {
			// Later favorites shift down one place in both lists, and refreshChannelList then
			// rebuilds the adapter from the shortened list.
			this.favoritePrograms.remove(index);
			this.favoriteInfos.remove(index);
			this.toastMessage = this.currentProgram.getName() + getString(R.string.delete_success);
			this.deletedIndex = index;
			this.toastHelper.show(this.toastMessage);
			refreshChannelList();
		}
	}

	/**
	 * A failure in initBackLoader is only logged and loadBack is still called; if pluginMenu ends
	 * up null, handlePluginResult retries and onBackPressed shows the loading toast.
	 */
	final void initExitPlugin()
	{
		try
		{
			this.dataManager.initBackLoader();
		}
		catch (Exception e)
		{
			Logger.e("LauchActivity", "backWidget Exception=>" + e.toString());
		}
		this.pluginMenu = this.dataManager.loadBack();
		Logger.v("LauchActivity", "初始化退出插件..." + this.pluginMenu);
	}

	private void applyBootOption(int code) {
	}

	/**
	 * Fills sourceRecords from source.txt, one line per channel in the form
	 * group:channel:source:enabled, for example "2:5:1:true". A missing file is created empty and
	 * the list is filled with defaults, one record per channel in group order with source 0; the
	 * new file stays empty until saveSourceFile writes it. Only the exact text "true" enables a
	 * record.
	 */
	private void loadSourceFile() {
		File sourceFile = new File(this.appContext.getFilesDir()
				+ File.separator + "source.txt");
		try {
			if (!sourceFile.exists()) {
				sourceFile.createNewFile();
				for (int indexi = 0; indexi < this.channelData.getGroups().size(); indexi++) {
					for (int indexj = 0; indexj < ((ChannelGroup) this.channelData
							.getGroups().get(indexi)).getItems().size(); indexj++) {
						SourceRecord localRecord = new SourceRecord();
						localRecord.setGroupIndex(indexi);
						localRecord.setChannelIndex(indexj);
						localRecord.setSourceIndex(0);
						localRecord.setEnabled(true);
						this.sourceRecords.add(localRecord);
					}
				}
			} else {
				FileInputStream inputFileStream = new FileInputStream(
						sourceFile);
				InputStreamReader inputStreamReader = new InputStreamReader(
						inputFileStream);
				BufferedReader bufferedReader = new BufferedReader(
						inputStreamReader);
				while (true) {
					String line = bufferedReader.readLine();
					if (line == null) {
						bufferedReader.close();
						inputFileStream.close();
						break;
					}
					String[] entryParts = line.split(":");
					SourceRecord record = new SourceRecord();
					int gi = Integer.parseInt(entryParts[0]);
					record.setGroupIndex(gi);
					int pi = Integer.parseInt(entryParts[1]);
					record.setChannelIndex(pi);
					int si = Integer.parseInt(entryParts[2]);
					record.setSourceIndex(si);
					if (entryParts[3].equals("true"))
						record.setEnabled(true);
					else
						record.setEnabled(false);
					this.sourceRecords.add(record);
				}
			}
		} catch (Exception e) {
			// A malformed line, such as one with fewer than four parts or a part that is not a
			// number, stops reading there; records read before it stay in the list.
			e.printStackTrace();
			Logger.e("LauchActivity", "读取数据异常=》" + e.toString());
		}

		// Reached also after a read failure or an empty file: if no record was loaded, the same
		// defaults are built as for a missing file.
		if (this.sourceRecords.size() > 0)
			return;

		for (int i6 = 0; i6 < this.channelData.getGroups().size(); i6++) {
			for (int j6 = 0; j6 < ((ChannelGroup) this.channelData
					.getGroups().get(i6)).getItems().size(); j6++) {
				SourceRecord localRecord = new SourceRecord();
				localRecord.setGroupIndex(i6);
				localRecord.setChannelIndex(j6);
				localRecord.setSourceIndex(0);
				localRecord.setEnabled(true);
				this.sourceRecords.add(localRecord);
			}
		}
	}

	private void focusChannelList() {
		this.epgLayout.setVisibility(View.INVISIBLE);
		this.programList.setFocusable(true);
		this.programList.setFocusableInTouchMode(true);
		this.programList.requestFocus();
		// For a VIP program the saved selection is set first, but the call after it decides the
		// selection in both cases.
		if (this.isVipProgram)
			this.programList.setSelection(this.savedSelection);
		this.programList.setSelection(this.programIndex);
	}

	/**
	 * Turns the pending request into a channel or source change. "init" restores the record's
	 * source and falls through to the final branch because pendingAction is then empty. "up" moves
	 * programIndex forward and "down" backward, wrapping within the group or favorites, then reads
	 * the remembered source and calls refreshPlay, whose second pass reaches the final branch. The
	 * seek flags lead to switchSource. The final branch pads the records, clamps the source, plays
	 * and updates the source labels.
	 */
	private void updateSource() {
		if (this.pendingAction.equals("init")) {
			if (this.sourceRecords.size() < this.currentProgram.getNumber()) {
				int firstIndex = this.sourceRecords.size();
				while (firstIndex < -1 + this.currentProgram.getNumber()) {
					SourceRecord firstRecord = new SourceRecord();
					firstRecord.setGroupIndex(this.classIndex);
					firstRecord.setChannelIndex(this.programIndex);
					firstRecord.setSourceIndex(0);
					firstRecord.setEnabled(true);
					this.sourceRecords.add(firstRecord);
					firstIndex += 1;
				}
				SourceRecord secondRecord = new SourceRecord();
				secondRecord.setGroupIndex(this.classIndex);
				secondRecord.setChannelIndex(this.programIndex);
				secondRecord.setSourceIndex(0);
				secondRecord.setEnabled(true);
				this.sourceRecords.add(secondRecord);
			}
			SourceRecord r = (SourceRecord)this.sourceRecords.get(-1 + this.currentProgram.getNumber());
			this.sourceIndex = r.getSourceIndex();
			this.pendingAction = "";
		}
		if (this.pendingAction.equals("up")) {
			this.pendingAction = "";
			// With an empty favorites list, "up" keeps currentProgram and only reads its record
			// and replays.
			if (this.inFavoriteMode) {
				if (this.favoritePrograms.size() > 0) {
					// Any navigation resets the delete sentinel, so the next delete of the same
					// index is a real removal. After the last entry was deleted, programIndex
					// stands past the end and wraps as from the last.
					this.deletedIndex = 10000;
					if (this.programIndex >= -1 + this.favoritePrograms.size())
						this.programIndex = 0;
					else
						this.programIndex += 1;
					this.currentProgram = ((ChannelGroup)this.favoritePrograms.get(this.programIndex));
					this.sourceIndex = 0;
				}
			}else{
				// In a group the index wraps from the last channel to the first; with 10 channels,
				// index 9 becomes 0.
				if (this.programIndex == -1 + ((ChannelGroup)this.channelData.getGroups().get(this.classIndex)).getItems().size())
					this.programIndex = 0;
				else
					this.programIndex += 1;
				this.currentProgram = ((ChannelGroup)((ChannelGroup)this.channelData.getGroups().get(this.classIndex)).getItems().get(this.programIndex));
			}
			if (this.sourceRecords.size() < this.currentProgram.getNumber()){
				int index = this.sourceRecords.size();
				while (index < -1 + this.currentProgram.getNumber()) {
					SourceRecord firstRecord = new SourceRecord();
					firstRecord.setGroupIndex(this.classIndex);
					firstRecord.setChannelIndex(this.programIndex);
					firstRecord.setSourceIndex(0);
					firstRecord.setEnabled(true);
					this.sourceRecords.add(firstRecord);
					index++;
				}
				SourceRecord secondRecord = new SourceRecord();
				secondRecord.setGroupIndex(this.classIndex);
				secondRecord.setChannelIndex(this.programIndex);
				secondRecord.setSourceIndex(0);
				secondRecord.setEnabled(true);
				this.sourceRecords.add(secondRecord);
			}
			SourceRecord r2 = (SourceRecord)this.sourceRecords.get(-1 + this.currentProgram.getNumber());
			this.sourceIndex = r2.getSourceIndex();
			refreshPlay();
		}else{
			if (this.pendingAction.equals("down")) {
				this.pendingAction = "";
				if (this.inFavoriteMode) {
					if (this.favoritePrograms.size() > 0) {
						this.deletedIndex = 10000;
						if (this.programIndex == 0)
							this.programIndex = (this.favoritePrograms.size() - 1);
						else
							this.programIndex -= 1;
						this.currentProgram = ((ChannelGroup) this.favoritePrograms
								.get(this.programIndex));
					}
				} else {
					// "down" wraps the other way: index 0 becomes the last channel of the group or
					// of the favorites.
					if (this.programIndex == 0)
						this.programIndex = ((ChannelGroup) this.channelData
								.getGroups().get(this.classIndex)).getItems().size() - 1;
					else
						this.programIndex -= 1;
					this.currentProgram = ((ChannelGroup) ((ChannelGroup) this.channelData
							.getGroups().get(this.classIndex)).getItems().get(this.programIndex));
				}
				if (this.sourceRecords.size() < this.currentProgram.getNumber()) {
					int index = this.sourceRecords.size();
					while (index < -1 + this.currentProgram.getNumber()) {
						SourceRecord firstRecord = new SourceRecord();
						firstRecord.setGroupIndex(this.classIndex);
						firstRecord.setChannelIndex(this.programIndex);
						firstRecord.setSourceIndex(0);
						firstRecord.setEnabled(true);
						this.sourceRecords.add(firstRecord);
						index++;
					}
					SourceRecord secondRecord = new SourceRecord();
					secondRecord.setGroupIndex(this.classIndex);
					secondRecord.setChannelIndex(this.programIndex);
					secondRecord.setSourceIndex(0);
					secondRecord.setEnabled(true);
					this.sourceRecords.add(secondRecord);
				}
				SourceRecord r2 = (SourceRecord) this.sourceRecords.get(-1 + this.currentProgram
						.getNumber());
				this.sourceIndex = r2.getSourceIndex();
				refreshPlay();
			} else if (this.seekPending) {
				if (this.seekLeft) {
					// The flags are cleared before switchSource because switchSource calls
					// refreshPlay, which comes back here; with a flag still set it would switch
					// the source again without end.
					this.seekPending = (this.seekLeft = this.seekRight = false);
					switchSource(1);
				}
				if (this.seekRight) {
					this.seekPending = (this.seekLeft = this.seekRight = false);
					switchSource(2);
				}
			} else {
				if (this.sourceRecords.size() < this.currentProgram.getNumber()) {
					int index = this.sourceRecords.size();
					while (index < -1 + this.currentProgram.getNumber()) {
						SourceRecord firstRecord = new SourceRecord();
						firstRecord.setGroupIndex(this.classIndex);
						firstRecord.setChannelIndex(this.programIndex);
						firstRecord.setSourceIndex(0);
						firstRecord.setEnabled(true);
						this.sourceRecords.add(firstRecord);
						index++;
					}
					SourceRecord secondRecord = new SourceRecord();
					secondRecord.setGroupIndex(this.classIndex);
					secondRecord.setChannelIndex(this.programIndex);
					secondRecord.setSourceIndex(0);
					secondRecord.setEnabled(true);
					this.sourceRecords.add(secondRecord);
				}
				// For a channel with no sources this gives 0, and playProgram then plays with an
				// empty sourceUrl.
				if (this.sourceIndex > -1 + this.currentProgram.getItems().size())
					this.sourceIndex = 0;
				playProgram(this.sourceIndex);
				TextView linkedSourceNumberText = this.sourceIndexText;
				StringBuilder sourceIndexNumBuilder = new StringBuilder("");
				// The labels show the source one-based over the total; index 1 of 3 sources shows
				// 2 and 3.
				String sourceIndexNumStr = sourceIndexNumBuilder.append(
						1 + this.sourceIndex).toString();
				linkedSourceNumberText.setText(sourceIndexNumStr);
				TextView sourceCountText = this.sourceTotalText;
				StringBuilder sourceTotalBuilder = new StringBuilder("");
				String sourceTotalNumStr = sourceTotalBuilder.append(
						this.currentProgram.getItems().size()).toString();
				sourceCountText.setText(sourceTotalNumStr);
				// Message 7 is removed and posted again 10 seconds later, so each playback
				// restarts that wait.
				this.mainHandler.removeMessages(7);
				this.programNumText.setText(channelNumberInput);
				this.mainHandler.sendEmptyMessageDelayed(7, 10000L);
			}
		}
	}

	/**
	 * Shows the loading indicator before updateSource may start playback, and drops messages 7 and
	 * 15 queued for the previous choice. updateSource can call refreshPlay again, so one key press
	 * may run this twice.
	 */
	final void refreshPlay() {
		showLoading(0);
		this.mainHandler.removeMessages(7);
		this.mainHandler.removeMessages(15);
		updateSource();
		if ((this.loadingProgressBar.getVisibility() == View.VISIBLE)
				&& (this.leftLayout.getVisibility() != View.VISIBLE)) {
			this.uiHandler.removeMessages(KEY_SHOW_SPEED);
			this.uiHandler.sendEmptyMessageDelayed(KEY_SHOW_SPEED, 100L);
		}
	}

	/**
	 * Counterpart of refreshPlay's showLoading(0); clearing the seek flags here keeps a later
	 * refreshPlay from switching the source again, and the typed number is blanked.
	 */
	final void hideLoading() {
		showLoading(1);
		if (this.seekPending) {
			this.seekPending = (this.seekLeft = this.seekRight = false);
		}
		if (this.programNumText != null)
			this.programNumText.setText("");
	}

	/**
	 * Writes every record in list order in the colon form that loadSourceFile reads, so each line
	 * keeps its list position. openFileOutput with MODE_PRIVATE replaces the previous file.
	 */
	final void saveSourceFile() {
		Logger.i("LauchActivity", "开始记录.....");
		try {
			FileOutputStream outputFileStream = this.appContext
					.openFileOutput("source.txt", MODE_PRIVATE);
			OutputStreamWriter outputStreamwriter = new OutputStreamWriter(
					outputFileStream);
			BufferedWriter buffereWriter = new BufferedWriter(
					outputStreamwriter);
			Iterator iterator = this.sourceRecords.iterator();
			do {
				if (!iterator.hasNext())
					break;
				SourceRecord record = (SourceRecord) iterator.next();
				StringBuilder contentBuilder = new StringBuilder(
						record.getGroupIndex() + ":");
				String recordContent = contentBuilder.append(
						record.getChannelIndex() + ":").toString()
						+ record.getSourceIndex()
						+ ":"
						+ record.isEnabled();
				buffereWriter.write(recordContent);
				buffereWriter.newLine();
				buffereWriter.flush();
			} while (true);
			buffereWriter.close();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("LauchActivity", "写入源位置异常...." + e.toString());
		}
	}

	/**
	 * Shuts the app down: restores the ring volume, saves settings and favorites, starts
	 * PlugsService and finishes. System.exit(0) ends the process, so because onStop calls this,
	 * stopping the activity ends the process; onDestroy calls it too.
	 */
	private void exitApp() {
		new ExitThread(this).start();
		com.b.b.g.e(getApplicationContext());
		// The ring volume is read and written back unchanged, or while the splash keeps it
		// muted (message 208 pending), the volume saved at start is written back.
		if (!this.mainHandler.hasMessages(208))
			this.savedVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_RING);
		this.audioManager.setStreamVolume(AudioManager.STREAM_RING, this.savedVolume, 0);
		Logger.v("LauchActivity", "volume stop=>"
				+ this.savedVolume);
		// The loading views are cleared and saveSettings runs before finish and System.exit, since
		// nothing after the exit runs.
		hideLoadingBg();
		hideLoading();
		saveSettings();
		Intent localIntent = new Intent(this.appContext, PlugsService.class);
		this.appContext.startService(localIntent);
		finish();
		System.exit(0);
	}

	/**
	 * Checks each view for null and for visibility, so a second call, or a call before initViews,
	 * changes nothing more.
	 */
	final void hideLoadingBg() {
		if (this.progressDialog != null) {
			if (this.progressDialog.isShowing())
				this.progressDialog.dismiss();
		}
		if (this.loadingBg != null) {
			if (this.loadingBg.getVisibility() == View.VISIBLE) {
				this.loadingAnimation.stop();
				this.loadingBg.setVisibility(View.GONE);
				this.versionText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The keys match those initViews reads, so a restart resumes at the same group, channel,
	 * screen size and delay; favorites are written too.
	 */
	private void saveSettings() {
		savePlayInt("class_type", this.classIndex);
		savePlayInt("program_type", this.programIndex);
		savePlayInt("screen_size", this.screenSizeIndex);
		savePlayInt("epg_time", Constants.epgDelaySeconds);
		savePlayInt("epg_size_flag", this.epgIndex);
		this.app.putInt("start_flag", this.bootModeIndex);
		saveFavorites();
	}

	/**
	 * The slide-out animation is attached before the list is hidden, and the browsed group is
	 * dropped in favor of the playing one.
	 */
	void hideLeftList() {
		if (this.leftLayout.getVisibility() == View.VISIBLE) {
			Animation localAnimation = AnimationUtils.loadAnimation(this,
					R.anim.left_list_anim2);
			this.leftLayout.setAnimation(localAnimation);
			this.leftLayout.setVisibility(View.GONE);
			restoreClassIndex();
		}
	}

	private void restoreClassIndex() {
		if (this.classIndex != this.shownClassIndex) {
			this.classIndex = this.shownClassIndex;
			refreshChannelList();
		}
	}

	/**
	 * Records the playing group so that browsing with left and right can be undone by
	 * restoreClassIndex when the list closes without a click.
	 */
	private void showLeftList() {
		if (this.leftLayout.getVisibility() == View.GONE) {
			this.shownClassIndex = this.classIndex;
			this.epgLayout.setVisibility(View.INVISIBLE);
			this.leftLayout.setVisibility(View.VISIBLE);
			Animation localAnimation = 
					AnimationUtils.loadAnimation(this, R.anim.left_list_anim);
			this.leftLayout.setAnimation(localAnimation);
		}
	}

	/**
	 * A classIndex equal to the group count selects the favorites pseudo-group. With no favorites,
	 * the adapter is cleared and inFavoriteMode is left unchanged, but the favorite button deletes
	 * there as in the favorites list, never adds.
	 */
	private void refreshChannelList() {
		// the index one past the last group is the favorites list
		if (this.classIndex == this.channelData.getGroups().size()) {
			if (this.favoritePrograms.size() == 0) {
				this.programList.setAdapter(null);
				this.programTitleText
						.setText(getString(R.string.favor_channel));
				Constants.addsFavorite = false;
				this.favoriteText.setText(getString(R.string.unfavor_channel));
			} else {
				this.channelAdapter = new ChannelAdapter(this.favoritePrograms, this);
				this.programList.setAdapter(this.channelAdapter);
				this.programTitleText
						.setText(getString(R.string.favor_channel));
				this.inFavoriteMode = true;
				// handleFavorite reads Constants.addsFavorite to choose between add and delete.
				Constants.addsFavorite = false;
				this.favoriteText.setText(getString(R.string.unfavor_channel));
			}
		} else {
			this.channelAdapter = new ChannelAdapter(((ChannelGroup) channelData.getGroups().get(classIndex)).getItems(), this);
			this.programList.setAdapter(this.channelAdapter);
			this.programTitleText.setText(((ChannelGroup) channelData.getGroups().get(classIndex)).getGroupName());
			this.inFavoriteMode = false;
			Constants.addsFavorite = true;
			this.favoriteText.setText(getString(R.string.favor_channel));
		}
		this.programList.setFocusable(true);
		this.programList.requestFocus();
		// Each refresh restarts the 10-second message 8, as onItemSelected and the center and
		// enter keys do.
		this.mainHandler.removeMessages(8);
		this.mainHandler.sendEmptyMessageDelayed(8, 10000L);
	}

	/**
	 * Sends a stop_all_chan request to the device's own address with 5-second connect and read
	 * timeouts; the status code is read but not used, and errors are only printed.
	 */
	final void stopAllChannels() {
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
		HttpConnectionParams.setSoTimeout(httpParams, 5000);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		StringBuilder uriBuilder = new StringBuilder(
				"http://");
		String localIp = getLocalIp();
		// an IPv6 address stands in brackets in a URI
		if (localIp != null && localIp.indexOf(':') >= 0)
			localIp = "[" + localIp + "]";
		String apiContent = uriBuilder.append(localIp).toString()
				+ ":9906/api?func=stop_all_chan";
		HttpGet httpGet = new HttpGet(apiContent);
		try {
			httpClient.execute(httpGet).getStatusLine()
					.getStatusCode();
		} catch (ClientProtocolException clientEx) {
			clientEx.printStackTrace();
		} catch (IOException ioEx) {
			ioEx.printStackTrace();
		}
	}

	/**
	 * Builds the settings dialog once, wires its buttons to onClick, loads the three label arrays
	 * into Constants and bootOptions, and shows the saved choices. initViews calls it after the
	 * saved indices are read.
	 */
	private void initScreenDialog() {
		this.screenSelectDialog = new Dialog(this, R.style.quitStyle);
		this.screenSelectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.screenSelectDialog.setContentView(R.layout.screen_select);
		ImageButton selectLeftButton = (ImageButton) this.screenSelectDialog
				.findViewById(R.id.screen_left);
		this.screenLeftButton = selectLeftButton;
		ImageButton selectRightButton = (ImageButton) this.screenSelectDialog
				.findViewById(R.id.screen_right);
		this.screenRightButton = selectRightButton;

		ImageButton popEpgLeftBtn = (ImageButton) this.screenSelectDialog
				.findViewById(R.id.pop_epg_left);
		this.popEpgLeftButton = popEpgLeftBtn;
		ImageButton popEpgRightBtn = (ImageButton) this.screenSelectDialog
				.findViewById(R.id.pop_epg_right);
		this.popEpgRightButton = popEpgRightBtn;
		ImageButton favorBtn = (ImageButton) this.screenSelectDialog
				.findViewById(R.id.pop_favoreite_ok);
		this.favoriteButton = favorBtn;
		TextView popEpgTitleText = (TextView) this.screenSelectDialog
				.findViewById(R.id.pop_epg_text);
		this.popEpgText = popEpgTitleText;
		TextView screenSizeValText = (TextView) this.screenSelectDialog
				.findViewById(R.id.screen_size_value);
		this.screenSizeText = screenSizeValText;
		TextView favorTitleText = (TextView) this.screenSelectDialog
				.findViewById(R.id.pop_favor);
		this.favoriteText = favorTitleText;
		ImageButton startLeftBtn = (ImageButton) this.screenSelectDialog
				.findViewById(R.id.pop_start_left);
		this.startLeftButton = startLeftBtn;
		ImageButton startRightBtn = (ImageButton) this.screenSelectDialog
				.findViewById(R.id.pop_start_right);
		this.startRightButton = startRightBtn;
		TextView startText = (TextView) this.screenSelectDialog
				.findViewById(R.id.pop_start_text);
		this.startText = startText;
		this.favoriteButton.requestFocus();
		this.screenLeftButton.setOnClickListener(this);
		this.screenRightButton.setOnClickListener(this);
		this.popEpgLeftButton.setOnClickListener(this);
		this.popEpgRightButton.setOnClickListener(this);
		this.favoriteButton.setOnClickListener(this);
		this.startLeftButton.setOnClickListener(this);
		this.startRightButton.setOnClickListener(this);
		this.favoriteButton.setBackgroundDrawable(this.getResources()
				.getDrawable(R.drawable.ufav_channel));
		// Key presses while the dialog is showing go to MenuKeyListener.
		this.screenSelectDialog.setOnKeyListener(new MenuKeyListener(this));
		Resources localResources = getResources();
		String[] popLabeles = localResources.getStringArray(R.array.screen_size);
		Constants.ratioLabels = popLabeles;
		String[] epgTimes = localResources.getStringArray(R.array.epg_time);
		Constants.delayLabels = epgTimes;
		String[] bootMode = localResources.getStringArray(R.array.boot);
		this.bootOptions = bootMode;
		this.screenSizeText.setText(Constants.ratioLabels[this.screenSizeMode]);
		this.popEpgText.setText(Constants.delayLabels[Constants.epgDelayIndex]);
		this.startText.setText(this.bootOptions[this.bootModeIndex]);
	}

	/**
	 * Restarts menuHandler's message 2 to fire 6 seconds after the latest call, and only while the
	 * dialog is showing.
	 */
	final void resetScreenTimer() {
		if (this.screenSelectDialog.isShowing()) {
			this.menuHandler.removeMessages(2);
			this.menuHandler.sendEmptyMessageDelayed(2, 6000L);
		}
	}

	/**
	 * Builds the FavoriteInfo from classIndex and programIndex within channelData; handleFavorite
	 * only adds while Constants.addsFavorite is true, which refreshChannelList sets for normal
	 * groups. A channel already in the list, found with contains and so with ChannelGroup's
	 * equals, gets only the "already" toast.
	 */
	private void addFavorite() {
		FavoriteInfo localInfo1 = new FavoriteInfo();
		localInfo1.setGroupIndex(this.classIndex);
		localInfo1.setChannelIndex(this.programIndex);
		localInfo1.setName(((ChannelGroup) ((ChannelGroup) this.channelData
				.getGroups().get(this.classIndex)).getItems().get(this.programIndex)).getName());
		if (this.favoritePrograms.contains(this.currentProgram)) {
			this.toastMessage = this.currentProgram.getName() + getString(R.string.favor_haved);
		} else {
			this.pendingFavorite = this.currentProgram;
			this.favoritePrograms.add(this.pendingFavorite);
			this.favoriteInfos.add(localInfo1);
			this.toastMessage = this.currentProgram.getName() + getString(R.string.favor_success);
		}
		this.toastHelper.show(this.toastMessage);
	}

	/**
	 * Joins favorites as group,channel,name entries separated by "#"; (0, 3, "News") and (1, 0,
	 * "Film") give "0,3,News#1,0,Film", stored under favorite_flag. Entries with an empty name are
	 * left out.
	 */
	private void saveFavorites() {
		StringBuilder localStringBuilder = new StringBuilder();
		for (int i = 0; i < this.favoritePrograms.size(); ++i) {
			if (!((FavoriteInfo) this.favoriteInfos.get(i)).getName().equals(
					"")
					&& (((FavoriteInfo) this.favoriteInfos.get(i))
							.getName() != null)) {
				FavoriteInfo info = (FavoriteInfo) favoriteInfos
						.get(i);
				int groupIndex = info.getGroupIndex();
				int channelIndex = info.getChannelIndex();
				String name = info.getName();
				localStringBuilder.append(groupIndex + "," + channelIndex + "," + name);
				if (i != this.favoritePrograms.size() - 1) {
					localStringBuilder.append("#");
				}
			}
		}
		saveFavoriteString("favorite_flag", localStringBuilder.toString());
	}

	/**
	 * versionName must be a plain decimal such as 2.1 for parseFloat; when the package is not
	 * found, the earlier value of appVersion, 0 at first, is returned.
	 */
	protected float getAppVersion() {
		try {
			this.appVersion = Float.parseFloat(getPackageManager().getPackageInfo(getPackageName(),
					0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return this.appVersion;
	}

	/**
	 * Returns the first address, over all interfaces in enumeration order, that is neither
	 * loopback nor link-local; it may be IPv4 or IPv6. Returns null when there is none or the
	 * interfaces cannot be listed.
	 */
	public String getLocalIp() {
		try {
			Enumeration localEnumeration1 = NetworkInterface
					.getNetworkInterfaces();
			while (localEnumeration1.hasMoreElements()) {
				Enumeration localEnumeration2 = ((NetworkInterface) localEnumeration1
						.nextElement()).getInetAddresses();
				while (localEnumeration2.hasMoreElements()) {
					InetAddress localInetAddress = (InetAddress) localEnumeration2
							.nextElement();
					if ((localInetAddress.isLoopbackAddress())
							|| (localInetAddress.isLinkLocalAddress()))
						continue;
					return localInetAddress.getHostAddress().toString();
				}
			}
		} catch (SocketException localSocketException) {
		}
		return null;
	}

	/**
	 * Closes the innermost layer first: the confirm dialog, then a loading dialog, the channel
	 * list or the EPG panel, and only when none of these is showing offers to quit, through the
	 * plugin dialog when pluginReady is set or the built-in quit dialog otherwise. An open menu
	 * dialog is dismissed in passing without ending the checks.
	 */
	@Override
	public void onBackPressed() {
		if ((this.confirmDialog != null) && (this.confirmDialog.isShowing()))
			this.confirmDialog.dismiss();
		else {
			if ((this.menuDialog != null) && (this.menuDialog.isShowing()))
				this.menuDialog.dismiss();
			if ((this.progressDialog != null)
					&& (this.progressDialog.isShowing()))
				hideLoadingBg();
			else if ((this.leftLayout != null)
					&& (this.leftLayout.getVisibility() == View.VISIBLE)) {
				this.leftLayout.setVisibility(View.GONE);
				restoreClassIndex();
			} else if (this.epgLayout.getVisibility() == View.VISIBLE)
				this.epgLayout.setVisibility(View.INVISIBLE);
			else {
				if (this.screenSelectDialog.isShowing())
					this.screenSelectDialog.dismiss();
				if (this.pluginReady) {
					if ((this.pluginDialog != null)
							&& (this.pluginDialog.isShowing()))
						this.pluginDialog.dismiss();
					// Without pluginMenu, or before handlePluginResult has taken its dialog, only
					// the loading toast appears.
					if (this.pluginMenu == null) {
						this.toastMessage = getString(R.string.loading_back_plugs);
						this.toastHelper.show(this.toastMessage);
					} else if (this.pluginDialog != null)
						this.pluginDialog.show();
					else {
						this.toastMessage = getString(R.string.loading_back_plugs);
						this.toastHelper.show(this.toastMessage);
					}
				} else {
					this.quitDialog = new Dialog(this);
					this.quitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					this.quitDialog.setContentView(R.layout.quit);
					this.quitYesButton = (Button) this.quitDialog
							.findViewById(R.id.quit_yes);
					this.quitNoButton = (Button) this.quitDialog
							.findViewById(R.id.quit_no);
					this.quitYesButton.setOnClickListener(this);
					this.quitNoButton.setOnClickListener(this);
					this.quitDialog.show();
				}
			}
		}
	}

	@Override
	public void onClick(View viewObj) {
		// The ids 0 and 1 are compared with the clicked view's id: a view with id 0 reports choice
		// 0 to the plugin and exits, one with id 1 reports choice 1 and closes the plugin dialog.
		switch (viewObj.getId()) {
		case ERROR_DIALOG_CODE:
			this.pluginMenu.onSelect(0);
			exitApp();
			break;
		case CUSTOM_DIALOG_CODE:
			this.pluginMenu.onSelect(1);
			this.pluginDialog.dismiss();
			break;
		case R.id.quit_yes:
			exitApp();
			break;
		case R.id.quit_no:
			this.quitDialog.dismiss();
			break;
		case R.id.pop_favoreite_ok:
			if (this.isVipProgram) {
				this.toastMessage = "VIP节目暂不支持收藏功能";
				this.toastHelper.show(this.toastMessage);
			} else {
				// the button acts on the playing channel: a list open on another group goes back
				if (this.leftLayout.getVisibility() == View.VISIBLE)
					restoreClassIndex();
				handleFavorite(R.id.pop_favoreite_ok, Constants.addsFavorite);
			}
			break;
		case R.id.screen_left:
			onOptionClick(R.id.screen_left);
			break;
		case R.id.screen_right:
			onOptionClick(R.id.screen_right);
			break;
		case R.id.pop_epg_left:
			onOptionClick(R.id.pop_epg_left);
			break;
		case R.id.pop_epg_right:
			onOptionClick(R.id.pop_epg_right);
			break;
		case R.id.pop_start_left:
			onOptionClick(R.id.pop_start_left);
			break;
		case R.id.pop_start_right:
			onOptionClick(R.id.pop_start_right);
			break;
		case R.id.leftview:
			switchSource(1);
			break;
		case R.id.rightview:
			switchSource(2);
			break;
		}
	}

	/**
	 * Sets up the layout, the loading dialog, the ring volume to restore later and the helpers.
	 * initViews runs whether or not the network is available; without it the workers are not
	 * started and the net error dialog appears instead.
	 */
	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.wb_lives);
		this.app = (WePowerAPP) getApplication();
		this.appContext = this;
		this.loadingDialog = new ProgressDialog(this.appContext);
		this.loadingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		this.loadingDialog.setMessage("loading....");
		this.loadingDialog.getWindow().setLayout(400, 300);
		Logger.v("LauchActivity", this.appContext.getResources().getConfiguration().locale
				.getCountry());
		com.b.b.g.d(this);
		this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		this.savedVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_RING);
		Logger.v("LauchActivity", "volume Start=>"
				+ this.savedVolume);
		new LaunchHelper(this).start();
		this.dataManager = new PluginLoader(this.appContext);
		this.netManager = new ResourceDownloader(this, this.mainHandler);
		if (this.netManager.isNetworkAvailable()) {
			this.netManager.startWorkers();
			initViews();
		} else {
			Toast.makeText(this.appContext, "net link erro", Toast.LENGTH_LONG).show();
			showNetErrorDialog();
			initViews();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.v("LauchActivity", "onDestory....");
		// letvParser is assigned only in loadLetvParser, so that must have run before the activity
		// is destroyed.
		this.letvParser.stop();
		exitApp();
	}

	/**
	 * The clicked row becomes programIndex, and shownClassIndex is updated before hideLeftList so
	 * restoreClassIndex keeps the clicked group. In a normal group the remembered source is read
	 * and clamped as in selectChannel; in favorites playback starts at source 0 and the delete
	 * sentinel is reset. Unless a seek or step is still pending, updateSource then goes straight
	 * to playback.
	 */
	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		this.mainHandler.removeMessages(7);
		this.mainHandler.removeMessages(15);
		this.savedSelection = paramInt;
		this.programIndex = paramInt;
		this.shownClassIndex = this.classIndex;
		if (this.leftLayout.getVisibility() == View.VISIBLE)
			hideLeftList();
		if (this.inFavoriteMode) {
			this.currentProgram = ((ChannelGroup) this.favoritePrograms
					.get(this.programIndex));
			this.sourceIndex = 0;
			this.deletedIndex = 10000;
		}
		if (!this.inFavoriteMode) {
			this.currentProgram = (ChannelGroup) ((ChannelGroup) this.channelData
					.getGroups().get(this.classIndex)).getItems().get(this.programIndex);
			if (this.sourceRecords.size() < this.currentProgram.getNumber()) {
				int i = this.sourceRecords.size();
				while (i < -1 + this.currentProgram.getNumber()) {
					SourceRecord localRecord1 = new SourceRecord();
					localRecord1.setGroupIndex(this.classIndex);
					localRecord1.setChannelIndex(this.programIndex);
					localRecord1.setSourceIndex(0);
					localRecord1.setEnabled(true);
					this.sourceRecords.add(localRecord1);
					i += 1;
				}
				SourceRecord localRecord2 = new SourceRecord();
				localRecord2.setGroupIndex(this.classIndex);
				localRecord2.setChannelIndex(this.programIndex);
				localRecord2.setSourceIndex(0);
				localRecord2.setEnabled(true);
				this.sourceRecords.add(localRecord2);
			}
			SourceRecord localRecord3 = (SourceRecord) this.sourceRecords
					.get(-1 + this.currentProgram.getNumber());
			this.sourceIndex = localRecord3.getSourceIndex();
			if (this.sourceIndex > this.currentProgram.getItems().size() - 1)
				this.sourceIndex = 0;
		}
		refreshPlay();
	}

	/**
	 * Moving through the list restarts message 8 after 10 seconds and KEY_SHOW_NEWS after 1
	 * second, so both fire only once the selection rests.
	 */
	@Override
	public void onItemSelected(AdapterView<?> paramAdapterView,
			View paramView, int paramInt, long paramLong) {
		this.mainHandler.removeMessages(8);
		this.mainHandler.sendEmptyMessageDelayed(8, 10000L);
		this.uiHandler.removeMessages(KEY_SHOW_NEWS);
		this.uiHandler.sendEmptyMessageDelayed(KEY_SHOW_NEWS, 1000L);
	}

	/**
	 * Keys other than back and volume are ignored while the splash background is visible. Up and
	 * down change the channel only while the list is hidden; left and right change the group when
	 * the list is open and the source otherwise, except for VIP programs. Center and enter open
	 * the list. Only back, the volume keys and the menu toggle return true; other keys are
	 * reported as not consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onBackPressed();
			return true;
		case KeyEvent.KEYCODE_0:
		case KeyEvent.KEYCODE_1:
		case KeyEvent.KEYCODE_2:
		case KeyEvent.KEYCODE_3:
		case KeyEvent.KEYCODE_4:
		case KeyEvent.KEYCODE_5:
		case KeyEvent.KEYCODE_6:
		case KeyEvent.KEYCODE_7:
		case KeyEvent.KEYCODE_8:
		case KeyEvent.KEYCODE_9:
			if (this.loadingBg.getVisibility() != View.VISIBLE) {
				this.mainHandler.removeMessages(7);
				this.mainHandler.removeMessages(15);
				// Key codes 0 to 9 are consecutive, so subtracting KEYCODE_0 gives the digit.
				int n = event.getKeyCode() - KeyEvent.KEYCODE_0;
				inputChannelNumber(n);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_UP: {
			Log.e("keykey", "DOWN");
			if ((this.loadingBg.getVisibility() != View.VISIBLE)
					&& (this.leftLayout.getVisibility() == View.GONE)
					&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
				this.pendingAction = "up";
				refreshPlay();
			}
			break;
		}
		case KeyEvent.KEYCODE_DPAD_DOWN: {
			Log.e("keykey", "DOWN");
			if ((this.loadingBg.getVisibility() != View.VISIBLE)
					&& (this.leftLayout.getVisibility() == View.GONE)
					&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
				this.pendingAction = "down";
				refreshPlay();
			}
			break;
		}

		case KeyEvent.KEYCODE_DPAD_LEFT:{
			if (this.loadingBg.getVisibility() != View.VISIBLE) {
				if (this.leftLayout.getVisibility() == View.VISIBLE) {
					this.programList.setFocusable(true);
					this.programList.requestFocus();
					// Left from group 0 goes to the favorites pseudo-group at the index equal to
					// the group count, and right from there wraps to 0; with 3 groups the order is
					// 0, 1, 2, 3, 0.
					if (this.classIndex == 0){
						this.classIndex = this.channelData.getGroups().size();
					}else{
						this.classIndex -= 1;
					}
					refreshChannelList();
				} else if (!this.isVipProgram) {
					this.seekLeft = true;
					this.seekRight = false;
					this.seekPending = true;
					refreshPlay();
				}
			}
			break;
		}

		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (this.loadingBg.getVisibility() != View.VISIBLE)
				if (this.leftLayout.getVisibility() == View.VISIBLE) {
					this.programList.setFocusable(true);
					this.programList.requestFocus();
					if (this.classIndex == this.channelData.getGroups().size()) {
						this.classIndex = 0;
					} else {
						this.classIndex += 1;
					}
					refreshChannelList();
				} else if (!this.isVipProgram) {
					this.seekLeft = false;
					this.seekRight = true;
					this.seekPending = true;
					refreshPlay();
				}
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if (this.loadingBg.getVisibility() != View.VISIBLE) {
				if (this.leftLayout.getVisibility() == View.GONE) {
					showLeftList();
					focusChannelList();
					this.mainHandler.removeMessages(8);
					this.mainHandler.sendEmptyMessageDelayed(8, 10000L);
				}
				if (this.epgLayout.getVisibility() == View.VISIBLE)
					this.epgLayout.setVisibility(View.INVISIBLE);
			}
			break;

		case KeyEvent.KEYCODE_VOLUME_UP:
			// Volume keys adjust the music stream by one step and show the system volume UI, and
			// are consumed.
			this.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI);
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			this.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI);
			return true;
		case KeyEvent.KEYCODE_ENTER:
			if (this.loadingBg.getVisibility() != View.VISIBLE) {
				if ((this.leftLayout.getVisibility() == View.GONE)
						&& (this.loadingBg.getVisibility() != View.VISIBLE)) {
					showLeftList();
					focusChannelList();
					this.mainHandler.removeMessages(8);
					this.mainHandler.sendEmptyMessageDelayed(8, 10000L);
				}
				if (this.epgLayout.getVisibility() == View.VISIBLE)
					this.epgLayout.setVisibility(View.INVISIBLE);
			}
			break;

		case KeyEvent.KEYCODE_MENU: {
			Log.e("screen", "keycode_menu");
			if (this.loadingBg.getVisibility() != View.VISIBLE) {
				// The menu key toggles the settings dialog; opening it starts the 6-second timer
				// through resetScreenTimer, and closing it removes that message.
				if (this.screenSelectDialog.isShowing()) {
					this.menuHandler.removeMessages(2);
					this.screenSelectDialog.cancel();
					this.screenSelectDialog.dismiss();
					return true;
				}
				if (!this.screenSelectDialog.isShowing()) {
					this.screenSelectDialog
							.show();
					this.resetScreenTimer();
					return true;
				}
			}
			break;
		}
		default:
			break;
		}
		return false;
	}

	@Override
	public void onNothingSelected(AdapterView<?> paramAdapterView) {
	}

	/**
	 * Only the group and channel are saved here; the full settings are saved by exitApp.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Logger.v("LauchActivity", "onPause");
		savePlayInt("class_type", this.classIndex);
		savePlayInt("program_type", this.programIndex);
		com.b.b.g.a(this);
		com.b.b.g.c(getApplicationContext());
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.b.b.g.b(this);
		com.b.b.g.c(getApplicationContext());
	}

	@Override
	protected void onStart() {
		super.onStart();
		// bootModeIndex plus 10 gives the boot codes 10 or 11 that applyScreenOption also hands to
		// applyBootOption. The seek flags are cleared so an earlier seek does not switch the
		// source on the next refreshPlay.
		applyBootOption(this.bootModeIndex + 10);
		this.seekRight = (this.seekLeft = this.seekPending = false);
		if (this.epgLayout.getVisibility() == View.VISIBLE)
			this.leftLayout.setVisibility(View.GONE);
		// PlugsService is stopped while this activity is visible and started again by exitApp.
		Intent localIntent = new Intent(this.appContext, PlugsService.class);
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.appContext.stopService(localIntent);
	}

	/**
	 * exitApp ends the process, so it runs here before super.onStop.
	 */
	@Override
	protected void onStop() {
		Logger.v("LauchActivity", "onStop....");
		exitApp();
		super.onStop();
	}

	/**
	 * KEY_MAKED is posted by playProgram when no play parser is loaded; the three KEY_ codes below
	 * are the uiHandler messages for the speed text and the news line.
	 */
	static final int KEY_MAKED = 253;
	private static final int ERROR_DIALOG_CODE = 0;
	protected static final int CUSTOM_DIALOG_CODE = 1;
	Dialog updateDialog;
	static final int KEY_SHOW_SPEED = 21;
	static final int KEY_SHOW_NEWS = 19;
	static final int KEY_CLOSE_SPEED = 20;

	/**
	 * Passed with a DataCallback to the classes started in startServices.
	 */
	private Handler netHandler = new NetHandler(this);
	RelativeLayout epgLayout;
	TextView epgPrevText;
	private TextView channelNameText;
	TextView epgNextText;
	Runnable decodeRunnable = new DecodeRunnable(this);
	/**
	 * Current screen-size index, stepped by the menu with wrap over ratioLabels and saved as
	 * screen_size.
	 */
	private int screenSizeIndex;
	private float appVersion;
	/**
	 * Current delay-label index, stepped by the menu and saved as epg_size_flag; the matching
	 * seconds go to Constants.epgDelaySeconds.
	 */
	private int epgIndex;
	TextView epgCurrentText;
	PlayerController playerController;

}
