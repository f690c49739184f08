/*
 * Lists the user apps installed on the phone. onCreate shows a loading view, attaches an adapter
 * over appInfos and starts AppLoadTask on a background thread. That task fills appInfos and posts
 * a LoadDataEvent. The event arrives here on the main thread to hide the loading view, show the
 * empty view when nothing was found, and refresh the list. Both clickable views post EditEvent(0)
 * before closing the activity.
 */
package rec.phone580.cn.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rec.phone580.cn.event.EditEvent;
import rec.phone580.cn.event.LoadDataEvent;
import rec.phone580.cn.fzsgame.R;
import rec.phone580.cn.model.PhoneAppInfo;
import rec.phone580.cn.ui.adapter.AppInfoListViewAdapter;

public class AppendActivity extends Activity implements View.OnClickListener{

	private ListView listView;
	private AppInfoListViewAdapter adapter;
	private TextView emptyView;
	private View loadingView;

	/**
	 * Package-visible so AppLoadTask can add to it; the adapter is built over this same list
	 * object.
	 */
	List<PhoneAppInfo> appInfos = new ArrayList<PhoneAppInfo>();

	public void loadData(){
		new Thread(new AppLoadTask(this)).start();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_empty:
		case R.id.iv_close:
			// Edit status 0 is the value RECMainActivity's EditEvent handler treats as leaving
			// edit status.
			EventBus.getDefault().post(new EditEvent(0));
			finish();
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_append);
		// Registered before loadData starts the background thread, so the finishing event cannot
		// be missed.
		EventBus.getDefault().register(this);
		listView = (ListView) findViewById(R.id.lv_apps);
		loadingView = findViewById(R.id.ll_loading);
		loadingView.setVisibility(View.VISIBLE);
		emptyView = (TextView) findViewById(R.id.tv_empty);
		emptyView.setOnClickListener(this);
		findViewById(R.id.iv_close).setOnClickListener(this);


		adapter = new AppInfoListViewAdapter(appInfos,this,listView);
		listView.setAdapter(adapter);

		loadData();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(LoadDataEvent event){
		boolean result	=	event.getLoadDataStatus();
		// A false status leaves the loading view showing and the list unchanged.
		if(result){
			loadingView.setVisibility(View.GONE);
			if(appInfos.size() > 0){
				emptyView.setVisibility(View.GONE);
			}else{
				emptyView.setVisibility(View.VISIBLE);
			}
			// The redraw comes only after the background addAll has finished, so the list is shown
			// complete in one pass.
			adapter.notifyDataSetChanged();
		}
	}

}
