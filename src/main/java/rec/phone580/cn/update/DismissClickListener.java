/*
 * Cancel handler for the install dialog. It clears the manager's downloading flag so a later
 * download2 call can start, then closes the dialog.
 */
package rec.phone580.cn.update;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final UpdateManager manager;
	private final Dialog dialog;
	DismissClickListener(UpdateManager manager, final Dialog dialog) {
		this.manager = manager;
		this.dialog = dialog;
	}
	public void onClick(View v) {
		this.manager.downloading = false;
		this.dialog.dismiss();
		manager.updateInfo.isForceUpdate();
	}
}
