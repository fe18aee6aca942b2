/*
 * Declares the empty view and presenter interfaces that the info module's classes implement.
 */
package com.zy.course.module.clazz.detail.module.info;

public class InfoContract {

    public interface IView {
    }

    public interface IPresenter {
    }
}
