/*
 * Installs an apk at a file path in one of two ways: silently, by running the pm install command
 * in a shell, or by opening the system installer with a view intent.
 */
package rec.phone580.cn.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * 安装apk：有权限或root时静默安装，否则调起系统安装界面
 */
public class InstallHelper {

	public static boolean hasInstallPermission(Context context) {
		return context.checkCallingOrSelfPermission("android.permission.INSTALL_PACKAGES") == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 通过pm静默安装，成功返回1
	 */
	public static int installSilently(Context context, String filePath) {
		// The second argument is true exactly when the app lacks INSTALL_PACKAGES. The quotes keep
		// a path containing spaces as one shell argument.
		CommandResult result = ShellUtils.runCommand("pm install -r \"" + filePath + "\"",
				!hasInstallPermission(context));
		// Success is judged only by pm printing "Success": null output or any other text gives 0,
		// and the exit code is not consulted.
		return result.output != null && result.output.contains("Success") ? 1 : 0;
	}

	public static void install(Context context, String filePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(filePath)),
				"application/vnd.android.package-archive");
		// A new-task flag is needed for startActivity when the context passed is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
