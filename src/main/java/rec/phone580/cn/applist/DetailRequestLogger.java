/*
 * Supplies the RequestLogger for detail requests made by fetchAppDetail: its request, response and
 * message hooks do nothing, and isLoggingEnabled returns false.
 */
package rec.phone580.cn.applist;

import com.turbomanage.httpclient.HttpResponse;
import com.turbomanage.httpclient.RequestLogger;

import java.net.HttpURLConnection;

class DetailRequestLogger implements RequestLogger {
    final AppListManager manager;

    DetailRequestLogger(AppListManager manager) {
        this.manager = manager;
    }

    public void logRequest(HttpURLConnection conn, Object content) {

    }

    public void logResponse(HttpResponse res) {
    }

    public void log(String message) {
    }

    public boolean isLoggingEnabled() {
        return false;
    }
}
