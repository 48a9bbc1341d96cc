// 替身: 应用所用注入框架的点击监听种类 (com.android.pc.ioc.view.listener.OnClick)
package com.android.pc.ioc.view.listener;

import android.view.View;

import com.android.pc.util.Handler_Inject;

import java.lang.reflect.Method;

/**
 * 在@InjectBinder / @InjectListener中指定: 控件得到点击监听, 以被点的控件调用方法(方法没有参数时不传)
 */
public class OnClick implements View.OnClickListener {
	private final Object owner;
	private final Method method;

	public OnClick(Object owner, Method method) {
		this.owner = owner;
		this.method = method;
	}

	@Override
	public void onClick(View v) {
		if (method.getParameterTypes().length == 0) {
			Handler_Inject.invoke(method, owner);
		} else {
			Handler_Inject.invoke(method, owner, v);
		}
	}
}
