/*
 * Sends the update-finished notice on its own thread, because requestJson blocks; the response is
 * ignored.
 */
package rec.phone580.cn.update;

class NotifyRunnable implements Runnable{
	final UpdateManager manager;
	NotifyRunnable(UpdateManager manager){
		this.manager = manager;
	}
	public void run() {
		String urlH = "http://www.appserver.example:8082/fbsapi/api/update/pubapi/notifyupdatefinished_new?";
		String id = manager.updateInfo.getId();
		String noti = urlH + "updatePkgId=" + id + "&deviceid=" + manager.deviceId;		
		// userid is added only when non-empty; it defaults to an empty string.
		if (manager.userId != null && manager.userId.length() > 0) {
			noti += "&userid=" + manager.userId;
		}
		manager.requestJson(noti);
	}
}
