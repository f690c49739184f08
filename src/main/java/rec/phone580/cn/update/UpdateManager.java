/*
 * Checks a server for a newer build of this app, downloads the APK and leads the user through
 * install or retry dialogs. init must run first with an Activity. checkUpdate makes two blocking
 * requests, a JSON query followed by an XML descriptor, fills the shared UpdateInfo and starts
 * download2. download2's DownloadCallBack then chooses between showInstallDialog and
 * showRetryDialog. The package-private fields are shared with the callback and listener classes,
 * and downloading guards against overlapping downloads.
 */
package rec.phone580.cn.update;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.util.XmlDom;

import java.io.File;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;

import rec.phone580.cn.AppConfig;
import rec.phone580.cn.download.StoragePaths;
import rec.phone580.cn.fzsgame.R;

public class UpdateManager {
	/**
	 * Single shared record created in init; the callback, the listeners and NotifyRunnable all
	 * read it.
	 */
	UpdateInfo updateInfo;
	private SharedPreferences prefs;
	/**
	 * Stays -1 if the package lookup fails, which makes checkUpdate return status 5 without
	 * sending a request.
	 */
	private int versionCode = -1;
	public static String versionName;
	/**
	 * Read from preferences in checkUpdate and sent with both the check and the finished notice;
	 * empty when unset.
	 */
	String deviceId = "";
	String userId = "";
	ProgressDialog progressDialog;
	/**
	 * The most recent install or retry dialog, kept so that a failed download can close it.
	 */
	Dialog updateDialog;
	Context context;
	private static UpdateManager instance;
	private Activity activity;
	private String downloadDir;
	boolean downloading = false;
	private HttpHandler<File> downloadHandler = null;
	private final String failedTag = "failed";

	/**
	 * Blocks the calling thread until the JSON arrives or 30 seconds pass, so it must run off the
	 * UI thread; checkUpdate treats a null result as a network failure. The static setTimeout also
	 * changes AQuery's default for every later request.
	 */
	JSONObject requestJson(String url) {
		AjaxCallback<JSONObject> requestor = new AjaxCallback<JSONObject>();
		requestor.url(url).type(JSONObject.class);
		requestor.header("accept", "application/json; charset=utf-8");
		AjaxCallback.setTimeout(30000);
		requestor.timeout(30000);
		new AQuery(context).sync(requestor);
		return requestor.getResult();
	}

	public static UpdateManager getInstance() {
		if (instance == null) {
			instance = new UpdateManager();
		}
		return instance;
	}

	/**
	 * OK retries through download2, and cancel sends the finished notice. The width is the
	 * activity's measured decor width minus 160 px, so 1080 gives 920. The dialog is stored in
	 * updateDialog but shown only while the activity is not finishing.
	 */
	void showRetryDialog(UpdateInfo info) {
		Dialog dialog = new Dialog(context,R.style.UpdateDialog);
		View layout = LayoutInflater.from(context).inflate(R.layout.update_dialog, null);
		dialog.setContentView(layout);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);
		int decorWidth = activity.getWindow().getDecorView().getMeasuredWidth();
		lp.width = decorWidth - 160;
		dialogWindow.setAttributes(lp);
		TextView update_title = (TextView) layout.findViewById(R.id.update_title);
		update_title.setText("发现新版本");
		TextView versionTextView = (TextView) layout.findViewById(R.id.version_tv);
		Button cancel_btn = (Button) layout.findViewById(R.id.update_cancel_btn);
		Button update_btn = (Button) layout.findViewById(R.id.update_btn);
		versionTextView.setText("下载失败，是否重新下载更新");
		cancel_btn.setText("取消");
		update_btn.setText("确定");
		versionTextView.setVisibility(View.VISIBLE);
		update_btn.setVisibility(View.VISIBLE);
		cancel_btn.setVisibility(View.VISIBLE);
		update_btn.setOnClickListener(new RetryDownloadListener(this, dialog));
		cancel_btn.setOnClickListener(new NotifyFinishedListener(this,dialog));
		updateDialog = dialog;
		if (!activity.isFinishing()) {
			dialog.show();
		}
		return;
	}

	/**
	 * Deletes depth first, children before their directory, and stops with false at the first
	 * entry that cannot be deleted; a plain file is simply deleted.
	 */
	boolean deleteRecursively(File file) {
		if (file.isDirectory()) {
			String[] contents = file.list();
			for (int i = 0; i < contents.length; i++) {
				if (!deleteRecursively(new File(file, contents[i]))) {
					return false;
				}
			}
		}

		return file.delete();
	}

	/**
	 * Same blocking request as requestJson, but it returns the raw body text; parseUpdateXml
	 * treats null as a network failure.
	 */
	private String requestXml(String url) {
		AjaxCallback<String> requestor = new AjaxCallback<String>();
		requestor.url(url).type(String.class);
		requestor.header("accept", "application/xml; charset=utf-8");
		AjaxCallback.setTimeout(30000);
		requestor.timeout(30000);
		new AQuery(context).sync(requestor);
		return requestor.getResult();
	}

	/**
	 * The request runs on a new thread, so callers on the UI thread are not blocked.
	 */
	final void notifyUpdateFinished() {
		new Thread(new NotifyRunnable(this)).start();
	}

	/**
	 * Same layout and sizing as showRetryDialog. Install hands the APK to the system installer;
	 * cancel only clears the downloading flag and sends no finished notice.
	 */
	final void showInstallDialog(final String apk) {
		Dialog dialog = new Dialog(context,R.style.UpdateDialog);
		View layout = LayoutInflater.from(context).inflate(R.layout.update_dialog, null);
		dialog.setContentView(layout);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);
		int decorWidth = activity.getWindow().getDecorView().getMeasuredWidth();
		lp.width = decorWidth - 160;
		dialogWindow.setAttributes(lp);
		TextView update_title = (TextView) layout.findViewById(R.id.update_title);
		update_title.setText("发现新版本");
		TextView versionTextView = (TextView) layout.findViewById(R.id.version_tv);
		Button cancel_btn = (Button) layout.findViewById(R.id.update_cancel_btn);
		Button update_btn = (Button) layout.findViewById(R.id.update_btn);
		versionTextView.setText("下载完成，是否安装");
		cancel_btn.setText("取消");
		update_btn.setText("安装");
		versionTextView.setVisibility(View.VISIBLE);
		update_btn.setVisibility(View.VISIBLE);
		cancel_btn.setVisibility(View.VISIBLE);
		update_btn.setOnClickListener(new InstallClickListener(this, dialog,apk));
		cancel_btn.setOnClickListener(new DismissClickListener(this, dialog));
		updateDialog = dialog;
		if (!activity.isFinishing()) {
			dialog.show();
		}
		return;
	}

	/**
	 * Blocking, so it must run off the UI thread. It returns the same UpdateInfo object in every
	 * case, with success false and a status code on each failure branch.
	 */
	public UpdateInfo checkUpdate(boolean all) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			if (packageInfo != null) {
				versionCode = packageInfo.versionCode;
				versionName = packageInfo.versionName;
			}
		} catch(PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// A missing device id becomes an empty string, so the query still carries deviceid=.
		prefs = context.getSharedPreferences("devices_info_19", Context.MODE_PRIVATE);
		deviceId = prefs.getString("devices_id", null);
		if (deviceId == null) {
			deviceId = "";
		}
		int isPub = 1;
		int isHarved = 0;
		String apiBaseUrl = context.getResources().getString(R.string.update_check_url);
		// With the default config, version code 12 and no stored device id, this appends
		// type=WDYX&clientVersionId=86&versioncode=12&isPub=1&deviceid=&ilikeit=0 to the base URL.
		String url = apiBaseUrl + "type=" + AppConfig.channelType
				+ "&clientVersionId=" + AppConfig.clientVersion
				+ "&versioncode=" + String.valueOf(versionCode) + "&isPub="
				+ isPub + "&deviceid=" + deviceId + "&ilikeit=" + isHarved;
		Log.e("升级url", url);
		UpdateInfo info = updateInfo;
		if (versionCode != -1) {
			JSONObject jsonObject = requestJson(url);
			if (jsonObject != null) {
				try {
					JSONArray jsonArray = jsonObject.getJSONArray("list");
					// Only the first entry of list is used; an empty array gives status 3.
					JSONObject ver = (JSONObject) jsonArray.opt(0);
					if (ver == null) {
						info.setSuccess(false);
						info.setStatus(3);
						info.setErrorMessage("解析出错");
						return info;
					}
					String packageVersion = ver.getString("packageVersion");
					String filePath = ver.getString("filePath");
					String id = ver.getString("id");
					boolean forceUpdate = false;
					if (ver.getInt("forceUpdate") != 0) {
						forceUpdate = true;
					}
					String fileBaseUrl = context.getResources().getString(R.string.update_file_url);
					String xmlUrl = fileBaseUrl + filePath;
					String xml = requestXml(xmlUrl);
					// These values are set before the XML is parsed and survive parsing, because
					// parseUpdateXml fills and returns the same shared object.
					info.setPackageVersion(packageVersion);
					info.setSuccess(true);
					info.setId(id);
					info.setForceUpdate(forceUpdate);
					info = parseUpdateXml(xml, xmlUrl);
					return info;
				} catch (JSONException e) {
					e.printStackTrace();
					info.setSuccess(false);
					info.setStatus(4);
					info.setErrorMessage("解析出错");
					return info;
				}
			} else {
				info.setSuccess(false);
				info.setStatus(1);
				info.setErrorMessage("网络异常");
				return info;
			}
		} else {
			info.setSuccess(false);
			info.setStatus(5);
			info.setErrorMessage("获取版本信息出错");
			return info;
		}
	}

	/**
	 * Reads the first package element. Its name must contain .apk, and its md5 and the derived URL
	 * must be non-empty, otherwise status 2 is set. On success it fills UpdateInfo and starts
	 * download2 at once, so a successful check also begins the download.
	 */
	private UpdateInfo parseUpdateXml(String xml, String xmlUrl) {
		UpdateInfo info = updateInfo;
		if (xml != null) {
			try {
				XmlDom cEle = new XmlDom(xml);
				List<XmlDom> list = cEle.tags("package");
				String updatePath = list.get(0).tag("name").text();
				if (updatePath.contains(".apk")) {
					String md5 = list.get(0).tag("md5").text();
					String increasedStr = list.get(0).tag("increased").text();
					if (increasedStr != null) {
						increasedStr = increasedStr.replaceAll("<br>", "\r\n");
					}
					String necessityStr = list.get(0).tag("majorization").text();
					if (necessityStr != null) {
						necessityStr = necessityStr.replaceAll("<br>", "\r\n");
					}
					// The APK sits beside the descriptor: .../configuration.xml with the name
					// app.apk becomes .../app.apk; a URL without configuration.xml is left
					// unchanged.
					String url = xmlUrl.replace("configuration.xml", updatePath);
					if (md5 == null || url == null || md5.isEmpty() || url.isEmpty()) {
						info.setNeedDownload(false);
						info.setStatus(2);
						info.setErrorMessage("获取更新内容失败");
						return info;
					}
					info.setChangeLog(increasedStr);
					info.setMd5(md5);
					info.setMajorization(necessityStr);
					info.setDownloadUrl(url);
					info.setNeedDownload(true);
					Log.e("wing", "去下载");
					download2();
					
					return info;
				} else {
					info.setNeedDownload(false);
					info.setStatus(2);
					info.setErrorMessage("获取更新内容失败");
					return info;
				}
			} catch (SAXException e) {
				e.printStackTrace();
				info.setNeedDownload(false);
				info.setStatus(4);
				info.setErrorMessage("解释更新内容出错");
				return info;
			}
		} else {
			info.setNeedDownload(false);
			info.setStatus(1);
			info.setErrorMessage("网络异常");
			return info;
		}
	}

	/**
	 * Must be called before any other method, with an Activity, since the context is cast to one;
	 * it also replaces UpdateInfo with a fresh instance and sets the download folder.
	 */
	public void init(Context context) {
		this.context = context;
		this.activity = (Activity) context;
		this.updateInfo = new UpdateInfo();
		this.downloadDir = StoragePaths.getDataDir(this.context);
	}

	/**
	 * Does nothing while downloading is true. Otherwise it saves to the data dir as <md5>.apk, for
	 * example abc123.apk, with afinal's resume flag set. This is why DownloadCallBack accepts an
	 * already complete file after a 416.
	 */
	public void download2() {
		final String apkPath;
		String fileName = updateInfo.getMd5();
		if (!downloading) {
			apkPath = downloadDir + "/" + fileName + ".apk";
			String url = updateInfo.getDownloadUrl();
			downloadHandler = new FinalHttp().download(
					url, apkPath, true,
					new DownloadCallBack(this, apkPath));
		}
	}
}
