/*
 * Records the sign-in analytics events through the SszStatisticsManager event builder. Each method
 * builds one event type, stamps it with TempRepository.clazzPlanId as read at the moment of the
 * call, and records it. The instance is a singleton reached through getInstance and keeps no
 * state, so the methods may be called in any order.
 */
package com.zy.course.module.live.module.sign;

import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.module.live.repository.TempRepository;

/**
 * <p>Description  : 直播过程中打点。</p>
 */
public class SignStatistics implements SignContract.IStatistics {

    /** 隐藏构造。 */
    protected SignStatistics() {

    }

    /** 单例内部类，保证延时加载。 */
    protected static final class Holder {
        /**
         * Created the first time Holder is touched, which is the first getInstance call; class
         * initialization in the JVM makes that happen only once.
         */
        private static final SignStatistics instance = new SignStatistics();
    }

    /** 新建或返回已有实例。 */
    public static SignStatistics getInstance() {
        return Holder.instance;
    }

    public void recordSignStart() {
        // Called from SignPresenter.handleSignData before it branches, so both challenge and
        // common sign-in produce this event.
        SszStatisticsManager.Event()
                .build(new Builder<EventObject.live.sign.sign_start>() {
                    @Override
                    public EventObject.live.sign.sign_start build(EventObject.live.sign.sign_start event) {
                        event.clazz_plan_id = TempRepository.clazzPlanId;
                        return event;
                    }
                }).record();
    }

    public void recordSignEnd() {
        // Called from SignModel on both success and failure of the challenge request.
        SszStatisticsManager.Event()
                .build(new Builder<EventObject.live.sign.sign_end>() {
                    @Override
                    public EventObject.live.sign.sign_end build(EventObject.live.sign.sign_end event) {
                        event.clazz_plan_id = TempRepository.clazzPlanId;
                        return event;
                    }
                }).record();
    }

    public void recordCommonDialogShow() {
        // Called right after the common sign-in dialog is shown.
        SszStatisticsManager.Event()
                .build(new Builder<EventObject.live.sign.sign_show_dialog_common>() {
                    @Override
                    public EventObject.live.sign.sign_show_dialog_common build(EventObject.live.sign.sign_show_dialog_common event) {
                        event.clazz_plan_id = TempRepository.clazzPlanId;
                        return event;
                    }
                }).record();
    }

    public void recordCommonClick() {
        // Called from SignModel.commonSign before its network request starts.
        SszStatisticsManager.Event()
                .build(new Builder<EventObject.live.sign.sign_click_common>() {
                    @Override
                    public EventObject.live.sign.sign_click_common build(EventObject.live.sign.sign_click_common event) {
                        event.clazz_plan_id = TempRepository.clazzPlanId;
                        return event;
                    }
                }).record();
    }
}
