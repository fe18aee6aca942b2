/*
 * Declares the model, presenter and view roles for layout; only the model declares a method.
 */
package com.zy.course.module.video.module.audition.module.layout;

public class LayoutContract {

    public interface IModel {
        void saveLayout(int rightTopWidth, int statusBarHeight);
    }

    public interface IPresenter {

    }

    public interface IView {

    }
}
