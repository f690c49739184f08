package rec.phone580.cn;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

/**
 * The app on a device where two catalog apps were installed before it started
 * (use with @Config(application = DeviceWithApps.class)).
 */
public class DeviceWithApps extends RECApplication {

	public static final String[] INSTALLED = { "com.example.tetris", "com.example.snake" };

	@Override
	public void onCreate() {
		for (String packageName : INSTALLED) {
			install(this, packageName, packageName.substring(12));
		}
		super.onCreate();
	}

	/** Installs a user app (no launch activity) in the shadow package manager. */
	public static PackageInfo install(Context context, String packageName, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = "1.0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(context.getPackageManager()).installPackage(info);
		return info;
	}
}
