/*
 * Starts app-wide services once per process and keeps the logged-in user across restarts. onCreate
 * sets the static app reference, initializes injection and the image loader, calls
 * ShareUtils.regToWx, then restores the user saved by setUser. setUser writes the UserBean with
 * Java serialization, Base64-encodes it and stores it in private preferences; readUser reverses
 * those steps.
 */
package com.bridalix.queenbk.app;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Base64;

import com.android.pc.ioc.app.Ioc;
import com.bridalix.queenbk.bean.UserBean;
import com.bridalix.queenbk.wxapi.ShareUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 应用入口: 启动注入框架和图片加载器, 注册微信 api, 保存登录用户和屏幕尺寸
 */
public class App extends Application {

	public static App app;

	private static final String PREFS_NAME = "app_user";
	private static final String KEY_USER = "user";

	private UserBean user;
	private int width, height;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the other initializers, so any later call through App.app finds the
		// instance.
		app = this;
		Ioc.getIoc().init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		ShareUtils.getInstance().regToWx(this);
		user = readUser();
	}

	/**
	 * 当前登录用户, 未登录为null
	 */
	public UserBean getLoginUser() {
		return user;
	}

	/**
	 * 保存登录用户(重启后仍在), null为退出登录
	 */
	public void setUser(UserBean user) {
		this.user = user;
		SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
		if (user == null) {
			editor.remove(KEY_USER);
		} else {
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(bos);
				oos.writeObject(user);
				// Closing flushes the object stream, so bos holds the full serialized bytes before
				// encoding.
				oos.close();
				editor.putString(KEY_USER, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));
			} catch (IOException e) {
				// If serialization fails, the previously saved user is dropped. A restart then
				// comes back logged out, while the in-memory user stays set.
				editor.remove(KEY_USER);
			}
		}
		// commit writes synchronously, so the stored user is on disk when setUser returns.
		editor.commit();
	}

	private UserBean readUser() {
		String s = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString(KEY_USER, null);
		if (s == null) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(s, Base64.DEFAULT)));
			UserBean u = (UserBean) ois.readObject();
			ois.close();
			return u;
		} catch (Exception e) {
			return null;
		}
	}

	public void setScreenSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}
}
