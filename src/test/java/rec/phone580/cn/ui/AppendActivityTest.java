/*
 * Checks the screen that offers the device's user apps not yet on the home top pager. openAppend
 * taps the last home tile, confirms the started intent targets AppendActivity, builds the activity
 * from that intent and waits until its loading view is gone. The first test adds an app from the
 * list, checks that the home pager gains it, then reopens the screen and expects an empty list.
 * The second test checks that apps found on a background thread reach the adapter only once the
 * main looper runs.
 */
package rec.phone580.cn.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import rec.phone580.cn.AppTestCase;
import rec.phone580.cn.DeviceWithApps;
import rec.phone580.cn.download.AppUtils;
import rec.phone580.cn.fzsgame.R;
import rec.phone580.cn.ui.activity.AppendActivity;
import rec.phone580.cn.ui.activity.RECMainActivity;

/** The add placeholder: the device's user apps not yet handled, added to the home top pager. */
@Config(application = DeviceWithApps.class)
public class AppendActivityTest extends AppTestCase {

	/**
	 * The last tile is the placeholder, because captions always end with it, so clicking it must
	 * start AppendActivity; the check on the started component fails early if some other tile was
	 * hit.
	 */
	private static AppendActivity openAppend(RECMainActivity home) throws Exception {
		HomeEditTest.tiles(home).get(HomeEditTest.tiles(home).size() - 1).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(AppendActivity.class.getName(), started.getComponent().getClassName());
		ActivityController<AppendActivity> c = Robolectric.buildActivity(AppendActivity.class, started).create();
		AppendActivity a = c.get();
		// Only create has run at this point, so the loading view must already be showing before
		// start and resume; the list is filled later, which is why the next lines wait until the
		// view becomes GONE, for up to 5 s.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_loading).getVisibility());
		c.start().resume().visible();
		idleUntil(() -> a.findViewById(R.id.ll_loading).getVisibility() == View.GONE, 5000);
		return a;
	}

	@Test
	public void addsUserAppToHomeThenListsNone() throws Exception {
		RECMainActivity home = HomeEditTest.startHome();
		DeviceWithApps.install(home, "com.example.notes", "Notes");
		DeviceWithApps.install(home, "com.phone580.service", "Service");
		// Setting FLAG_SYSTEM on the returned package makes Clock a system app, so it is left out
		// of the list along with Service, and Notes is the only row.
		DeviceWithApps.install(home, "com.android.clock", "Clock").applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;

		AppendActivity a = openAppend(home);
		ListView list = a.findViewById(R.id.lv_apps);
		assertEquals(1, list.getChildCount());
		View row = list.getChildAt(0);
		assertEquals("Notes", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
		// Tapping the row's add button changes its label, stores "1" under the preference key
		// "added_" plus the package name, and inserts Notes before the placeholder on the home
		// pager.
		row.findViewById(R.id.app_append).performClick();
		assertEquals("已添加", ((TextView) row.findViewById(R.id.app_append)).getText().toString());
		assertEquals("1", AppUtils.getPref(a, "added_com.example.notes"));
		assertEquals(asList("Tetris", "Snake", "Notes", "添加"), HomeEditTest.captions(home));

		a.findViewById(R.id.iv_close).performClick();
		assertTrue(a.isFinishing());
		// The stored preference makes Notes count as handled, so the reopened screen lists nothing
		// and shows tv_empty instead.
		AppendActivity again = openAppend(home);
		assertEquals(View.VISIBLE, again.findViewById(R.id.tv_empty).getVisibility());
		assertEquals(0, again.<ListView>findViewById(R.id.lv_apps).getChildCount());
	}

	/** The apps found off the main thread reach the ListView's list on the main thread only. */
	@Test
	public void foundAppsReachTheListOnTheMainThread() throws Exception {
		RECMainActivity home = HomeEditTest.startHome();
		DeviceWithApps.install(home, "com.example.notes", "Notes");
		// The activity is only created here, neither started nor reached through the home tap, so
		// the load that begins at create is the only thing under test.
		AppendActivity a = Robolectric.buildActivity(AppendActivity.class).create().get();
		ListView list = a.findViewById(R.id.lv_apps);
		// After the sleep the loading thread has finished, yet the adapter still holds 0 items
		// because its results are posted to the main looper, which has not been idled; idleUntil
		// then runs the looper and the count becomes 1.
		Thread.sleep(1000); // the loading thread is done meanwhile
		assertEquals(0, list.getAdapter().getCount());
		idleUntil(() -> list.getAdapter().getCount() == 1, 5000);
	}
}
