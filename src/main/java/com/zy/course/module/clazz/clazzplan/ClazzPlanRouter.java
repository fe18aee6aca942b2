/*
 * Singleton router for the class-plan page, created lazily by the holder idiom on the first
 * getInstance call; it names ClazzPlanFragment as its module class.
 */
package com.zy.course.module.clazz.clazzplan;

import com.zy.course.base.BaseModuleRouter;

public class ClazzPlanRouter extends BaseModuleRouter {

    protected ClazzPlanRouter() {}

    public static ClazzPlanRouter getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    protected Class getModuleClass() {
        return ClazzPlanFragment.class;
    }

    protected final static class Holder {
        private static final ClazzPlanRouter INSTANCE = new ClazzPlanRouter();
    }
}
