// Stub server: stands in for the app's remote servers, which cannot be reached here.
//   port 80   - www.appserver.example app list / matching API and www.appstore.example file host (/xfolder)
//   port 8082 - www.appserver.example client update service (checkupdate, upload file base, notify)
//   port 7001 - www.service.example SOAP work-order service (see OrderService)
// Every answer is computed from the data files in stubs/server/data, resolved from the working
// directory (the project root under Maven). Start it in-process with StubServer.start(), or by hand
// with main() and -Djdk.net.hosts.file=stubs/hosts.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

	static final File DATA = new File("stubs/server/data");
	static final File XFOLDER = new File(DATA, "xfolder");
	static final File UPLOAD = new File(DATA, "upload");
	static final int PAGE_SIZE = 12;
	static final String JSON = "application/json; charset=utf-8";
	static final String XML = "text/xml; charset=utf-8";
	static final String TEXT = "text/plain; charset=utf-8";
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private static StubServer instance;

	private final List<App> catalog;
	private final OrderService orderService = new OrderService();
	private final List<String> notifyCalls = Collections.synchronizedList(new ArrayList<>());
	private final List<HttpServer> servers = new ArrayList<>();
	private final List<ExecutorService> executors = new ArrayList<>();

	/** One catalog entry of data/catalog.json; icon and apk are paths under data/xfolder. */
	static class App {
		String id;
		String appid;
		String name;
		String appIdMark;
		String icon;
		String apk;
		String version;
	}

	private static class Catalog {
		List<App> apps;
	}

	/** A route body; an IllegalArgumentException becomes 400, anything else 500. */
	interface Route {
		void handle(HttpExchange ex) throws Exception;
	}

	/** Starts the server once per JVM (ports 80, 8082, 7001) and returns the running instance. */
	public static synchronized StubServer start() {
		if (instance == null) {
			StubServer server = new StubServer();
			try {
				server.open();
			} catch (IOException e) {
				server.close();
				throw new UncheckedIOException("stub server could not start", e);
			}
			instance = server;
		}
		return instance;
	}

	public static synchronized void stop() {
		if (instance != null) {
			instance.close();
			instance = null;
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("stub server on ports 80, 8082, 7001; data " + DATA.getAbsolutePath());
		Thread.currentThread().join();
	}

	/** Orders accepted by submitWorkOrder, oldest first: field name to text, APP_INSTALL_INFO flattened. */
	public List<Map<String, String>> orders() {
		return orderService.orders();
	}

	/** Work-order ids issued by getWorkOrderId, oldest first. */
	public List<String> workOrderIds() {
		return orderService.issuedIds();
	}

	/** Query strings of the notifyupdatefinished_new calls received, oldest first. */
	public List<String> notifyCalls() {
		synchronized (notifyCalls) {
			return new ArrayList<>(notifyCalls);
		}
	}

	private StubServer() {
		File file = new File(DATA, "catalog.json");
		try (Reader in = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
			catalog = GSON.fromJson(in, Catalog.class).apps;
		} catch (IOException e) {
			throw new UncheckedIOException("no catalog at " + file.getAbsolutePath() + " (run from the project root)", e);
		}
	}

	private void open() throws IOException {
		HttpServer store = server(80);
		route(store, "/fbsapi/api/app/n/individuation", false, this::appList);
		route(store, "/fbsapi/api/app/n/matching", false, this::matching);
		route(store, "/xfolder/", true, ex -> serveFile(ex, XFOLDER, ex.getRequestURI().getPath().substring("/xfolder/".length())));

		HttpServer update = server(8082);
		route(update, "/fbsapi/api/update/pubapi/checkupdate", false, this::checkUpdate);
		route(update, "/fbsapi/api/update/pubapi/notifyupdatefinished_new", false, this::notifyFinished);
		route(update, "/fbsapi/upload/", true, this::upload);

		HttpServer service = server(7001);
		route(service, "/WebServicePro/services/SampOutWebService", false, orderService::handle);

		for (HttpServer server : servers) {
			server.start();
		}
	}

	private HttpServer server(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("0.0.0.0", port), 0);
		ExecutorService executor = Executors.newFixedThreadPool(4, task -> {
			Thread thread = new Thread(task, "stub-server-" + port);
			thread.setDaemon(true);
			return thread;
		});
		server.setExecutor(executor);
		servers.add(server);
		executors.add(executor);
		return server;
	}

	private void close() {
		for (HttpServer server : servers) {
			server.stop(0);
		}
		for (ExecutorService executor : executors) {
			executor.shutdownNow();
		}
	}

	/** Adds a context; exact routes answer 404 for longer paths under the same prefix. */
	private static void route(HttpServer server, String path, boolean prefix, Route route) {
		server.createContext(path, ex -> {
			try {
				if (!prefix && !ex.getRequestURI().getPath().equals(path)) {
					send(ex, 404, TEXT, "not found");
				} else {
					route.handle(ex);
				}
			} catch (IllegalArgumentException e) {
				trySend(ex, 400, "bad request: " + e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				trySend(ex, 500, "server error: " + e);
			} finally {
				ex.close();
			}
		});
	}

	// A. GET individuation?...&offSet=N: the page of PAGE_SIZE catalog entries from N; url is the icon path.
	private void appList(HttpExchange ex) throws IOException {
		int offset = Integer.parseInt(query(ex).getOrDefault("offSet", "0"));
		if (offset < 0) {
			throw new IllegalArgumentException("offSet " + offset);
		}
		JsonArray list = new JsonArray();
		for (int i = offset; i < catalog.size() && i < offset + PAGE_SIZE; i++) {
			App app = catalog.get(i);
			JsonObject item = new JsonObject();
			item.addProperty("id", app.id);
			item.addProperty("name", app.name);
			item.addProperty("appIdMark", app.appIdMark);
			item.addProperty("url", app.icon);
			list.add(item);
		}
		sendList(ex, list);
	}

	// B. GET matching?...&param=T:<id>: the entry's apk path, md5 and size computed from the apk file.
	private void matching(HttpExchange ex) throws IOException {
		String param = query(ex).getOrDefault("param", "");
		String id = param.startsWith("T:") ? param.substring(2) : param;
		JsonArray list = new JsonArray();
		for (App app : catalog) {
			if (app.id.equals(id)) {
				File apk = new File(XFOLDER, app.apk);
				JsonObject item = new JsonObject();
				item.addProperty("match", 1);
				item.addProperty("id", app.id);
				item.addProperty("appid", app.appid);
				item.addProperty("name", app.name);
				item.addProperty("url", app.apk);
				item.addProperty("version", app.version);
				item.addProperty("md5", md5(apk));
				item.addProperty("size", String.valueOf(Files.size(apk.toPath())));
				list.add(item);
			}
		}
		sendList(ex, list);
	}

	// E. GET checkupdate?...&versioncode=N: the newest release when its versionCode is greater than N.
	private void checkUpdate(HttpExchange ex) throws IOException {
		int clientVersion = Integer.parseInt(query(ex).getOrDefault("versioncode", "-1"));
		Release release = newestRelease();
		JsonArray list = new JsonArray();
		if (release != null && release.versionCode > clientVersion) {
			JsonObject item = new JsonObject();
			item.addProperty("packageVersion", release.get("packageVersion"));
			item.addProperty("filePath", release.path + "/configuration.xml");
			item.addProperty("id", release.get("id"));
			item.addProperty("forceUpdate", Integer.parseInt(release.get("forceUpdate")));
			list.add(item);
		}
		sendList(ex, list);
	}

	// E. GET notifyupdatefinished_new?updatePkgId=..&deviceid=..: recorded.
	private void notifyFinished(HttpExchange ex) throws IOException {
		String rawQuery = ex.getRequestURI().getRawQuery();
		notifyCalls.add(rawQuery == null ? "" : rawQuery);
		JsonObject status = new JsonObject();
		status.addProperty("status", "ok");
		send(ex, 200, JSON, GSON.toJson(status));
	}

	// E. GET /fbsapi/upload/<release>/configuration.xml is generated; anything else is a file under data/upload.
	private void upload(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/fbsapi/upload/".length());
		if (path.endsWith("/configuration.xml") && !path.contains("..")) {
			String dir = path.substring(0, path.length() - "/configuration.xml".length());
			File props = new File(new File(UPLOAD, dir), "release.properties");
			if (props.isFile()) {
				Release release = new Release(dir, props);
				File apk = new File(props.getParentFile(), release.get("apk"));
				String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><update><package>"
						+ "<name>" + escape(apk.getName()) + "</name>"
						+ "<md5>" + md5(apk) + "</md5>"
						+ "<increased>" + escape(release.get("increased")) + "</increased>"
						+ "<majorization>" + escape(release.get("majorization")) + "</majorization>"
						+ "</package></update>";
				send(ex, 200, XML, xml);
				return;
			}
		}
		serveFile(ex, UPLOAD, path);
	}

	/** A release folder data/upload/<path> holding release.properties (UTF-8) and its apk. */
	static class Release {
		final String path;
		final Properties props = new Properties();
		final int versionCode;

		Release(String path, File file) throws IOException {
			this.path = path;
			try (Reader in = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
				props.load(in);
			}
			versionCode = Integer.parseInt(get("versionCode"));
		}

		String get(String key) {
			String value = props.getProperty(key);
			if (value == null) {
				throw new IllegalStateException("release " + path + " has no " + key);
			}
			return value;
		}
	}

	/** The release with the highest versionCode among data/upload/update/*, or null. */
	private static Release newestRelease() throws IOException {
		Release newest = null;
		File[] dirs = new File(UPLOAD, "update").listFiles(File::isDirectory);
		for (File dir : dirs == null ? new File[0] : dirs) {
			File props = new File(dir, "release.properties");
			if (props.isFile()) {
				Release release = new Release("update/" + dir.getName(), props);
				if (newest == null || release.versionCode > newest.versionCode) {
					newest = release;
				}
			}
		}
		return newest;
	}

	/** Serves root/path with single-range support (bytes=N- and bytes=N-M). */
	static void serveFile(HttpExchange ex, File root, String path) throws IOException {
		if (path.contains("..")) {
			send(ex, 403, TEXT, "forbidden");
			return;
		}
		File file = new File(root, path);
		if (!file.isFile()) {
			send(ex, 404, TEXT, "not found");
			return;
		}
		byte[] bytes = Files.readAllBytes(file.toPath());
		int start = 0;
		int end = bytes.length - 1;
		int status = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = RANGE.matcher(range == null ? "" : range.trim());
		if (m.matches()) {
			long first = Long.parseLong(m.group(1));
			long last = m.group(2).isEmpty() ? end : Math.min(Long.parseLong(m.group(2)), end);
			if (first >= bytes.length || last < first) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
				send(ex, 416, TEXT, new byte[0]);
				return;
			}
			start = (int) first;
			end = (int) last;
			status = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		byte[] body = new byte[end - start + 1];
		System.arraycopy(bytes, start, body, 0, body.length);
		send(ex, status, contentType(file.getName()), body);
	}

	static String contentType(String name) {
		if (name.endsWith(".png")) {
			return "image/png";
		}
		if (name.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		}
		if (name.endsWith(".xml")) {
			return XML;
		}
		return "application/octet-stream";
	}

	/** Lower-case hex md5 of a file. */
	static String md5(File file) throws IOException {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static Map<String, String> query(HttpExchange ex) {
		Map<String, String> params = new LinkedHashMap<>();
		String rawQuery = ex.getRequestURI().getRawQuery();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void sendList(HttpExchange ex, JsonElement list) throws IOException {
		JsonObject json = new JsonObject();
		json.add("list", list);
		send(ex, 200, JSON, GSON.toJson(json));
	}

	static void send(HttpExchange ex, int status, String contentType, String body) throws IOException {
		send(ex, status, contentType, body.getBytes(StandardCharsets.UTF_8));
	}

	/** Sends the whole answer; an empty body goes out with Content-Length 0. */
	static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			ex.getResponseBody().write(body);
		}
	}

	/** Error answer for a failed route; does nothing when the headers are already out. */
	private static void trySend(HttpExchange ex, int status, String message) {
		try {
			send(ex, status, TEXT, message);
		} catch (IOException | RuntimeException ignored) {
			// the response had already started
		}
	}
}
