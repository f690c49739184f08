/*
 * Shows installed apps in a grid backed by a list reference handed in through newInstance. The
 * root view is inflated once and detached from any old parent on reuse. The adapter is built in
 * onActivityCreated. While registered on the default EventBus, from onCreate until onDestroy, both
 * AppDataEvent and EditEvent redraw the grid, so changes to the shared list and to edit flags
 * become visible.
 */
package rec.phone580.cn.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;

import java.util.List;

import rec.phone580.cn.event.AppDataEvent;
import rec.phone580.cn.event.EditEvent;
import rec.phone580.cn.fzsgame.R;
import rec.phone580.cn.model.AppData;
import rec.phone580.cn.ui.View.MGridView;
import rec.phone580.cn.ui.adapter.InstalledAppListAdapter;

public class InstalledAppFragment extends Fragment {

	/**
	 * Cached so repeated onCreateView calls return the same tree instead of inflating again.
	 */
	private View rootView = null;//缓存Fragment 
	private MGridView installedGrid;
	private List<AppData> appList;
	private InstalledAppListAdapter appAdapter;

	public static InstalledAppFragment newInstance(List<AppData> appList) {
		InstalledAppFragment f = new InstalledAppFragment();
		f.appList = appList;
		return f;
	}

	private void setupGrid() {

		installedGrid = (MGridView) rootView.findViewById(R.id.gridView_installed);
		// Unlike AppListFragment, no grid height is forced here; the layout decides it.
		appAdapter = new InstalledAppListAdapter(appList, getActivity());
		installedGrid.setAdapter(appAdapter);
	}


	public void setAppList(List<AppData> appList){
		// Only the field changes; nothing is notified.
		this.appList = appList;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupGrid();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);   
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(rootView == null){
			rootView =  inflater.inflate(R.layout.fragment_app_install, null);   
		}

		// A reused root can still belong to the old container and must be removed before it is
		// returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if(parent!=null){ 
			parent.removeView(rootView);  
		}  

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(AppDataEvent event){
		// The adapter is built in onActivityCreated, after registration in onCreate.
		if(appAdapter!=null){
			appAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Edit-mode switches change each item's edit flag in place, so a plain redraw is enough to
	 * show them.
	 */
	public void onEventMainThread(EditEvent event){
		if(appAdapter!=null){
			appAdapter.notifyDataSetChanged();
		}
	}

}
