/*
 * Stand-in for the app's servers: the forum API at http://api.trailclub.example/ and the Weibo v2
 * API at http://api.weibo.com/2/. One in-memory HTTP server on 127.0.0.1 that the app reaches as its
 * HTTP proxy (http.proxyHost / http.proxyPort), so request lines carry absolute URIs.
 */
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Usage: {@code StubServer s = StubServer.start(); s.useAsProxy(); ... s.stop();}. Every instance
 * starts from the seed data in {@link Seed}.
 */
public final class StubServer {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	/** Key under which a multipart request's file bytes are handed to the forum. */
	static final String FILE = "\0file";

	private final HttpServer http;
	private final Forum forum = new Forum();
	private final Weibo weibo = new Weibo();
	/** Uploaded files by path (/files/...). */
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private int uploads;

	private StubServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts a server with fresh seed data on a free port. */
	public static StubServer start() throws IOException {
		return start(0);
	}

	/** Starts a server with fresh seed data on the given port (0 = a free one). */
	public static StubServer start(int port) throws IOException {
		return new StubServer(port);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** Points this JVM's HTTP proxy settings at this server. */
	public StubServer useAsProxy() {
		setProxy(getPort());
		return this;
	}

	/** Sets http.proxyHost=127.0.0.1 and http.proxyPort=port. */
	public static void setProxy(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Stops the server and clears the proxy settings if they point at it. */
	public void stop() {
		if (String.valueOf(getPort()).equals(System.getProperty("http.proxyPort"))) {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		http.stop(0);
	}

	/** The feedback received by /feedback, one form map per call. */
	public List<Map<String, String>> feedbacks() {
		synchronized (this) {
			return new ArrayList<Map<String, String>>(forum.feedbacks);
		}
	}

	/** Runs the server until killed: {@code java stubserver.StubServer [port]}. */
	public static void main(String[] args) throws IOException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("StubServer listening on 127.0.0.1:" + s.getPort()
				+ " (use it as HTTP proxy)");
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost();
			if (host == null) {
				String h = ex.getRequestHeaders().getFirst("Host");
				host = h == null ? "" : h.replaceFirst(":\\d+$", "");
			}
			String path = uri.getPath() == null ? "/" : uri.getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			Map<String, Object> form = new HashMap<String, Object>();
			parseForm(uri.getRawQuery(), form);
			if (type != null && type.toLowerCase().startsWith("multipart/")) {
				parseMultipart(body, type, form);
			} else {
				parseForm(new String(body, StandardCharsets.UTF_8), form);
			}
			synchronized (this) {
				if (path.startsWith("/files/")) {
					serveFile(ex, path);
				} else if (host.equalsIgnoreCase(Weibo.HOST)) {
					Weibo.Reply r = weibo.handle(path, form);
					send(ex, r.status, "application/json;charset=UTF-8", GSON.toJson(r.body));
				} else if (host.equalsIgnoreCase(Forum.HOST) || host.equals("127.0.0.1")
						|| host.equalsIgnoreCase("localhost")) {
					Object json;
					if (path.equals("/fileUpload")) {
						json = upload(form);
					} else {
						json = forum.handle(path, form);
					}
					send(ex, json == null ? 404 : 200, "application/json;charset=UTF-8",
							GSON.toJson(json == null ? Forum.error("404", "no such API") : json));
				} else {
					send(ex, 404, "text/html;charset=UTF-8", "<html><body>404</body></html>");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "application/json;charset=UTF-8",
					GSON.toJson(Forum.error("500", String.valueOf(e))));
		}
	}

	/** /fileUpload: keeps the file part and answers its URL, served later by GET. */
	private Object upload(Map<String, Object> form) {
		Object data = form.get(FILE);
		if (!(data instanceof byte[]) || ((byte[]) data).length == 0) {
			return Forum.error("401001", "上传失败");
		}
		String name = String.valueOf(form.getOrDefault("name", ""));
		String ext = name.matches(".*\\.[A-Za-z0-9]{1,5}") ? name.substring(name.lastIndexOf('.'))
				.toLowerCase() : ".jpg";
		String path = "/files/upload/" + ++uploads + ext;
		files.put(path, (byte[]) data);
		Map<String, Object> r = Forum.ok(0, null);
		r.put("url", "http://" + Forum.HOST + path);
		return r;
	}

	/** Uploaded files, and drawn pictures for the seed's faces/, pics/ and weibo/ paths. */
	private void serveFile(HttpExchange ex, String path) throws IOException {
		byte[] b = files.get(path);
		if (b == null && path.matches("/files/(faces|pics|weibo)/[\\w/.-]+\\.png")) {
			b = draw(path);
			files.put(path, b);
		}
		if (b == null) {
			send(ex, 404, "text/plain", "not found");
			return;
		}
		String p = path.toLowerCase();
		String mime = p.endsWith(".png") ? "image/png" : p.endsWith(".gif") ? "image/gif"
				: "image/jpeg";
		ex.getResponseHeaders().set("Content-Type", mime);
		ex.sendResponseHeaders(200, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	/** A small picture whose colour follows the path: square for faces, 4:3 for the others. */
	private static byte[] draw(String path) throws IOException {
		boolean face = path.startsWith("/files/faces/");
		int w = face ? 96 : path.contains("thumbnail") ? 120 : path.contains("large") ? 800 : 480;
		int h = face ? 96 : w * 3 / 4;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		int hash = path.hashCode();
		g.setColor(new Color(hash & 0x7f7f7f | 0x404040));
		g.fillRect(0, 0, w, h);
		g.setColor(new Color(~hash & 0x7f7f7f | 0x202020));
		if (face) {
			g.fillOval(w / 4, h / 6, w / 2, h / 2);
			g.fillOval(w / 8, h * 2 / 3, w * 3 / 4, h / 2);
		} else {
			g.fillPolygon(new int[] { 0, w / 3, w * 2 / 3, w }, new int[] { h, h / 4, h / 2, h }, 4);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, String text)
			throws IOException {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	/** Adds the fields of a query string or urlencoded body; names are kept in lower case. */
	static void parseForm(String s, Map<String, Object> form) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			if (!k.isEmpty()) {
				form.put(URLDecoder.decode(k, StandardCharsets.UTF_8).toLowerCase(),
						URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}
	}

	/** Adds the text parts of a multipart body as fields, and the first file part under FILE. */
	static void parseMultipart(byte[] body, String type, Map<String, Object> form) {
		String boundary = type.replaceFirst("(?i).*boundary=", "").replaceFirst(";.*", "")
				.replace("\"", "").trim();
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			int next = indexOf(body, delim, start);
			if (next < 0 || body.length >= start + 2 && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int head = indexOf(body, crlf2, start);
			if (head > 0 && head < next) {
				String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
				int end = next - 2; // the CRLF before the delimiter
				byte[] content = java.util.Arrays.copyOfRange(body, head + 4, Math.max(head + 4, end));
				String name = attr(headers, "name");
				String file = attr(headers, "filename");
				if (file != null || headers.toLowerCase().contains("application/octet-stream")
						|| headers.toLowerCase().contains("content-type: image")) {
					form.putIfAbsent(FILE, content);
					if (file != null) {
						form.putIfAbsent("\0filename", file);
					}
				} else if (name != null) {
					form.put(name.toLowerCase(), new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String attr(String headers, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern
				.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** A JSON object with the given keys and values, in order. */
	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}
}
