/*
 * Matches a frame only when its class name and its method name both equal the given strings
 * exactly, so class names must be fully qualified, such as java.lang.Thread. A null frame never
 * matches.
 */
package com.galvevio.course.application.crash.stackparse.strategy;

import androidx.annotation.NonNull;

public class StackCallMethodStrategy implements StackTraceStrategy {

    private String className;
    private String methodName;

    public StackCallMethodStrategy(@NonNull String cls, @NonNull String method) {
        className = cls;
        methodName = method;
    }

    @Override
    public boolean matches(@NonNull StackTraceElement stackTraceElement) {
        return stackTraceElement != null && stackTraceElement.getClassName().equals(className) && stackTraceElement.getMethodName().equals(methodName);
    }

}
