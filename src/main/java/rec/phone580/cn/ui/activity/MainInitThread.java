/*
 * Thread whose run posts a MainInitUiTask to the activity's UI thread, passing itself so the task
 * can reach the activity.
 */
package rec.phone580.cn.ui.activity;

class MainInitThread extends Thread {
	final RECMainActivity activity;

	MainInitThread(RECMainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		super.run();
		activity.runOnUiThread(new MainInitUiTask(this));
	}
}
