// Stand-in for the click listener kind of the app's injection framework (com.android.pc.ioc.view.listener.OnClick).
package com.android.pc.ioc.view.listener;

import android.view.View;

import com.android.pc.util.Handler_Inject;

import java.lang.reflect.Method;

/**
 * Named in @InjectBinder / @InjectListener: the view gets a click listener that calls the method
 * with the clicked view (or with nothing when the method takes no argument).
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
