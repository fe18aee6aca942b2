package com.zy.course.module.clazz.detail.module.more;

/**
 * Empty view and presenter contracts for the more-actions module.
 */
public class MoreContract {

    public interface IView {
    }

    public interface IPresenter {
    }
}
