/*
 * Groups the view, model, presenter and statistics interfaces of sign-in; the model and presenter
 * each expose challenge and common sign-in.
 */
package com.zy.course.module.live.module.sign;

/**
 * <p>Description  : 签到协议。</p>
 */
public class SignContract {

    public interface IView {

    }

    public interface IModel {
        void requestChallenge();
        void challengeSign();
        void commonSign();
    }

    public interface IPresenter {
        void challengeSign();
        void commonSign();
    }

    public interface IStatistics {

    }
}
