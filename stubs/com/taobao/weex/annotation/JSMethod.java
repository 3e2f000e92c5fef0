// Stand-in for the app host's Weex bridge (no registry serves it): only the members this module uses.
package com.taobao.weex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a module method that JS may call. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSMethod {
    /**
     * Unlike Weex's own JSMethod, this stub has no alias element.
     */
    boolean uiThread() default true;
}
