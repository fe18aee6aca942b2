/*
 * Supplies one shared router for the class detail module. It is created lazily through a holder
 * class and reports ClazzDetailFragment as its module class.
 */
package com.zy.course.module.clazz.detail;

import com.zy.course.base.BaseModuleRouter;

public class ClazzDetailRouter extends BaseModuleRouter {


    protected ClazzDetailRouter() {

    }

    protected static final class Holder {
        private static final ClazzDetailRouter INSTANCE = new ClazzDetailRouter();
    }

    public static ClazzDetailRouter getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    protected Class getModuleClass() {
        return ClazzDetailFragment.class;
    }

}
