/*
 * Declares a patrol repository that stores patrol info and starts or stops the patrol, and a view
 * side that shows a prohibitive message or hides it.
 */
package com.zy.course.module.video.contract.patrol;

import com.zy.course.module.video.bean.PatrolInfoBean;

public class PatrolContract {

    public interface IRepository {

        void setPatrolInfo(PatrolInfoBean patrolInfo);

        PatrolInfoBean getPatrolInfo();

        void startPatrol();

        void stopPatrol();
    }

    public interface IViewManager {

        void showProhibitive(String errMsg);

        void hide();
    }
}
