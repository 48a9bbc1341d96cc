// Stand-in for an annotation of the injection framework the app is written on (com.android.pc.ioc); read at runtime by com.android.pc.util.Handler_Inject / FastHttpHander.
package com.android.pc.ioc.inject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Views (by id) and listener kinds of an {@link InjectMethod}. */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface InjectListener {
	int[] ids();

	Class<?>[] listeners();
}
