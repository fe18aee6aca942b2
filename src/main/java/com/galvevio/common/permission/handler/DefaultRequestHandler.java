/*
 * Turns the raw permission results of a bound request into callback calls, either directly through
 * PermissionListener or by reflection on methods annotated with PermissionGranted or
 * PermissionDenied. onRequestPermissionsResult uses allGranted to choose between full grant and
 * any denial. It then finds the annotated method whose requestCode equals the code stored by bind,
 * and invokeCallback calls it with that code and the matching permissions as a List. The callback
 * and requestCode fields come from RequestHandler, so bind must run before results arrive.
 */
package com.galvevio.common.permission.handler;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvevio.common.permission.annotations.PermissionDenied;
import com.galvevio.common.permission.annotations.PermissionGranted;
import com.galvevio.common.permission.listener.PermissionListener;
import com.galvevio.common.permission.listener.PermissionRequestTarget;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

public class DefaultRequestHandler extends RequestHandler {
    @Override
    public void onRequestPermissionsResult(@NonNull String[] permissions, @NonNull int[] results) {
        // With no bound callback the results are dropped, and a callback that is neither listener
        // type is ignored as well.
        if (callback != null) {
            if (callback instanceof PermissionListener) {
                if (allGranted(results)) {
                    ((PermissionListener) callback).onGranted();
                } else {
                    ((PermissionListener) callback).onDenied();
                }
            } else if (callback instanceof PermissionRequestTarget) {
                // Example: permissions [CAMERA, RECORD_AUDIO] with results [GRANTED, DENIED] go to
                // the PermissionDenied method with the list [RECORD_AUDIO]; if no method matches,
                // nothing is called.
                if (allGranted(results)) {
                    Method method = findAnnotatedMethod(callback.getClass(), requestCode, PermissionGranted.class);
                    if (method != null) {
                        invokeCallback(requestCode, method, filterGranted(permissions, results));
                    }
                } else {
                    Method method = findAnnotatedMethod(callback.getClass(), requestCode, PermissionDenied.class);
                    if (method != null) {
                        invokeCallback(requestCode, method, filterDenied(permissions, results));
                    }
                }
            }
        }
    }

    @NonNull
    private String[] filterGranted(String[] permissions, int[] results) {
        List<String> grantedList = new ArrayList<>();
        for (int i = 0; i < results.length; i++) {
            if (results[i] == PackageManager.PERMISSION_GRANTED)
                grantedList.add(permissions[i]);
        }
        return grantedList.toArray(new String[grantedList.size()]);
    }

    @NonNull
    private String[] filterDenied(String[] permissions, int[] results) {
        List<String> deniedList = new ArrayList<>();
        for (int i = 0; i < results.length; i++) {
            if (results[i] == PackageManager.PERMISSION_DENIED)
                deniedList.add(permissions[i]);
        }
        return deniedList.toArray(new String[deniedList.size()]);
    }

    /**
     * The target method must accept an int and a List of permission names; a mismatched signature
     * or an exception thrown inside the method only prints a stack trace.
     */
    private void invokeCallback(int requestCode, Method method, String... permissions) {
        if (method != null) {
            // Lets private annotated methods of the callback class be invoked.
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
            try {
                method.invoke(callback, requestCode, Arrays.asList(permissions));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty results array counts as all granted.
     */
    private boolean allGranted(int[] results) {
        for (int result : results) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Nullable
    private Method findAnnotatedMethod(Class callbackClass, int requestCode, Class<? extends Annotation> annotationClass) {
        Stack<Method> methodStack = new Stack<>();
        Method[] methods = callbackClass.getDeclaredMethods();
        for (Method method : methods) {
            if (method.getAnnotation(annotationClass) == null) continue;
            if (annotationClass.equals(PermissionDenied.class)) {
                PermissionDenied denied = method.getAnnotation(PermissionDenied.class);
                if (denied.requestCode() != requestCode) continue;
                methodStack.add(method);
            } else if (annotationClass.equals(PermissionGranted.class)) {
                PermissionGranted granted = method.getAnnotation(PermissionGranted.class);
                if (granted.requestCode() != requestCode) continue;
                methodStack.add(method);
            }
        }
        return methodStack.size() > 0 ? methodStack.peek() : null;
    }
}
