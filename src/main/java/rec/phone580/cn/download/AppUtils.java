/*
 * Collects static helpers for a download client: unit conversion, choosing a writable storage
 * directory, preference storage, package, device and network queries, JSON reads and dialog
 * sizing. getDataDir builds on getStoragePath, and buildFilePath and checkFileMd5 name and verify
 * downloaded files. start registers one package install/remove receiver per application context,
 * remembered in a static field, and forwards events to AppListManager. AppListManager's
 * active-download state also filters getInstalledUserApps. Many lookups catch their exceptions and
 * return null, "" or 0 instead of throwing.
 */
package rec.phone580.cn.download;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rec.phone580.cn.applist.AppListManager;
import rec.phone580.cn.model.AppData;
import rec.phone580.cn.model.PhoneAppInfo;

/**
 * APP相关工具效验类
 */
public class AppUtils {

	private static byte[] keyBytes = { 0, 0, 0, 0, 0, 0, 0, 0 };
	private static byte[] ivBytes = { 0, 0, 0, 0, 0, 0, 0, 0 };
	private static String keyText = "PLACEHOLDER_KEY";

    /**
     * dp转像素
     */
	public static int dp2px(Context context, float dp) {
		Resources resources = context.getResources();
		// Adding 0.5 before the int cast rounds to nearest for positive values: 10dp at density
		// 2.75 gives 27.5 + 0.5 = 28.0, so 28 px rather than a truncated 27.
		return (int) (dp * resources.getDisplayMetrics().density + 0.5F);
	}

    /**
     * sp转像素
     */
	public static int sp2px(Context context, float sp) {
		Resources resources = context.getResources();
		// Same rounding as dp2px but with scaledDensity, which also follows the user's font scale
		// setting.
		return (int) (sp * resources.getDisplayMetrics().scaledDensity + 0.5F);
	}
	
	
	
	/**
     * 判断文件是否存在
     */
    private static boolean fileExists(String path) {
		return new File(path).exists();
	}

	/**
     * 获取存储路径
     */
	public static String getStoragePath() {
		String envPath;
		// Tried in order: the primary external storage if mounted, existing and writable; then an
		// sdcard entry in vold.fstab; then, only if reading that file throws, the
		// SECONDARY_STORAGE or EXTERNAL_STORAGE variables; finally the first writable sibling of
		// the external storage directory; "" when nothing qualifies.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String externalPath = Environment.getExternalStorageDirectory().getPath();
			if (fileExists(externalPath) && new File(externalPath).canWrite())
				return externalPath;
		}
		BufferedReader bufferedReader = null;
		try {
			// 从vold.fstab中查找sdcard挂载点
			FileReader fileReader = new FileReader("/system/etc/vold.fstab");
			bufferedReader = new BufferedReader(fileReader);
			String dev_mount = null;
			String[] fields;
			while (bufferedReader.ready()) {
				dev_mount = bufferedReader.readLine().trim();
				if (!dev_mount.startsWith("dev_mount"))
					continue;
				// Splitting on single spaces: a line such as "dev_mount sdcard /mnt/sdcard auto
				// /devices/..." yields fields[2] = "/mnt/sdcard"; lines separated by tabs or
				// repeated spaces give different fields and are usually skipped.
				fields = dev_mount.split(" ");
				if (fields.length < 5)
					continue;
				if (!fields[0].equals("dev_mount"))
					continue;
				if (!fields[1].startsWith("sdcard"))
					continue;
				// An existing but read-only mount point is passed over so later lines can still
				// match; a missing one also falls through to the next line.
				if (fileExists(fields[2])) {
					if (!new File(fields[2]).canWrite())
						continue;
					return fields[2];
				}
			}
		} catch (Exception e) {
			// Reached only when the fstab read throws, for example when the file is absent; a
			// readable file with no usable entry skips this and goes on to the sibling scan.
			Map<String, String> env = System.getenv();
			envPath = "";
			// SECONDARY_STORAGE may list several paths separated by colons; only the first is
			// tried, e.g. "/storage/sdcard1" from "/storage/sdcard1:/storage/usb".
			if (env.containsKey("SECONDARY_STORAGE"))
				envPath = env.get("SECONDARY_STORAGE").split(":")[0];
			else if (env.containsKey("EXTERNAL_STORAGE"))
				envPath = env.get("EXTERNAL_STORAGE");
			if (fileExists(envPath) && new File(envPath).canWrite())
				return envPath;
		} finally {
			try {
				if (bufferedReader != null)
					bufferedReader.close();
			} catch (IOException e) {
			}
		}
		File externalDir = Environment.getExternalStorageDirectory();
		if (externalDir != null) {
			// Scans the entries under the external storage directory's parent and returns the
			// first one that is writable and exists; an unreadable parent listing returns "".
			File[] siblings = externalDir.getParentFile().listFiles();
			if (siblings == null)
				return "";
			for (int i = 0;; i++) {
				if (i >= siblings.length)
					return "";
				if (siblings[i].canWrite()) {
					if (fileExists(siblings[i].getPath()))
						return siblings[i].getPath();
				}
			}

		}
		return "";
	}
    
    /**
     * 获取可用的存储路径
     */
	public static String getDataDir(Context context) {
		String path;
		// A null context yields "", the same value a failed lookup would give.
		if (context == null) {
			path = "";
		} else {
			path = getStoragePath();
			// Falls back to app-private internal storage when no external path was found.
			if (path.equals(""))
				path = context.getFilesDir().getPath();
			// E.g. "/storage/emulated/0" becomes "/storage/emulated/0/RE/Data"; if that directory
			// neither exists nor can be created, the base path plus "/" is returned, so the result
			// then points at the storage root rather than the data folder.
			String dataPath = path + "/" + "RE/Data";
			File dataDir = new File(dataPath);
			if (dataDir.exists())
				return dataPath;
			if (dataDir.mkdirs())
				return dataPath;
			path = path + "/";
		}
		return path;

	}
    
    /**
     * 存入SharedPreferences
     */
	public static void putPref(Context context, String key,
			String value) {
		// Shares the private "RE" preferences file with getPref; commit writes synchronously and
		// its success flag is ignored.
		SharedPreferences preferences = context
				.getSharedPreferences("RE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
    
    /**
     * 取出SharedPreferences
     */
	public static String getPref(Context context, String key) {
		SharedPreferences preferences = context
				.getSharedPreferences("RE", Context.MODE_PRIVATE);
		// Returns null when the key was never stored.
		return preferences.getString(key, null);
	}

    /**
     * 判断包是否已安装
     */
	public static boolean isPackageInstalled(String packageName,
			Context context) {
		PackageInfo packageInfo = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			// Flag 0 requests no extra data; a NameNotFoundException means not installed, leaving
			// packageInfo null and the result false.
			packageInfo = packageManager.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageInfo != null)
			return true;
		return false;
	}

	/**
	 * 组装文件路径
	 */

	public static String buildFilePath(String url, String saveDir,
			Context context) {
		// The result is the download directory, then saveDir, then the extension from the URL's
		// last dot: url ".../a.apk" with saveDir "game1" gives downloadDir + "game1.apk"; a null
		// url adds no extension.
		String dataDir = StoragePaths.getDownloadDir(context);
		String posfix = "";
		if (url != null)
			posfix = url.substring(url.lastIndexOf("."));
		dataDir = dataDir + saveDir + posfix;
		return dataDir;
	}
    
	/**
     * 效验MD5
     */
	public static boolean checkFileMd5(AppData data, String file,
			Context context) {
		boolean ret = false;
		try {
			String filemd5 = null;
			// The hash is computed a second time for the comparison. The result is true only when
			// a hash is produced, the file exists and the hash matches data's MD5 ignoring case;
			// any exception leaves it false.
			if (Md5Util.fileMd5(file) != null) {
				filemd5 = Md5Util.fileMd5(file);
				File mfile = new File(file);
				if (mfile.exists() && filemd5.equalsIgnoreCase(data.getMd5())) {
					ret = true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 获取对话框宽度
	 * 
	 * @return 屏幕宽度减去40dp
	 */

	public static int getDialogWidth(Activity mActivity) {
		// 对话框宽度
		Display display = mActivity.getWindowManager()
				.getDefaultDisplay();
		// E.g. a 1080 px wide display at density 3.0 gives 1080 - 120 = 960 px.
		return display.getWidth() - dp2px(mActivity, 40.0F);

	}

    /**
     * 调整对话框宽度，留出40dp边距
     */

	public static void adjustDialogWidth(Activity activity) {
		// 对话框宽度
		Window window = activity.getWindow();
		Display display = activity.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = window
				.getAttributes();
		// Only the width changes; onWindowAttributesChanged receives the edited params before
		// setAttributes applies them to the window.
		params.width = display.getWidth() - dp2px(activity, 40.0F);
		activity.onWindowAttributesChanged(params);
		window.setAttributes(params);
	}

	/**
	 * 获取int
	 */
	public static int getJsonInt(JSONObject json, String key) {
		int ret = 0;
		if (json == null)
			return ret;
		try {
			if (json.has(key)) {
				// getInt throws when the value cannot be read as an int; that is caught and gives
				// 0, the same as a null object or a missing key.
				ret = json.getInt(key);
				return ret;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 获取String
	 */
	public static String getJsonString(JSONObject json,
			String key) {
		String ret = "";
		if (json == null) {
			return ret;
		} else {
			try {
				// A missing key or any exception leaves the "" default; a null object also returns
				// "".
				if (json.has(key)) {
					ret = json.getString(key);
				}
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}

		}
		return ret;
	}

	/**
	 * 取包信息2
	 * 
	 * @return PackageInfo
	 */
	public static PackageInfo getPackageInfo2(String packageName,
			Context context) {
		PackageInfo packageInfo = null;
		try {
			PackageManager packageManager = context
					.getPackageManager();
			// Returns null rather than throwing when the package is not installed.
			packageInfo = packageManager.getPackageInfo(packageName,
					0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageInfo != null)
			return packageInfo;
		return null;
	}
	
	
	/**
	 * 获取本地IP
	 */
	public static String getLocalIp() {

		try {
			// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				//获取连接管理对象对应的所有ip
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Returns the first non-loopback address in interface enumeration order, which
					// may be IPv4 or IPv6; null when none exists or the interfaces cannot be
					// listed.
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
		}

		return null;
	}
	
	/**
	 * 获取WiFiMac地址
	 */
	public static String getWifiMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// Unlike getWifiMacAddressSafe, nothing here guards against a null service or null
		// connection info.
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}
	
	/**
	 * 获取SDCard的CID
	 */
	public static String getSdCardCid() {
		CommandResult commandResult = ShellUtils
				.runCommand("cat /sys/class/block/mmcblk0/device/cid", false);
		return (commandResult.output == null || commandResult.output.equals("")) ? ""
				: commandResult.output;
	}
	
	
	/**
	 * 获取IMEI
	 */
	public static String getImei(Context context) {
		String imei = null;
		TelephonyManager telephonyManager;
		try {
			telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			int granted = context
					.getPackageManager()
					.checkPermission(Manifest.permission.READ_PHONE_STATE,
							context.getPackageName());
			// The device id is read only when READ_PHONE_STATE is granted; otherwise, or on any
			// exception, null is returned.
			if (granted == PackageManager.PERMISSION_GRANTED) {
				imei = telephonyManager.getDeviceId();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imei;
	}

	/**
	 * 获取IMSI
	 */
	public static String getImsi(Context context) {
		// Starts as "" so an exception returns an empty string; getSubscriberId itself may still
		// return null.
		String imsi = "";
		TelephonyManager telephonyManager;
		try {
			telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// 权限检查的结果不影响读取IMSI
			context.getPackageManager().checkPermission(
					Manifest.permission.READ_PHONE_STATE,
					context.getPackageName());
			imsi = telephonyManager.getSubscriberId();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return imsi;
	}
	
	
	/**
	 * get phone Wifi mac address
	 */
	public static String getWifiMacAddressSafe(Context context) {
		try {
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			// A null service, null connection info or an exception all produce null.
			if (wifi != null) {
				WifiInfo info = wifi.getConnectionInfo();
				return (info != null) ? info.getMacAddress() : null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取应用版本名称
	 */
	public static String getAppVersionName(Context context) {
		PackageInfo info = null;
		try {
			// Looks up this app's own package and returns the version name from its manifest.
			info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info.versionName;
	}
	
	/**
	 * 查询本地已安装应用程序（不包括系统应用和RE市场）
	 */
	public static List<PhoneAppInfo> getInstalledUserApps(Context context) {
		List<PhoneAppInfo> localAppList = new ArrayList<PhoneAppInfo>();
		List<PackageInfo> packageList = context.getPackageManager()
				.getInstalledPackages(0);
		for (PackageInfo info : packageList) {

			// Keeps only non-system packages that have no active download in AppListManager and
			// are not one of the six listed package names, compared ignoring case.
			if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
					&& !(AppListManager.getInstance().isDownloadActive(
							info.packageName))
					&& !info.packageName
							.equalsIgnoreCase("rec.phone580.cn.fzsapp")
					&& !info.packageName
							.equalsIgnoreCase("com.phone580.service")
					&& !info.packageName
							.equalsIgnoreCase("com.phone580.connect")
				 && !info.packageName
							.equalsIgnoreCase("rec.phone580.cn.fzsgame")
				 && !info.packageName.equalsIgnoreCase("rec.phone580.cn.journey")
				 && !info.packageName.equalsIgnoreCase("rec.phone580.cn.game")
					) {
				PhoneAppInfo phoneAppInfo = new PhoneAppInfo();
				// Icon and label are loaded through the package manager for each package kept.
				phoneAppInfo.setIcon(info.applicationInfo.loadIcon(context
						.getPackageManager()));
				phoneAppInfo.setName(info.applicationInfo.loadLabel(
						context.getPackageManager()).toString());
				phoneAppInfo.setPackageName(info.packageName);
				phoneAppInfo.setVersionName(info.versionName);
				localAppList.add(phoneAppInfo);
			}

		}
		return localAppList;

	}

	
	/**
	 * Application context that already has the package receiver; start compares by identity, so
	 * repeated calls from activities of the same application register only once.
	 */
	private static Context packageListenerContext;

	/**
	 * 监听应用的安装与卸载（每个Application只注册一次）
	 */
	public static void start(Activity activity) {
		Context appContext = activity.getApplicationContext();
		if (appContext == packageListenerContext) {
			return;
		}
		// Recorded before registering, so a different application context replaces it and gets its
		// own receiver.
		packageListenerContext = appContext;
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// The package data scheme is needed for these broadcasts to match; the package name is
		// then the scheme-specific part of the intent data.
		filter.addDataScheme("package");
		appContext.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String packageName = intent.getData().getSchemeSpecificPart();
				// Any action other than ADDED, which with this filter means REMOVED, is reported
				// as a removal.
				if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
					AppListManager.getInstance().onAppDownloaded(packageName);
				} else {
					AppListManager.getInstance().onAppRemoved(packageName);
				}
			}
		}, filter);
	}

	/**
	 * Determine Network is Available
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// False when there is no active network; otherwise the active network's availability flag.
		return info == null ? false : info.isAvailable();
	}
}
