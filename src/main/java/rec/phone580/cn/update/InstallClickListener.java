/*
 * Install button handler. It clears the downloading flag, closes the dialog and, for a usable
 * path, opens the APK with an ACTION_VIEW intent typed as an Android package archive so the system
 * installer handles it.
 */
package rec.phone580.cn.update;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

class InstallClickListener implements View.OnClickListener {
	InstallClickListener(UpdateManager manager, final Dialog dialog, final String apkPath) {
		this.manager = manager;
		this.dialog = dialog;
		this.apkPath = apkPath;
	}

	final UpdateManager manager;
	private final Dialog dialog;
	private final String apkPath;

	public void onClick(View v) {
		this.manager.downloading = false;
		this.dialog.dismiss();
		if(this.apkPath !=null && this.apkPath != "failed") {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(apkPath)),
					"application/vnd.android.package-archive");
			this.manager.context.startActivity(intent);
		}
	}
}
