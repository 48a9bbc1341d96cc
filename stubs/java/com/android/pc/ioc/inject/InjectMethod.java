// Stand-in for an annotation of the injection framework the app is written on (com.android.pc.ioc); read at runtime by com.android.pc.util.Handler_Inject / FastHttpHander.
package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Listeners that call this method. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface InjectMethod {
	InjectListener[] value();
}
