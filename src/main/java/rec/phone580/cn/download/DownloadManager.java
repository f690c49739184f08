/*
 * Runs app downloads as a singleton over one FinalHttp client backed by a three-thread pool. The
 * handlers map, keyed by app URL, is shared with DownloadCallback. An entry means that a download
 * is in flight, and both cancel and the callback remove it when the download ends. The download
 * method records the install state, starts a resumable download to the path from buildFilePath and
 * stores the handler under the URL.
 */
package rec.phone580.cn.download;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.HttpHandler;

import org.apache.http.client.params.ClientPNames;

import rec.phone580.cn.AppConfig;
import rec.phone580.cn.db.AppStateStore;
import rec.phone580.cn.event.ProgressBarEvent;
import rec.phone580.cn.model.AppData;

/**
 * @Description: 下载器
 */
public class DownloadManager {

	private static DownloadManager instance = null;

	Context context;

	Map<String, HttpHandler<File>> handlers;
	private static ExecutorService executor;

	private FinalHttp http;

	private DownloadManager(Context context) {
		this.context = context;
		handlers = new HashMap<String, HttpHandler<File>>();
		executor = Executors.newFixedThreadPool(3);
		http = new FinalHttp();
		http.setExecutors(executor);
		http.getHttpClient().getParams()
				.setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);
	}

	/**
	 * Joins the download directory, the name with slashes removed and the extension taken from the
	 * URL's last dot. For example, "/apps/game.apk" with name "ab12" ends in "ab12.apk". The URL
	 * "/v1.2/app" gives ".2/app", which contains '/', so no extension is added.
	 */
	public static String buildFilePath(String url, String name, Context context) {

		StringBuilder filePath = new StringBuilder();

		// 区域
		String codePath = StoragePaths.getDownloadDir(context);
		// 扩展名
		String ext = "";
		if (url != null && url.lastIndexOf(".") != -1)
			ext = url.substring(url.lastIndexOf("."));
		if (ext.indexOf('/') >= 0 || ext.indexOf('\\') >= 0)
			ext = "";
		if (name != null)
			name = name.replace("/", "").replace("\\", "");

		// 文件地址
		filePath.append(codePath).append(name).append(ext);
		return filePath.toString();
	}

	/**
	 * Only the first call's context is kept; later contexts are ignored.
	 */
	public static DownloadManager getInstance(Context context) {
		if (instance == null) {
			synchronized (DownloadManager.class) {
				instance = new DownloadManager(context);
			}
		}
		return instance;
	}

	private synchronized void startDownload(AppData appData) {

		// A URL that is already in handlers is skipped, so repeated taps start no second download.
		if (!handlers.containsKey(appData.getApp_url())) {

			// The install state is set to "-1" before the transfer begins.
			AppStateStore.getInstance().saveInstall(appData.getAppIdMark(),
					"-1");

			String filePath = buildFilePath(appData.getApp_url(),
					appData.getMd5(), context);
			HttpHandler<File> handler = http.download("http://www.appstore.example/xfolder"
					+ appData.getApp_url(), filePath, true, new DownloadCallback(this, appData));
			handlers.put(appData.getApp_url(), handler);
		}
	}

	/**
	 * 下载方法
	 * 
	 * @param appData
	 */
	public synchronized void download(AppData appData) {

		startDownload(appData);

		if (AppConfig.testMode)
			MobclickAgent.onEvent(context, "YY_Home_Download");
		else
			MobclickAgent.onEvent(context, "YX_Home_Download");
	}

	public boolean isDownloading(String url) {

		// 当前任务列表中包含该url并且handler不为空则证明正在下载中
		if (handlers.containsKey(url) && handlers.get(url) != null) {
			return true;
		}

		return false;
	}

	/**
	 * Stops the handler before removing it, so later onLoading calls find no handler and post
	 * nothing. Code 4 is posted here directly.
	 */
	public void cancel(AppData file) {
		if (handlers.get(file.getApp_url()) != null) {
			HttpHandler<File> handler = handlers.get(file.getApp_url());
			handler.stop();
			handlers.remove(file.getApp_url());
			EventBus.getDefault().post(
					new ProgressBarEvent(file.getCount(), file.getCurrent(),
							false, file.getAppIdMark(), 4));
		}
	}
}
