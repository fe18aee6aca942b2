/*
 * Contracts for the class-begin flow, which lets a model fetch and keep class details and a
 * presenter drive the welcome, mission-select and commission screens. IView and IStatistics
 * declare no methods.
 */
package com.zy.course.module.live.module.begin;

import com.zy.course.module.live.repository.BeginRepository;

public class BeginContract {
    public interface IView {

    }

    public interface IStatistics {

    }

    public interface IModel {
        void stop();

        void requestBeginDetail();

        void setBaseInfo(BeginRepository.BaseInfoBean baseInfo);

        String getClazzId();

        void requestBeginData();

        /**
         * The mission id given here is the one handed back to the presenter once the submission
         * succeeds.
         */
        void submitRequest(int missionId, String missionSubject);

        BeginRepository.BaseInfoBean getBaseInfo();
    }

    public interface IPresenter {
        void loadBegin();

        void submitRequest(int missionId, String missionSubject);
    }
}
