/*
 * Blocks the running thread for five seconds, then asks the UpdateManager singleton to check for
 * updates with true; an interrupt during the sleep skips the check and only prints the trace.
 */
package rec.phone580.cn.ui.activity;

import rec.phone580.cn.update.UpdateManager;

class SplashDelayTask implements Runnable {
	final RECMainActivity activity;

	SplashDelayTask(RECMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(5000);
			UpdateManager.getInstance().checkUpdate(true);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
