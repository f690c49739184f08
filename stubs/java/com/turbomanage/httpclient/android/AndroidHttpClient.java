// Stand-in for basic-http-client's Android AndroidHttpClient: an AsyncHttpClient that runs each request in an AsyncTask.
package com.turbomanage.httpclient.android;

import android.os.AsyncTask;

import com.turbomanage.httpclient.AsyncCallback;
import com.turbomanage.httpclient.AsyncHttpClient;
import com.turbomanage.httpclient.AsyncRequestExecutor;
import com.turbomanage.httpclient.AsyncRequestExecutorFactory;
import com.turbomanage.httpclient.HttpRequest;
import com.turbomanage.httpclient.HttpRequestException;
import com.turbomanage.httpclient.HttpResponse;

import java.io.IOException;

public class AndroidHttpClient extends AsyncHttpClient {

	/** No base URL: callers pass the full URL as the path. */
	public AndroidHttpClient() {
		super(new AsyncRequestExecutorFactory() {
			public AsyncRequestExecutor getAsyncRequestExecutor(final AsyncHttpClient client,
					final AsyncCallback callback) {
				return new AsyncRequestExecutor() {
					public void execute(HttpRequest request) {
						new RequestTask(client, request, callback).execute();
					}
				};
			}
		});
	}

	/** Runs tryMany in the background and hands the outcome to the callback on the main thread. */
	private static class RequestTask extends AsyncTask<Void, Void, HttpResponse> {
		private final AsyncHttpClient client;
		private final HttpRequest request;
		private final AsyncCallback callback;
		private Exception error;

		RequestTask(AsyncHttpClient client, HttpRequest request, AsyncCallback callback) {
			this.client = client;
			this.request = request;
			this.callback = callback;
		}

		@Override
		protected HttpResponse doInBackground(Void... params) {
			try {
				HttpResponse response = client.tryMany(request);
				if (response == null) {
					// not expected (tryMany returns null only if it made no attempt), but never leave the caller waiting
					error = new HttpRequestException(new IOException("No response for " + request.getPath()), null);
				}
				return response;
			} catch (Exception e) {
				// HttpRequestException, or a runtime error such as a malformed URL
				error = e;
				return null;
			}
		}

		@Override
		protected void onPostExecute(HttpResponse response) {
			if (error != null) {
				callback.onError(error);
			} else {
				callback.onComplete(response);
			}
		}
	}
}
