/*
 * Background thread that keeps uploading the application's shared pending order list to the web
 * service whenever the device has a network connection. Each pass walks the list: an order whose
 * success apps are already recorded gets them moved to its repeat field, an order without a work
 * order ID first fetches one, and then the order is submitted. A result of 0 removes the order and
 * records its success apps, 1 counts a failure, and -1 leaves the order for a later pass. The list
 * comes from RECApplication and is changed in place, so anything else holding it sees the
 * removals.
 */
package rec.phone580.cn.webservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

import rec.phone580.cn.RECApplication;
import rec.phone580.cn.db.AppStateStore;

public class OrderSubmitter extends Thread {

	/**
	 * Cleared only in run's finally block, so isStopped turns true once the loop ends for any
	 * reason.
	 */
	private boolean running = true;
	private WebServiceClient client;
	/**
	 * An order is dropped once the server has rejected it (result 1) this many times.
	 */
	private final int maxFailCount;
	private Context context;
	private List<MyOrder> orders;
	
	public OrderSubmitter(Context context) {
		client = new WebServiceClient();
		maxFailCount = 10;
		this.context = context;
		orders = RECApplication.GetInstance().getOrderList();
	}
	
	public boolean isStopped() {
		return !running;
	}
	
	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager  
        = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo returns null.
		if (activeNetworkInfo == null)	return false;
		return activeNetworkInfo.isAvailable();
	}

	@Override
	public void run() {
		try {
			while(running) {
				
				// While offline, wait one minute between checks; an interrupt here ends the
				// thread.
				if (!isNetworkAvailable(context)) {
					try {
						Thread.sleep(1 * 60 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
					continue;
				}
				
				// i advances only when the current order stays in the list, because remove(i)
				// shifts the next order into slot i. The loop also stops as soon as the network
				// drops or running is cleared.
				for(int i = 0; i < orders.size() && i >= 0 && running && isNetworkAvailable(context); ) {
					MyOrder order = orders.get(i);
					// Null entries are removed without moving i.
					if (order == null) {
						orders.remove(i);
						continue;
					}
					
					if (order.getSUCCEE_APPS() != null && 
							order.getSUCCEE_APPS().length() > 0) {
						if (AppStateStore.getInstance().hasInfo(order.getSUCCEE_APPS())) {
							// 如果包含了就给REPEAT赋值，同时清空SUCCEE字段
							order.setREPEAT_APPS(order.getSUCCEE_APPS());
							order.setSUCCEE_APPS("");
						}
					}
					
					if(order.getWORK_ORDER_ID() == null) {
						String WORK_ORDER_ID = client.fetchWorkOrderId();
						// No ID could be fetched, so the order keeps a null ID, is skipped for
						// this pass and is tried again on the next one.
						if(WORK_ORDER_ID == null) {
							i++;
						} else {
							order.setWORK_ORDER_ID(WORK_ORDER_ID);

							// The fetched ID is already set on the order, so if this submit
							// returns -1 the next pass goes to the else branch and reuses it.
							int submitResult = client.submitOrder(order);
							if(submitResult== -1) {
								i++;
								continue;
							}
							else if(submitResult== 0) {
								orders.remove(i);
								if (order.getSUCCEE_APPS() != null && order.getSUCCEE_APPS().length() > 0) {
									AppStateStore.getInstance().saveInfo(order.getSUCCEE_APPS());
								}
							}
							else {
								// Example: at fail count 9, one more rejection makes 10, which
								// equals maxFailCount, so the order is removed.
								order.setFAIL_COUNT(order.getFAIL_COUNT() + 1);
								if(order.getFAIL_COUNT() >= maxFailCount) {
									orders.remove(i);
								}
								else i++;
							}
						}
					} else {
						int submitResult = client.submitOrder(order);
						if(submitResult== -1) {
							i++;
							continue;
						}
						else if(submitResult== 0) {
							orders.remove(i);
							if (order.getSUCCEE_APPS() != null && order.getSUCCEE_APPS().length() > 0) {
								AppStateStore.getInstance().saveInfo(order.getSUCCEE_APPS());
							}
						}
						else {
							order.setFAIL_COUNT(order.getFAIL_COUNT() + 1);
							if(order.getFAIL_COUNT() >= maxFailCount) {
								orders.remove(i);
							} else {
								i++;
							}
						}
					}
					
					// Half-second gap between orders; the continue paths (null entries and -1
					// results) skip it.
					Thread.sleep(500);
				}
				// Pause between passes over the list.
				Thread.sleep(5000);  //5秒
			}
		} catch (Throwable e) {
			// Any error, including an interrupt during one of the sleeps in the loop, ends the
			// thread.
			e.printStackTrace();
		} finally {
			running = false;
		}
	}
}
