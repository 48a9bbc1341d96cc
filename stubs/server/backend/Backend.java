// 替身: 应用的后台(/queenbkmgr 和 /shopmgr 服务器、网络时间页面、新浪/易宝支付页面), 这些无法得到:
// 一个在127.0.0.1上的小HTTP服务器, 应用通过JVM代理设置(-Dhttp(s).proxyHost=127.0.0.1 -Dhttp(s).proxyPort=<port>)
// 访问它。请求以代码里固定主机的绝对形式(https经CONNECT隧道)到达, 只按路径分派。
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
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
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * HTTP、路由和JSON外层 {"code":"0000","message":...,"data":...}。各接口的处理在 {@link Users}、
 * {@link Shop} 和 {@link Money}, 数据在 {@link Store}
 */
public class Backend {

	public static final int DEFAULT_PORT = 18090;
	public static final String OK = "0000";

	static HttpServer server;
	/** 本JVM中另一个类加载器(另一个Robolectric沙箱)启动的服务器的端口, 否则为0 */
	static int remotePort;
	static final Map<String, Api> routes = new HashMap<String, Api>();
	/** 正在回应的请求的 "https://host[:port]/context", 用于写进回应的URL */
	static final ThreadLocal<String> base = new ThreadLocal<String>();
	/** 全部数据; 同一类加载器中的测试可以读写(在 {@code synchronized (Backend.class)} 中) */
	public static volatile Store store = Store.seeded();

	static {
		Users.routes(routes);
		Shop.routes(routes);
		Money.routes(routes);
	}

	/** 一个接口路径: 返回外层中的data, 或抛出 {@link Fail} */
	public interface Api {
		Object answer(Req r) throws Exception;
	}

	/** 错误回应: 不是0000的code和应用显示的message */
	public static class Fail extends RuntimeException {
		public final String code;

		public Fail(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** 一次请求的参数(字符串键值)及请求者 */
	public static class Req {
		public final String path;
		public final Map<String, String> p;

		Req(String path, Map<String, String> p) {
			this.path = path;
			this.p = p;
		}

		/** 参数值; 没有、JSON null或文字"null"时为"" */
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

		/** 参数userId指定的用户 */
		public Store.User user() {
			Store.User u = store.users.get(s("userId"));
			if (u == null) throw new Fail("1001", "用户不存在，请重新登录");
			return u;
		}
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("server.port", DEFAULT_PORT);
		start(port);
		System.out.println("[backend] listening on 127.0.0.1:" + port
				+ "; run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port + " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + port);
	}

	/** 在server.port的端口启动, 没有时用http.proxyPort, 再没有用18090 */
	public static void start() {
		start(Integer.getInteger("server.port", Integer.getInteger("http.proxyPort", DEFAULT_PORT)));
	}

	/**
	 * 只启动一次, 之后的调用什么也不做。端口已有服务(同一JVM另一个类加载器中的本类)时, 下面的静态方法改为
	 * 与那个服务器通信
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
			daemon(() -> relay(f, s.getAddress().getPort()));
		} catch (BindException e) {
			if (!"pong".equals(remote(port, "ping", ""))) throw new IllegalStateException("port " + port + " is taken", e);
			remotePort = port;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 端口的前门。没有路径的绝对形式请求("GET http://www.baidu.com HTTP/1.1", 即JVM经代理请求应用读取
	 * Date头的网络时间页面时发出的)在HttpServer中找不到context, 所以每个连接的请求行在这里补上"/",
	 * 并加上"Connection: close"(一个连接一个请求), 再交给HttpServer。CONNECT隧道(https)的TLS在这里结束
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
					Socket t = in;
					String h = head(in.getInputStream());
					if (h.startsWith("CONNECT ")) {
						// https: 隧道在这里解密, 里面的请求行改为绝对形式 https://host:port/...
						in.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
						// Every tunnelled host is answered with the one certificate from the local
						// keystore, whatever host the CONNECT named, so a client only gets through
						// if it trusts that keystore.
						SSLSocket tls = (SSLSocket) tls().getSocketFactory().createSocket(in, "127.0.0.1", in.getPort(), true);
						tls.setUseClientMode(false);
						t = tls;
						h = head(t.getInputStream()).replaceFirst("^(\\S+ )/", "$1https://" + h.split(" ")[1] + "/");
					}
					InputStream i = t.getInputStream();
					OutputStream o = up.getOutputStream();
					// The slash goes in after the host when a space or '?' follows it, so an
					// absolute target made of just a host and a query also gets a path.
					o.write(closing(h.replaceFirst("^(\\S+ [A-Za-z]+://[^/\\s?]+)([ ?])", "$1/$2")));
					o.flush();
					daemon(() -> {
						try {
							i.transferTo(o);
						} catch (IOException e) {
							// 交换已结束
						}
					});
					InputStream answer = up.getInputStream();
					t.getOutputStream().write(closing(head(answer)));
					answer.transferTo(t.getOutputStream());
					t.close();
				} catch (IOException e) {
					// 客户端已断开
				}
			});
		}
	}

	/** 请求或回应的头部: 空行之前的字节 */
	static String head(InputStream in) throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		// n counts how much of CR LF CR LF has been matched; a mismatching CR restarts the count
		// at 1, any other byte at 0. The blank line itself stays in the result, and the body is
		// left unread in the stream, where closing and transferTo rely on it.
		for (int b, n = 0; n < 4 && (b = in.read()) >= 0; n = b == (n % 2 == 0 ? '\r' : '\n') ? n + 1 : b == '\r' ? 1 : 0) head.write(b);
		return head.toString(StandardCharsets.ISO_8859_1);
	}

	/** Connection头改为close的头部 */
	static byte[] closing(String head) {
		String h = head.replaceAll("(?im)^connection:.*\r\n", "");
		return (h.substring(0, Math.max(0, h.length() - 2)) + "Connection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1);
	}

	static SSLContext tls;

	/** 服务器的TLS密钥: 构建时keytool生成的backend.keystore(测试信任它) */
	static synchronized SSLContext tls() throws IOException {
		if (tls == null) try (InputStream f = new FileInputStream(System.getProperty("backend.keystore", "target/backend.p12"))) {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(f, "backend".toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, "backend".toCharArray());
			SSLContext c = SSLContext.getInstance("TLS");
			c.init(kmf.getKeyManagers(), null, null);
			tls = c;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
		return tls;
	}

	static void daemon(Runnable r) {
		Thread t = new Thread(r, "backend-front");
		t.setDaemon(true);
		t.start();
	}

	// ---- 测试可调用的方法(也可跨类加载器) ----

	/** 重新填入初始数据: 之后新建的用户、订单和支付都清除 */
	public static void reset() {
		control("reset", "");
	}

	/** /rest/captcha/get 最后发给这个手机号的短信验证码, 没有为null */
	public static String smsCode(String phone) {
		String c = control("sms", phone);
		return c.isEmpty() ? null : c;
	}

	/** 这个手机号的用户的userId, 没有为null */
	public static String userId(String phone) {
		String c = control("user", phone);
		return c.isEmpty() ? null : c;
	}

	/** 最后给出的支付页面(订单、充值、提现、会员、支付密码)的id, 没有为null */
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
			base.set((uri.getScheme() == null ? "http" : uri.getScheme()) + "://" + (host == null ? "127.0.0.1" : host) + (cut > 0 ? path.substring(0, cut) : ""));
			if (rest >= 0 && !"https".equals(uri.getScheme())) {
				// 接口只经https回应(密码、证件和金额不以明文传送)
				reply(x, 403, "text/plain", "https only".getBytes(StandardCharsets.UTF_8));
			} else if (rest >= 0) {
				rest(x, path.substring(rest), body(x, uri));
			} else if (path.contains("/static/")) {
				byte[] b = image(path.substring(path.indexOf("/static/") + 8));
				if (b == null) reply(x, 404, "text/plain", new byte[0]);
				else reply(x, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", b);
			} else if (path.contains("/pay/")) {
				reply(x, 200, "text/html;charset=utf-8", Money.payPage(path.substring(path.indexOf("/pay/") + 5), query(uri.getRawQuery()).get("sid")).getBytes(StandardCharsets.UTF_8));
			} else {
				// 其他页面(应用读取Date头的网络时间页面、安全保障页面、分享链接): 一个普通页面。
				// 服务器给每个回应都加上Date头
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

	/** 参数: 字符串的JSON对象(应用提交的), 否则为表单编码; 另加查询串 */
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

	// ---- 图片 ----

	/** 初始数据中图片的URL: 本服务器画的小PNG */
	public static String img(String name) {
		return base() + "/static/img/" + name + ".png";
	}

	static String base() {
		String b = base.get();
		// Outside a request this fixed base is used, and URLs built at that time keep it whatever
		// host later requests arrive under.
		return b == null ? "https://203.0.113.10:8090/queenbkmgr" : b;
	}

	static synchronized byte[] image(String name) {
		if (name.startsWith("avatar/")) return store.avatars.get(name.substring(7));
		if (name.startsWith("img/") && name.endsWith(".png")) return png(name.substring(4, name.length() - 4));
		return null;
	}

	/** 16x16的单色PNG, 颜色由名字决定 */
	static byte[] png(String name) {
		try {
			// Bit 0x40 of each channel is always set and the hash can only add other bits, so
			// every channel lies between 0x40 and 0xff and the same name always gives the same
			// colour.
			int w = 16, h = 16, rgb = 0x404040 | (name.hashCode() & 0xbfbfbf);
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
				for (int y = 0; y < h; y++) {
					// Each scanline starts with filter byte 0 (none), as PNG requires, and is
					// followed by 16 RGB triples.
					z.write(0);
					for (int x = 0; x < w; x++) {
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

	/** 保存上传的图片(字节的base64, 即应用GetImg发送的), 返回它的URL */
	static String keepAvatar(String userId, String b64, String fileType) {
		byte[] b;
		try {
			// Text that is not valid base64 is kept as its raw Latin-1 bytes instead of being
			// rejected.
			b = Base64.getMimeDecoder().decode(b64);
		} catch (IllegalArgumentException e) {
			b = b64.getBytes(StandardCharsets.ISO_8859_1);
		}
		String name = userId + "-" + store.next("") + (fileType.isEmpty() ? ".jpg" : fileType);
		store.avatars.put(name, b);
		return base() + "/static/avatar/" + name;
	}

	// ---- JSON工具 ----

	/** 由键值对组成的JSON对象; null值变为"" */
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

	/** 每页pageSize(或指定的参数)条时的第curPage页(从1起); 不分页时返回全部 */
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
