package rec.phone580.cn.ui.activity;

import com.kdssa.sdk.R;

import rec.phone580.cn.AppConfig;
import rec.phone580.cn.download.NoticeHelper;

class AppNoticeTask implements Runnable {
	final RECMainActivity activity;

	AppNoticeTask(RECMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The helper is created only for what its constructor does; the instance is not kept.
		new NoticeHelper(activity, AppConfig.highlightButtonWidth,
				activity.getString(R.string.app_name));
	}
}
