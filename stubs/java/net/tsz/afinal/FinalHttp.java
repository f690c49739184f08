// Stand-in for afinal's FinalHttp: starts resumable file downloads on an executor.
package net.tsz.afinal;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;

public class FinalHttp {

	private final DefaultHttpClient httpClient;
	private ExecutorService executor;

	public FinalHttp() {
		// A pooled manager, because the plain one allows a single request at a time.
		PoolingClientConnectionManager connections = new PoolingClientConnectionManager();
		connections.setDefaultMaxPerRoute(10);
		// No retry handler is set on this client, unlike afinal, whose FinalHttp installs one that
		// retries a failed request several times.
		httpClient = new DefaultHttpClient(connections);
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 15000);
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), 30000);
		executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "FinalHttp");
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	public DefaultHttpClient getHttpClient() {
		return httpClient;
	}

	public void setExecutors(ExecutorService executor) {
		this.executor = executor;
	}

	public HttpHandler<File> download(String url, String target, boolean isResume,
			AjaxCallBack<? super File> callback) {
		HttpHandler<File> handler = new HttpHandler<File>(httpClient, url, target, isResume, callback);
		executor.execute(handler);
		return handler;
	}
}
