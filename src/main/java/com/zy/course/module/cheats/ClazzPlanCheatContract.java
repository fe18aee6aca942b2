/*
 * Declares the callbacks the plan presenter drives: show a list of plans, or show an empty state
 * flagged as network error or not.
 */
package com.zy.course.module.cheats;

import com.galvevio.course.service.net.bean.ClazzPlanCheatsResultBean;

import java.util.List;

public class ClazzPlanCheatContract {

    public interface IPresenter {

    }

    public interface IView {

        void showPlans(List<ClazzPlanCheatsResultBean.DataBean.ClazzPlansBean> plans);

        void showEmptyState(boolean isNetError);

    }
}
