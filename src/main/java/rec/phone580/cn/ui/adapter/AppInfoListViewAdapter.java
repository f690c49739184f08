/*
 * List adapter over PhoneAppInfo rows, each with an icon, a name and an add button, built through
 * AdapterImpl with ViewHolder fields bound by name. Pressing add marks the item added, redraws
 * only that row, records the package through NoticeHelper.markAdded and AppListManager, and logs
 * an analytics event whose id depends on AppConfig.testMode. An added item's button shows the
 * added text in the title colour with no background; any other item shows the add text on the
 * add-button background.
 */
package rec.phone580.cn.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import rec.phone580.cn.AppConfig;
import rec.phone580.cn.applist.AppListManager;
import rec.phone580.cn.download.NoticeHelper;
import rec.phone580.cn.fzsgame.R;
import rec.phone580.cn.model.PhoneAppInfo;

public class AppInfoListViewAdapter extends AdapterImpl<PhoneAppInfo> {
	private ListView mListView;
	Context context;

	public AppInfoListViewAdapter(List<PhoneAppInfo> list, Context context,
			ListView mListView) {
		super(list, context);
		this.context = context;
		this.mListView = mListView;
	}

	/**
	 * Rebinds one row in place instead of notifying the whole list: only when the position lies
	 * between the first and last visible positions inclusive is the child at position minus first
	 * visible passed to getView as the recycled view. With rows 10 to 15 visible, position 12 maps
	 * to child 2.
	 */
	final void updateSingleRow(int position) {
		if (mListView != null) {
			int firstVisiblePosition = mListView.getFirstVisiblePosition();
			int lastVisiblePosition = mListView.getLastVisiblePosition();

			if (position > firstVisiblePosition - 1
					&& position < lastVisiblePosition + 1) {
				View view = mListView.getChildAt(position - firstVisiblePosition);
				getView(position, view, mListView);
			}
		}

	}

	public void addLoacl(String mark, String name, Drawable icon) {
		AppListManager.getInstance().addInstalledApp(mark, icon, name);
	}

	@Override
	public Object getHold() {
		return new ViewHolder();
	}

	@Override
	public int getViewId(int position) {
		return R.layout.adapter_append;
	}

	@Override
	public void initView(View view, final int position) {

		ViewHolder holder = (ViewHolder) view.getTag();
		final PhoneAppInfo item = getItem(position);
		holder.app_img.setImageDrawable(item.getIcon());
		holder.app_name.setText(item.getName());

		holder.app_append.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The item is changed before updateSingleRow so the redraw shows the added state.
				item.setAdded(true);
				updateSingleRow(position);
				NoticeHelper.markAdded(item.getPackageName(), context);
				addLoacl(item.getPackageName(), item.getName(), item.getIcon());

				if (AppConfig.testMode) {
					MobclickAgent.onEvent(context, "YY_AddPage_Add");
				} else {
					MobclickAgent.onEvent(context, "YX_AddPage_Add");
				}
			}
		});

		if (item.isAdded() == true) {

			holder.app_append.setText("已添加");
			holder.app_append.setTextColor(context.getResources().getColor(
					R.color.title_text_color));
			holder.app_append.setBackgroundDrawable(null);

		} else {

			holder.app_append.setText("添加");
			holder.app_append.setTextColor(context.getResources().getColor(
					R.color.appen_text_color));
			holder.app_append
					.setBackgroundResource(R.drawable.btn_add_bg);

		}
	}

	class ViewHolder {

		ImageView app_img;
		TextView app_name;
		TextView app_append;
	}

}
