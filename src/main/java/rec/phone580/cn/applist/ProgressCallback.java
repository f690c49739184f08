/*
 * Receives the reply to a progress request and passes it, with its app, to postDownloadProgress.
 */
package rec.phone580.cn.applist;

import com.turbomanage.httpclient.AsyncCallback;
import com.turbomanage.httpclient.HttpResponse;

import rec.phone580.cn.model.AppData;

class ProgressCallback extends AsyncCallback {
    final AppListManager manager;
    private final AppData appData;

    ProgressCallback(AppListManager manager,
                     AppData appData) {
        this.manager = manager;
        this.appData = appData;
    }

    @Override
    public void onComplete(HttpResponse resp) {
        try {
            if (resp != null) {
                String response = null;
                // A 200 passes the body, -103 passes an empty string, and any other status passes
                // null.
                if (resp.getStatus() == 200) {
                    response = resp.getBodyAsString();
                } else if (resp.getStatus() == -103) {
                    response = "";
                }
                manager.postDownloadProgress(response, appData);
            }
        } catch (Exception e) {
            // Errors thrown while progress is reported, such as a non-numeric size, are printed
            // and dropped.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Exception e) {
        // A failed request is only printed.
        e.printStackTrace();
    }
}
