// Stand-in for React Native 0.61 (com.facebook.react:react-native), which no registry serves.
// Only the members the project uses.
package com.facebook.react.bridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactMethod {

    boolean isBlockingSynchronousMethod() default false;
}
