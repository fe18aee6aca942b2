package com.zy.course.module.clazz.detail.module.error;

/**
 * Empty view and presenter contracts for the error module of the class detail page.
 */
public class ErrorContract {

    public interface IView {
    }

    public interface IPresenter {
    }
}
