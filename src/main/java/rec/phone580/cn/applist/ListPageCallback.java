/*
 * Handles the reply to one list page. On page 0, a 200 caches the body in the "list" preference
 * and rebuilds installedApps from the stored pending marks before the body is parsed. Any 200 then
 * sets loaded and passes the body to applyListResponse as server data. A non-200 reply or a
 * request error posts the failure event.
 */
package rec.phone580.cn.applist;

import android.content.pm.PackageInfo;

import com.turbomanage.httpclient.AsyncCallback;
import com.turbomanage.httpclient.HttpResponse;

import java.util.List;

import rec.phone580.cn.db.AppStateStore;
import rec.phone580.cn.download.AppUtils;
import rec.phone580.cn.event.AppDataEvent;
import rec.phone580.cn.model.AppData;

class ListPageCallback extends AsyncCallback {
    final AppListManager manager;
    private final int pageIndex;

    ListPageCallback(AppListManager manager, int pageIndex) {
        this.manager = manager;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onComplete(HttpResponse resp) {
        try {
            if (resp != null) {
                if (resp.getStatus() == 200) {
                    String response = resp.getBodyAsString();
                    if (pageIndex == 0) {
                        AppUtils.putPref(manager.context, "list", response);
                        // Marks whose package is no longer present are deleted from the store; the
                        // rest become installed entries with a label and icon from the
                        // PackageManager.
                        List<String> dbmark = AppStateStore.getInstance()
                                .getPendingMarks();
                        synchronized (manager.handledPackages) {
                            manager.installedApps.clear();
                            // notInstalledApps is emptied so the parse that follows refills it;
                            // later pages only append to it.
                            manager.notInstalledApps.clear();
                            for (int i = 0; i < dbmark.size(); i++) {
                                AppData localdata = new AppData();
                                PackageInfo pi = AppUtils.getPackageInfo2(dbmark.get(i), manager.context);
                                if (pi == null) {
                                    AppStateStore.getInstance().deleteInstall(dbmark.get(i));
                                } else {
                                    localdata.setName(pi.applicationInfo.loadLabel(manager.context.getPackageManager()).toString());
                                    localdata.setAppIdMark(pi.packageName);
                                    localdata.setDrawable(pi.applicationInfo.loadIcon(manager.context.getPackageManager()));
                                    manager.installedApps.add(localdata);
                                }
                            }
                        }
                    }
                    // Set before the parse, so any cache pass after this point is no longer
                    // published.
                    manager.loaded = true;
                    manager.applyListResponse(response, true);
                } else {
                    manager.eventBus.post(new AppDataEvent(false, null, 1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        manager.eventBus.post(new AppDataEvent(false, null, 1));
    }
}
