/*
 * Checks how the two home pager adapters split a list of AppData into pages and when the page dots
 * are shown. The download adapter holds four apps per page and the installed adapter twelve; both
 * are told about in-place list changes through notifyAdaperData. The dot state arrives as a
 * DotControlEvent on the default EventBus, which this test object subscribes to.
 */
package rec.phone580.cn.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import rec.phone580.cn.AppTestCase;
import rec.phone580.cn.event.DotControlEvent;
import rec.phone580.cn.model.AppData;

/** Page splitting of both home-screen pagers, and the page dots. */
public class PagerAdapterPagesTest extends AppTestCase {

	/**
	 * Holds the latest dot state received and stays null until an event arrives; being a Boolean,
	 * it is compared with boxed true and false.
	 */
	private Boolean dotsVisible;

	/**
	 * greenrobot EventBus 2 finds subscriber methods by the name onEvent, so this must stay public
	 * and keep that name.
	 */
	public void onEvent(DotControlEvent event) {
		dotsVisible = event.getDotVisible();
	}

	/**
	 * Each app gets a distinct mark, "com.example.app0" up to n - 1.
	 */
	private static List<AppData> apps(int n) {
		List<AppData> apps = new ArrayList<AppData>();
		for (int i = 0; i < n; i++) {
			AppData app = new AppData();
			app.setAppIdMark("com.example.app" + i);
			apps.add(app);
		}
		return apps;
	}

	private static FragmentManager fragments() {
		// A created FragmentActivity is needed to obtain a support FragmentManager for the
		// adapters.
		return Robolectric.buildActivity(FragmentActivity.class).create().get().getSupportFragmentManager();
	}

	@Test
	public void downloadPagesHoldFourAppsTheLastTheRest() {
		// 9 apps at 4 per page make 4 + 4 + 1 = 3 pages; removing the last app leaves 8, or 2 full
		// pages; an empty list gives 0 pages.
		List<AppData> list = apps(9);
		AppDownloadPagerAdapter adapter = new AppDownloadPagerAdapter(fragments(), list, 100);
		assertEquals(3, adapter.getCount());
		// The list passed to the adapter is edited in place, and notifyAdaperData is expected to
		// re-read it and recount.
		list.subList(8, 9).clear();
		adapter.notifyAdaperData();
		assertEquals(2, adapter.getCount());
		list.clear();
		adapter.notifyAdaperData();
		assertEquals(0, adapter.getCount());
	}

	@Test
	public void installedPagesHoldTwelveAppsAndDotsShowFromTwoPages() {
		// Registration happens before the adapter is built, so the event the constructor sends is
		// caught: 12 apps fill one page with the dots hidden, and a 13th app makes 2 pages with
		// the dots shown.
		EventBus.getDefault().register(this);
		List<AppData> list = apps(12);
		AppInstalledPagerAdapter adapter = new AppInstalledPagerAdapter(fragments(), list);
		assertEquals(1, adapter.getCount());
		assertEquals(false, dotsVisible);
		list.add(new AppData());
		adapter.notifyAdaperData();
		assertEquals(2, adapter.getCount());
		assertEquals(true, dotsVisible);
	}
}
