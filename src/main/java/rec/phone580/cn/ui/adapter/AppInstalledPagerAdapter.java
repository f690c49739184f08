/*
 * Splits the installed-app list into pages of at most MAX_NUM apps, each shown by an
 * InstalledAppFragment. Pages hold copies of slices of totalList, so notifyAdaperData must be
 * called after totalList changes; it rebuilds the pages and, since getItemPosition returns
 * POSITION_NONE, makes the pager recreate them. Each getCount call also posts a DotControlEvent
 * telling listeners whether page dots are needed.
 */
package rec.phone580.cn.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rec.phone580.cn.event.DotControlEvent;
import rec.phone580.cn.model.AppData;
import rec.phone580.cn.ui.fragment.InstalledAppFragment;

public class AppInstalledPagerAdapter extends FragmentPagerAdapter {
	public final static int MAX_NUM = 12;
	private List<AppData> totalList;
	private List<List<AppData>> perList = new ArrayList<List<AppData>>();
    private FragmentManager fm;
	public AppInstalledPagerAdapter(FragmentManager fm,
			List<AppData> totalList) {
		super(fm);
		this.totalList = totalList;
		this.fm = fm;
		perList.clear();
		// Ceiling division: 25 apps give 2 full pages plus 1, so pages of 12, 12 and 1; 24 apps
		// give exactly 2, and none give 0.
		int pageCount = totalList.size() / MAX_NUM
				+ (totalList.size() % MAX_NUM == 0 ? 0 : 1);
		for (int i = 0; i < pageCount; i++) {
			int end = (i + 1) * MAX_NUM;
			end = end >= totalList.size() ? totalList.size() : end;
			List<AppData> currentList = new ArrayList<>(
					totalList.subList(i * MAX_NUM, end));
			perList.add(currentList);
		}
	}

	/**
	 * Posts false for zero or one page and true for two or more, so the dots are asked for only
	 * when there is something to swipe to.
	 */
	private void setDotControlVisible(int pageCount) {
		if (pageCount <= 1) {
			EventBus.getDefault().post(new DotControlEvent(false));
		} else {
			EventBus.getDefault().post(new DotControlEvent(true));
		}
	}

	@Override
	public int getCount() {
		// The dot event is posted on every getCount call, so listeners get the page count the
		// pager is currently using.
		int pageCount = perList == null ? 0 : perList.size();
		setDotControlVisible(pageCount);
		return pageCount;
	}

	@Override
	public Fragment getItem(int position) {
		return InstalledAppFragment.newInstance(perList.get(position));
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		InstalledAppFragment fragment = (InstalledAppFragment) super.instantiateItem(container, position);
		// super.instantiateItem can return a fragment already held by the FragmentManager without
		// calling getItem, so the current slice is set on it directly.
		fragment.setAppList(perList.get(position));
		return fragment;
	}

	public void notifyAdaperData() {
		perList.clear();
		int pageCount = totalList.size() / MAX_NUM
				+ (totalList.size() % MAX_NUM == 0 ? 0 : 1);
		for (int i = 0; i < pageCount; i++) {
			int end = (i + 1) * MAX_NUM;
			end = end >= totalList.size() ? totalList.size() : end;
			List<AppData> currentList = new ArrayList<>(
					totalList.subList(i * MAX_NUM, end));
			perList.add(currentList);
		}
		notifyDataSetChanged();
}

}
