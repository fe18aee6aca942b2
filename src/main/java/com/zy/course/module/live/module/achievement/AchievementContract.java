/*
 * Declares the achievement contract: the presenter requests the honor log; the model fetches it
 * and tracks a shown flag.
 */
package com.zy.course.module.live.module.achievement;

public class AchievementContract {

    public interface IView{

    }

    public interface IPresenter{

        void requestHonorLog(String dismiss);

    }

    public interface IModel{

        void fetchHonorLog(String dismiss);

        void setShown(boolean shown);

        boolean isShown();
    }

}
