/*
 * Runnable that, when run, builds a NoticeHelper for the activity from the configured shortcut
 * icon and the app-name string, then keeps no reference to it.
 */
package rec.phone580.cn.ui.activity;

import rec.phone580.cn.AppConfig;
import rec.phone580.cn.download.NoticeHelper;
import rec.phone580.cn.fzsgame.R;

class AppNoticeTask implements Runnable {
	final RECMainActivity activity;

	AppNoticeTask(RECMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		new NoticeHelper(activity, AppConfig.shortcutIcon,
				activity.getString(R.string.app_name));
	}
}
