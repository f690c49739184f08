/*
 * Runs on the UI thread and performs the activity's startup steps in a fixed order: delayed init,
 * adapters, data refresh, UpdateManager init with the activity, app-list load, then
 * AppUtils.start.
 */
package rec.phone580.cn.ui.activity;

import rec.phone580.cn.download.AppUtils;
import rec.phone580.cn.update.UpdateManager;

class MainInitUiTask implements Runnable {
	final MainInitThread thread;

	MainInitUiTask(MainInitThread thread) {
		this.thread = thread;
	}

	@Override
	public void run() {
		thread.activity.startDelayedInit();
		thread.activity.initAdapters();
		thread.activity.refreshData();
		UpdateManager.getInstance().init(thread.activity);
		thread.activity.loadAppList();
		AppUtils.start(thread.activity);
	}
}
