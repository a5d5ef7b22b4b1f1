package com.galmeto.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app maker's HTTP API servers (not to be had here). Runs on 127.0.0.1 on a free
 * port and sets the system property "meshow.server" to its address, which MeshowServerConfig and
 * GameServerConfig then use as host. A request of the old API carries the URL-encoded JSON
 * {"FuncTag":N, ...} in its "parameter" (or "params") query value and goes to the handler
 * registered for N with on(); any other request goes to the handler of the longest matching path
 * prefix (onPath), with its query and form values (and a JSON body's fields) as the request. A
 * handler answers a JSON object computed from the request and its area's data; "TagCode" is
 * "00000000" unless the handler set an error code (see error()).
 * A path registered with onFile() is answered with the bytes its FileHandler makes (pictures,
 * gift files, plain text); a picture path (.png, .jpg, .webp, .gif) that nothing else answers gets
 * a small image of one colour, chosen from its path, so every picture URL handed out can be drawn.
 * Each area keeps its data and handlers in its own file with {@code static void register(StubServer)}
 * and one line in registerAreas().
 */
public class StubServer {

	public interface Handler {
		JSONObject handle(JSONObject request) throws Exception;
	}

	/** Answers a path with raw bytes. */
	public interface FileHandler {
		/** The reply: its content type and body; null for none (404). */
		Raw serve(JSONObject request) throws Exception;
	}

	public static final class Raw {
		final String contentType;
		final byte[] body;

		public Raw(String contentType, byte[] body) {
			this.contentType = contentType;
			this.body = body;
		}
	}

	public static final String PROPERTY = "meshow.server";

	private static StubServer instance;

	private final Map<Integer, Handler> funcHandlers = new ConcurrentHashMap<>();
	private final Map<String, Handler> pathHandlers = new TreeMap<>();
	private final Map<String, FileHandler> fileHandlers = new TreeMap<>();
	private HttpServer server;

	private static void registerAreas(StubServer s) {
		CoreApi.register(s);
		ImApi.register(s);
		OrderApi.register(s);
		CommodityApi.register(s);
		GiftApi.register(s);
		MainApi.register(s);
		DynamicApi.register(s);
		PopsApi.register(s);
		RoomApi.register(s);
		MovieOrderApi.register(s);
		NobilityApi.register(s);
		StatsApi.register(s);
	}

	/**
	 * Starts the server once per process, and the room socket stand-in (RoomSocketServer) with it;
	 * returns its base URL, e.g. http://127.0.0.1:41234.
	 */
	public static synchronized String start() {
		if (instance == null) {
			StubServer s = new StubServer();
			try {
				s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			} catch (IOException e) {
				throw new IllegalStateException("stub server", e);
			}
			// the areas' data may hold URLs of this server (url()), so the address is set first
			System.setProperty(PROPERTY, "http://127.0.0.1:" + s.server.getAddress().getPort());
			registerAreas(s);
			s.server.createContext("/", s::serve);
			s.server.setExecutor(Executors.newCachedThreadPool(runnable -> {
				Thread thread = new Thread(runnable, "stub-server");
				thread.setDaemon(true);
				return thread;
			}));
			s.server.start();
			instance = s;
		}
		String url = "http://127.0.0.1:" + instance.server.getAddress().getPort();
		System.setProperty(PROPERTY, url);
		RoomSocketServer.start();
		return url;
	}

	public void on(int funcTag, Handler handler) {
		funcHandlers.put(funcTag, handler);
	}

	public synchronized void onPath(String pathPrefix, Handler handler) {
		pathHandlers.put(pathPrefix, handler);
	}

	public synchronized void onFile(String pathPrefix, FileHandler handler) {
		fileHandlers.put(pathPrefix, handler);
	}

	/** The URL of a path on this server, e.g. url("/poster/1.png"). */
	public static String url(String path) {
		return System.getProperty(PROPERTY, "http://127.0.0.1") + path;
	}

	/** A PNG (or GIF, for a .gif path) of the given size in one colour, chosen from the path. */
	public static Raw picture(String path, int width, int height) throws IOException {
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height,
				java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		g.setColor(java.awt.Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
		g.fillRect(0, 0, width, height);
		g.dispose();
		String format = path.endsWith(".gif") ? "gif" : "png";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, format, out);
		return new Raw("image/" + format, out.toByteArray());
	}

	/** A reply with the given error code as TagCode. */
	public static JSONObject error(long errorCode) {
		JSONObject reply = new JSONObject();
		try {
			reply.put("TagCode", String.format("%08d", errorCode));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return reply;
	}

	private void serve(HttpExchange exchange) throws IOException {
		JSONObject reply;
		int status = 200;
		try {
			JSONObject request = readRequest(exchange);
			Raw file = serveFile(exchange.getRequestURI().getPath(), request);
			if (file != null) {
				exchange.getResponseHeaders().set("Content-Type", file.contentType);
				exchange.sendResponseHeaders(200, file.body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(file.body);
				}
				return;
			}
			Handler handler = findHandler(exchange.getRequestURI().getPath(), request);
			if (handler == null) {
				status = 404;
				reply = error(404);
			} else {
				reply = handler.handle(request);
				if (!reply.has("TagCode")) {
					reply.put("TagCode", "00000000");
				}
			}
		} catch (Exception e) {
			status = 500;
			reply = error(500);
			System.err.println("stub server: " + exchange.getRequestURI() + ": " + e);
		}
		byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private Raw serveFile(String path, JSONObject request) throws Exception {
		FileHandler found = null;
		synchronized (this) {
			for (Map.Entry<String, FileHandler> entry : fileHandlers.entrySet()) {
				if (path.startsWith(entry.getKey())) {
					found = entry.getValue(); // sorted, so the longest match comes last
				}
			}
		}
		if (found != null) {
			return found.serve(request);
		}
		boolean picture = path.matches(".*\\.(png|jpe?g|webp|gif)$") && !request.has("FuncTag");
		return picture ? picture(path, 96, 96) : null;
	}

	private synchronized Handler findHandler(String path, JSONObject request) {
		if (request.has("FuncTag")) {
			return funcHandlers.get(request.optInt("FuncTag"));
		}
		Handler found = null;
		for (Map.Entry<String, Handler> entry : pathHandlers.entrySet()) {
			if (path.startsWith(entry.getKey())) {
				found = entry.getValue(); // sorted, so the longest match comes last
			}
		}
		return found;
	}

	private static JSONObject readRequest(HttpExchange exchange) throws Exception {
		JSONObject request = new JSONObject();
		readForm(exchange.getRequestURI().getRawQuery(), request);
		String body = readBody(exchange.getRequestBody()).trim();
		if (body.startsWith("{")) {
			JSONObject json = new JSONObject(body);
			for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
				String key = keys.next();
				request.put(key, json.get(key));
			}
		} else {
			readForm(body, request);
		}
		for (String name : new String[]{"parameter", "params"}) {
			String value = request.optString(name, "").trim();
			if (value.startsWith("{")) {
				return new JSONObject(value);
			}
		}
		request.put("path", exchange.getRequestURI().getPath());
		return request;
	}

	private static void readForm(String form, JSONObject into) throws Exception {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = decode(eq < 0 ? pair : pair.substring(0, eq));
			into.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	private static String decode(String s) throws UnsupportedEncodingException {
		return URLDecoder.decode(s, "UTF-8");
	}

	private static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}
}
