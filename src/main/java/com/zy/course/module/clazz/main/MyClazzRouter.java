/*
 * Singleton router for this module. The Holder class creates its one instance on the first
 * getInstance call, and getModuleClass reports MyClazzNativePagerItem to BaseModuleRouter.
 */
package com.zy.course.module.clazz.main;

import com.zy.course.base.BaseModuleRouter;

public class MyClazzRouter extends BaseModuleRouter {

    protected static final class Holder {

        private static final MyClazzRouter INSTANCE = new MyClazzRouter();

    }

    protected MyClazzRouter() {

    }

    public static MyClazzRouter getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    protected Class getModuleClass() {
        return MyClazzNativePagerItem.class;
    }

}
