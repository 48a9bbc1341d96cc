// Stands in for the app's backend (the /queenbkmgr and /shopmgr servers, the network-time page and the
// Sina/Yeepay pay pages), which cannot be had: a small HTTP server on 127.0.0.1 that the app reaches
// through the JVM proxy setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>). Requests arrive
// in absolute form for the fixed hosts of the code; they are routed by path alone.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * HTTP, routing and the JSON envelope {"code":"0000","message":...,"data":...}. The handlers live in
 * {@link Users}, {@link Shop} and {@link Money}; the data in {@link Store}.
 */
public class Backend {

	public static final int DEFAULT_PORT = 18090;
	public static final String OK = "0000";

	static HttpServer server;
	static ServerSocket front;
	/** Port of a server started by another class loader (another Robolectric sandbox) in this JVM, else 0. */
	static int remotePort;
	static final Map<String, Api> routes = new HashMap<String, Api>();
	/** "http://host[:port]/context" of the request being answered, for the URLs written into answers. */
	static final ThreadLocal<String> base = new ThreadLocal<String>();
	/** All state; tests in the same class loader may read and change it (under {@code synchronized (Backend.class)}). */
	public static volatile Store store = Store.seeded();

	static {
		Users.routes(routes);
		Shop.routes(routes);
		Money.routes(routes);
	}

	/** One server path: answers the data of the envelope, or throws {@link Fail}. */
	public interface Api {
		Object answer(Req r) throws Exception;
	}

	/** An error answer: another code than 0000 with a message the app shows. */
	public static class Fail extends RuntimeException {
		public final String code;

		public Fail(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** The params of a request (a flat map of strings) and who asks. */
	public static class Req {
		public final String path;
		public final Map<String, String> p;

		Req(String path, Map<String, String> p) {
			this.path = path;
			this.p = p;
		}

		/** The param, or "" when absent, JSON null or the text "null". */
		public String s(String k) {
			String v = p.get(k);
			return v == null || "null".equals(v) ? "" : v;
		}

		public String need(String k, String message) {
			String v = s(k).trim();
			if (v.isEmpty()) throw new Fail("0001", message);
			return v;
		}

		public int i(String k, int def) {
			try {
				return Integer.parseInt(s(k).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		public long cents(String k) {
			try {
				return Long.parseLong(s(k).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		/** The user named by the param userId. */
		public Store.User user() {
			Store.User u = store.users.get(s("userId"));
			if (u == null) throw new Fail("1001", "用户不存在，请重新登录");
			return u;
		}

		/** The user named by userId, or null when the request carries none (not logged in). */
		public Store.User userOrNull() {
			return store.users.get(s("userId"));
		}
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("server.port", DEFAULT_PORT);
		start(port);
		System.out.println("[backend] listening on 127.0.0.1:" + port
				+ "; run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port);
	}

	/** Starts on the port of server.port, else http.proxyPort, else 18090. */
	public static void start() {
		start(Integer.getInteger("server.port", Integer.getInteger("http.proxyPort", DEFAULT_PORT)));
	}

	/**
	 * Starts the server once; later calls do nothing. When the port is already served (by this class
	 * in another class loader of the same JVM), the static methods below talk to that server instead.
	 */
	public static synchronized void start(int port) {
		if (server != null || remotePort != 0) return;
		try {
			ServerSocket f = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 50);
			s.createContext("/", Backend::exchange);
			s.setExecutor(Executors.newFixedThreadPool(4, r -> {
				Thread t = new Thread(r, "backend");
				t.setDaemon(true);
				return t;
			}));
			s.start();
			server = s;
			front = f;
			daemon(() -> relay(f, s.getAddress().getPort()));
		} catch (BindException e) {
			if (!"pong".equals(remote(port, "ping", ""))) throw new IllegalStateException("port " + port + " is taken", e);
			remotePort = port;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static synchronized void stop() {
		if (server != null) server.stop(0);
		server = null;
		try {
			if (front != null) front.close();
		} catch (IOException e) {
			// closed already
		}
	}

	/**
	 * The port's front door. HttpServer finds no context for an absolute-form request without a path
	 * ("GET http://www.baidu.com HTTP/1.1", what the JVM sends through a proxy for the network-time page
	 * the app reads the Date header of), so each connection's request line gets its "/" here, with
	 * "Connection: close" (one request a connection), before it goes on to the HttpServer.
	 */
	static void relay(ServerSocket front, int inner) {
		while (!front.isClosed()) {
			Socket c;
			try {
				c = front.accept();
			} catch (IOException e) {
				return;
			}
			daemon(() -> {
				try (Socket in = c; Socket up = new Socket("127.0.0.1", inner)) {
					InputStream i = in.getInputStream();
					OutputStream o = up.getOutputStream();
					o.write(closing(head(i).replaceFirst("^(\\S+ [A-Za-z]+://[^/\\s?]+)([ ?])", "$1/$2")));
					o.flush();
					daemon(() -> {
						try {
							i.transferTo(o);
						} catch (IOException e) {
							// the exchange is over
						}
					});
					InputStream answer = up.getInputStream();
					in.getOutputStream().write(closing(head(answer)));
					answer.transferTo(in.getOutputStream());
				} catch (IOException e) {
					// the client went away
				}
			});
		}
	}

	/** The head of a request or an answer: the bytes up to the blank line. */
	static String head(InputStream in) throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		for (int b, n = 0; n < 4 && (b = in.read()) >= 0; n = b == (n % 2 == 0 ? '\r' : '\n') ? n + 1 : b == '\r' ? 1 : 0) head.write(b);
		return head.toString(StandardCharsets.ISO_8859_1);
	}

	/** The head with its Connection header set to close. */
	static byte[] closing(String head) {
		String h = head.replaceAll("(?im)^connection:.*\r\n", "");
		return (h.substring(0, Math.max(0, h.length() - 2)) + "Connection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1);
	}

	static void daemon(Runnable r) {
		Thread t = new Thread(r, "backend-front");
		t.setDaemon(true);
		t.start();
	}

	// ---- what tests may call (also across class loaders) ----

	/** Re-seeds the store: every user, order and payment made since is gone. */
	public static void reset() {
		control("reset", "");
	}

	/** The last SMS code sent to this phone by /rest/captcha/get, or null. */
	public static String smsCode(String phone) {
		String c = control("sms", phone);
		return c.isEmpty() ? null : c;
	}

	/** The userId of the user with this phone, or null. */
	public static String userId(String phone) {
		String c = control("user", phone);
		return c.isEmpty() ? null : c;
	}

	/** The id of the last pay page handed out (order, recharge, withdrawal, VIP, pay password), or null. */
	public static String lastPaymentId() {
		String c = control("last", "");
		return c.isEmpty() ? null : c;
	}

	static String control(String op, String arg) {
		if (server == null && remotePort == 0) start();
		if (remotePort != 0) return remote(remotePort, op, arg);
		synchronized (Backend.class) {
			switch (op) {
				case "ping": return "pong";
				case "reset": store = Store.seeded(); return "";
				case "sms": return nz(store.smsCodes.get(arg));
				case "user": {
					Store.User u = store.userByPhone(arg);
					return u == null ? "" : u.id;
				}
				case "last": return store.lastPayment == null ? "" : store.lastPayment;
				default: return "";
			}
		}
	}

	static String remote(int port, String op, String arg) {
		try {
			URL url = new URL("http://127.0.0.1:" + port + "/backend/" + op + "?a=" + URLEncoder.encode(arg, "UTF-8"));
			HttpURLConnection c = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			return "";
		}
	}

	// ---- HTTP ----

	static void exchange(HttpExchange x) throws IOException {
		try {
			URI uri = x.getRequestURI();
			String path = uri.getPath() == null ? "/" : uri.getPath();
			String host = uri.getHost() != null ? uri.getHost() + (uri.getPort() > 0 ? ":" + uri.getPort() : "")
					: x.getRequestHeaders().getFirst("Host");
			if (uri.getHost() == null && path.startsWith("/backend/")) {
				reply(x, 200, "text/plain;charset=utf-8", control(path.substring(9), query(uri.getRawQuery()).getOrDefault("a", "")).getBytes(StandardCharsets.UTF_8));
				return;
			}
			int rest = path.indexOf("/rest/");
			int cut = rest >= 0 ? rest : Math.max(path.indexOf("/static/"), path.indexOf("/pay/"));
			base.set("http://" + (host == null ? "127.0.0.1" : host) + (cut > 0 ? path.substring(0, cut) : ""));
			if (rest >= 0) {
				rest(x, path.substring(rest), body(x, uri));
			} else if (path.contains("/static/")) {
				byte[] b = image(path.substring(path.indexOf("/static/") + 8));
				if (b == null) reply(x, 404, "text/plain", new byte[0]);
				else reply(x, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", b);
			} else if (path.contains("/pay/")) {
				reply(x, 200, "text/html;charset=utf-8", Money.payPage(path.substring(path.indexOf("/pay/") + 5), query(uri.getRawQuery()).get("sid")).getBytes(StandardCharsets.UTF_8));
			} else {
				// Any other page (the network-time page the app reads the Date header of, the safety page,
				// share links): a plain page. The server adds the Date header to every answer.
				reply(x, 200, "text/html;charset=utf-8", "<html><head><meta charset=\"utf-8\"></head><body><p>页面</p></body></html>".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Throwable t) {
			t.printStackTrace();
			reply(x, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
		} finally {
			base.remove();
			x.close();
		}
	}

	static void rest(HttpExchange x, String path, Map<String, String> params) throws IOException {
		JSONObject env = new JSONObject();
		Api api = routes.get(path);
		try {
			System.out.println("[backend] " + path + " " + shortly(params));
			if (api == null) throw new Fail("0404", "接口不存在");
			Object data;
			synchronized (Backend.class) {
				data = api.answer(new Req(path, params));
			}
			env.put("code", OK).put("message", "成功").put("data", data == null ? "" : data);
		} catch (Fail f) {
			System.out.println("[backend]   -> " + f.code + " " + f.getMessage());
			try {
				env.put("code", f.code).put("message", f.getMessage()).put("data", "");
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				env.put("code", "9999").put("message", "服务器繁忙，请稍后再试").put("data", "");
			} catch (JSONException e2) {
				throw new IllegalStateException(e2);
			}
		}
		reply(x, 200, "application/json;charset=utf-8", env.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** The params: a JSON object of strings (what the app posts), else form-encoded; plus the query string. */
	static Map<String, String> body(HttpExchange x, URI uri) throws IOException {
		Map<String, String> p = query(uri.getRawQuery());
		String b = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
		if (b.startsWith("{")) {
			try {
				JSONObject o = new JSONObject(b);
				for (Iterator<String> it = o.keys(); it.hasNext(); ) {
					String k = it.next();
					p.put(k, o.isNull(k) ? null : String.valueOf(o.get(k)));
				}
			} catch (JSONException e) {
				throw new Fail("0001", "参数格式错误");
			}
		} else if (!b.isEmpty()) {
			p.putAll(query(b));
		}
		return p;
	}

	static Map<String, String> query(String q) {
		Map<String, String> p = new LinkedHashMap<String, String>();
		if (q == null) return p;
		for (String kv : q.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
					i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
		return p;
	}

	static void reply(HttpExchange x, int status, String type, byte[] b) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		if (b.length > 0) try (OutputStream out = x.getResponseBody()) {
			out.write(b);
		}
	}

	static String shortly(Map<String, String> p) {
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, String> e : p.entrySet()) {
			String v = e.getValue();
			if (v != null && v.length() > 80) v = v.substring(0, 80) + "…(" + v.length() + ")";
			sb.append(sb.length() > 1 ? ", " : "").append(e.getKey()).append('=').append(v);
		}
		return sb.append('}').toString();
	}

	// ---- images ----

	/** The URL of a seeded picture: a tiny PNG this server draws. */
	public static String img(String name) {
		return base() + "/static/img/" + name + ".png";
	}

	static String base() {
		String b = base.get();
		return b == null ? "http://203.0.113.10:8090/queenbkmgr" : b;
	}

	static synchronized byte[] image(String name) {
		if (name.startsWith("avatar/")) return store.avatars.get(name.substring(7));
		if (name.startsWith("img/") && name.endsWith(".png")) return png(name.substring(4, name.length() - 4));
		return null;
	}

	/** A 16x16 PNG of one colour that follows from the name. */
	static byte[] png(String name) {
		try {
			int w = 16, h = 16, rgb = 0x404040 | (name.hashCode() & 0xbfbfbf);
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
				for (int y = 0; y < h; y++) {
					z.write(0);
					for (int xx = 0; xx < w; xx++) {
						z.write(rgb >> 16);
						z.write(rgb >> 8);
						z.write(rgb);
					}
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(png);
			out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(ihdr);
			d.writeInt(w);
			d.writeInt(h);
			d.write(new byte[] {8, 2, 0, 0, 0});
			chunk(out, "IHDR", ihdr.toByteArray());
			chunk(out, "IDAT", raw.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return png.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeInt(data.length);
		out.write(t);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}

	/** Keeps an uploaded picture (base64 of its bytes, as the app's GetImg sends it) and answers its URL. */
	static String keepAvatar(String userId, String b64, String fileType) {
		byte[] b;
		try {
			b = Base64.getMimeDecoder().decode(b64);
		} catch (IllegalArgumentException e) {
			b = b64.getBytes(StandardCharsets.ISO_8859_1);
		}
		String name = userId + "-" + store.next("") + (fileType.isEmpty() ? ".jpg" : fileType);
		store.avatars.put(name, b);
		return base() + "/static/avatar/" + name;
	}

	// ---- JSON helpers ----

	/** A JSON object of key/value pairs; null values become "". */
	public static JSONObject o(Object... kv) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	static JSONObject put(JSONObject o, Object... kv) {
		try {
			for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	static JSONArray arr(List<?> items) {
		JSONArray a = new JSONArray();
		for (Object i : items) a.put(i);
		return a;
	}

	/** The page curPage (1-based) of pageSize (or the named size param) items; all when no page is asked. */
	static <T> List<T> page(List<T> all, Req r, String sizeKey) {
		int size = r.i(sizeKey, 0), page = r.i("curPage", 0);
		if (size <= 0 || page <= 0) return all;
		int from = Math.min(all.size(), (page - 1) * size);
		return all.subList(from, Math.min(all.size(), from + size));
	}

	static String nz(String s) {
		return s == null ? "" : s;
	}
}
