/*
 * Retry button handler; it closes the dialog and calls download2, which does nothing while a
 * download is flagged as running.
 */
package rec.phone580.cn.update;

import android.app.Dialog;
import android.view.View;

class RetryDownloadListener implements View.OnClickListener{
	final UpdateManager manager;
	private final Dialog dialog;
	RetryDownloadListener(UpdateManager manager, final Dialog dialog) {
		this.manager = manager;
		this.dialog = dialog;
	}
	public void onClick(View v) {
		dialog.dismiss();
		manager.download2();
	}
}
