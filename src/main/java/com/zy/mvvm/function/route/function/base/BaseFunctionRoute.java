/*
 * Abstract base for routes that perform an action through execute() rather than opening a page.
 */
package com.zy.mvvm.function.route.function.base;

import android.content.Context;

import com.zy.mvvm.function.route.base.BaseRoute;

public abstract class BaseFunctionRoute extends BaseRoute {

    public BaseFunctionRoute(Context context) {
        super(context);
    }

    public abstract void execute();

}
