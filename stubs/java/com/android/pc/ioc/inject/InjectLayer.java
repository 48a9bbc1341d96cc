// 替身: 应用所用注入框架的注解 (com.android.pc.ioc), 运行时由 com.android.pc.util.Handler_Inject / FastHttpHander 读取
package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Activity的布局; 有parent时放进父类布局(@InjectPLayer)的该控件里 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InjectLayer {
	int value();

	int parent() default -1;
}
