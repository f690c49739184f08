/*
 * Rebuilds the lists from local data on the manager's single worker thread. Installed entries come
 * from the stored pending marks that still have a package, and an event publishes them. The cached
 * body in the "list" preference is then applied as non-server data, which is published only if no
 * server page has loaded yet.
 */
package rec.phone580.cn.applist;

import android.content.pm.PackageInfo;

import de.greenrobot.event.EventBus;

import java.util.List;

import rec.phone580.cn.db.AppStateStore;
import rec.phone580.cn.download.AppUtils;
import rec.phone580.cn.event.AppDataEvent;
import rec.phone580.cn.model.AppData;

class LocalAppsLoader implements Runnable {
    final AppListManager manager;

    LocalAppsLoader(AppListManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        List<String> dbmark = AppStateStore.getInstance().getPendingMarks();
        // Both lists are rebuilt under the handledPackages lock that every other list update holds.
        synchronized (manager.handledPackages) {
            manager.installedApps.clear();
            manager.notInstalledApps.clear();
            for (int i = 0; i < dbmark.size(); i++) {
                AppData localdata = new AppData();
                PackageInfo pi = AppUtils.getPackageInfo2(dbmark.get(i), manager.context);
                if (pi == null) {
                    // Marks whose package is gone are removed from the store and not listed.
                    AppStateStore.getInstance().deleteInstall(dbmark.get(i));
                } else {
                    localdata.setName(pi.applicationInfo.loadLabel(manager.context.getPackageManager()).toString());
                    localdata.setAppIdMark(pi.packageName);
                    localdata.setDrawable(pi.applicationInfo.loadIcon(manager.context.getPackageManager()));
                    manager.installedApps.add(localdata);
                }
            }
        }
        // Posted outside the lock and carrying the live list, not a copy.
        EventBus.getDefault().post(new AppDataEvent(true, true, manager.installedApps, 1));
        String response = AppUtils.getPref(manager.context, "list");
        manager.applyListResponse(response, false);
    }
}
