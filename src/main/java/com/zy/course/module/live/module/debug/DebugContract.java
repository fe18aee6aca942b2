/*
 * Groups four nested interfaces; the presenter interface repeats evaluate from the model and
 * showDebug from the view, and forwards each.
 */
package com.zy.course.module.live.module.debug;

public class DebugContract {
    public interface IStatistics {
    }

    public interface IView {
        void showDebug();
    }

    public interface IModel {
        void evaluate(String questionId, String file);
    }

    public interface IPresenter {
        void evaluate(String questionId, String file);

        void showDebug();
    }

}
