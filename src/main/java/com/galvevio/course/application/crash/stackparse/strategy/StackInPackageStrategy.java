/*
 * Matches a frame whose class name contains the given text anywhere, not only at its start, so the
 * "prefix" is really a substring test. A null frame never matches.
 */
package com.galvevio.course.application.crash.stackparse.strategy;

import androidx.annotation.NonNull;

public class StackInPackageStrategy implements StackTraceStrategy {

    private String packagePrefix;

    public StackInPackageStrategy(@NonNull String packagePrefix) {
        this.packagePrefix = packagePrefix;
    }

    @Override
    public boolean matches(@NonNull StackTraceElement stackTraceElement) {
        return stackTraceElement != null ? stackTraceElement.getClassName().contains(packagePrefix) : false;
    }

}
