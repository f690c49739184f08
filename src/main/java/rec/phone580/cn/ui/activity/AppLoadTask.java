/*
 * Runs off the main thread to find the installed user apps, then adds them to AppendActivity's
 * appInfos on the main thread and posts LoadDataEvent(true) so the activity refreshes.
 */
package rec.phone580.cn.ui.activity;

import de.greenrobot.event.EventBus;

import java.util.List;

import rec.phone580.cn.download.AppUtils;
import rec.phone580.cn.event.LoadDataEvent;
import rec.phone580.cn.model.PhoneAppInfo;

class AppLoadTask implements Runnable{

	final AppendActivity activity;

	AppLoadTask(AppendActivity act) {
		activity = act;
	}

	public void run() {

		final List<PhoneAppInfo> apps = AppUtils.getInstalledUserApps(activity);
		// The adapter's list changes on the main thread, and the event is posted there after it,
		// so the list is complete when the activity redraws.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.appInfos.addAll(apps);
				EventBus.getDefault().post(new LoadDataEvent(true));
			}
		});
	}

}
