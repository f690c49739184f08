/*
 * Runs a loopback HTTP server that records every request body and answers with whatever the reply
 * field holds. The tests then check the bv$a values that bt's calls give for chosen replies, for a
 * reply with no body and for a server that has stopped. The first test uses both the blocking call
 * and the callback form.
 */
package u.aly;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import rec.phone580.cn.AppTestCase;

public class BtTest extends AppTestCase {
	private HttpServer server;
	private volatile String reply;
	private final List<String> bodies = new ArrayList<String>();
	private String url;
	private bv$a received;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, so the URL is built afterwards from the port
		// actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			bodies.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] out = reply.getBytes(StandardCharsets.UTF_8);
			// An empty reply is sent with length -1, which HttpServer takes as no body; 0 would
			// instead mean a chunked body of any length.
			ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		url = "http://localhost:" + server.getAddress().getPort() + "/report";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void readmeExampleBt() throws Exception {
		reply = "{\"status\":\"ok\"}";

		bu request = new bu(url, new JSONObject().put("event", "install"));
		bv$a status = new bt().a(request);    // SUCCESS when the reply says status or success "ok"
		new bt().a(request, new bt$a() {      // in the background; the status comes on the main thread
			public void a(bv$a status) {
				received = status;
			}
		});

		// Fails with an AssertionError if the callback has not set received within 10 s.
		idleUntil(() -> received != null, 10000);
		assertEquals(bv$a.SUCCESS, status);
		assertEquals(bv$a.SUCCESS, received);
		assertEquals("{\"event\":\"install\"}", bodies.get(0));
	}

	@Test
	public void successOnlyWhenStatusOrSuccessIsOkInAnyCase() throws Exception {
		bu request = new bu(url, new JSONObject());
		String[] replies = { "{\"success\":\"OK\"}", "{\"status\":\"no\",\"success\":\"yes\"}", "" };
		bv$a[] expected = { bv$a.SUCCESS, bv$a.FAIL, bv$a.FAIL };
		for (int i = 0; i < replies.length; i++) {
			reply = replies[i];
			assertEquals(reply, expected[i], new bt().a(request));
		}
		// Once the server is stopped, its port takes no connections, and the test expects FAIL
		// rather than an exception.
		server.stop(0);
		assertEquals(bv$a.FAIL, new bt().a(request));
	}
}
