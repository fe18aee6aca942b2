/*
 * Records analytics events for the prerogative cards through SszStatisticsManager: a start event,
 * page views for the card income screens and a click on the title card. The Holder class creates
 * the single instance on the first getInstance call. Event fields come from
 * TempRepository.clazzPlanId and from the status and count in PrerogativeRepository, so
 * recordMineIncome reports current values only if the presenter has saved state first.
 */
package com.zy.course.module.live.module.prerogative;

import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.action.ActionPage;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.repository.PrerogativeRepository;
import com.zy.course.module.live.repository.TempRepository;

public class PrerogativeStatistics  implements PrerogativeContract.IStatistics {
    protected PrerogativeStatistics() {
    }

    public static final PrerogativeStatistics getInstance() {
        return Holder.INSTANCE;
    }

    private PrerogativeRepository getRepository() {
        return RepositoryManager.getRepository(PrerogativeRepository.class);
    }

    /**
     * Java initialises Holder only when getInstance first reads INSTANCE, which creates the
     * instance lazily without explicit locking.
     */
    protected static final class Holder {
        private final static PrerogativeStatistics INSTANCE

                = new PrerogativeStatistics();
    }

    public void recordStart() {
        // The anonymous Builder receives the event object and fills clazz_plan_id before record
        // sends it.
        SszStatisticsManager.Event().build(new Builder<EventObject.live.prerogative.prerogative_start>() {
            @Override
            public EventObject.live.prerogative.prerogative_start build(EventObject.live.prerogative.prerogative_start o) {
                return toStartEvent(o);
            }

            public EventObject.live.prerogative.prerogative_start toStartEvent(EventObject.live.prerogative.prerogative_start o) {
                // clazz_plan_id is filled from TempRepository.clazzPlanId, as in the other
                // events here.
                o.clazz_plan_id = TempRepository.clazzPlanId;
                return o;
            }
        }).record();
    }

    public void recordIncomePage() {
        SszStatisticsManager.Page()
                .setEventClass("liveroom")
                .setEventName("tequan_index_card_income")
                .put("clazz_plan_id", TempRepository.clazzPlanId)
                .record();
    }


    /**
     * 点击特权卡（统计点击卡片）
     */
    public void recordCardCheck() {
        SszStatisticsManager.Click()
                .setEventClass("liveroom")
                .setEventName("tequan_card_check")
                .put("clazz_plan_id", TempRepository.clazzPlanId)
                .record();
    }

    /**
     * 点击特权卡后，我的弹窗（当前拥有的卡）
     */
    public void recordMineIncome() {
        // These defaults stand for the no-prerogative case and are kept when status is 0.
        String curPayrogativeName = "无特权";
        String k2Status = "0";
        //只有有特权时才有以下统计
        if (getRepository().status != 0) {
            // A status outside 1 to 3 keeps the default name but can still set k2.
            switch (getRepository().status) {
                //1-炼金术士
                case 1:
                    curPayrogativeName = "炼金术士";
                    break;
                    //2-免错使者
                case 2:
                    curPayrogativeName = "免错使者";
                    break;
                    //3-学霸考神
                case 3:
                    curPayrogativeName = "学霸考神";
                    break;
                default:
                    break;

            }
            // k2 is "1" only with a nonzero status and a count above zero. Example: status 2 with
            // count 0 reports 免错使者 and "0"; status 1 with count 3 reports 炼金术士 and "1".
            if (getRepository().count > 0){
                k2Status = "1";
            }
        }

        ((ActionPage) SszStatisticsManager.Page().setEventClass("liveroom")
                .setEventName("tequan_card_check_mine_income")
                .setKey1("tequan", curPayrogativeName)
                .put("k2", "status", k2Status)
                .put("type", curPayrogativeName))
                .record();
    }

    /**
     * 触发特权后，我的弹窗
     */
    public void recordAutoMineIncome(String curPayrogativeName) {
        ((ActionPage) SszStatisticsManager.Page().setEventClass("liveroom")
                .setEventName("tequan_card_auto_mine_income")
                .setKey1("k1", curPayrogativeName)
                .put("type", curPayrogativeName)
                .put("clazz_plan_id", TempRepository.clazzPlanId))
                .record();
    }

}
