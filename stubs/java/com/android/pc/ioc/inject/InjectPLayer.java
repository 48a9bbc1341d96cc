// 替身: 应用所用注入框架的注解 (com.android.pc.ioc), 运行时由 com.android.pc.util.Handler_Inject / FastHttpHander 读取
package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 基类Activity的布局, 其中的 {@link InjectLayer#parent()} 控件放子类的布局 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InjectPLayer {
	int value();
}
