/*
 * Empty view and presenter interfaces for the class list module.
 */
package com.zy.course.module.clazz.main.module.list;

public class ListContract {
    public interface IView {

    }
    public interface IPresenter {

    }
}
