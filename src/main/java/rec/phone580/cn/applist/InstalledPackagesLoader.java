/*
 * Records the name of every installed package in the manager's handledPackages map, running on the
 * thread that initialize starts. It reads manager.context, so initialize must set the context
 * first.
 */
package rec.phone580.cn.applist;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

class InstalledPackagesLoader implements Runnable {
    final AppListManager manager;

    InstalledPackagesLoader(AppListManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // The lock is held for the whole scan, so list updates elsewhere wait until every package
        // has been recorded.
        synchronized (manager.handledPackages) {
            PackageManager packageManager = manager.context.getPackageManager();

            List<PackageInfo> apps = packageManager
                    .getInstalledPackages(0);
            for (int i = 0; i < apps.size(); i++) {
                try {
                    PackageInfo pi = apps.get(i);

                    // Entries with a null or empty name are skipped; an entry that throws is
                    // printed and the scan moves on.
                    if (pi != null && pi.packageName != null && pi.packageName.length() > 0) {
                        manager.handledPackages.put(pi.packageName, pi.packageName);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
