/*
 * Abstract base that holds the Android Context given at construction, readable by subclasses and
 * callers.
 */
package com.zy.mvvm.function.route.base;

import android.content.Context;

public abstract class BaseRoute {

    protected Context mContext;

    public BaseRoute(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
