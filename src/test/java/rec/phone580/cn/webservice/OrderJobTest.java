/*
 * Follows an app installed through the home screen onto the installed pager and into the order
 * reports received by the SOAP service, then off the pager when it is uninstalled. It also calls
 * WebServiceClient and OrderSubmitter directly to check return codes, the REPEAT_APPS rule, retry
 * counting, and the answers for an unreachable service or one that refuses to issue an id. Because
 * the server keeps earlier orders, counts are read before each action and compared as differences.
 * The finally block restarts StubServer, so later tests find it running.
 */
package rec.phone580.cn.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import rec.phone580.cn.AppConfig;
import rec.phone580.cn.AppTestCase;
import rec.phone580.cn.DeviceWithApps;
import rec.phone580.cn.RECApplication;
import rec.phone580.cn.db.AppStateStore;
import rec.phone580.cn.model.AppData;
import rec.phone580.cn.ui.View.MGridView;
import rec.phone580.cn.ui.activity.RECMainActivity;
import stubserver.StubServer;

import static rec.phone580.cn.download.DownloadJobTest.*;

/** Job 5: an installed app goes to the installed pager and is reported as an order to the SOAP service. */
public class OrderJobTest extends AppTestCase {

	/**
	 * Scans the installed pager grid's adapter for an item equal to the given one; with no grid
	 * found it returns false.
	 */
	static boolean onInstalledPager(RECMainActivity a, AppData item) {
		MGridView g = grid(a.findViewById(rec.phone580.cn.fzsgame.R.id.pager_installed));
		for (int i = 0; g != null && i < g.getAdapter().getCount(); i++) {
			if (item.equals(g.getAdapter().getItem(i))) {
				return true;
			}
		}
		return false;
	}

	static long count(String field, String appid) {
		// StubServer.start() is used to get the running server; the count covers recorded orders
		// whose given field equals appid.
		return StubServer.start().orders().stream().filter(o -> appid.equals(o.get(field))).count();
	}

	@Test
	public void installedAppIsOrderedOnceThenAsRepeatAndRemovedOnUninstall() throws Exception {
		RECMainActivity a = startHome();
		AppData item = item(tile(a, 0));
		String mark = item.getAppIdMark(), appid = item.getAppid();
		// Baselines, because orders from earlier tests stay on the server.
		long succeeded = count("SUCCEE_APPS", appid), repeated = count("REPEAT_APPS", appid);
		tile(a, 0).performClick();
		installer();

		DeviceWithApps.install(a, mark, item.getName());
		// The package is added to the package manager before PACKAGE_ADDED is broadcast with a
		// "package:" Uri; the app then moves to the installed pager, and AppStateStore holds the
		// appid once the order has succeeded.
		a.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + mark)));
		idleUntil(() -> onInstalledPager(a, item), 5000);
		idleUntil(() -> AppStateStore.getInstance().hasInfo(appid), 15000);
		assertEquals(succeeded + 1, count("SUCCEE_APPS", appid));
		// reduce keeps the last matching order, which is the one just sent.
		Map<String, String> order = StubServer.start().orders().stream().filter(o -> appid.equals(o.get("SUCCEE_APPS"))).reduce((x, y) -> y).get();
		assertEquals(AppConfig.custName, order.get("CUST_NAME"));
		assertEquals("1.0.86", order.get("PROD_RUN_VERSION"));
		assertTrue(StubServer.start().workOrderIds().contains(order.get("WORK_ORDER_ID")));

		RECApplication.GetInstance().sumbitOrder(item); // the submitter's next round, 5 s on
		idleUntil(() -> count("REPEAT_APPS", appid) == repeated + 1, 15000);

		// The package is removed before the broadcast; the app then leaves the pager and is
		// recorded as canceled.
		shadowOf(a.getPackageManager()).removePackage(mark);
		a.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + mark)));
		idleUntil(() -> !onInstalledPager(a, item), 5000);
		assertTrue(AppStateStore.getInstance().isCanceled(mark));
	}

	static MyOrder order(String appid, String workOrderId, int failCount) {
		MyOrder order = new MyOrder();
		order.setSUCCEE_APPS(appid);
		order.setWORK_ORDER_ID(workOrderId);
		order.setFAIL_COUNT(failCount);
		return order;
	}

	@Test
	public void clientAnswersAndSubmitterOutcomes() throws Exception {
		StubServer server = StubServer.start();
		WebServiceClient client = new WebServiceClient();
		// submitOrder answers 0 for an accepted order, 1 when the same work order id is sent again
		// and -1 for null.
		MyOrder accepted = order("RPS9001", client.fetchWorkOrderId(), 0);
		assertEquals(0, client.submitOrder(accepted)); // DES + order XML read by the service
		assertEquals(accepted.getWORK_ORDER_ID(), server.orders().get(server.orders().size() - 1).get("WORK_ORDER_ID"));
		assertEquals("RPS9001", server.orders().get(server.orders().size() - 1).get("SUCCEE_APPS"));
		assertEquals(1, client.submitOrder(accepted)); // id already used
		assertEquals(-1, client.submitOrder(null));

		// success stores the appid, so the next order for it goes as REPEAT_APPS; an error
		// answer is retried and dropped at the 10th failure
		List<MyOrder> orders = RECApplication.GetInstance().getOrderList();
		// first succeeds and stores RPS9002, so again goes out as REPEAT_APPS with an empty
		// SUCCEE_APPS; lastTry fails a 10th time and is dropped; retried fails once and stays, so
		// it is the only order left.
		MyOrder first = order("RPS9002", null, 0), again = order("RPS9002", null, 0);
		MyOrder lastTry = order("RPS9003", "WO-never-issued", 9), retried = order("RPS9004", "WO-never-issued", 0);
		orders.addAll(Arrays.asList(first, again, lastTry, retried));
		new OrderSubmitter(RuntimeEnvironment.getApplication()).start();
		idleUntil(() -> retried.getFAIL_COUNT() == 1, 10000);
		assertEquals(Arrays.asList(retried), orders);
		assertTrue(AppStateStore.getInstance().hasInfo("RPS9002"));
		Map<String, String> last = server.orders().get(server.orders().size() - 1);
		assertEquals("RPS9002", last.get("REPEAT_APPS"));
		assertEquals("", last.get("SUCCEE_APPS"));
		// The order list belongs to the application, so it is cleared to keep retried from
		// reaching later tests.
		orders.clear();

		// With StubServer stopped the service cannot be reached: submitOrder answers -1 and
		// fetchWorkOrderId answers null.
		StubServer.stop(); // unreachable service: -1, no id
		HttpServer refusing = null;
		try {
			assertEquals(-1, client.submitOrder(order("RPS9005", "WO-any", 0)));
			assertNull(client.fetchWorkOrderId());

			// a service that refuses to issue an id: no id either
			String out = DesCipher.transformString(DesCipher.mode,
					"<ROOT><ERROR_ID>1</ERROR_ID><ERROR_MESS>校验码错误</ERROR_MESS></ROOT>", DesCipher.secretKey, DesCipher.initVector);
			byte[] answer = ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
					+ "<ns1:getWorkOrderIdResponse xmlns:ns1=\"http://ws.http.websamp.example/\"><ns1:out>" + out
					+ "</ns1:out></ns1:getWorkOrderIdResponse></soap:Body></soap:Envelope>").getBytes("UTF-8");
			refusing = HttpServer.create(new InetSocketAddress(7001), 0);
			refusing.createContext("/", ex -> {
				ex.sendResponseHeaders(200, answer.length);
				ex.getResponseBody().write(answer);
				ex.close();
			});
			refusing.start();
			assertNull(client.fetchWorkOrderId());
		} finally {
			// The refusing server is stopped even when an assertion fails.
			if (refusing != null) {
				refusing.stop(0);
			}
			StubServer.start();
		}
	}
}
