// 替身: 应用所用框架的注入器 (com.android.pc.util.Handler_Inject)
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
 * 注入Activity或Fragment: 按id名注入控件(字段名即id名, 找不到的控件字段留null), 先@InjectBinder再
 * @InjectMethod的监听(后设的生效), 上下拉列表, 最后从父类到子类调用@InjectInit方法
 */
public class Handler_Inject {

	/** 设置布局(@InjectLayer, 有parent时放进@InjectPLayer布局的该控件里)并注入 */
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

	/** 注入控件都在rootView下的Fragment */
	public static void injectFragment(Object fragment, View rootView) {
		inject(fragment, rootView, chain(fragment.getClass()));
	}

	private static void inject(Object target, View root, List<Class<?>> chain) {
		// 控件; 记下字段可能带@InjectBinder的对象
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
		// @InjectBinder: 先在字段所属对象上找方法, 再在target上找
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
		// @InjectMethod(父类在前); @InjectPullRefresh方法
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
		// 上下拉列表
		for (Class<?> c : chain) {
			for (Field f : c.getDeclaredFields()) {
				InjectView iv = f.getAnnotation(InjectView.class);
				if (iv != null && (iv.pull() || iv.down()) && refresh != null && get(f, target) instanceof AbsListView) {
					PullToRefreshLayout.wrap((AbsListView) get(f, target), iv.down(), iv.pull(), target, refresh);
				}
			}
		}
		// @InjectInit(父类在前)
		for (Class<?> c : chain) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.isAnnotationPresent(InjectInit.class)) {
					invoke(m, target);
				}
			}
		}
	}

	/** 调用(可以是private的)方法, 它抛出的异常原样抛出 */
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

	/** 继承链中应用自己的类, 父类在前(不含系统框架的类) */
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

	/** 创建@InjectAll的对象; 非静态内部类以target为外部实例 */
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
