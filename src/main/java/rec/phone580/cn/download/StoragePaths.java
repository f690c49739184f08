/*
 * Resolves storage subdirectories whose names come from string resources and creates them if they
 * are missing. If mkdirs fails, the bare storage root is returned, so files then land there
 * instead.
 */
package rec.phone580.cn.download;

import android.content.Context;

import java.io.File;

import rec.phone580.cn.fzsgame.R;

public class StoragePaths {

	/**
	 * 获取下载目录
	 * 
	 * @return
	 */
	public static String getDownloadDir(Context context) {

		String ext = context.getString(R.string.download_dir);

		String path = AppUtils.getStoragePath() + "/" + ext;
		File dir = new File(path);
		boolean success = true;
		if (!dir.exists()) {
			success = dir.mkdirs();
		}
		if (success) {
			return path.toString();
		} else {
			return AppUtils.getStoragePath();
		}
	}

	/**
	 * 获取数据目录
	 * 
	 * @return
	 */
	public static String getDataDir(Context context) {
		String ext = context.getString(R.string.data_dir);
		// Unlike getDownloadDir, no "/" is inserted between the root and the resource value.
		String path = AppUtils.getStoragePath() + ext;
		File dir = new File(path);
		boolean success = true;
		if (!dir.exists()) {
			success = dir.mkdirs();
		}
		if (success) {
			return path.toString();
		} else {
			return AppUtils.getStoragePath();
		}
	}

}
