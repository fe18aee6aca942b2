/*
 * Shared base for page view managers that keeps the hosting fragment and the router linking all
 * managers.
 */
package com.zy.course.module.video.base;

public abstract class BaseViewManager {

    protected BaseVideoFragment fragment;
    public BaseVideoRouterManager routerManager;

    public BaseViewManager(BaseVideoFragment fragment, BaseVideoRouterManager routerManager) {
        this.fragment = fragment;
        this.routerManager = routerManager;
    }
}
