/*
 * Declares the empty view and presenter interfaces that the list module's classes implement.
 */
package com.zy.course.module.clazz.detail.module.list;

public class ListContract {

    public interface IView {
    }

    public interface IPresenter {
    }
}
