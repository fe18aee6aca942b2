/*
 * Groups four role interfaces: a model that stores and returns a URL, a presenter that plays and
 * shows buffering, and two empty markers.
 */
package com.zy.course.module.video.module.audition.module.core;

public class CoreContract {

    public interface IView {

    }

    public interface IModel {
        void setUrl(String moviceUrl);

        String getUrl();
    }

    public interface IPresenter {
        void play();

        void showBuffering();
    }

    public interface IStatistics {

    }
}
