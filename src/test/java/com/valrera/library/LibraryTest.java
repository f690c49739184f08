/*
 * Tests the HTTP library's event flow and helpers. A ParseImpl subclass answers request and parse
 * events on the default EventBus, and an HttpClientThread posts its start and result, then leaves
 * the bus on an END event. Further tests cover ParseImpl's string converters, gzip inflation of an
 * entity and SSL socket creation. The Recorder keeps what it receives in delivery order, and the
 * assertions compare that order with the expected codes and objects.
 */
package com.valrera.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;
import com.weltaren.resumer.sdk.reflect.Reflect;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.SSLSocket;

import org.apache.http.NameValuePair;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;

import rec.phone580.cn.AppTestCase;

public class LibraryTest extends AppTestCase {

	/** The README's ParseImpl subclass. */
	public static class AppsParser extends ParseImpl<List<String>> {
		/**
		 * Builds the request parameters from the event's first object. getString turns the Integer
		 * 2 into the text of page=2.
		 */
		public List<NameValuePair> InitObject(int flag, List<Object> objects) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("page", getString(objects.get(0))));
			return params;
		}

		/**
		 * The flag goes into the query, so flag 1 gives a URL ending in flag=1.
		 */
		public String getHttpUrl(int flag) {
			return "http://www.appstore.example/apps?flag=" + flag;
		}

		public List<String> ParseObject(int flag, String result) {
			// The anonymous TypeToken subclass keeps the List<String> type argument at runtime, so
			// the JSON array decodes into strings.
			return getResult(result, new TypeToken<List<String>>() {}.getType());
		}
	}

	/** Records the codes of the HttpEvents and the results it is handed, as delivered. */
	public static class Recorder {
		public final List<Object> seen = new ArrayList<Object>();

		/**
		 * Only the code is stored, so the list mixes event codes with ResultImpl objects.
		 */
		public void onEvent(HttpEvent<?> event) {
			seen.add(event.getCode());
		}

		public void onEvent(ResultImpl<?> result) {
			seen.add(result);
		}
	}

	@Test
	public void readmeExampleParseImpl() {
		Recorder recorder = new Recorder();
		EventBus.getDefault().register(recorder);

		new AppsParser();                     // registers itself on EventBus.getDefault()
		HttpEvent<List<String>> ask = new HttpEvent<List<String>>(HttpEvent.GET_OBJECTS_CODE);
		ask.setFlag(1);
		ask.setObjects(Arrays.<Object>asList(2));
		EventBus.getDefault().post(ask);      // answered: RE_OBJECTS_CODE, params page=2, the URL
		HttpEvent<List<String>> parse = new HttpEvent<List<String>>(HttpEvent.PARSE_CODE);
		parse.setResult("[\"a\",\"b\"]");
		EventBus.getDefault().post(parse);    // answered: RE_PARSE_CODE, getData() is [a, b]

		// For each exchange the list holds the request's code as posted, followed by the code of
		// its answer.
		assertEquals(Arrays.<Object>asList(2, 21, 4, 41), recorder.seen);
		// Parameters and URL are read back from the request object itself, so answering fills in
		// the event that was posted.
		assertEquals("page=2", ask.getNameValuePairs().get(0).toString());
		assertEquals("http://www.appstore.example/apps?flag=1", ask.getUrl());
		assertEquals(Arrays.asList("a", "b"), parse.getData());
	}

	@Test
	public void readmeExampleHttpClientThread() throws Exception {
		Recorder recorder = new Recorder();
		EventBus.getDefault().register(recorder);

		ResultImpl<String> result = new ResultImpl<String>();
		HttpClientThread thread = new HttpClientThread(result); // on the EventBus until an END event
		thread.start();                       // posts HttpEvent(START_CODE), then result
		// join ensures both START and the result have been posted before END is sent.
		thread.join();
		HttpEvent<ResultImpl<?>> end = new HttpEvent<ResultImpl<?>>(HttpEvent.END_CODE);
		ResultImpl<String> replacement = new ResultImpl<String>();
		end.setData(replacement);             // replaces the thread's result; the thread leaves the bus
		EventBus.getDefault().post(end);

		assertEquals(Arrays.<Object>asList(HttpEvent.START_CODE, result, HttpEvent.END_CODE), recorder.seen);
		// Reflect reads the private field to confirm that the END payload replaced the result.
		assertSame(replacement, Reflect.wrap(thread).getField("result"));
		assertFalse(EventBus.getDefault().isRegistered(thread));
	}

	@Test
	public void endWithoutPayloadKeepsTheResult() {
		ResultImpl<String> result = new ResultImpl<String>();
		HttpClientThread thread = new HttpClientThread(result);
		EventBus.getDefault().post(new HttpEvent<ResultImpl<?>>(HttpEvent.END_CODE));
		assertSame(result, Reflect.wrap(thread).getField("result"));
		assertFalse(EventBus.getDefault().isRegistered(thread));
	}

	@Test
	public void convertersGiveWhatTheirCommentsSay() throws Exception {
		AppsParser p = new AppsParser();
		// A T between date and time is accepted as if it were the space in dateFormat.
		assertEquals(p.dateFormat.parse("2015-03-04 05:06:07"), p.getDate("2015-03-04T05:06:07"));
		// An unparsable date falls back to the current time, checked here within 5 seconds.
		assertTrue(Math.abs(p.getDate("bad").getTime() - System.currentTimeMillis()) < 5000);
		assertEquals(p.shortDateFormat.parse("2015-03-04"), p.getShortDate("2015-03-04 05:06:07"));
		assertEquals("2015-03-04", p.getShortDateString("2015-03-04 05:06:07"));
		assertEquals("05:06:07", p.getTimeString("2015-03-04 05:06:07"));
		assertEquals("2015/03/04", p.getShortDateString2("2015-03-04"));
		// Grouping commas are accepted, and text that is not a number gives 0.
		assertEquals(1234.5, p.getDouble("1,234.5"), 0);
		assertEquals(0.0, p.getDouble("x"), 0);
		// A large double is written without an exponent, while a String in exponent form gives an
		// empty string.
		assertEquals("10000000", p.getDoubleString(1.0E7));
		assertEquals("", p.getDoubleString("1E7"));
		assertTrue(p.getBoolean("TRUE"));
		assertFalse(p.getBoolean("yes"));
		assertEquals(0, (int) p.getInteger("x"));
		// "1.5" is not a whole number, so getLong gives 0.
		assertEquals(0L, (long) p.getLong("1.5"));
		assertEquals("", p.getString(null));
		JSONObject json = new JSONObject("{\"a\":5,\"n\":null}");
		assertEquals(5, (int) ParseImpl.<Integer>getObject(json, "a"));
		// A JSON null and a missing key both give an empty string rather than null.
		assertEquals("", ParseImpl.getObject(json, "n"));
		assertEquals("", ParseImpl.getObject(json, "missing"));
	}

	@Test
	public void inflatingEntityGunzipsWithUnknownLength() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
			gzip.write("hello".getBytes("UTF-8"));
		}
		InflatingEntity entity = new InflatingEntity(new ByteArrayEntity(bytes.toByteArray()));
		assertEquals("hello", new String(entity.getContent().readAllBytes(), "UTF-8"));
		// The inflated length is unknown, so -1 is reported rather than the compressed size.
		assertEquals(-1, entity.getContentLength());
	}

	@Test
	public void sslSocketFactoryGivesTlsSockets() throws Exception {
		KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
		// The key store is empty: only the socket types are checked, and no handshake takes place.
		trust.load(null, null);
		BaseSSLSocketFactory factory = new BaseSSLSocketFactory(trust);
		// Port 0 picks a free port. The plain socket connects to it so that createSocket can layer
		// TLS over an open connection.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				Socket plain = new Socket(server.getInetAddress(), server.getLocalPort());
				Socket unconnected = factory.createSocket();
				Socket layered = factory.createSocket(plain, "localhost", server.getLocalPort(), true)) {
			assertTrue(unconnected instanceof SSLSocket);
			assertTrue(layered instanceof SSLSocket);
		}
	}
}
