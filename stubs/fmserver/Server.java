// Stand-in for the app's server: answers "start", "barcode" and "productPrice" and serves files, all from data.json.
package fmserver;

import com.android.Mobi.fmutils.FMUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small HTTP server on the loopback address. The data file (default stubs/fmserver/data.json,
 * relative to the working directory; the system property fmserver.data overrides it) holds the
 * "start" content and the product records; every "{base}" in it is replaced by baseUrl(). Files
 * are served from the "files" folder next to the data file, at {base}files/NAME, with Range
 * support.
 *
 * Replies:
 * - start (GET or POST): {"resCode":0,"resContent":start} or, when start holds a non-zero
 *   "resCode", {"resCode","errmsg"}.
 * - barcode, body {"session","barcode"}: resCode 99 unless session == FMUtil.encrypt(barcode);
 *   else the record with that "barcode", else {"resCode":1,"errmsg"}.
 * - productPrice, body {"goodsId"}: the record with that "goodsId", else {"resCode":1,"errmsg"}.
 * A record holding "resCode" answers {"resCode","errmsg"}; any other record answers
 * {"resCode":0,"resContent":record without "barcode"}.
 */
public class Server {

	static final String DEFAULT_DATA = "stubs/fmserver/data.json";

	private final HttpServer http;
	private final ExecutorService pool;
	private final String baseUrl;
	private final JSONObject data;
	private final File filesDir;

	private Server(HttpServer http, ExecutorService pool, File dataFile) throws IOException, JSONException {
		this.http = http;
		this.pool = pool;
		this.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
		this.data = new JSONObject(text.replace("{base}", baseUrl));
		this.filesDir = new File(dataFile.getAbsoluteFile().getParentFile(), "files");
	}

	/** Starts on port (0: any free port) with the data file of fmserver.data or the default. */
	public static Server start(int port) {
		return start(port, System.getProperty("fmserver.data", DEFAULT_DATA));
	}

	public static Server start(int port, String dataPath) {
		HttpServer http = null;
		try {
			http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			ExecutorService pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "fmserver");
				t.setDaemon(true);
				return t;
			});
			final Server server = new Server(http, pool, new File(dataPath));
			http.createContext("/", server::handle);
			http.setExecutor(pool);
			http.start();
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (JSONException e) {
			http.stop(0);
			throw new IllegalArgumentException("bad data file " + dataPath, e);
		}
	}

	/** "http://127.0.0.1:PORT/", ending with '/'. */
	public String baseUrl() {
		return baseUrl;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Arguments: [port, default 8765] [data file, default stubs/fmserver/data.json]. Blocks. */
	public static void main(String[] args) throws InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		Server server = args.length > 1 ? start(port, args[1]) : start(port);
		System.out.println("fmserver listening at " + server.baseUrl());
		Thread.currentThread().join();
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				serveFile(exchange, path.substring("/files/".length()));
				return;
			}
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			JSONObject reply;
			switch (path) {
			case "/start":
				reply = start();
				break;
			case "/barcode":
				reply = barcode(new JSONObject(body));
				break;
			case "/productPrice":
				reply = productPrice(new JSONObject(body));
				break;
			default:
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		} catch (JSONException e) {
			send(exchange, 400, "text/plain", ("bad request: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	private JSONObject start() throws JSONException {
		JSONObject start = data.getJSONObject("start");
		if (start.optInt("resCode") != 0) {
			return code(start.getInt("resCode"), start.optString("errmsg"));
		}
		JSONObject content = copyWithout(start, "resCode");
		return new JSONObject().put("resCode", 0).put("resContent", content);
	}

	private JSONObject barcode(JSONObject request) throws JSONException {
		String barcode = request.optString("barcode");
		if (!FMUtil.encrypt(barcode).equals(request.optString("session"))) {
			return code(99, "session check failed");
		}
		return reply(find("barcode", barcode), "no product for barcode " + barcode);
	}

	private JSONObject productPrice(JSONObject request) throws JSONException {
		String goodsId = request.optString("goodsId");
		return reply(find("goodsId", goodsId), "no product with id " + goodsId);
	}

	private JSONObject find(String key, String value) throws JSONException {
		JSONArray products = data.getJSONArray("products");
		for (int i = 0; i < products.length(); i++) {
			JSONObject product = products.getJSONObject(i);
			if (product.has(key) && product.getString(key).equals(value)) {
				return product;
			}
		}
		return null;
	}

	private static JSONObject reply(JSONObject record, String notFound) throws JSONException {
		if (record == null) {
			return code(1, notFound);
		}
		if (record.has("resCode")) {
			return code(record.getInt("resCode"), record.optString("errmsg"));
		}
		return new JSONObject().put("resCode", 0).put("resContent", copyWithout(record, "barcode"));
	}

	private static JSONObject code(int resCode, String errmsg) throws JSONException {
		return new JSONObject().put("resCode", resCode).put("errmsg", errmsg);
	}

	private static JSONObject copyWithout(JSONObject source, String skip) throws JSONException {
		JSONObject copy = new JSONObject();
		for (Iterator<String> keys = source.keys(); keys.hasNext();) {
			String key = keys.next();
			if (!key.equals(skip)) {
				copy.put(key, source.get(key));
			}
		}
		return copy;
	}

	/** Whole file (200), or from the "bytes=N-" offset of a Range header (206; 416 past the end). */
	private void serveFile(HttpExchange exchange, String name) throws IOException {
		File file = new File(filesDir, name);
		if (!file.getCanonicalPath().startsWith(filesDir.getCanonicalPath() + File.separator) || !file.isFile()) {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] bytes = Files.readAllBytes(file.toPath());
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=") && range.indexOf('-') > 6) {
			int from = Integer.parseInt(range.substring(6, range.indexOf('-')).trim());
			if (from >= bytes.length) {
				exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
				send(exchange, 416, "text/plain", new byte[0]);
				return;
			}
			exchange.getResponseHeaders().set("Content-Range",
					"bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
			send(exchange, 206, contentType(name), Arrays.copyOfRange(bytes, from, bytes.length));
			return;
		}
		send(exchange, 200, contentType(name), bytes);
	}

	private static String contentType(String name) {
		if (name.endsWith(".png")) {
			return "image/png";
		} else if (name.endsWith(".gif")) {
			return "image/gif";
		} else if (name.endsWith(".html")) {
			return "text/html; charset=utf-8";
		} else if (name.endsWith(".txt")) {
			return "text/plain; charset=utf-8";
		}
		return "application/octet-stream";
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
	}
}
