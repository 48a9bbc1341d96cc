// Stand-in for an annotation of the injection framework the app is written on (com.android.pc.ioc); read at runtime by com.android.pc.util.Handler_Inject / FastHttpHander.
package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** View whose id name is the field name. On a list, down adds pull-down refresh (key 2) and pull adds pull-up load more (key 1), both handled by the @InjectPullRefresh method. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {
	boolean pull() default false;

	boolean down() default false;
}
