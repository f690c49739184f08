package rec.phone580.cn.download;

import android.content.Context;

import com.yang.sign.R;

import java.io.File;

public class StoragePaths {

	/**
	 * 获取下载目录
	 * 
	 * @return
	 */
	public static String getDownloadDir(Context context) {

		String ext = context.getString(R.id.cancel_action);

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
		String ext = context.getString(R.id.end);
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
