/*
 * Keeps per-app records in two copies of the same SQLite schema: the app's internal database and,
 * when AppUtils reports a non-empty storage path, a second one opened through ExternalPathContext.
 * Writes go to each open database. Lookups check the internal copy first and fall back to the
 * external one. The singleton holds the Context and both handles; open must first receive a
 * non-null Context, after which each public method reopens on its own if both handles are null.
 * Each open merges the two databases in both directions so that either copy can answer queries.
 */
package rec.phone580.cn.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import rec.phone580.cn.download.Md5Util;
import rec.phone580.cn.download.AppUtils;

public class AppStateStore {

	private static AppStateStore instance;
	/**
	 * Remembered by open and reused when a later method calls open(context); until it is set, open
	 * returns early, so writes do nothing and lookups return false or an empty list.
	 */
	private Context context;
	private DbHelper internalHelper;
	private DbHelper externalHelper;
	/**
	 * Either handle can stay null if its helper fails to open; every method treats each handle as
	 * optional and acts on whichever is open.
	 */
	private SQLiteDatabase internalDb;
	private SQLiteDatabase externalDb;

	/**
	 * Created lazily on first call; the instance has no database until open is given a Context.
	 */
	public static AppStateStore getInstance() {
		if (instance == null)
			instance = new AppStateStore();

		return instance;
	}

	/**
	 * Runs the same delete against each open database so both copies lose the matching rows.
	 */
	private void deleteRows(String[] selectionArgs, String tableName,
			String selection) {
		// Reopens only when both handles are null, using the stored Context; this check sits
		// outside the lock, and open repeats it under the lock.
		if (internalDb == null && externalDb == null) {
			open(context);
		}
		// Uses the same monitor as the synchronized open, so these statements cannot run while
		// open is replacing the handles.
		synchronized (this) {
			if (internalDb != null) {
				internalDb.delete(tableName, selection, selectionArgs);
			}
			if (externalDb != null) {
				externalDb.delete(tableName, selection, selectionArgs);
			}
		}
	}

	/**
	 * Returns true when any row in tableName matches selection. A hit in the internal copy returns
	 * at once; otherwise the external result decides, and with neither database open the answer is
	 * false.
	 */
	private boolean hasRows(String[] selectionArgs, String tableName,
			String selection) {
		if (internalDb == null && externalDb == null) {
			open(context);
		}
		synchronized (this) {
			// 先从内置存储中查
			if (internalDb != null) {
				Cursor cursor = null;
				try {
					cursor = internalDb.query(tableName, null, selection,
							selectionArgs, null, null, null);
					if (cursor != null && cursor.getCount() > 0
							&& !cursor.isClosed()) {
						// 找到匹配记录
						return true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A query error on the internal copy returns false without consulting the
					// external one.
					return false;
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
			// 内置中没找到，再查外置存储
			if (externalDb != null) {
				Cursor cursor = null;
				try {
					cursor = externalDb.query(tableName, null, selection,
							selectionArgs, null, null, null);
					if (cursor != null && cursor.getCount() > 0) {
						return true;
					} else {
						return false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}
		return false;
	}

	/**
	 * Despite its name, merges both ways: every key row in internal is upserted into external,
	 * then every key row in external into internal. Only key columns are copied: aId for info,
	 * appmark and status for install, appmark for down.
	 */
	private void copyToExternal() {
		if (internalDb == null && externalDb == null) {
			open(context);
		}
		synchronized (this) {
			// Needs both databases; with only one open there is nothing to merge.
			if (internalDb != null && externalDb != null) {
				String[] tables = new String[] { "info", "install", "down" };
				for (int i = 0; i < tables.length; i++) {
					Cursor cursor = null;
					try {
						cursor = internalDb.query(tables[i], null, null, null,
								null, null, null);
						if (cursor != null && cursor.getCount() > 0
								&& !cursor.isClosed()) {
							if (cursor.moveToFirst()) {

								do {// 得到所有数据进行转移
									if (i == 0) {
										String aId = cursor.getString(cursor
												.getColumnIndex("aId"));
										ContentValues values = new ContentValues();
										// Updating with the same key the row is matched on changes
										// nothing, so the returned count only shows whether the
										// row exists, and insert runs when it is 0.
										values.put("aId", aId);
										int count = externalDb.update(
												tables[i], values, "aId=?",
												new String[] { aId });
										if (count == 0) {// 说明没有此条
											externalDb.insert(tables[i], null,
													values);
										}
									} else if (i == 1) {// install表
										String appmark = cursor
												.getString(cursor
														.getColumnIndex("appmark"));
										String status = cursor.getString(cursor
												.getColumnIndex("status"));
										ContentValues values = new ContentValues();
										values.put("status", status);
										values.put("appmark", appmark);
										// The match is on both appmark and status, so a mark whose
										// status differs between the copies gains a second row;
										// for example, internal (a,1) and external (a,0) leave
										// both rows in both databases.
										int count = externalDb.update(
												tables[i],
												values,
												"appmark=? and status=?",
												new String[] { appmark, status });
										if (count == 0) {// 说明没有此条
											externalDb.insert(tables[i], null,
													values);
										}
									} else {
										String appmark = cursor
												.getString(cursor
														.getColumnIndex("appmark"));
										ContentValues values = new ContentValues();
										values.put("appmark", appmark);
										int count = externalDb.update(
												tables[i], values,
												"appmark=?",
												new String[] { appmark });
										if (count == 0) {// 说明没有此条
											externalDb.insert(tables[i], null,
													values);
										}
									}
								} while (cursor.moveToNext());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (cursor != null && !cursor.isClosed()) {
							cursor.close();
						}
					}
					// The second pass copies in the other direction, reusing the cursor variable
					// after the first cursor has been closed.
					try {
						cursor = externalDb.query(tables[i], null, null, null,
								null, null, null);
						if (cursor != null && cursor.getCount() > 0
								&& !cursor.isClosed()) {
							if (cursor.moveToFirst()) {
								do {// 得到所有数据进行转移
									if (i == 0) {
										String aId = cursor.getString(cursor
												.getColumnIndex("aId"));
										ContentValues values = new ContentValues();
										values.put("aId", aId);
										int count = internalDb.update(tables[i],
												values, "aId=?",
												new String[] { aId });
										if (count == 0) {// 说明没有此条
											internalDb.insert(tables[i], null,
													values);
										}
									} else if (i == 1) {
										String appmark = cursor
												.getString(cursor
														.getColumnIndex("appmark"));
										String status = cursor.getString(cursor
												.getColumnIndex("status"));
										ContentValues values = new ContentValues();
										values.put("status", status);
										values.put("appmark", appmark);
										int count = internalDb.update(
												tables[i],
												values,
												"appmark=? and status=?",
												new String[] { appmark, status });
										if (count == 0) {// 说明没有此条
											internalDb.insert(tables[i], null,
													values);
										}
									} else {
										String appmark = cursor
												.getString(cursor
														.getColumnIndex("appmark"));
										ContentValues values = new ContentValues();
										values.put("appmark", appmark);
										int count = internalDb.update(
												tables[i], values,
												"appmark=?",
												new String[] { appmark });
										if (count == 0) {// 说明没有此条
											internalDb.insert(tables[i], null,
													values);
										}
									}
								} while (cursor.moveToNext());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (cursor != null && !cursor.isClosed()) {
							cursor.close();
						}
					}

				}
			}
		}
	}

	/**
	 * Opens the internal database, plus the external one when the storage path is non-empty; a
	 * failure on either is logged and leaves that handle null. Returns without action if no
	 * Context is known or if either handle is already open.
	 */
	public synchronized void open(Context context) {
		if (context != null)
			this.context = context;

		if (this.context == null)
			return;

		if (internalDb != null || externalDb != null)
			return;
		this.context = context;
		if (internalHelper != null) {
			internalHelper.close();
		}
		if (externalHelper != null) {
			externalHelper.close();
		}
		try {
			internalHelper = new DbHelper(this.context);
			try {
				this.internalDb = internalHelper.getWritableDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!"".equals(AppUtils.getStoragePath())) {
				// 存在外置卡
				ExternalPathContext pathContext = new ExternalPathContext(
						context);
				externalHelper = new DbHelper(pathContext);
				try {
					this.externalDb = externalHelper.getWritableDatabase();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Still holds this method's lock here, and copyToExternal's own synchronized block
		// reenters it.
		copyToExternal();// 内置与sd卡中的数据互相同步

	}

	/**
	 * Stores only the MD5 of aId, so hasInfo must hash the same way before looking it up;
	 * update-then-insert keeps one row per hash in each database.
	 */
	public void saveInfo(String aId) {
		if (internalDb == null && externalDb == null) {
			open(context);
		}

		synchronized (this) {
			ContentValues values = new ContentValues();
			values.put("aId", Md5Util.md5(aId));
			if (internalDb != null) {
				int count = internalDb.update("info", values, "aId=?",
						new String[] { Md5Util.md5(aId) });
				if (count == 0) {// 说明没有此条
					internalDb.insert("info", null, values);
				}
			}
			if (externalDb != null) {
				int count = externalDb.update("info", values, "aId=?",
						new String[] { Md5Util.md5(aId) });
				if (count == 0) {// 说明没有此条
					externalDb.insert("info", null, values);
				}
			}

		}
	}

	/**
	 * Status "1" only promotes the mark's existing rows that have status 0 and never inserts. Any
	 * other status overwrites every row of the mark, or inserts one if none exist. A null status
	 * throws at the equals check.
	 */
	public void saveInstall(String appmark, String status) {
		if (internalDb == null && externalDb == null) {
			open(context);
		}

		synchronized (this) {
			ContentValues values = new ContentValues();
			values.put("appmark", appmark);
			values.put("status", status);
			if (internalDb != null) {
				// For example, saveInstall("a","1") with no row for a writes nothing, so
				// isInstalled("a") stays false.
				if (status.equals("1")) {
					internalDb.update("install", values,
							"appmark=? and status=0", new String[] { appmark });

				} else {
					int count = internalDb.update("install", values,
							"appmark=?", new String[] { appmark });
					if (count == 0) {// 说明没有此条
						internalDb.insert("install", null, values);
					}
				}
			}

			if (externalDb != null) {

				if (status.equals("1")) {
					externalDb.update("install", values,
							"appmark= ? and status=0", new String[] { appmark });
				} else {
					int count = externalDb.update("install", values,
							"appmark= ?", new String[] { appmark });
					if (count == 0) {// 说明没有此条
						externalDb.insert("install", null, values);
					}
				}
			}

		}
	}

	public void deleteInstall(String appmark) {
		deleteRows(new String[] { appmark }, "install", "appmark = ?");
	}

	/**
	 * Each status check below is true if either database holds a row with that appmark and that
	 * status value.
	 */
	public boolean isInstalled(String appmark) {
		return hasRows(new String[] { appmark }, "install",
				"appmark=? and status=1");
	}

	public boolean isPending(String appmark) {
		return hasRows(new String[] { appmark }, "install",
				"appmark=? and status=0");
	}

	public boolean isFailed(String appmark) {
		return hasRows(new String[] { appmark }, "install",
				"appmark=? and status=2");
	}

	public boolean isCanceled(String appmark) {
		return hasRows(new String[] { appmark }, "install",
				"appmark=? and status=3");
	}

	/**
	 * Matches status 1 or 2, so it is true whenever isInstalled or isFailed is.
	 */
	public boolean isDone(String appmark) {
		return hasRows(new String[] { appmark }, "install",
				"appmark=? and (status=1 or status=2)");
	}

	public boolean isDownloaded(String appmark) {
		return hasRows(new String[] { appmark }, "down", "appmark=?");
	}

	/**
	 * Collects the appmarks of install rows with status 1 or 2, not the status 0 that isPending
	 * checks. Internal rows are added as found, repeats included. External rows add only marks not
	 * yet listed. Query errors are swallowed and leave a partial or empty list.
	 */
	public List<String> getPendingMarks() {

		if (internalDb == null && externalDb == null) {
			open(context);
		}
		List<String> marks = new ArrayList<String>();
		synchronized (this) {
			if (internalDb != null) {
				Cursor cursor = null;
				try {
					cursor = internalDb.query("install", null,
							"status=2 or status=1", null, null, null, null);
					if (cursor != null && cursor.getCount() > 0
							&& !cursor.isClosed()) {
						if (cursor.moveToFirst()) {
							do {
								String appmark = cursor.getString(cursor
										.getColumnIndex("appmark"));

								marks.add(appmark);
							} while (cursor.moveToNext());
						}
					}
				} catch (Exception e) {
				} finally {
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
				}

			}
			// 再查外置存储
			if (externalDb != null) {
				Cursor cursor = null;
				try {
					cursor = externalDb.query("install", null,
							"status=2 or status=1", null, null, null, null);
					if (cursor != null && cursor.getCount() > 0
							&& !cursor.isClosed()) {
						if (cursor.moveToFirst()) {
							do {
								String appmark = cursor.getString(cursor
										.getColumnIndex("appmark"));
								if (marks.indexOf(appmark) == -1) {// 不存在于列表中
									marks.add(appmark);
								}
							} while (cursor.moveToNext());
						}
					}
				} catch (Exception e) {
				} finally {
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
				}
			}

		}
		return marks;
	}

	/**
	 * Hashes before the lookup so it matches the MD5 keys written by saveInfo.
	 */
	public boolean hasInfo(String aId) {
		aId = Md5Util.md5(aId);
		return hasRows(new String[] { aId }, "info", "aId=?");
	}

	public void saveDown(String appmark) {
		if (internalDb == null && externalDb == null) {
			open(context);
		}

		synchronized (this) {
			ContentValues values = new ContentValues();
			values.put("appmark", appmark);
			// One check covers both copies: if either already holds the mark, neither gets a new
			// row. The nested hasRows reenters this lock.
			boolean downloaded = isDownloaded(appmark);
			if (internalDb != null && !downloaded) {
				internalDb.insert("down", null, values);
			}
			if (externalDb != null && !downloaded) {
				externalDb.insert("down", null, values);
			}

		}
	}
}
