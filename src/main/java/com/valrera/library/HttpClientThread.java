/*
 * Runs on its own thread, posting a start event and then the request result object on the default
 * EventBus, and takes any replacement result carried by the end event.
 */
package com.valrera.library;

import de.greenrobot.event.EventBus;

public class HttpClientThread extends Thread {
	private EventBus eventBus = EventBus.getDefault();
	private ResultImpl result;
	
	public HttpClientThread(ResultImpl result){
		this.result = result;
		eventBus.register(this);
	}
	
	@SuppressWarnings("unchecked")
	public void onEvent(HttpEvent<ResultImpl<?>> event) {
		if(event.getCode()==HttpEvent.END_CODE){
			ResultImpl<?> replacement = event.getData();
			if(replacement!=null){
				result = replacement;
			}
			// Listening stops only at the end event.
			eventBus.unregister(this);
		}
	}

	@Override
	public void run() {
		eventBus.post(new HttpEvent<ResultImpl>(HttpEvent.START_CODE));
		eventBus.post(result);
	}
	
}
