/*
 * Covers the home screen's two pagers: their sizes, the list fetched from the app server and split
 * into installed apps on top and downloadable apps below, the cached copy of that list, retry
 * after a failed load, the offline network-settings entry with a reload on return, and paging the
 * lower pager with prev and next. Each test builds RECMainActivity through start, which keeps the
 * controller so lifecycle steps can be driven later. setOnline swaps the shadow
 * ConnectivityManager's active network between the saved original and null.
 */
package rec.phone580.cn.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import rec.phone580.cn.AppTestCase;
import rec.phone580.cn.DeviceWithApps;
import rec.phone580.cn.download.AppUtils;
import rec.phone580.cn.fzsgame.R;
import stubserver.StubServer;

/** Jobs 1 to 3: the home screen, its list from the app server, cache, retry, offline and paging. */
public class HomeScreenTest extends AppTestCase {

	/**
	 * Kept so a test can pause and resume the same activity, as in the offline test.
	 */
	private ActivityController<RECMainActivity> controller;

	private RECMainActivity start() {
		controller = Robolectric.buildActivity(RECMainActivity.class).setup().visible();
		return controller.get();
	}

	private static boolean shown(RECMainActivity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static void waitLoaded(final RECMainActivity a) throws Exception {
		// The list counts as loaded once tv_loading is hidden, checked for up to 15 s; the second
		// call runs any remaining main-thread work before views are read.
		idleUntil(() -> !shown(a, R.id.tv_loading), 15000);
		idleUntil(() -> true, 0);
	}

	/**
	 * The device's original network info, saved on the first setOnline call so that going online
	 * later restores that same object.
	 */
	private NetworkInfo network;

	private void setOnline(boolean online) {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		if (network == null) {
			network = cm.getActiveNetworkInfo();
		}
		shadowOf(cm).setActiveNetworkInfo(online ? network : null);
	}

	@Test
	public void startsOnHomeScreenWithBothPagersSizedAndTheOfflineState() throws Exception {
		setOnline(false);
		final RECMainActivity a = start();
		idleUntil(() -> shown(a, R.id.rl_network_setting), 15000);
		// Expected height: width is the dialog width minus 80 dp; one tile row is width / 4 with
		// integer division, and there are three rows plus three 12 sp captions, three 5 dp gaps
		// and 60 dp. For a width of 402, 402 / 4 = 100, giving 300 before the fixed parts rather
		// than 301.5.
		int width = AppUtils.getDialogWidth(a) - AppUtils.dp2px(a, 80);
		assertEquals(width / 4 * 3 + AppUtils.sp2px(a, 12) * 3 + AppUtils.dp2px(a, 5) * 3 + AppUtils.dp2px(a, 60),
				a.findViewById(R.id.pager_installed).getLayoutParams().height);
		assertEquals(a.findViewById(R.id.fl_footer).getLayoutParams().height,
				a.findViewById(R.id.pager_download).getLayoutParams().height);
		assertTrue(!shown(a, R.id.tv_loading) && !shown(a, R.id.pager_download));
		// Offline with no list loaded, the top pager holds nothing but the placeholder.
		assertEquals(Arrays.asList("添加"), visibleTexts(a.findViewById(R.id.pager_installed)));
	}

	@Test
	@Config(application = DeviceWithApps.class)
	public void listFromServerSplitsInstalledAndDownloadAppsAndIsCached() throws Exception {
		StubServer.start();
		RECMainActivity a = start();
		waitLoaded(a);
		assertTrue(shown(a, R.id.pager_download));
		List<String> top = visibleTexts(a.findViewById(R.id.pager_installed));
		assertEquals(Arrays.asList("Tetris", "Snake", "添加"), top);
		List<String> bottom = visibleTexts(a.findViewById(R.id.pager_download));
		assertEquals(Arrays.asList("Chess", "Sudoku", "Minesweeper", "Solitaire"), bottom);
		assertEquals(2, a.downloadAdapter.getCount());
		String cache = AppUtils.getPref(a, "list");
		assertTrue(cache.contains("com.example.racing"));
	}

	@Test
	public void serverDownShowsRetryAndATapLoadsAgain() throws Exception {
		StubServer.stop();
		final RECMainActivity a = start();
		// Waits for up to 15 s until the failed load shows the refresh view; a tap on it after
		// restarting the server loads the list again.
		idleUntil(() -> shown(a, R.id.rl_refresh), 15000);
		assertTrue(!shown(a, R.id.pager_download));
		StubServer.start();
		a.findViewById(R.id.rl_refresh).performClick();
		waitLoaded(a);
		assertTrue(shown(a, R.id.pager_download));
		assertTrue(visibleTexts(a.findViewById(R.id.pager_download)).contains("Tetris"));
	}

	@Test
	public void offlineShowsNetworkSettingsAndReloadsOnReturn() throws Exception {
		StubServer.start();
		setOnline(false);
		final RECMainActivity a = start();
		idleUntil(() -> shown(a, R.id.rl_network_setting), 15000);
		// The tap opens the system settings screen; after going back online, pause and resume
		// trigger a reload.
		a.findViewById(R.id.rl_network_setting).performClick();
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		setOnline(true);
		controller.pause().resume();
		waitLoaded(a);
		assertTrue(visibleTexts(a.findViewById(R.id.pager_download)).contains("Tetris"));
	}

	@Test
	public void offlineListComesFromTheCache() throws Exception {
		StubServer.start();
		// The cache preset holds one entry in the server's JSON shape, so with no network the
		// lower pager can show only "Cached".
		AppUtils.putPref(RuntimeEnvironment.getApplication(), "list",
				"{\"list\":[{\"id\":\"7\",\"name\":\"Cached\",\"appIdMark\":\"com.example.cached\",\"url\":\"/icons/tetris.png\"}]}");
		setOnline(false);
		RECMainActivity a = start();
		waitLoaded(a);
		assertTrue(shown(a, R.id.pager_download));
		assertEquals(Arrays.asList("Cached"), visibleTexts(a.findViewById(R.id.pager_download)));
	}

	@Test
	public void prevAndNextClampAndHideAtTheEnds() throws Exception {
		StubServer.start();
		RECMainActivity a = start();
		waitLoaded(a);
		View prev = a.findViewById(R.id.prev_page);
		View next = a.findViewById(R.id.next_page);
		// Without DeviceWithApps, Tetris and Snake belong to the download list too, so there are 3
		// pages instead of 2.
		assertEquals(3, a.downloadAdapter.getCount());
		// next clamps at page 2 and prev at page 0, even with extra clicks, and the arrow for the
		// direction that cannot move further turns INVISIBLE at each end.
		next.performClick();
		assertEquals(1, a.currentPage);
		assertTrue(prev.getVisibility() == View.VISIBLE && next.getVisibility() == View.VISIBLE);
		next.performClick();
		next.performClick();
		assertEquals(2, a.currentPage);
		assertEquals(View.INVISIBLE, next.getVisibility());
		prev.performClick();
		prev.performClick();
		prev.performClick();
		assertEquals(0, a.currentPage);
		assertEquals(View.INVISIBLE, prev.getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.page_indicator).getVisibility());
	}
}
