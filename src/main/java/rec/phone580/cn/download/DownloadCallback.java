/*
 * Handles the callbacks of one FinalHttp download that DownloadManager starts for a single
 * AppData. Each callback posts a ProgressBarEvent on EventBus with a status code: 2 for progress,
 * 3 for a failure, 4 for a user stop and 5 for a verified file. A finished file counts as done
 * only when its MD5 matches AppData's md5; a mismatched file is deleted. When the download ends,
 * the callback removes its entry from the manager's shared handlers map, which is keyed by app
 * URL, so the same URL can be started again.
 */
package rec.phone580.cn.download;

import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;

import rec.phone580.cn.AppConfig;
import rec.phone580.cn.event.ProgressBarEvent;
import rec.phone580.cn.model.AppData;

class DownloadCallback extends AjaxCallBack {

	/**
	 * Set to the construction time, so no progress event is posted during the first second.
	 */
	private long lastUpdateTime = 0;
	final DownloadManager manager;
	private AppData appData;

	public DownloadCallback(DownloadManager manager, AppData appData) {
		this.manager = manager;
		this.appData = appData;
		lastUpdateTime = System.currentTimeMillis();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * On an MD5 match, posts code 5 with 100/100 and returns. On a mismatch, deletes the file and
	 * falls through to the failure path, which also runs for a null or missing file. That path
	 * posts code 3 with 0/0.
	 */
	public void onFileDownloaded(File file) {

		super.onSuccess(file);

		Log.e("lmm", "下载完成1"+appData.getName());

		// 下载完成后校验md5，校验失败则删除文件
		if (file != null && file.exists()) {

			String md5 = Md5Util.fileMd5(file.getAbsolutePath());

			if (md5.equalsIgnoreCase(appData.getMd5())) {
				EventBus.getDefault().post(
						new ProgressBarEvent(100L, 100L, false, 5, appData
								.getAppIdMark(), appData));

				if (manager.handlers.get(appData.getApp_url()) != null) {
					manager.handlers.remove(appData.getApp_url());

				}

				// Sends a separate analytics event name in test mode, so test downloads are
				// counted apart from real ones.
				if (AppConfig.testMode)
					MobclickAgent.onEvent(manager.context,
							"YY_Home_Download_Finish");
				else
					MobclickAgent.onEvent(manager.context,
							"YX_Home_Download_Finish");
				return;
			} else {
				file.delete();
			}
		}
		EventBus.getDefault().post(
				new ProgressBarEvent(0L, 0L, true, appData.getAppIdMark(), 3));

		if (manager.handlers.get(appData.getApp_url()) != null) {
			manager.handlers.remove(appData.getApp_url());

		}
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);

		Log.e("lmm", "下载完成2"+appData.getName());
		String filePath = DownloadManager.buildFilePath(appData.getApp_url(),
				appData.getMd5(), manager.context);
		File file = new File(filePath);

		// This download runs with resume on. A range request past the end of a file that is
		// already complete can fail with HTTP 416, so the local copy is checked before the
		// download is treated as failed.
		if (errorNo == 416 && file.exists()) {

			// 416时文件可能已完整存在，校验md5，校验失败则删除文件
			String md5 = Md5Util.fileMd5(filePath);

			if (md5.equalsIgnoreCase(appData.getMd5())) {
				EventBus.getDefault().post(
						new ProgressBarEvent(appData.getCount(), appData
								.getCurrent(), false, 5, appData
								.getAppIdMark(), appData));

				if (manager.handlers.get(appData.getApp_url()) != null)
					manager.handlers.remove(appData.getApp_url());

				return;
			} else
				file.delete();
		}

		// This message marks a stop requested by the user. It is reported as code 4 without the
		// error flag. Any other failure is reported as code 3 with the error flag set.
		if ("user stop download thread".equalsIgnoreCase(strMsg)) {
			EventBus.getDefault().post(
					new ProgressBarEvent(appData.getCount(), appData
							.getCurrent(), false, appData.getAppIdMark(), 4));
			if (manager.handlers.get(appData.getApp_url()) != null)
				manager.handlers.remove(appData.getApp_url());

		} else {
			EventBus.getDefault().post(
					new ProgressBarEvent(appData.getCount(), appData
							.getCurrent(), true, appData.getAppIdMark(), 3));
			if (manager.handlers.get(appData.getApp_url()) != null)
				manager.handlers.remove(appData.getApp_url());

		}
	}

	@Override
	public void onSuccess(Object t) {
		onFileDownloaded((File) t);
	}

	@Override
	public void onLoading(long count, long current) {
		super.onLoading(count, current);
		appData.setCount(count);
		appData.setCurrent(current);
		// Throttles events to at most one per second, while count and current are still stored on
		// every call. For example, calls 0.4 s and 1.2 s after the last update: only the 1.2 s
		// call posts.
		if (System.currentTimeMillis() - lastUpdateTime > 1000) {
			lastUpdateTime = System.currentTimeMillis();

			// Once cancel has removed or stopped the handler, a late progress event could override
			// the stopped state in the UI, so it is dropped.
			if (manager.handlers.get(appData.getApp_url()) == null
					|| manager.handlers.get(appData.getApp_url()).isStop())
				return;

			EventBus.getDefault().post(
					new ProgressBarEvent(count, current, true, appData
							.getAppIdMark(), 2));
		}
	}

}
