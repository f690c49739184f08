/*
 * Keeps one shared model of recommended apps split into a not-installed list and an installed
 * list. The lists are built from a paged JSON list fetched over HTTP or from the copy cached in
 * preferences, and are updated as packages are downloaded, installed, removed or paused.
 * initialize must run first: it stores the context, takes the DownloadManager and starts a thread
 * that records every installed package name in handledPackages. List responses, detail responses
 * and lifecycle callbacks change the lists while holding the handledPackages lock, and announce
 * each change on the default EventBus. Detail requests refresh one app's download fields and
 * either start its task or report its progress.
 */
package rec.phone580.cn.applist;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.turbomanage.httpclient.android.AndroidHttpClient;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rec.phone580.cn.AppConfig;
import rec.phone580.cn.RECApplication;
import rec.phone580.cn.download.AppUtils;
import rec.phone580.cn.download.DownloadManager;
import rec.phone580.cn.download.DownloadTaskManager;
import rec.phone580.cn.download.JsonUtils;
import rec.phone580.cn.db.AppStateStore;
import rec.phone580.cn.event.AppDataEvent;
import rec.phone580.cn.event.ProgressBarEvent;
import rec.phone580.cn.model.AppData;
import rec.phone580.cn.model.SoftInfoFactory;

public class AppListManager {
    /**
     * Set once by getInstance and never cleared, so every caller shares the same lists and the
     * same lock.
     */
    private static volatile AppListManager instance = null;
    /**
     * One worker thread, so the loaders queued by reloadLocalApps run one at a time in the order
     * they were submitted.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);

    /**
     * Replaced on each initialize call; the loaders and callbacks read it directly, so it must be
     * set before any of them run.
     */
    Context context;
    private DownloadManager downloadManager;
    /**
     * Keys read from each entry of the list and detail responses; they must match the field names
     * in the response JSON.
     */
    private String listKey = "list";
    private String idKey = "id";
    private String nameKey = "name";
    private String urlKey = "url";
    private String appIdMarkKey = "appIdMark";
    private String md5Key = "md5";
    private String appIdKey = "appid";
    private String sizeKey = "size";
    /**
     * Lets only the first initialize call take the DownloadManager and start the package scan.
     */
    private boolean started = false;

    /**
     * Set by ListPageCallback on any page that returns 200; once it is true, list data applied
     * from the preference cache is no longer published.
     */
    boolean loaded = false;
    /**
     * Both lists are cleared only by ListPageCallback on page 0 and by LocalAppsLoader;
     * applyListResponse only appends to them.
     */
    List<AppData> notInstalledApps = new ArrayList<>();
    List<AppData> installedApps = new ArrayList<>();
    /**
     * Package names keyed to themselves. Synchronizing on this map guards it and both lists, and
     * the package scan fills it first.
     */
    Map<String, String> handledPackages = new HashMap<>();
    EventBus eventBus = EventBus.getDefault();

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private AppListManager() {
    }

    /**
     * Double-checked lazy creation. The field is volatile, so a thread that sees the instance also
     * sees it fully constructed.
     */
    public static AppListManager getInstance() {
        if (instance == null) {
            synchronized (AppListManager.class) {
                if (instance == null) {
                    instance = new AppListManager();
                }
            }
        }
        return instance;
    }

    /**
     * Applies a detail response to one app. It returns at once if the app's download state is 9.
     * Otherwise it takes each list entry whose match is 1 and whose id equals the app's id
     * ignoring case, copies that entry's fields onto appData, and resumes from any file already on
     * disk. A size that is not a number makes Long.parseLong throw NumberFormatException; the
     * JSONException handler below does not catch it, so it reaches the caller.
     */
    void applyAppDetail(String response, AppData appData) {
        if (appData.getDownLoadState() == 9) {
            return;
        }

        JSONObject json = JsonUtils.parseJson(response);
        if (json != null) {
            try {
                JSONArray list = json.getJSONArray(this.listKey);
                for (int i = 0; i < list.length(); i++) {
                    JSONObject obj = (JSONObject) list.opt(i);
                    if (AppUtils.getJsonInt(obj, "match") == 1 && AppUtils.getJsonString(obj, this.idKey).equalsIgnoreCase(appData.getId())) {
                        String appid = AppUtils.getJsonString(obj, appIdKey);
                        String name = AppUtils.getJsonString(obj, nameKey);
                        String url = AppUtils.getJsonString(obj, urlKey);
                        String version = AppUtils.getJsonString(obj, "version");
                        String md5 = AppUtils.getJsonString(obj, md5Key);
                        String size = AppUtils.getJsonString(obj, sizeKey);
                        appData.setAppid(appid);
                        appData.setName(name);
                        appData.setApp_url(url);
                        appData.setVersion(version);
                        appData.setMd5(md5);
                        appData.setFileSize(size);
                        // Partial progress is the length of the file found at the path built from
                        // url and md5; with no url or no such file it stays 0.
                        String path = DownloadManager.buildFilePath(appData.getApp_url(), appData.getMd5(), context);
                        File file = new File(path);
                        long current = 0;
                        final boolean exists = appData.getApp_url() != null && file.isFile() && file.exists();
                        if (exists) {
                            current = file.length();
                        }
                        // Example: a size of "2048" and a 512-byte file on disk give a count of
                        // 2048 and a current of 512.
                        appData.setCount(Long.parseLong(appData.getFileSize()));
                        appData.setCurrent(current);

                        String filePath = DownloadManager.buildFilePath(appData.getApp_url(), appData.getMd5(), this.context);
                        // When the file on disk passes the md5 check, the task is started and
                        // progress is posted as 100 of 100 with code 6. Otherwise the app goes to
                        // downloadManager, which initialize must have set.
                        if (AppUtils.checkFileMd5(appData, filePath, this.context)) {
                            DownloadTaskManager.getInstance().startTask(appData, this.context);
                            eventBus.post(new ProgressBarEvent(100, 100, false, 6, appData.getAppIdMark(), appData));
                        } else {
                            downloadManager.download(appData);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses a list response into new AppData models and appends them to the shared lists;
     * fromServer tells a network page apart from the preference cache. parsed counts every entry
     * with a non-empty id, whether or not it is added to a list, and is passed in the event. A
     * null parse result or any thrown error falls through to the failure event at the end.
     */
    void applyListResponse(String response, boolean fromServer) {
        JSONObject json = JsonUtils.parseJson(response);
        if (json != null) {
            // Copies the handled set first; the lists are then rebuilt under the same
            // handledPackages lock that every other list update holds.
            Map<String, String> snap = new HashMap<>();
            synchronized (handledPackages) {
                snap.putAll(handledPackages);
            }
            try {
                synchronized (handledPackages) {
                    List<AppData> newNotInstalled = new ArrayList<>();
                    List<AppData> newInstalled = new ArrayList<>();
                    JSONArray list = json.getJSONArray(this.listKey);
                    int parsed = 0;
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject obj = (JSONObject) list.opt(i);
                        if (obj != null) {
                            String id = AppUtils.getJsonString(obj, this.idKey);
                            if (id == null || id.length() == 0) continue;

                            parsed++;
                            AppData record = new AppData();
                            record.setId(id);
                            // The factory builds the model from a record that carries only the id;
                            // the other fields are set on the object it returns.
                            AppData model = SoftInfoFactory.CreateSoftInfo(record);

                            model.setName(AppUtils.getJsonString(obj, this.nameKey));
                            model.setAppIdMark(AppUtils.getJsonString(obj, this.appIdMarkKey));
                            model.setUrl(AppUtils.getJsonString(obj, urlKey));
                            // A mark in the handled set goes to the installed list only if it is
                            // not canceled, its package is present, its stored state is not
                            // installed and installedApps does not already hold it; a mark in the
                            // set that fails any of these tests is dropped. A mark outside the set
                            // goes to the not-installed list only if its package is absent.
                            if (snap.containsKey(model.getAppIdMark())) {
                                if (!AppStateStore.getInstance().isCanceled(model.getAppIdMark())) {
                                    if (isPackageInstalled(model.getAppIdMark(), context)) {
                                        if (!AppStateStore.getInstance().isInstalled(model.getAppIdMark())) {
                                            AppStateStore.getInstance().saveInstall(model.getAppIdMark(), "2");
                                            if (installedApps.indexOf(model) == -1) {
                                                newInstalled.add(model);
                                            }
                                        }
                                    }
                                }
                            } else if (!isPackageInstalled(model.getAppIdMark(), context)) {
                                newNotInstalled.add(model);
                            }
                        }
                    }
                    // Cached (local) results are only published while the server list has not loaded yet
                    if (!loaded && !fromServer || fromServer) {
                        // Appends rather than replaces, so later pages add to whatever page 0 or
                        // the cache already put in the lists.
                        notInstalledApps.addAll(newNotInstalled);
                        installedApps.addAll(newInstalled);

                        eventBus.post(new AppDataEvent(false, true, notInstalledApps, installedApps, 1, false, parsed));
                    }
                    // Because of this return, the failure event below is posted only when parsing
                    // gave null or an error was thrown.
                    return;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // The failure event follows the same rule as the success event, so a broken cache after
        // the server list has loaded stays silent.
        if (!loaded && !fromServer || fromServer) {
            eventBus.post(new AppDataEvent(false, null, 1));
        }
    }

    /**
     * Matches entries and copies fields the same way as applyAppDetail, but only reports progress:
     * it posts the stated size and the bytes already on disk with code 8, and never starts a
     * download. Example: a size of "2048" and a 512-byte file give an event with 2048 total and
     * 512 current.
     */
    final void postDownloadProgress(String response, AppData appData) {
        if (appData.getDownLoadState() == 9) {
            return;
        }

        JSONObject json = JsonUtils.parseJson(response);
        if (json != null) {
            try {
                JSONArray list = json.getJSONArray(this.listKey);
                for (int i = 0; i < list.length(); i++) {
                    JSONObject obj = (JSONObject) list.opt(i);
                    if (AppUtils.getJsonInt(obj, "match") == 1 && AppUtils.getJsonString(obj, this.idKey).equalsIgnoreCase(appData.getId())) {
                        String appid = AppUtils.getJsonString(obj, appIdKey);
                        String name = AppUtils.getJsonString(obj, nameKey);
                        String url = AppUtils.getJsonString(obj, urlKey);
                        String version = AppUtils.getJsonString(obj, "version");
                        String md5 = AppUtils.getJsonString(obj, md5Key);
                        String size = AppUtils.getJsonString(obj, sizeKey);

                        appData.setAppid(appid);
                        appData.setName(name);
                        appData.setApp_url(url);
                        appData.setVersion(version);
                        appData.setMd5(md5);
                        appData.setFileSize(size);

                        String path = DownloadManager.buildFilePath(appData.getApp_url(), appData.getMd5(), context);
                        File file = new File(path);
                        long current = 0;
                        final boolean exists = appData.getApp_url() != null && file.isFile() && file.exists();
                        if (exists) {
                            current = file.length();
                        }

                        appData.setCount(Long.parseLong(appData.getFileSize()));
                        appData.setCurrent(current);
                        eventBus.post(new ProgressBarEvent(Long.parseLong(appData.getFileSize()), current, false, 8, appData.getAppIdMark(), appData));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Runs InstalledPackagesLoader on its own thread; that thread holds the handledPackages lock,
     * so list updates wait until the scan ends.
     */
    private void startPackageScan() {
        new Thread(new InstalledPackagesLoader(this)).start();
    }

    /**
     * Requests one page of the list. The page index becomes an offset of twelve entries per page,
     * so page 2 appends 24 to the configured URL. ListPageCallback handles the reply.
     */
    public void loadListPage(int pageIndex) {
        AndroidHttpClient httpClient = new AndroidHttpClient();
        httpClient.setRequestLogger(new ListRequestLogger(this));
        // Up to 5 retries, each with 5000 ms connection and read timeouts.
        httpClient.setMaxRetries(5);
        httpClient.setConnectionTimeout(5000);
        httpClient.setReadTimeout(5000);
        httpClient.addHeader("accept", "application/json; charset=utf-8");
        Log.e("url", AppConfig.individuationUrl + pageIndex * 12);
        httpClient.get(AppConfig.individuationUrl + pageIndex * 12, null,
                new ListPageCallback(this, pageIndex));
    }

    /**
     * Must be called before any other use. The context is replaced on every call, but only the
     * first call takes the DownloadManager and starts the package scan.
     */
    public void initialize(Context context) {
        this.context = context;
        if (started) {
            return;
        }
        this.started = true;
        this.downloadManager = DownloadManager.getInstance(context);
        startPackageScan();
    }

    /**
     * Records a package as installed. With a null or empty mark nothing happens. Otherwise the
     * mark joins the handled set, the app is added to installedApps without duplicates and removed
     * from notInstalledApps, state "2" is saved, and an event with code 4 carries the new model.
     * List membership is decided by AppData.equals, so the new object stands for any entry it
     * equals.
     */
    public void addInstalledApp(String appIdMark, Drawable drawable, String name) {
        AppData appData = new AppData();
        appData.setAppIdMark(appIdMark);
        appData.setName(name);
        appData.setDrawable(drawable);
        synchronized (handledPackages) {
            try {

                if (appIdMark != null && appIdMark.length() > 0) {

                    handledPackages.put(appIdMark, appIdMark);

                    if (appData != null) {
                        if (installedApps.indexOf(appData) == -1) {
                            installedApps.add(appData);
                        }
                        if (notInstalledApps.indexOf(appData) != -1) {
                            notInstalledApps.remove(appData);
                        }
                        AppStateStore.getInstance().saveInstall(appData.getAppIdMark(), "2");
                        eventBus.post(new AppDataEvent(appData, 4));
                    }
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Queries the matching URL about one app, sending "T:" plus its id as param; a null app or a
     * null id sends nothing. DetailCallback passes the reply to applyAppDetail. Unlike the list
     * request, this one sets no timeouts.
     */
    public void fetchAppDetail(AppData appData) {
        if (appData == null || appData.getId() == null) {
            return;
        }

        AndroidHttpClient httpClient = new AndroidHttpClient();
        httpClient.setRequestLogger(new DetailRequestLogger(this));
        httpClient.setMaxRetries(5);
        httpClient.addHeader("accept", "application/json; charset=utf-8");
        httpClient.get(AppConfig.matchingUrl + "&param=" + "T:"
                + appData.getId(), null, new DetailCallback(this,
                appData));
    }

    /**
     * Returns what AppStateStore.isDone reports for the mark.
     */
    public boolean isDownloadActive(String appIdMark) {
        return AppStateStore.getInstance().isDone(appIdMark);
    }

    /**
     * True when AppUtils.getPackageInfo2 finds the package.
     */
    public boolean isPackageInstalled(String packageName, Context context) {
        PackageInfo info = AppUtils.getPackageInfo2(packageName, context);
        return info != null;
    }

    /**
     * Handles a finished download. The mark joins the handled set and state "1" is saved even when
     * the factory has no model for it. Only a model already in one of the lists is moved to
     * installedApps, announced in a list event and passed to sumbitOrder, in that order.
     */
    public void onAppDownloaded(String appIdMark) {

        AppData model = SoftInfoFactory.getSoftInfo(appIdMark);

        synchronized (handledPackages) {
            try {
                if (appIdMark != null && appIdMark.length() > 0) {
                    handledPackages.put(appIdMark, appIdMark);
                    AppStateStore.getInstance().saveInstall(appIdMark, "1");
                    if (model != null) {

                        if (installedApps.contains(model) || notInstalledApps.contains(model)) {
                            if (installedApps.indexOf(model) == -1) {
                                installedApps.add(model);
                            }

                            if (notInstalledApps.indexOf(model) != -1) {
                                notInstalledApps.remove(model);
                            }

                            eventBus.post(new AppDataEvent(true, true, notInstalledApps, installedApps, 1, true));

                            RECApplication.GetInstance().sumbitOrder(model);
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the same request as fetchAppDetail, but ProgressCallback routes the reply to
     * postDownloadProgress, so it only reports progress.
     */
    public void fetchAppDetailForProgress(AppData appData) {
        if (appData == null || appData.getId() == null) {
            return;
        }

        AndroidHttpClient httpClient = new AndroidHttpClient();
        httpClient.setRequestLogger(new SecondDetailRequestLogger(this));
        httpClient.setMaxRetries(5);
        httpClient.addHeader("accept", "application/json; charset=utf-8");
        httpClient.get(AppConfig.matchingUrl + "&param=" + "T:"
                + appData.getId(), null, new ProgressCallback(this,
                appData));
    }

    /**
     * Becomes true once any list page returns 200.
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Returns the shared list itself, not a copy; other methods change it under the
     * handledPackages lock.
     */
    public List<AppData> getNotInstalledApps() {
        return notInstalledApps;
    }

    /**
     * Handles a removed package. A mark whose stored state is failed gets a bare model with a null
     * appid; any other mark uses the factory's model. Nothing happens unless the mark is in the
     * handled set. In that case state "3" is saved, the mark leaves the set, the model is taken
     * out of installedApps only (notInstalledApps is untouched), and an event with code 5 is
     * posted. A model that has an appid is announced only when one of the lists holds it.
     */
    public void onAppRemoved(String appIdMark) {
        AppData model;
        if (AppStateStore.getInstance().isFailed(appIdMark)) {
            model = new AppData();
            model.setAppIdMark(appIdMark);
            model.setAppid(null);
        } else {
            model = SoftInfoFactory.getSoftInfo(appIdMark);
        }

        synchronized (handledPackages) {
            try {

                if (handledPackages.containsKey(appIdMark)) {
                    AppStateStore.getInstance().saveInstall(appIdMark, "3");
                    handledPackages.remove(appIdMark);

                    if (model.getAppid() == null) {
                        if (installedApps.indexOf(model) != -1) {
                            installedApps.remove(model);
                        }
                        eventBus.post(new AppDataEvent(model, 5));
                    } else if (model != null) {
                        if (installedApps.contains(model) || notInstalledApps.contains(model)) {

                            if (installedApps.indexOf(model) != -1) {
                                installedApps.remove(model);
                            }

                            eventBus.post(new AppDataEvent(model, 5));
                        }
                    }

                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the shared list itself, not a copy.
     */
    public List<AppData> getInstalledApps() {
        return installedApps;
    }

    /**
     * Undoes a handled mark: its stored state is deleted and it leaves the handled set. Its model
     * then moves from installedApps to notInstalledApps without duplicates, and a list event is
     * posted. A mark outside the set changes nothing. A mark with no model still has its state and
     * set entry removed, but the lists and the event are skipped.
     */
    public void onAppDownloadPaused(String appIdMark) {
        AppData model = SoftInfoFactory.getSoftInfo(appIdMark);

        synchronized (handledPackages) {
            try {
                if (handledPackages.containsKey(appIdMark)) {
                    AppStateStore.getInstance().deleteInstall(appIdMark);
                    handledPackages.remove(appIdMark);
                    if (model != null) {

                        if (installedApps.indexOf(model) != -1) {
                            installedApps.remove(model);
                        }

                        if (notInstalledApps.indexOf(model) == -1) {
                            notInstalledApps.add(model);
                        }

                        eventBus.post(new AppDataEvent(false, true, notInstalledApps, installedApps, 1, true));
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Queues LocalAppsLoader on the single worker, so reloads requested close together run one
     * after another.
     */
    public void reloadLocalApps() {
        executor.execute(new LocalAppsLoader(this));
    }

}
