/*
 * Shows a list of AppData in a grid whose height is fixed by the caller. newInstance stores the
 * list reference and the height, and onCreateView inflates the layout once and reuses it.
 * onActivityCreated then builds the adapter over the list. AppDataEvent posts on the default
 * EventBus, registered from onCreate until onDestroy, refresh the grid.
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
import rec.phone580.cn.fzsgame.R;
import rec.phone580.cn.model.AppData;
import rec.phone580.cn.ui.View.MGridView;
import rec.phone580.cn.ui.adapter.AppListAdapter;

public class AppListFragment extends Fragment{

	/**
	 * Kept across onCreateView calls so the same inflated tree is returned whenever the view is
	 * rebuilt.
	 */
	private View rootView = null;//缓存Fragment 
	private MGridView installedGrid;
	private int gridHeight = 0;
	private List<AppData> appList;
	private AppListAdapter appAdapter;

	public static AppListFragment newInstance(List<AppData> appList,int height) {
		AppListFragment f = new AppListFragment();
		// The fragment holds the caller's list reference, not a copy.
		f.appList = appList;
		f.gridHeight = height;
		return f;
	}

	private void setupGrid() {

		installedGrid = (MGridView) rootView.findViewById(R.id.gridView_installed);
		// Overrides the grid's layout height with the value from newInstance, which stays 0 if
		// newInstance was not used.
		installedGrid.getLayoutParams().height = gridHeight;
		appAdapter = new AppListAdapter(appList, getActivity(), installedGrid);
		installedGrid.setAdapter(appAdapter);

	}
	
	public void setAppList(List<AppData> appList){
		this.appList = appList;
		// Before setupGrid has run the adapter is null, so only the field is replaced.
		if(appAdapter!=null){
			appAdapter.notifyDataSetChanged();
		}
		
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
		
		// A cached root may still be attached to the previous container; detaching it first lets
		// the fragment manager add it again.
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
		// Delivered on the main thread, so the adapter can be notified directly whichever thread
		// posted the event.
		// The adapter is built in onActivityCreated, after registration in onCreate.
		if(appAdapter!=null){
			appAdapter.notifyDataSetChanged();
		}
	}

}
