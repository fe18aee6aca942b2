/*
 * Keeps one process-wide instance that holds an Intent, which callers read through getIntent.
 */
package com.zy.course.base;

import android.content.Intent;

public class GlobalVariable {
    private volatile static GlobalVariable instance = null;
    private Intent intent;

    private GlobalVariable() {

    }

    /**
     * instance is volatile, and the null check is repeated inside the lock, so concurrent first
     * calls create only one object.
     */
    public static GlobalVariable getInstance() {
        if (instance == null) {
            synchronized (GlobalVariable.class) {
                if (instance == null) {
                    instance = new GlobalVariable();
                }
            }
        }

        return instance;
    }



    public Intent getIntent() {
        return intent;
    }
}
