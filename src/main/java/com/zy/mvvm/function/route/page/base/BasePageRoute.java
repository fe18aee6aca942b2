/*
 * Abstract base for routes that open a page: subclasses name the page class, and mParams holds
 * parameters by string key.
 */
package com.zy.mvvm.function.route.page.base;

import android.content.Context;

import com.zy.mvvm.function.route.base.BaseRoute;

import java.util.HashMap;

public abstract class BasePageRoute extends BaseRoute {
    public BasePageRoute(Context context) {
        super(context);
    }

    public abstract Class getPageClass();

    public HashMap<String, Object> mParams = new HashMap<>();

}
