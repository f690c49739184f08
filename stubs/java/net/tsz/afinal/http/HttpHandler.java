// Stand-in for afinal's HttpHandler: runs one resumable file download and reports to its AjaxCallBack.
package net.tsz.afinal.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/** T is the result type; the downloads made by FinalHttp always yield the target File. */
public class HttpHandler<T> implements Runnable {

	private static final String STOP_MESSAGE = "user stop download thread";

	private final HttpClient client;
	private final String url;
	private final String target;
	private final boolean isResume;
	private final AjaxCallBack<? super File> callback;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean stop = false;
	private volatile HttpGet request;

	public HttpHandler(HttpClient client, String url, String target, boolean isResume,
			AjaxCallBack<? super File> callback) {
		this.client = client;
		this.url = url;
		this.target = target;
		this.isResume = isResume;
		this.callback = callback;
	}

	/** Stops the download; the callback then gets onFailure with "user stop download thread". */
	public void stop() {
		stop = true;
		HttpGet running = request;
		if (running != null) {
			running.abort();
		}
	}

	public boolean isStop() {
		return stop;
	}

	public void run() {
		if (stop) {
			postFailure(null, 0, STOP_MESSAGE);
			return;
		}
		postStart();
		try {
			File file = download();
			if (file == null) {
				postFailure(null, 0, STOP_MESSAGE);
			} else {
				postSuccess(file);
			}
		} catch (HttpResponseException e) {
			postFailure(e, e.getStatusCode(), e.getMessage());
		} catch (Exception e) {
			// I/O errors, and also a bad URL; an abort by stop() shows up here too
			postFailure(e, 0, stop ? STOP_MESSAGE : e.getMessage());
		}
	}

	/** Returns the file, or null when stop() was called. */
	private File download() throws IOException {
		File file = new File(target);
		boolean resume = isResume && file.exists();
		long offset = resume ? file.length() : 0;
		HttpGet get = new HttpGet(url);
		if (resume) {
			get.addHeader("Range", "bytes=" + offset + "-");
		}
		request = get;
		if (stop) {
			return null;
		}
		// A single attempt is made, so any I/O error here ends the download, whereas afinal's
		// handler first retries the request through its retry handler.
		HttpResponse response = client.execute(get);
		HttpEntity entity = response.getEntity();
		int status = response.getStatusLine().getStatusCode();
		if (status >= 300) {
			EntityUtils.consume(entity);
			throw new HttpResponseException(status, response.getStatusLine().getReasonPhrase());
		}
		// Without a 206, the offset drops to 0 and the file is rewritten from the start; afinal's
		// file handler appends to an existing file whenever resume is asked, whatever the status.
		if (status != 206) {
			offset = 0; // the server sent the whole file
		}
		long length = entity == null ? -1 : entity.getContentLength();
		long total = length < 0 ? -1 : offset + length;
		long current = offset;

		boolean complete = false;
		InputStream in = null;
		OutputStream out = null;
		try {
			File parent = file.getAbsoluteFile().getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			out = new FileOutputStream(file, offset > 0);
			in = entity == null ? null : entity.getContent();
			if (in != null) {
				byte[] buffer = new byte[8192];
				long lastReport = 0;
				int n;
				while (!stop && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					current += n;
					long now = System.currentTimeMillis();
					if (now - lastReport >= callback.rate) {
						lastReport = now;
						postLoading(total, current);
					}
				}
			}
			complete = !stop;
		} finally {
			try {
				if (!complete) {
					get.abort(); // drops the connection instead of reading the rest
				} else if (in != null) {
					in.close();
				}
			} finally {
				if (out != null) {
					out.close();
				}
			}
		}
		if (!complete) {
			return null;
		}
		postLoading(total < 0 ? current : total, current);
		return file;
	}

	private void postStart() {
		mainHandler.post(new Runnable() {
			public void run() {
				callback.onStart();
			}
		});
	}

	private void postLoading(final long total, final long current) {
		mainHandler.post(new Runnable() {
			public void run() {
				callback.onLoading(total, current);
			}
		});
	}

	private void postSuccess(final File file) {
		mainHandler.post(new Runnable() {
			public void run() {
				callback.onSuccess(file);
			}
		});
	}

	private void postFailure(final Throwable t, final int errorNo, final String message) {
		mainHandler.post(new Runnable() {
			public void run() {
				callback.onFailure(t, errorNo, message);
			}
		});
	}
}
