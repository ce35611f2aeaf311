/*
 * Starts the app as Android would (launcher activity, under Robolectric) against the stub server
 * of stubs/data, waits for its channel to play, and prints what the screen shows. Robolectric
 * plays no media: where a stream is opened, this stand-in for the device reports it prepared.
 * Run: mvn -q test -Dtest=StartApp (-Dchannels.url=... for another channel list).
 */
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.quavinia.bslive.LauchActivity;
import com.quavinia.bslive.R;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/**
	 * Starts the stub server, serving the given folders before stubs/data, with the settings that
	 * point the app at it.
	 */
	public static StubServer startServer(File... overrides) throws IOException {
		if (System.getProperty("channels.url") == null)
			System.setProperty("channels.url", "http://res.example/live/data.xml");
		if (System.getProperty("news.url") == null)
			System.setProperty("news.url", "http://res.example/live/news.txt");
		File[] roots = Arrays.copyOf(overrides, overrides.length + 1);
		roots[overrides.length] = new File(System.getProperty("stubs.data", "stubs/data"));
		return new StubServer(roots).startAsProxy();
	}

	/** Launches the app as Android would and waits until its splash is gone and a channel opens. */
	public static LauchActivity launch() throws InterruptedException {
		LauchActivity activity = Robolectric.buildActivity(LauchActivity.class).setup().get();
		ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.vv));
		View splash = activity.findViewById(R.id.show_load_bg);
		idleUntil(() -> video.getVideoPath() != null && splash.getVisibility() != View.VISIBLE, 30000);
		return activity;
	}

	/** Stands for the device: the stream that the video view opened is prepared. */
	public static void prepared(LauchActivity activity) {
		shadowOf((VideoView) activity.findViewById(R.id.vv)).getOnPreparedListener().onPrepared(null);
	}

	/** Runs the main looper, its clock moving with the real one, until done or the timeout. */
	public static boolean idleUntil(BooleanSupplier done, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		return true;
	}

	@Test
	public void start() throws Exception {
		StubServer server = startServer();
		LauchActivity activity = launch();
		ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.vv));
		View splash = activity.findViewById(R.id.show_load_bg);
		if (video.getVideoPath() != null) {
			TextView next = activity.findViewById(R.id.epg1);
			idleUntil(() -> next.length() > 0 && !next.getText().toString().equals(activity.getString(R.string.no_tv_epg)), 5000);
			prepared(activity);
			idleUntil(() -> false, 500);
		}
		System.out.println("\n== The screen ==");
		print(activity, "Version line", R.id.current_version);
		System.out.println("Loading screen: " + (splash.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
		print(activity, "Group", R.id.programtitle);
		ListView list = activity.findViewById(R.id.programlist);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			System.out.println("  list: " + ((TextView) adapter.getView(i, null, list)).getText());
		System.out.println("Playing: " + video.getVideoPath());
		print(activity, "Channel", R.id.tv_name);
		System.out.println("Source: " + text(activity, R.id.source) + " / " + text(activity, R.id.source_total));
		print(activity, "EPG now", R.id.curren_tv_title);
		print(activity, "EPG next", R.id.epg1);
		print(activity, "EPG after", R.id.epg2);
		print(activity, "News", R.id.program_news);
		System.out.println("Server was asked for:");
		for (String request : server.requests)
			System.out.println("  " + request);
		server.stop();
	}

	private static String text(LauchActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void print(LauchActivity activity, String label, int id) {
		System.out.println(label + ": " + text(activity, id));
	}
}
