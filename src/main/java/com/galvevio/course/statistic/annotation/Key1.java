/*
 * Field annotation carrying one string, retained at run time so reflection can read it.
 */
package com.galvevio.course.statistic.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Key1 {
    String value();
}
