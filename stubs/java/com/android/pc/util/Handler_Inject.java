// Stand-in for the view injector of the app's framework (com.android.pc.util.Handler_Inject).
package com.android.pc.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectPLayer;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.PullToRefreshLayout;
import com.android.pc.ioc.view.listener.OnClick;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Injects an activity or a fragment: views by id name (field name == id name; a view not found
 * leaves the field null), @InjectBinder then @InjectMethod listeners (later ones win), pull lists,
 * then the @InjectInit methods from superclass to subclass.
 */
public class Handler_Inject {

	/** Sets the layout (@InjectLayer, into the @InjectPLayer view {@code parent} if it has one) and injects. */
	public static void injectActivity(Activity activity) {
		List<Class<?>> chain = chain(activity.getClass());
		InjectLayer layer = null;
		InjectPLayer pLayer = null;
		for (Class<?> c : chain) {
			if (c.isAnnotationPresent(InjectLayer.class)) {
				layer = c.getAnnotation(InjectLayer.class);
			}
			if (c.isAnnotationPresent(InjectPLayer.class)) {
				pLayer = c.getAnnotation(InjectPLayer.class);
			}
		}
		if (layer != null && layer.parent() != -1 && pLayer != null) {
			activity.setContentView(pLayer.value());
			ViewGroup parent = (ViewGroup) activity.findViewById(layer.parent());
			activity.getLayoutInflater().inflate(layer.value(), parent, true);
		} else if (layer != null) {
			activity.setContentView(layer.value());
		} else if (pLayer != null) {
			activity.setContentView(pLayer.value());
		}
		inject(activity, activity.getWindow().getDecorView(), chain);
	}

	/** Injects a fragment whose views are under rootView. */
	public static void injectFragment(Object fragment, View rootView) {
		inject(fragment, rootView, chain(fragment.getClass()));
	}

	private static void inject(Object target, View root, List<Class<?>> chain) {
		// views, keeping the objects whose fields may carry binders
		List<Object> owners = new ArrayList<Object>();
		owners.add(target);
		for (Class<?> c : chain) {
			for (Field f : c.getDeclaredFields()) {
				if (f.isAnnotationPresent(InjectView.class)) {
					set(f, target, find(root, f.getName()));
				} else if (f.isAnnotationPresent(InjectAll.class)) {
					Object all = newInstance(f.getType(), target);
					for (Field g : f.getType().getDeclaredFields()) {
						if (!g.isSynthetic()) {
							set(g, all, find(root, g.getName()));
						}
					}
					set(f, target, all);
					owners.add(all);
				}
			}
		}
		// @InjectBinder: the method is looked up on the field's owner, then on the target
		for (Object owner : owners) {
			for (Class<?> c : owner == target ? chain : Collections.<Class<?>>singletonList(owner.getClass())) {
				for (Field f : c.getDeclaredFields()) {
					InjectBinder b = f.getAnnotation(InjectBinder.class);
					View v = b == null ? null : (View) get(f, owner);
					if (v == null) {
						continue;
					}
					Object callee = owner;
					Method m = method(owner.getClass(), b.method());
					if (m == null) {
						callee = target;
						m = method(target.getClass(), b.method());
					}
					if (m != null) {
						listen(v, b.listeners(), callee, m);
					}
				}
			}
		}
		// @InjectMethod, superclass first; @InjectPullRefresh method
		Method refresh = null;
		for (Class<?> c : chain) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.isAnnotationPresent(InjectPullRefresh.class)) {
					refresh = m;
				}
				InjectMethod im = m.getAnnotation(InjectMethod.class);
				if (im == null) {
					continue;
				}
				for (InjectListener l : im.value()) {
					for (int id : l.ids()) {
						View v = root.findViewById(id);
						if (v != null) {
							listen(v, l.listeners(), target, m);
						}
					}
				}
			}
		}
		// pull lists
		for (Class<?> c : chain) {
			for (Field f : c.getDeclaredFields()) {
				InjectView iv = f.getAnnotation(InjectView.class);
				if (iv != null && (iv.pull() || iv.down()) && refresh != null && get(f, target) instanceof AbsListView) {
					PullToRefreshLayout.wrap((AbsListView) get(f, target), iv.down(), iv.pull(), target, refresh);
				}
			}
		}
		// @InjectInit, superclass first
		for (Class<?> c : chain) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.isAnnotationPresent(InjectInit.class)) {
					invoke(m, target);
				}
			}
		}
	}

	/** Calls a (possibly private) method, rethrowing what it throws. */
	public static Object invoke(Method m, Object target, Object... args) {
		try {
			m.setAccessible(true);
			return m.invoke(target, args);
		} catch (InvocationTargetException e) {
			Throwable t = e.getCause();
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			}
			if (t instanceof Error) {
				throw (Error) t;
			}
			throw new RuntimeException(t);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/** The app's classes of the hierarchy, superclass first (framework classes excluded). */
	private static List<Class<?>> chain(Class<?> c) {
		List<Class<?>> chain = new ArrayList<Class<?>>();
		for (; c != null && !c.getName().startsWith("android.") && !c.getName().startsWith("java."); c = c.getSuperclass()) {
			chain.add(0, c);
		}
		return chain;
	}

	private static View find(View root, String name) {
		int id = root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
		return id == 0 ? null : root.findViewById(id);
	}

	private static void set(Field f, Object owner, Object value) {
		if (value != null && f.getType().isInstance(value)) {
			try {
				f.setAccessible(true);
				f.set(owner, value);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}

	private static Object get(Field f, Object owner) {
		try {
			f.setAccessible(true);
			return f.get(owner);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/** Builds the @InjectAll object; a non-static inner class gets the target as its outer instance. */
	private static Object newInstance(Class<?> type, Object target) {
		try {
			boolean inner = type.getEnclosingClass() != null && !Modifier.isStatic(type.getModifiers());
			Constructor<?> ctor = inner ? type.getDeclaredConstructor(type.getEnclosingClass()) : type.getDeclaredConstructor();
			ctor.setAccessible(true);
			return inner ? ctor.newInstance(target) : ctor.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static Method method(Class<?> c, String name) {
		for (; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterTypes().length <= 1) {
					return m;
				}
			}
		}
		return null;
	}

	private static void listen(View v, Class<?>[] listeners, Object callee, Method m) {
		for (Class<?> l : listeners) {
			if (l == OnClick.class) {
				v.setOnClickListener(new OnClick(callee, m));
			}
		}
	}
}
