/*
 * Grid adapter for downloadable apps that shows each app's icon, its name and either a
 * wait-download mark, a wait-install mark or a progress view. A cell's state is chosen from
 * whether the local file exists, AppStateStore's pending and downloaded flags, DownloadManager's
 * running downloads and the item's current/count progress. A click installs, starts or toggles a
 * download depending on the app id and a file check. ProgressBarEvents arriving through EventBus
 * update cached AppData and redraw the grid. updateItem applies initView's rules to a live grid
 * child instead of a holder.
 */
package rec.phone580.cn.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

import rec.phone580.cn.applist.AppListManager;
import rec.phone580.cn.db.AppStateStore;
import rec.phone580.cn.download.AppUtils;
import rec.phone580.cn.download.DownloadManager;
import rec.phone580.cn.download.DownloadTaskManager;
import rec.phone580.cn.event.ProgressBarEvent;
import rec.phone580.cn.fzsgame.R;
import rec.phone580.cn.model.AppData;
import rec.phone580.cn.model.SoftInfoFactory;
import rec.phone580.cn.ui.View.PrograssView;
import rec.phone580.cn.ui.View.SquareImageView;

public class AppListAdapter extends AdapterImpl<AppData> {

	DownloadManager downloadManager;
	/**
	 * The same list object the superclass holds, read by the click handler and the event handler.
	 */
	List<AppData> list;
	private GridView mListView;

	public AppListAdapter(List<AppData> list, Context context,
			GridView listView) {
		super(list, context);
		// Registration is what lets EventBus deliver ProgressBarEvents to onEventMainThread.
		EventBus.getDefault().register(this);
		this.list = list;
		// Asks AppListManager for each item's details once, at construction.
		for (int i = 0; i < list.size(); i++) {
			AppListManager.getInstance().fetchAppDetailForProgress(list.get(i));
		}
		downloadManager = DownloadManager.getInstance(baseActivity);
		this.mListView = listView;
	}


	/***
	 * 防止双击重复下载
	 */
	public static boolean isFastDoubleClick(long time) {
		// Returns true only when the gap since time is strictly between 0 and 800 ms; a gap of 0,
		// or a negative one when time lies in the future, counts as no double click.
		long timeD = System.currentTimeMillis() - time;
		if (0 < timeD && timeD < 800) {
			return true;
		}
		return false;
	}

	/**
	 * Rebinds one grid cell directly from its live child views rather than through a holder, using
	 * the same state rules as initView. It reads the child at position minus the first visible
	 * position, so the item must be on screen or the lookup yields no view.
	 */
	private void updateItem(int position) {
		if (mListView == null) {
			return;
		}
		AppData item = getItem(position);
		int current = mListView.getFirstVisiblePosition();
		View rowView = mListView.getChildAt(position - current);
		SquareImageView app_icon = (SquareImageView) rowView
				.findViewById(R.id.app_icon);

		PrograssView prograssView = (PrograssView) rowView
				.findViewById(R.id.prograssView);
		ImageView down_load_mark = (ImageView) rowView
				.findViewById(R.id.prograssView);
		TextView waitDownload = (TextView) rowView
				.findViewById(R.id.open_app);
		waitDownload.setText(item.getName());

		String localUrl = DownloadManager.buildFilePath(item.getApp_url(),
				item.getMd5(), context);
		File file = new File(localUrl);
		if (file.isFile() && file.exists()) {

			if (AppStateStore.getInstance()
					.isPending(item.getAppIdMark())) {
				down_load_mark.setVisibility(View.VISIBLE);
				down_load_mark.setBackgroundResource(R.drawable.waitdinstall);

				prograssView.setVisibility(View.GONE);

				waitDownload.setText(item.getName());

			} else {

				if (AppStateStore.getInstance()
						.isDownloaded(item.getAppIdMark())) {
					down_load_mark.setVisibility(View.GONE);
					down_load_mark.setBackgroundResource(R.drawable.waitdownload);

					prograssView.setVisibility(View.VISIBLE);

					if (item.getAppid() != null && item.getAppid().length() > 0) {

						if (downloadManager.isDownloading(item.getApp_url()) == true) {

							waitDownload.setText("正在下载");

						} else {
							waitDownload.setText(item.getName());
						}
					}
					prograssView.changeDownLoadStatue(downloadManager.isDownloading(item
							.getApp_url()));
				} else {
					down_load_mark.setVisibility(View.VISIBLE);
					down_load_mark.setBackgroundResource(R.drawable.waitdownload);
					prograssView.setVisibility(View.GONE);
					waitDownload.setText(item.getName());
				}

			}
		} else {

			if (AppStateStore.getInstance()
					.isDownloaded(item.getAppIdMark())) {
				down_load_mark.setVisibility(View.GONE);
				down_load_mark.setBackgroundResource(R.drawable.waitdownload);

				prograssView.setVisibility(View.VISIBLE);

				if (item.getAppid() != null && item.getAppid().length() > 0) {

					if (downloadManager.isDownloading(item.getApp_url()) == true) {

						waitDownload.setText("正在下载");

					} else {
						waitDownload.setText(item.getName());
					}
				}
				prograssView.changeDownLoadStatue(downloadManager.isDownloading(item
						.getApp_url()));
			} else {
				down_load_mark.setVisibility(View.VISIBLE);
				down_load_mark.setBackgroundResource(R.drawable.waitdownload);
				prograssView.setVisibility(View.GONE);
				waitDownload.setText(item.getName());
			}
		}

		app_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (item.getUrl() != null && item.getUrl().length() > 0 && context != null) {

			Glide.with(context.getApplicationContext())
					.load("http://www.appstore.example/xfolder" + item.getUrl())
					.placeholder(R.drawable.icon_placeholder)
					.error(R.drawable.icon_placeholder).crossFade().into(app_icon);

		}

		if (item.getCount() != 0) {
			prograssView.setProgress((int) (((float) item.getCurrent())
					/ (item.getCount()) * 100));

			if (item.getCurrent() == item.getCount()) {

				down_load_mark.setVisibility(View.VISIBLE);
				down_load_mark.setBackgroundResource(R.drawable.waitdinstall);

				prograssView.setVisibility(View.GONE);
				waitDownload.setText(item.getName());
			}

		} else {
			prograssView.setProgress(0);
		}

	}

	@Override
	public Object getHold() {
		return new ViewHolder();
	}

	@Override
	public int getViewId(int position) {
		return R.layout.adapter_app_list_itme;
	}

	@Override
	public void initView(View view, final int position) {
		final ViewHolder holder = (ViewHolder) view.getTag();

		final AppData item = getItem(position);

		holder.open_app.setText(item.getName());

		// DownloadManager.buildFilePath derives the expected local path from the app URL and MD5.
		String localUrl = DownloadManager.buildFilePath(item.getApp_url(),
				item.getMd5(), context);
		File file = new File(localUrl);
		// State choice: an existing file whose id is pending shows the wait-install mark.
		// Otherwise, whether or not the file exists, an id marked downloaded shows the progress
		// view, and its label reads 正在下载 only when the item has an app id and its URL is
		// downloading. Every other case shows the wait-download mark with the name.
		if (file.isFile() && file.exists()) {
			if (AppStateStore.getInstance().isPending(
					item.getAppIdMark())) {
				holder.down_load_mark.setVisibility(View.VISIBLE);
				holder.down_load_mark.setBackgroundResource(R.drawable.waitdinstall);
				holder.prograssView.setVisibility(View.GONE);
				holder.open_app.setText(item.getName());

			} else {
				if (AppStateStore.getInstance().isDownloaded(
						item.getAppIdMark())) {
					holder.down_load_mark.setVisibility(View.GONE);
					holder.down_load_mark.setBackgroundResource(R.drawable.waitdownload);
					holder.prograssView.setVisibility(View.VISIBLE);
					if (item.getAppid() != null && item.getAppid().length() > 0) {
						if (downloadManager.isDownloading(item.getApp_url())) {
							holder.open_app.setText("正在下载");

						} else {
							holder.open_app.setText(item.getName());
						}
					}
					holder.prograssView.changeDownLoadStatue(downloadManager
							.isDownloading(item.getApp_url()));
				} else {
					holder.down_load_mark.setVisibility(View.VISIBLE);
					holder.down_load_mark.setBackgroundResource(R.drawable.waitdownload);
					holder.prograssView.setVisibility(View.GONE);
					holder.open_app.setText(item.getName());
				}
			}
		} else {
			if (AppStateStore.getInstance().isDownloaded(
					item.getAppIdMark())) {
				holder.down_load_mark.setVisibility(View.GONE);
				holder.down_load_mark.setBackgroundResource(R.drawable.waitdownload);
				holder.prograssView.setVisibility(View.VISIBLE);
				if (item.getAppid() != null && item.getAppid().length() > 0) {
					if (downloadManager.isDownloading(item.getApp_url())) {
						holder.open_app.setText("正在下载");

					} else {
						holder.open_app.setText(item.getName());
					}
				}
				holder.prograssView.changeDownLoadStatue(downloadManager
						.isDownloading(item.getApp_url()));
			} else {
				holder.down_load_mark.setVisibility(View.VISIBLE);
				holder.down_load_mark.setBackgroundResource(R.drawable.waitdownload);
				holder.prograssView.setVisibility(View.GONE);
				holder.open_app.setText(item.getName());
			}
		}
		// Loads the icon from the store base URL plus the item's relative url, with a placeholder
		// while loading and on error; an empty url starts no load, so the cell keeps whatever
		// image it already had.
		holder.app_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (item.getUrl() != null && item.getUrl().length() > 0 && context != null) {

			Glide.with(context.getApplicationContext())
					.load("http://www.appstore.example/xfolder" + item.getUrl())
					.placeholder(R.drawable.icon_placeholder)
					.error(R.drawable.icon_placeholder).crossFade()
					.into(holder.app_icon);
		}
		// Progress percent: current 30 of count 120 gives 0.25 * 100 = 25; float division keeps 30
		// / 120 from becoming 0. A count of 0 skips the division and shows 0.
		if (item.getCount() != 0) {
			float currentCount = item.getCurrent();
			float count = item.getCount();
			float value = currentCount / count;

			holder.prograssView.setProgress((int) (value * 100));

			// A finished count overrides the state chosen above and shows the wait-install mark.
			if (item.getCurrent() == item.getCount()) {

				holder.down_load_mark.setVisibility(View.VISIBLE);
				holder.down_load_mark.setBackgroundResource(R.drawable.waitdinstall);
				holder.prograssView.setVisibility(View.GONE);
				holder.open_app.setText(item.getName());
			}

		} else {
			holder.prograssView.setProgress(0);
		}

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// position was fixed when the cell was bound, so this guard ignores clicks after
				// the list has shrunk below it.
				if (position < list.size()) {
					final AppData item = getItem(position);
					if (!AppUtils.isNetworkAvailable(context)) {
						Toast.makeText(context, "请检查您的网络！", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					// An unset click time is stamped with the current time before the check, so a
					// first click is measured against itself.
					if (item.getClickTime() == 0) {
						item.setClickTime(System.currentTimeMillis());
					}
					if (isFastDoubleClick(item.getClickTime())) {
						return;
					}
					// Each accepted click becomes the reference time for the next double-click
					// check.
					item.setClickTime(System.currentTimeMillis());
					item.setIsdownload(true);
					ViewHolder holder =  (ViewHolder) v.getTag();
					// Records the app id in AppStateStore with saveDown before branching, whatever
					// path the click then takes.
					AppStateStore.getInstance()
							.saveDown(item.getAppIdMark());
					// Items with an app id: when AppUtils.checkFileMd5 accepts the file at the
					// built path, the item goes to DownloadTaskManager.startTask; otherwise the
					// click cancels a running download or starts a new one, and the progress view
					// status follows.
					if (item.getAppid() != null && item.getAppid().length() > 0) {

						if (AppUtils.checkFileMd5(item,
								DownloadManager.buildFilePath(
										item.getApp_url(), item.getMd5(),
										context), context)) {
							item.setIsdownload(false);
							Log.e("TAG", item.getAppid() + "ab");
							Log.e("adapter", item.getName());
							DownloadTaskManager.getInstance().startTask(item,
									context);
						} else {
							Log.e("TAG", item.getAppid() + "ac");
							holder.prograssView.setVisibility(View.VISIBLE);
							if (downloadManager.isDownloading(item.getApp_url())) {
								downloadManager.cancel(item);
								holder.prograssView.changeDownLoadStatue(false);
							} else {
								downloadManager.download(item);
								holder.prograssView.changeDownLoadStatue(true);
							}

						}
					} else {
						// Items without an app id step through downLoadState: 0 becomes 8 and
						// fetches details through AppListManager, 8 becomes 9 with status false, 9
						// returns to 8 with status true; any other value only shows the progress
						// view.
						holder.prograssView.setVisibility(View.VISIBLE);
						Log.e("TAG", item.getAppid() + "ad");
						if (item.getDownLoadState() == 0) {
							holder.prograssView.changeDownLoadStatue(true);
							item.setDownLoadState(8);
							AppListManager.getInstance()
									.fetchAppDetail(getItem(position));

						} else if (item.getDownLoadState() == 8) {

							item.setDownLoadState(9);
							holder.prograssView.changeDownLoadStatue(false);
						} else if (item.getDownLoadState() == 9) {
							item.setDownLoadState(8);
							holder.prograssView.changeDownLoadStatue(true);
						}
					}

					// Redraws the whole grid so every cell reflects the changed item.
					notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * EventBus calls this on the main thread for each ProgressBarEvent. It looks up the cached
	 * AppData by the event's name and copies in the event's state, count and current. State 5
	 * clears the downloading flag, sets install and starts the install task with the event's info.
	 * State 6 only sets those two flags. State 10 resets the state to 0 and clears both flags.
	 */
	public void onEventMainThread(ProgressBarEvent event) {
		AppData cacheData = SoftInfoFactory.getSoftInfo(event.getName());
		cacheData.setDownLoadState(event.getDownloadState());
		switch (event.getDownloadState()) {
			case 5:
				cacheData.setIsdownload(false);
				cacheData.setInstall(true);
				Log.e("adapter2", event.getInfo().getName());
				DownloadTaskManager.getInstance().startTask(event.getInfo(),
						context);
				break;
			case 6:
				cacheData.setIsdownload(false);
				cacheData.setInstall(true);
				break;
			case 10:
				cacheData.setDownLoadState(0);
				cacheData.setIsdownload(false);
				cacheData.setInstall(false);
				break;

		}

		// The grid is redrawn only when list.indexOf finds the cached object in this adapter's
		// list; count and current are still stored either way.
		int position = list.indexOf(cacheData);
		cacheData.setCount(event.getCount());
		cacheData.setCurrent(event.getCurrent());
		if (position != -1) {

			notifyDataSetChanged();
		}

	}

	/**
	 * AdapterImpl fills these fields by matching their names against view tags or id names in the
	 * item layout, so renaming a field breaks its binding.
	 */
	class ViewHolder {
		public ImageView down_load_mark;
		public View app_icon_lay;
		public SquareImageView app_icon;
		public TextView open_app;
		public PrograssView prograssView;

	}
}
