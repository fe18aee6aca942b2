/*
 * Empty marker interfaces pairing the result view and result presenter.
 */
package com.zy.course.module.clazz.preview.module.result;

public class ResultContract {
    public interface IView {
    }

    public interface IPresenter {
    }
}
