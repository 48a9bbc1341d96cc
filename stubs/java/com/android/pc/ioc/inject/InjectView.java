// 替身: 应用所用注入框架的注解 (com.android.pc.ioc), 运行时由 com.android.pc.util.Handler_Inject / FastHttpHander 读取
package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** id名与字段名相同的控件。用在列表上时, down加下拉刷新(key 2), pull加上拉加载更多(key 1), 都由@InjectPullRefresh方法处理 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {
	boolean pull() default false;

	boolean down() default false;
}
