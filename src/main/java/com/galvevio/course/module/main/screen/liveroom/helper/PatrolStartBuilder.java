/*
 * Statistics builder that fills a patrol_start event with the current class plan id from
 * TempRepository and the id of the held vote push element.
 */
package com.galvevio.course.module.main.screen.liveroom.helper;

import com.galvevio.course.module.chat.message.custom.VotePushElem;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.module.live.repository.TempRepository;

final class PatrolStartBuilder implements Builder<EventObject.live.patrol.patrol_start> {

    /**
     * Must be set before build runs, because fillPatrolStart dereferences it and a null vote
     * throws NullPointerException.
     */
    VotePushElem vote;

    @Override
    public EventObject.live.patrol.patrol_start build(EventObject.live.patrol.patrol_start event) {
        return fillPatrolStart(event);
    }

    public EventObject.live.patrol.patrol_start fillPatrolStart(EventObject.live.patrol.patrol_start start) {
        start.clazz_plan_id = TempRepository.clazzPlanId;
        start.id = vote.getVoteId();
        return start;
    }
}
