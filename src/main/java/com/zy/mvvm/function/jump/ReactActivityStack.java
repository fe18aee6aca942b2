/*
 * Keeps a last-in-first-out list of weakly held React Native activities; pop and peek return null
 * when the list is empty or the top activity has been collected.
 */
package com.zy.mvvm.function.jump;

import com.zy.course.module.react.ReactNativeActivity;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class ReactActivityStack {
    
    private LinkedList<WeakReference<ReactNativeActivity>> activities = new LinkedList<>();
    
    public ReactNativeActivity pop() {
        try {
            // removeLast throws on an empty list, so the catch turns that case into null.
            return activities.removeLast().get();
        } catch (Exception e) {
            return null;
        }
    }
    
    public void push(ReactNativeActivity activity) {
        activities.add(new WeakReference<>(activity));
    }
    
    public ReactNativeActivity peek() {
        try {
            return activities.getLast().get();
        } catch (Exception e) {
            return null;
        }
    }
}
