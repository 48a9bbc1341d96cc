// 替身: 应用所用注入框架的入口 (com.android.pc.ioc.app.Ioc)
package com.android.pc.ioc.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.android.pc.util.Handler_Inject;

/**
 * {@link #init} 之后, 应用的每个Activity在自己的onCreate执行完后即被注入(布局、控件、监听、@InjectInit)
 */
public class Ioc {
	private static final Ioc IOC = new Ioc();
	private Application application;

	public static Ioc getIoc() {
		return IOC;
	}

	public Application getApplication() {
		return application;
	}

	public void init(Application app) {
		application = app;
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
				Handler_Inject.injectActivity(activity);
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}
}
