/*
 * Wraps a Context so that a database opened by name is placed under AppUtils.getDataDir instead of
 * the default location. getDatabasePath builds the file and creates it ahead of time. Both
 * openOrCreateDatabase overrides open that path directly, ignoring mode, cursor factory and error
 * handler.
 */
package rec.phone580.cn.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;

import rec.phone580.cn.download.AppUtils;

public class ExternalPathContext extends ContextWrapper {
	private Context appContext;

	public ExternalPathContext(Context context) {
		super(context);
		this.appContext = context;
	}

	/**
	 * Returns null when the storage path is empty or the file cannot be created; otherwise it
	 * creates the directory and the file if they are missing.
	 */
	@Override
	public File getDatabasePath(String name) {
		File rtn = null;
		if (AppUtils.getStoragePath().length() != 0) {
			String sdPath = AppUtils.getDataDir(appContext) + "/";
			String filePath = sdPath + "/" + name;
			File destFile = new File(sdPath);
			if (!destFile.exists()) {// 文件夹不存在
				destFile.mkdirs();
			}
			File file = new File(filePath);
			boolean success;
			if (!file.exists()) {
				try {
					success = file.createNewFile();
				} catch (IOException e) {
					success = false;
					e.printStackTrace();
				}
			} else {// 文件存在
				success = true;
			}
			if (success) {
				rtn = file;
			}
		}
		return rtn;
	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode,
			SQLiteDatabase.CursorFactory factory) {
		return SQLiteDatabase.openOrCreateDatabase(this.getDatabasePath(name),
				null);
	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode,
			SQLiteDatabase.CursorFactory factory,
			DatabaseErrorHandler errorHandler) {
		return SQLiteDatabase.openOrCreateDatabase(this.getDatabasePath(name),
				null);
	}
}
