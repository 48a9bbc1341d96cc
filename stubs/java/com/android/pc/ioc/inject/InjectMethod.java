// 替身: 应用所用注入框架的注解 (com.android.pc.ioc), 运行时由 com.android.pc.util.Handler_Inject / FastHttpHander 读取
package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 调用此方法的监听 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface InjectMethod {
	InjectListener[] value();
}
