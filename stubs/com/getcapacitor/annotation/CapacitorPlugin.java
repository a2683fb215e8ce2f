// Stand-in for Capacitor's CapacitorPlugin.
package com.getcapacitor.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface CapacitorPlugin {
    String name();

    /**
     * No requestCodes element, unlike Capacitor's.
     */
    Permission[] permissions() default {};
}
