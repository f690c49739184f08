// Stand-in for afinal's AjaxCallBack: the events of one request, delivered on the main thread.
package net.tsz.afinal.http;

public class AjaxCallBack<T> {

	/** Least time in ms between two onLoading calls while a download reads. */
	int rate = 1000;

	public void onStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
