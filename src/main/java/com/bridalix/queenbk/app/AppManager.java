/*
 * Keeps a process-wide stack of the activities registered with addActivity, so they can be
 * finished by instance, by class, or all at once.
 */
package com.bridalix.queenbk.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity栈管理: 记录打开的界面, 关闭指定界面或退出应用
 */
public class AppManager {

	/**
	 * The stack is static, so it is shared no matter how many times getAppManager is called.
	 */
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到栈
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 结束指定的Activity
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 结束指定类名的Activity
	 */
	public void finishActivity(Class<?> cls) {
		// Iterates over a copy because finishActivity removes entries from the stack during the
		// loop.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			// The class must match exactly, so subclasses of cls are not finished.
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	/**
	 * 结束所有Activity
	 */
	private void finishAllActivity() {
		while (!activityStack.isEmpty()) {
			// Each call removes the peeked activity, so the loop shrinks the stack until it is
			// empty.
			finishActivity(activityStack.peek());
		}
	}

	/**
	 * 退出应用程序
	 */
	public void appExit() {
		finishAllActivity();
	}
}
