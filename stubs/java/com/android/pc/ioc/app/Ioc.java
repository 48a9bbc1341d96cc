// Stand-in for the entry point of the app's injection framework (com.android.pc.ioc.app.Ioc).
package com.android.pc.ioc.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.android.pc.util.Handler_Inject;

/**
 * {@link #init} makes every activity of the application injected (layout, views, listeners,
 * @InjectInit) right after its own onCreate has run.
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
