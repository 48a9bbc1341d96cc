// 替身: 应用所用框架的异步HTTP工具 (com.android.pc.ioc.internet.FastHttpHander)
package com.android.pc.ioc.internet;

import android.os.Handler;
import android.os.Looper;

import com.android.pc.ioc.inject.InjectHttp;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.util.Handler_Inject;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 在工作线程把参数作为一个JSON对象POST出去(HttpURLConnection, 所以JVM的代理设置生效), 在主线程把
 * {@link ResponseEntity} 交给target的@InjectHttpOk / @InjectHttpErr方法, 或@InjectHttp方法
 */
public class FastHttpHander {
	private static final ExecutorService WORKERS = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "FastHttpHander");
			t.setDaemon(true);
			return t;
		}
	});

	public static void ajax(final String url, final LinkedHashMap<String, String> params, final InternetConfig config,
			final Object target) {
		WORKERS.execute(new Runnable() {
			@Override
			public void run() {
				final ResponseEntity entity = post(url, params, config);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						deliver(target, entity);
					}
				});
			}
		});
	}

	private static ResponseEntity post(String url, LinkedHashMap<String, String> params, InternetConfig config) {
		int status = -1;
		String content = null;
		try {
			String body = (params == null ? new JSONObject() : new JSONObject(params)).toString();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(config.getTimeout());
			conn.setReadTimeout(config.getTimeout());
			if (config.getContent_type_web() != null) {
				conn.setRequestProperty("Content-Type", config.getContent_type_web());
			}
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in != null) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) != -1;) {
					bytes.write(buf, 0, n);
				}
				in.close();
				content = bytes.toString("UTF-8");
			}
			conn.disconnect();
			status = code == 200 ? 0 : code;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ResponseEntity(url, config.getKey(), status, content, params);
	}

	private static void deliver(Object target, ResponseEntity entity) {
		Method m = find(target.getClass(), entity.getStatus() == 0 ? InjectHttpOk.class : InjectHttpErr.class);
		if (m == null) {
			m = find(target.getClass(), InjectHttp.class);
		}
		if (m != null) {
			Handler_Inject.invoke(m, target, entity);
		}
	}

	private static Method find(Class<?> c, Class<? extends Annotation> a) {
		for (; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.isAnnotationPresent(a)) {
					return m;
				}
			}
		}
		return null;
	}
}
