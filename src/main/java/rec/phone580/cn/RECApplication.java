/*
 * Android Application subclass that sets up configuration and shared stores at startup and queues
 * install-report orders. onCreate picks the config set from the package name, then opens
 * AppStateStore and initializes AppListManager. sumbitOrder fills a MyOrder with device and build
 * details for one AppData, adds it to a shared list and makes sure an OrderSubmitter thread is
 * running.
 */
package rec.phone580.cn;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rec.phone580.cn.applist.AppListManager;
import rec.phone580.cn.db.AppStateStore;
import rec.phone580.cn.download.AppUtils;
import rec.phone580.cn.model.AppData;
import rec.phone580.cn.webservice.MyOrder;
import rec.phone580.cn.webservice.OrderSubmitter;

public class RECApplication extends Application {

	/**
	 * Assigned in onCreate to the instance the framework created.
	 */
	private static RECApplication mInstance = null;
	private int mAppScreenHeight = 0;
	/**
	 * Pending orders; sumbitOrder appends while holding a lock on this list, and getOrderList
	 * hands out the same list object.
	 */
	private List<MyOrder> orderList = new ArrayList<MyOrder>();
	private OrderSubmitter orderThread = null;
	/**
	 * A single worker thread, so tasks submitted to it run one at a time in submission order.
	 */
	private ExecutorService threadPool = Executors.newFixedThreadPool(1);
	
	/**
	 * Return singleton of RecApplication
	 * 
	 * @return the Instance of RECApplication
	 */
	public static RECApplication GetInstance() {
		if (mInstance == null) {
			mInstance = new RECApplication();
		}
		return mInstance;
	}

	public int getAppScreenHeight() {
		return mAppScreenHeight;
	}

	public List<MyOrder> getOrderList() {
		if (orderList == null) {
			orderList = new ArrayList<MyOrder>();
		}
		return orderList;
	}

	public ExecutorService getThreadPool() {
		return threadPool;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Test mode is chosen only when the package name matches exactly; any other name keeps the
		// default AppConfig values.
		boolean isTestModel = this.getApplicationContext().getPackageName()
				.equals("rec.phone580.cn.fzsapp");
		AppConfig.enableTestMode(isTestModel);
		mInstance = this;
		AppStateStore.getInstance().open(this.getApplicationContext());
		AppListManager.getInstance().initialize(this.getApplicationContext());
	}

	public void setAppScreenHeight(int mAppScreenHeight) {
		this.mAppScreenHeight = mAppScreenHeight;
	}

	public void sumbitOrder(AppData mappData) {
		MyOrder order = new MyOrder();
		order.setFAIL_COUNT(0);
		String newlmei = AppUtils.getImei(getApplicationContext());
		String mImsi = AppUtils.getImsi(getApplicationContext());
		String mMac = AppUtils.getWifiMacAddressSafe(getApplicationContext());
		String mMacAddr = AppUtils.getWifiMacAddress(getApplicationContext());
		String mIpaddr = AppUtils.getLocalIp();
		String curr_version = String.valueOf(android.os.Build.VERSION.SDK_INT);
		String cid = AppUtils.getSdCardCid();
		// An app already known to AppStateStore is reported as a repeat install, otherwise as a
		// success; only one of the two fields is set.
		if (AppStateStore.getInstance().hasInfo(mappData.getAppid())) {
			order.setREPEAT_APPS(mappData.getAppid());
		} else {
			order.setSUCCEE_APPS(mappData.getAppid());
		}
		// Each identifier lookup is tried a second time if the first came back null or empty; the
		// IMSI becomes an empty string if it is still null.
		if (newlmei == null || newlmei.length() == 0) {
			newlmei = AppUtils.getImei(getApplicationContext());
		}
		if (mImsi == null || mImsi.length() == 0) {
			mImsi = AppUtils.getImsi(getApplicationContext());
			if (mImsi == null) {
				mImsi = "";
			}
		}
		if (mIpaddr == null) {
			mIpaddr = AppUtils.getLocalIp();
		}
		if (mMac == null || mMac.length() == 0) {
			mMac = AppUtils.getWifiMacAddressSafe(getApplicationContext());
		}
		if (mMacAddr == null || mMacAddr.length() == 0) {
			mMacAddr = AppUtils.getWifiMacAddress(getApplicationContext());
		}
		order.setIMEI(newlmei);
		order.setIMSI(mImsi);
		order.setMOBILE_MAC_ADDR(mMac);
		order.setCLIENT_MAC(mMacAddr);
		order.setCLIENT_IP(mIpaddr);
		order.setCURR_SYSTEM_VERSION(curr_version);
		order.setLEV_CHANNEL_ID("0");
		order.setREMARK("");
		order.setOPER_USER_ID(AppConfig.operUserId);
		order.setCUST_NAME(AppConfig.custName);
		order.setF03(android.os.Build.MODEL);
		order.setRUN_OPER_SYSTEM("android");
		order.setF04("");
		order.setF05(android.os.Build.BRAND);
		order.setMOBILE_CID(cid);
		// 应用版本
		PackageInfo pi;
		// If the package lookup fails, the version name is left unset and the order is still
		// queued.
		try {
			pi = getApplicationContext().getPackageManager().getPackageInfo(
					getApplicationContext().getPackageName(), 0);
			if (pi != null) {
				order.setPROD_RUN_VERSION(pi.versionName);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (orderList == null) {
			orderList = new ArrayList<MyOrder>();
		}
		// Locks on the list itself so appends do not interleave with other code that synchronizes
		// on the same list.
		synchronized (orderList) {
			orderList.add(order);
		}
		// Starts a submitter thread for the first order and a new one whenever the previous thread
		// reports that it has stopped; a running thread is reused.
		if (orderThread == null) {
			orderThread = new OrderSubmitter(this.getApplicationContext());
			orderThread.start();
		} else {
			if (orderThread.isStopped()) {
				orderThread = new OrderSubmitter(this.getApplicationContext());
				orderThread.start();
			}

		}

	}
}
