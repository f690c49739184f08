/*
 * Queues install tasks, one per md5, on a single-thread executor, so installs run one after
 * another. A new task is created only when none exists for that md5 or the earlier one has
 * finished. Install state "0" is saved on every call, even when nothing is queued.
 */
package rec.phone580.cn.download;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rec.phone580.cn.db.AppStateStore;
import rec.phone580.cn.model.AppData;

public class DownloadTaskManager {

	private static DownloadTaskManager instance = null;

	private Map<String, DownloadThread> tasks;

	private ExecutorService executor;

	private DownloadTaskManager() {
		tasks = new HashMap<String, DownloadThread>();
		executor = Executors.newFixedThreadPool(1);
	}

	public static DownloadTaskManager getInstance() {
		if (instance == null) {
			synchronized (DownloadTaskManager.class) {
				instance = new DownloadTaskManager();
			}
		}
		return instance;
	}

	public synchronized void startTask(AppData appData, Context context) {
        AppStateStore.getInstance().saveInstall(appData.getAppIdMark(), "0");
		String md5 = appData.getMd5();
		// Finished tasks are replaced rather than rerun, since each DownloadThread sets finished
		// only once.
		DownloadThread task = tasks.get(md5);
		if (task == null || task.isFinished()) {
			if (task != null)
				tasks.remove(md5);
			String filePath = DownloadManager.buildFilePath(appData.getApp_url(),
					md5, context);
			task = new DownloadThread(appData, context, filePath);
			executor.execute(task);
			tasks.put(md5, task);
		}

	}
}
