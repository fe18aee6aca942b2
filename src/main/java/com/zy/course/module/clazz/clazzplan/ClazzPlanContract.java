/*
 * Holds the page presenter's interface, which declares no methods.
 */
package com.zy.course.module.clazz.clazzplan;

public class ClazzPlanContract {

    public interface IPresenter {

    }

}
