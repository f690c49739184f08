/*
 * Drives the home screen's top pager with Tetris and Snake installed: entering and leaving edit
 * mode through the menu, a long press, the back key and the menu button; removing tiles; adding an
 * app while editing; and launching an app from a tile. The static helpers startHome, tiles,
 * captions and menu are shared with the other tests in this package. tiles reads only the VISIBLE
 * children of the pager's grids, and captions turns them into strings with an "(x)" suffix
 * wherever the remove badge shows, so most assertions compare whole caption lists.
 */
package rec.phone580.cn.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import rec.phone580.cn.AppTestCase;
import rec.phone580.cn.DeviceWithApps;
import rec.phone580.cn.applist.AppListManager;
import rec.phone580.cn.db.AppStateStore;
import rec.phone580.cn.fzsgame.R;
import rec.phone580.cn.ui.activity.RECMainActivity;
import stubserver.StubServer;

/** Edit mode and opening an app from the home screen's top pager (Tetris and Snake installed). */
@Config(application = DeviceWithApps.class)
public class HomeEditTest extends AppTestCase {

	/**
	 * The list loads asynchronously, so this waits for up to 15 s until the pager shows at least
	 * one tile; callers can then index tiles right away.
	 */
	public static RECMainActivity startHome() throws Exception {
		RECMainActivity a = AppTestCase.startHome();
		idleUntil(() -> tiles(a).size() > 0, 15000);
		return a;
	}

	/** The visible tiles of the top pager. */
	static List<View> tiles(RECMainActivity a) throws Exception {
		// Idling the main looper first lets posted UI updates, such as a removal or a return from
		// edit mode, reach the views before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		List<View> out = new ArrayList<>();
		collect(a.findViewById(R.id.pager_installed), out);
		return out;
	}

	/**
	 * Depth-first walk: outside a GridView it recurses into every child, and inside one it takes
	 * the direct children that are VISIBLE without going deeper, so hidden tiles such as the
	 * placeholder in edit mode are skipped; a non-ViewGroup ends the loop immediately and adds
	 * nothing.
	 */
	private static void collect(View v, List<View> out) {
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View c = ((ViewGroup) v).getChildAt(i);
			if (!(v instanceof GridView)) {
				collect(c, out);
			} else if (c.getVisibility() == View.VISIBLE) {
				out.add(c);
			}
		}
	}

	/** Tile captions, "(x)" where the remove badge shows. */
	static List<String> captions(RECMainActivity a) throws Exception {
		List<String> out = new ArrayList<>();
		for (View t : tiles(a)) {
			boolean badge = t.findViewById(R.id.remove).getVisibility() == View.VISIBLE;
			out.add(((TextView) t.findViewById(R.id.open_app)).getText() + (badge ? "(x)" : ""));
		}
		return out;
	}

	/**
	 * Clicks the button that opens a PopupWindow, then clicks the item inside the most recently
	 * shown popup's content view.
	 */
	static void menu(RECMainActivity a, int button, int item) {
		a.findViewById(button).performClick();
		shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
	}

	/**
	 * Returns the resource id the menu button's background was created from, which tells the edit
	 * look (btn_menu_edit) from the normal one (btn_menu).
	 */
	private static int menuLook(RECMainActivity a) {
		return shadowOf(a.findViewById(R.id.btn_menu).getBackground()).getCreatedFromResId();
	}

	private static void back(RECMainActivity a) {
		// Calls onKeyDown directly with a BACK key-down event rather than dispatching it through
		// the window.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void menuEditRemovesWithBadgeAndMenuButtonLeaves() throws Exception {
		RECMainActivity a = startHome();
		assertEquals(asList("Tetris", "Snake", "添加"), captions(a));
		menu(a, R.id.btn_menu, R.id.rl_edit);
		// In edit mode the placeholder is hidden and every app tile shows its badge.
		assertEquals(asList("Tetris(x)", "Snake(x)"), captions(a));
		assertEquals(R.drawable.btn_menu_edit, menuLook(a));

		// Removing Snake through its badge also records it as canceled in AppStateStore.
		tiles(a).get(1).findViewById(R.id.remove).performClick();
		assertEquals(asList("Tetris(x)"), captions(a));
		assertTrue(AppStateStore.getInstance().isCanceled("com.example.snake"));

		// btn_more while editing leaves edit mode, which brings back the placeholder and the
		// normal menu look; only after that does back finish the activity.
		a.findViewById(R.id.btn_more).performClick();
		assertEquals(asList("Tetris", "添加"), captions(a));
		assertEquals(R.drawable.btn_menu, menuLook(a));
		back(a);
		assertTrue(a.isFinishing());
	}

	/** The edit flags: a long press edits once, a tile tap in edit mode removes, back only leaves. */
	@Test
	public void longPressEditsOnceTapRemovesBackLeaves() throws Exception {
		RECMainActivity a = startHome();
		// Index 2 is the placeholder, and a long press on it starts no edit mode; two long presses
		// on a real tile still leave edit mode on, rather than toggling it off again.
		tiles(a).get(2).performLongClick();
		assertEquals(asList("Tetris", "Snake", "添加"), captions(a));
		tiles(a).get(0).performLongClick();
		tiles(a).get(0).performLongClick();
		assertEquals(asList("Tetris(x)", "Snake(x)"), captions(a));

		// In edit mode a plain tap on a tile removes it and marks it canceled instead of opening
		// it.
		tiles(a).get(0).performClick();
		assertEquals(asList("Snake(x)"), captions(a));
		assertTrue(AppStateStore.getInstance().isCanceled("com.example.tetris"));
		// Back in edit mode only leaves edit mode, so the activity keeps running.
		back(a);
		assertEquals(asList("Snake", "添加"), captions(a));
		assertFalse(a.isFinishing());
	}

	/** Before any list has loaded (the server is down) there is no placeholder to take away. */
	@Test
	public void editBeforeAListHasLoaded() throws Exception {
		StubServer.stop();
		// Built directly rather than through startHome, which would wait for tiles that never come
		// while the server is down; it waits for the refresh view instead.
		RECMainActivity a = Robolectric.buildActivity(RECMainActivity.class).setup().visible().get();
		idleUntil(() -> a.findViewById(R.id.rl_refresh).getVisibility() == View.VISIBLE, 15000);
		menu(a, R.id.btn_menu, R.id.rl_edit);
		assertEquals(R.drawable.btn_menu_edit, menuLook(a));
	}

	/** An app added while editing goes last, with its badge, and the placeholder comes back after it. */
	@Test
	public void appAddedWhileEditingGoesLastWithItsBadge() throws Exception {
		RECMainActivity a = startHome();
		menu(a, R.id.btn_menu, R.id.rl_edit);
		DeviceWithApps.install(a, "com.example.notes", "Notes");
		// The app is put in the package manager first and then announced to AppListManager, which
		// appends it after Snake with its badge while edit mode is on.
		AppListManager.getInstance().addInstalledApp("com.example.notes", null, "Notes");
		assertEquals(asList("Tetris(x)", "Snake(x)", "Notes(x)"), captions(a));
		a.findViewById(R.id.btn_more).performClick();
		assertEquals(asList("Tetris", "Snake", "Notes", "添加"), captions(a));
	}

	@Test
	public void tileOpensItsAppOrToasts() throws Exception {
		RECMainActivity a = startHome();
		// Only Tetris gets a MAIN/LAUNCHER activity, so tapping it starts that component, while
		// Snake has no launch intent, starts nothing and shows a toast.
		ComponentName main = new ComponentName("com.example.tetris", "com.example.tetris.Main");
		ShadowPackageManager pm = shadowOf(a.getPackageManager());
		pm.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, launcher);

		tiles(a).get(0).performClick();
		assertEquals(main, shadowOf(a).getNextStartedActivity().getComponent());
		tiles(a).get(1).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("该程序不能被打开", ShadowToast.getTextOfLatestToast());
	}
}
