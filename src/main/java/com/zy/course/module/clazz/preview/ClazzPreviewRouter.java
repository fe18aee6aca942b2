/*
 * Singleton router for the class preview module: it names ClazzPreviewFragment as its module class
 * and registers a ClazzPreviewPresenter in the inherited instances map.
 */
package com.zy.course.module.clazz.preview;

import com.zy.course.base.BaseModuleRouter;

public class ClazzPreviewRouter extends BaseModuleRouter {
    protected ClazzPreviewRouter() {
    }

    /**
     * 获取单例
     */
    public static ClazzPreviewRouter getInstance() {
        return Holder.instance;
    }

    /**
     * 单例持有者
     */
    protected static final class Holder {
        /**
         * The JVM initializes Holder on the first getInstance call, so creation is lazy.
         */
        private static final ClazzPreviewRouter instance = new ClazzPreviewRouter();
    }

    public void initPresenter() {
        // Registers only when absent, so repeated calls keep the first presenter.
        if (!instances.containsKey(ClazzPreviewPresenter.class)) {
            instances.put(ClazzPreviewPresenter.class, new ClazzPreviewPresenter());
        }
    }

    @Override
    protected Class getModuleClass() {
        return ClazzPreviewFragment.class;
    }

}
