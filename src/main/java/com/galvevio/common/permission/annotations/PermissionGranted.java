/*
 * Runtime-retained method annotation carrying a request code, which is -1 when not given.
 */
package com.galvevio.common.permission.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface PermissionGranted {
    int requestCode() default -1;
}
