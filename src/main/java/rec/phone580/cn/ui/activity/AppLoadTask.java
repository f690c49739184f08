/*
 * Runs off the main thread to fill AppendActivity's appInfos with installed user apps, then posts
 * LoadDataEvent(true) so the activity refreshes on the main thread.
 */
package rec.phone580.cn.ui.activity;

import de.greenrobot.event.EventBus;

import rec.phone580.cn.download.AppUtils;
import rec.phone580.cn.event.LoadDataEvent;

class AppLoadTask implements Runnable{

	final AppendActivity activity;

	AppLoadTask(AppendActivity act) {
		activity = act;
	}

	public void run() {

		activity.appInfos.addAll(AppUtils.getInstalledUserApps(activity));
		// Posted only after addAll returns, so the list is complete when the activity redraws.
		EventBus.getDefault().post(new LoadDataEvent(true));
	}

}
