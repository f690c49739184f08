/*
 * afinal download callback for the update APK that refreshes progress and checks the result. After
 * a success, or a failure with HTTP 416, the file's MD5 must equal UpdateInfo's value and its
 * signatures must match the installed app before the install dialog appears; otherwise the file is
 * deleted and the retry dialog is shown. Every outcome clears the downloading flag and sends the
 * update-finished notice.
 */
package rec.phone580.cn.update;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import net.tsz.afinal.http.AjaxCallBack;
import rec.phone580.cn.download.Md5Util;

class DownloadCallBack extends AjaxCallBack<Object> {
	final UpdateManager manager;
	/**
	 * Time of the last progress refresh, used to throttle dialog updates.
	 */
	long lastUpdateTime = System.currentTimeMillis();

	DownloadCallBack(UpdateManager manager, final String apkPath) {
		this.manager = manager;
		this.apkPath = apkPath;
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
		// 416: the requested range lies past the end, so the file may already be complete
		if (errorNo == 416) {
			// The file on disk gets the same MD5 and signature checks as in onSuccess.
			try {
				if (manager.updateInfo.getMd5().equalsIgnoreCase(Md5Util.fileMd5(apkPath))
						&& isSignedLikeInstalledApp(apkPath)) {
					manager.showInstallDialog(apkPath);
				} else {
					manager.deleteRecursively(new File(apkPath));
					manager.showRetryDialog(manager.updateInfo);
					Log.e("lmm", "下载失败后  md5 还是不一样");
				}
			} catch (Exception e) {
				manager.deleteRecursively(new File(apkPath));
				manager.showRetryDialog(manager.updateInfo);
				e.printStackTrace();
			} finally {
				manager.downloading = false;
				if(manager.progressDialog != null && manager.progressDialog.isShowing()) {
					manager.progressDialog.dismiss();
				}
			}
		} else {
			// Other errors leave the partial file in place and close both dialogs before offering
			// a retry.
			if(manager.progressDialog != null && manager.progressDialog.isShowing()) {
				manager.progressDialog.dismiss();
			}if(manager.updateDialog != null && manager.updateDialog.isShowing()) {
				manager.updateDialog.dismiss();
			}
			manager.showRetryDialog(manager.updateInfo);
			Log.e("lmm", "下载失败11");
		}
		manager.downloading = false;
		Log.e("wing", "下载失败");
		manager.notifyUpdateFinished();
	}

	@Override
	public void onLoading(long total, long current) {
		super.onLoading(total, current);
		// The gap is 1000 ms: a callback 400 ms after the last refresh is skipped, and one at 1000
		// ms refreshes the dialog and resets the timer.
		long now = System.currentTimeMillis();
		long delta = now - lastUpdateTime;
		// 每隔一秒刷新一次
		if (delta >= 1l * 1000) {
			lastUpdateTime = now;
			if(manager.progressDialog != null && manager.progressDialog.isShowing()) {
				manager.progressDialog.setMax((int) total);
				manager.progressDialog.setProgress((int) current);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.e("wing", "开始");
		// Marks the download as active, so download2 ignores further calls until a handler clears
		// the flag.
		manager.downloading = true;
	}

	private final String apkPath;

	/**
	 * Accepts the APK only if it parses, declares this app's package name, and has a signature
	 * array equal, element by element and in order, to the installed package's; any lookup failure
	 * returns false.
	 */
	private boolean isSignedLikeInstalledApp(String path) {
		PackageManager pm = manager.context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
		String packageName = manager.context.getPackageName();
		if (archive == null || archive.signatures == null || !packageName.equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public void onSuccess(Object t) {
		try {
			if (manager.updateInfo.getMd5().equalsIgnoreCase(Md5Util.fileMd5(apkPath))
					&& isSignedLikeInstalledApp(apkPath)) {
				manager.showInstallDialog(apkPath);
			} else {
				manager.deleteRecursively(new File(apkPath));
				manager.showRetryDialog(manager.updateInfo);
				Log.e("lmm", "下载成功md5不一样");
			}
		} catch (Exception e) {
			manager.deleteRecursively(new File(apkPath));
			manager.showRetryDialog(manager.updateInfo);
			e.printStackTrace();
		} finally {
			manager.downloading = false;
			if(manager.progressDialog != null && manager.progressDialog.isShowing()) {
				manager.progressDialog.dismiss();
			}
		}
		manager.notifyUpdateFinished();
		super.onSuccess(t);
	}
}
