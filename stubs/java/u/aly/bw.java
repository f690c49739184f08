// Stand-in for the analytics SDK's HTTP request base u.aly.bw: POSTs a request's JSON and reads the JSON reply.
package u.aly;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class bw {
	private static final String TAG = bw.class.getName();

	/** Returns the reply as a T, or null when there is no reply, a non-2xx status or bad JSON. */
	public <T extends by> T a(bu request, Class<T> type) {
		HttpURLConnection conn = null;
		try {
			byte[] body = request.getJson().toString().getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int status = conn.getResponseCode();
			if (status < 200 || status >= 300) {
				return null;
			}
			String reply = read(conn.getInputStream()).trim();
			if (reply.length() == 0) {
				return null;
			}
			return type.getConstructor(JSONObject.class).newInstance(new JSONObject(reply));
		} catch (Exception e) {
			br.b(TAG, "request failed", e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
