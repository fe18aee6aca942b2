/*
 * Field annotation kept at runtime, so reflection can read each field's route parameter name from
 * value().
 */
package com.zy.mvvm.function.route.page.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 代表route页面传递页面参数
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PageParam {
    String value();
}
