// Stand-in for the analytics SDK's u.aly.bt$b: sends one request in the background and reports its status.
package u.aly;

import android.os.AsyncTask;

public class bt$b extends AsyncTask<Integer, Integer, bv$a> {
	private final bt client;
	private final bu request;
	private final bt$a callback;

	public bt$b(bt client, bu request, bt$a callback) {
		this.client = client;
		this.request = request;
		this.callback = callback;
	}

	@Override
	protected bv$a doInBackground(Integer... params) {
		return client.a(request);
	}

	@Override
	protected void onPostExecute(bv$a status) {
		if (callback != null) {
			callback.a(status);
		}
	}
}
