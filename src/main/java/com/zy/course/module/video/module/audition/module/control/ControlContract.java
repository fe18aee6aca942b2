/*
 * Declares the roles of the audition control panel: presenter, view, model and statistics. Only
 * the presenter and model roles declare methods.
 */
package com.zy.course.module.video.module.audition.module.control;

public class ControlContract {
    public interface IPresenter {
        void refresh();

        void onSwitchClick();
    }

    public interface IView{

    }

    public interface IModel{
        void setOn(boolean on);

        boolean isOn();

        boolean isStoredOn();
    }

    public interface IStatistics{

    }
}
