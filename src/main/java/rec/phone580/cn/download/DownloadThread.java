/*
 * Installs a downloaded file when run through an executor. It tries a silent install when the app
 * has install permission or root, and uses the normal installer if the silent result is not 1. Any
 * Throwable is swallowed. finished is then set either way, so DownloadTaskManager can queue a new
 * task for the same md5.
 */
package rec.phone580.cn.download;

import android.content.Context;

import rec.phone580.cn.model.AppData;

public class DownloadThread extends Thread {

	private Context context;

	private String filePath;

	private boolean finished = false;

	public DownloadThread(AppData appData, Context context, String filePath) {
		super();
		this.context = context;
		this.filePath = filePath;
	}

	public boolean isFinished() {
		return finished;
	}

	@Override
	public void run() {

		try {

			// 条件满足时先尝试静默安装，返回值不为1时改用普通安装
			if (InstallHelper.hasInstallPermission(context) || ShellUtils.isRoot()) {
				int result = InstallHelper.installSilently(context, filePath);

				if (result != 1)
					InstallHelper.install(context, filePath);

			} else
				InstallHelper.install(context, filePath);

		} catch (Throwable e) {

		}

		finished = true;
	}

}
