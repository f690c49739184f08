/*
 * Sends a launcher shortcut broadcast for the given context's own class at most once, using a
 * stored preference as the guard. It also records in preferences each package marked as added.
 */
package rec.phone580.cn.download;

import android.content.Context;
import android.content.Intent;

/**
 * 创建桌面快捷方式（只创建一次），并记录已添加的应用
 */
public class NoticeHelper {

	public NoticeHelper(Context context, int icon, String name) {
		// Any stored value marks the shortcut as already sent, so every later construction returns
		// here without broadcasting.
		if (AppUtils.getPref(context, "shortcut") != null) {
			return;
		}
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		// The shortcut launches the runtime class of the context passed in.
		launch.setClassName(context, context.getClass().getName());
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, icon));
		shortcut.putExtra("duplicate", false);
		context.sendBroadcast(shortcut);
		AppUtils.putPref(context, "shortcut", name);
	}

	public static void markAdded(String packageName, Context context) {
		AppUtils.putPref(context, "added_" + packageName, "1");
	}
}
