/*
 * One-frame predicate that StackTraceUtil.containsFrame applies to each frame it scans.
 */
package com.galvevio.course.application.crash.stackparse.strategy;

public interface StackTraceStrategy {
    boolean matches(StackTraceElement stackTraceElement);
}
