/*
 * Statistics builder that stamps a sign_start event with the current class plan id from
 * TempRepository.
 */
package com.galvevio.course.module.main.screen.liveroom.helper;

import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.module.live.repository.TempRepository;

final class SignStartBuilder implements Builder<EventObject.live.sign.sign_start> {

    @Override
    public EventObject.live.sign.sign_start build(EventObject.live.sign.sign_start event) {
        return fillSignStart(event);
    }

    /**
     * There is no null check here, so a null clazzPlanId is copied into the event unchanged.
     */
    public EventObject.live.sign.sign_start fillSignStart(EventObject.live.sign.sign_start start) {
        start.clazz_plan_id = TempRepository.clazzPlanId;
        return start;
    }

}
