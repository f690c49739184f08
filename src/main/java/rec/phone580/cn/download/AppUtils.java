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
	public static int dp2px(Context paramContext, float paramFloat) {
		Resources localResources = paramContext.getResources();
		// Adding 0.5 before the int cast rounds to nearest: 3dp at density 1.5 gives 4.5 + 0.5 =
		// 5.
		return (int) (paramFloat * localResources.getDisplayMetrics().density + 0.5F);
	}

    /**
     * sp转像素
     */
	public static int sp2px(Context paramContext, float paramFloat) {
		Resources localResources = paramContext.getResources();
		// Same rounding as dp2px, using scaledDensity.
		return (int) (paramFloat * localResources.getDisplayMetrics().scaledDensity + 0.5F);
	}
	
	
	
	/**
     * 判断文件是否存在
     */
    private static boolean fileExists(String paramString) {
		return new File(paramString).exists();
	}

	/**
     * 获取存储路径
     */
	public static String getStoragePath() {
		String str2;
		if (Environment.getExternalStorageState().equals("mounted")) {
			String str1 = Environment.getExternalStorageDirectory().getPath();
			if (fileExists(str1) && new File(str1).canWrite())
				return str1;
		}
		BufferedReader bufferedReader = null;
		try {
			// 从vold.fstab中查找sdcard挂载点
			FileReader fileReader = new FileReader("/system/etc/vold.fstab");
			bufferedReader = new BufferedReader(fileReader);
			String dev_mount = null;
			String[] arrayOfString;
			while (bufferedReader.ready()) {
				dev_mount = bufferedReader.readLine().trim();
				if (!dev_mount.startsWith("dev_mount"))
					continue;
				// A usable line splits on single spaces into at least five fields: "dev_mount", a
				// label starting with "sdcard", then the mount path that is returned.
				arrayOfString = dev_mount.split(" ");
				if (arrayOfString.length < 5)
					continue;
				if (!arrayOfString[0].equals("dev_mount"))
					continue;
				if (!arrayOfString[1].startsWith("sdcard"))
					continue;
				if (fileExists(arrayOfString[2])) {
					if (!new File(arrayOfString[2]).canWrite())
						continue;
					return arrayOfString[2];
				}
			}
		} catch (Exception e) {
			// This fallback runs only when reading vold.fstab throws, not when the file merely has
			// no matching line.
			Map localMap = System.getenv();
			str2 = "";
			if (localMap.containsKey("SECONDARY_STORAGE"))
				str2 = ((String) localMap.get("SECONDARY_STORAGE")).split(":")[0];
			else if (localMap.containsKey("EXTERNAL_STORAGE"))
				str2 = (String) localMap.get("EXTERNAL_STORAGE");
			if (fileExists(str2) && new File(str2).canWrite())
				return str2;
		} finally {
			try {
				if (bufferedReader != null)
					bufferedReader.close();
			} catch (IOException e) {
			}
		}
		File localFile = Environment.getExternalStorageDirectory();
		if (localFile != null) {
			// listFiles gives null when the parent cannot be listed.
			File[] arrayOfFile = localFile.getParentFile().listFiles();
			if (arrayOfFile == null)
				return "";
			for (int i = 0;; i++) {
				int j = arrayOfFile.length;
				if (i >= j)
					return "";
				if (arrayOfFile[i].canWrite()) {
					boolean bool = fileExists(arrayOfFile[i].getPath());
					if (bool)
						return arrayOfFile[i].getPath();
				}
			}

		}
		return "";
	}
    
    /**
     * 获取可用的存储路径
     */
	public static String getDataDir(Context paramContext) {
		// A null context gives "". If RE/Data neither exists nor can be created, the storage root
		// is returned with a trailing slash instead.
		String str;
		if (paramContext == null) {
			str = "";
		} else {
			str = getStoragePath();
			if (str.equals(""))
				str = paramContext.getFilesDir().getPath();
			String str1 = str + "/" + "RE/Data";
			File localFile = new File(str1);
			boolean bool = localFile.exists();
			if (bool)
				return str1.toString();
			if (localFile.mkdirs())
				return str1.toString();
			str = str.toString() + "/";
		}
		return str;

	}
    
    /**
     * 存入SharedPreferences
     */
	public static void putPref(Context paramContext, String paramString1,
			String paramString2) {
		SharedPreferences localSharedPreferences = paramContext
				.getSharedPreferences("RE", 0);
		SharedPreferences.Editor editor = localSharedPreferences.edit();
		editor.putString(paramString1, paramString2);
		editor.commit();
	}
    
    /**
     * 取出SharedPreferences
     */
	public static String getPref(Context paramContext, String paramString) {
		SharedPreferences localSharedPreferences = paramContext
				.getSharedPreferences("RE", 0);
		// Returns null when the key is absent.
		String str = localSharedPreferences.getString(paramString, null);
		return str;
	}

    /**
     * 判断包是否已安装
     */
	public static boolean isPackageInstalled(String paramString,
			Context paramContext) {
		PackageInfo packageInfo = null;
		try {
			PackageManager packageManager = paramContext.getPackageManager();
			packageInfo = packageManager.getPackageInfo(paramString, 0);
		} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
			localNameNotFoundException.printStackTrace();
		}
		if (packageInfo != null)
			return true;
		return false;
	}

	/**
	 * 组装文件路径
	 */

	public static String buildFilePath(String url, String saveDir,
			Context paramContext) {
		String dataDir = StoragePaths.getDownloadDir(paramContext);
		String posfix = "";
		if (url != null)
			posfix = url.substring(url.lastIndexOf("."));
		// No separator is inserted between the download dir, saveDir and the suffix.
		dataDir = dataDir + saveDir + posfix;
		return dataDir;
	}
    
	/**
     * 效验MD5
     */
	public static boolean checkFileMd5(AppData data, String file,
			Context paramContext) {
		boolean ret = false;
		try {
			String filemd5 = null;
			// True only when a hash is produced, the file exists and the hash matches the expected
			// one ignoring case. An IOException gives false.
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
		Window window = mActivity.getWindow();
		Display localDisplay = mActivity.getWindowManager()
				.getDefaultDisplay();
		WindowManager.LayoutParams params = window.getAttributes();
		// For example, 1080 px at density 3 gives 1080 - 120 = 960.
		return localDisplay.getWidth() - dp2px(mActivity, 40.0F);

	}

    /**
     * 调整对话框宽度，留出40dp边距
     */

	public static void adjustDialogWidth(Activity activity) {
		// 对话框宽度
		Window localWindow = activity.getWindow();
		WindowManager localWindowManager = activity.getWindowManager();
		Display localDisplay = localWindowManager.getDefaultDisplay();
		WindowManager.LayoutParams localLayoutParams = localWindow
				.getAttributes();
		int i = localDisplay.getWidth();
		int j = dp2px(activity, 40.0F);
		// Width is the screen width minus 40dp, written back to the window.
		localLayoutParams.width = (i - j);
		activity.onWindowAttributesChanged(localLayoutParams);
		localWindow.setAttributes(localLayoutParams);
	}

	/**
	 * 获取int
	 */
	public static int getJsonInt(JSONObject paramJSONObject, String paramString) {
		// A null object, a missing key and a non-numeric value all give 0, the same as a stored 0.
		int ret = 0;
		if (paramJSONObject == null)
			return ret;
		try {
			if (paramJSONObject.has(paramString)) {
				ret = paramJSONObject.getInt(paramString);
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
	public static String getJsonString(JSONObject paramJSONObject,
			String paramString) {
		// A null object, a missing key or a read error all give "".
		String ret = "";
		if (paramJSONObject == null) {
			return ret;
		} else {
			try {
				if (paramJSONObject.has(paramString)) {
					ret = paramJSONObject.getString(paramString);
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
	public static PackageInfo getPackageInfo2(String paramString,
			Context paramContext) {
		PackageInfo localPackageInfo = null;
		try {
			PackageManager localPackageManager = paramContext
					.getPackageManager();
			localPackageInfo = localPackageManager.getPackageInfo(paramString,
					0);
		} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
			localNameNotFoundException.printStackTrace();
		}
		if (localPackageInfo != null)
			return localPackageInfo;
		// Returns null when the package is not installed.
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
					// Returns the first non-loopback address in enumeration order, which can be
					// IPv6. Returns null when there is none or on SocketException.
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
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}
	
	/**
	 * 获取SDCard的CID
	 */
	public static String getSdCardCid() {
		CommandResult commandResult = ShellUtils
				.runCommand("cat /sys/class/block/mmcblk0/device/cid", false);
		// A null or empty shell output, including when the shell failed, becomes "".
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
			// The IMEI is read only when READ_PHONE_STATE is granted. Otherwise null is returned.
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
		String imsi = "";
		TelephonyManager telephonyManager;
		try {
			telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// 权限检查的结果不影响读取IMSI
			context.getPackageManager().checkPermission(
					Manifest.permission.READ_PHONE_STATE,
					context.getPackageName());
			// An exception leaves "". A null from getSubscriberId is returned as null.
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
			// A null WifiManager or WifiInfo gives null here, where getWifiMacAddress would throw.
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
			info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 16384);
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

			// Keeps packages without FLAG_SYSTEM that are not being downloaded and do not match
			// the listed package names, compared ignoring case.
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

	
	private static Context packageListenerContext;

	/**
	 * 监听应用的安装与卸载（每个Application只注册一次）
	 */
	public static void start(Activity activity) {
		Context appContext = activity.getApplicationContext();
		if (appContext == packageListenerContext) {
			return;
		}
		packageListenerContext = appContext;
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		appContext.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String packageName = intent.getData().getSchemeSpecificPart();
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
		// Returns false when there is no active network.
		return info == null ? false : info.isAvailable();
	}
}
