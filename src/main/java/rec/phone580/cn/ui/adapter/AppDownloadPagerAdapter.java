/*
 * Splits a flat AppData list into pages of at most MAX_NUM apps, one AppListFragment per page,
 * each given the same height. Pages hold copies of slices of totalList, so after totalList changes
 * notifyAdaperData must be called to rebuild them. Because getItemPosition returns POSITION_NONE,
 * the pager then recreates its pages, and instantiateItem pushes the fresh slice into each
 * fragment it returns.
 */
package rec.phone580.cn.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import rec.phone580.cn.model.AppData;
import rec.phone580.cn.ui.fragment.AppListFragment;

public class AppDownloadPagerAdapter extends FragmentPagerAdapter {

	public final static int MAX_NUM = 4;
	private List<AppData> totalList;
	private List<List<AppData>> perList = new ArrayList<List<AppData>>();
	private int height;

	public AppDownloadPagerAdapter(FragmentManager fm, List<AppData> totalList,
			int height) {

		super(fm);
		this.totalList = totalList;
		this.height = height;
		// Ceiling division: 9 apps give 9 / 4 = 2 plus 1 for the remainder, so 3 pages of 4, 4 and
		// 1 apps; an empty list gives 0 pages.
		int pageCount = totalList.size() / MAX_NUM
				+ (totalList.size() % MAX_NUM == 0 ? 0 : 1);
		for (int i = 0; i < pageCount; i++) {
			int end = (i + 1) * MAX_NUM;
			// Clamps the last page's end to the list size so subList stays in range.
			end = end >= totalList.size() ? totalList.size() : end;
			List<AppData> currentList = new ArrayList<AppData>(totalList.subList(i
					* MAX_NUM, end));

			perList.add(currentList);
		}
	}

	@Override
	public int getCount() {
		return perList == null ? 0 : perList.size();
	}

	@Override
	public Fragment getItem(int position) {
		return AppListFragment.newInstance(perList.get(position),
				height);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		AppListFragment fragment = (AppListFragment) super
				.instantiateItem(container, position);
		// super.instantiateItem can return a fragment the FragmentManager already holds without
		// calling getItem, so the current slice is set on it here.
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
			List<AppData> currentList = new ArrayList<AppData>(totalList.subList(i
					* MAX_NUM, end));
			perList.add(currentList);
		}
		notifyDataSetChanged();
	}

}
