// 替身: 应用所用注入框架的注解 (com.android.pc.ioc), 运行时由 com.android.pc.util.Handler_Inject / FastHttpHander 读取
package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 每个字段都是按字段名找到的控件的对象(内部类以外部实例创建) */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectAll {
}
