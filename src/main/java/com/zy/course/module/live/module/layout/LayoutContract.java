/*
 * Declares the layout module's roles; only the model declares an operation.
 */
package com.zy.course.module.live.module.layout;

public class LayoutContract {

    public interface IView {
    }

    public interface IPresenter {
    }

    public interface IModel {
        void updateLayout(int screenWidth, int screenHeight);
    }

}
