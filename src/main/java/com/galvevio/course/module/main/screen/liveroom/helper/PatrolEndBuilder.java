/*
 * Statistics builder that fills a patrol_end event with the current class plan id from
 * TempRepository and the id of the held vote push element.
 */
package com.galvevio.course.module.main.screen.liveroom.helper;

import com.galvevio.course.module.chat.message.custom.VotePushElem;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.module.live.repository.TempRepository;

final class PatrolEndBuilder implements Builder<EventObject.live.patrol.patrol_end> {

    /**
     * Must be set before build runs, because fillPatrolEnd dereferences it and a null vote throws
     * NullPointerException.
     */
    VotePushElem vote;

    @Override
    public EventObject.live.patrol.patrol_end build(EventObject.live.patrol.patrol_end event) {
        return fillPatrolEnd(event);
    }

    public EventObject.live.patrol.patrol_end fillPatrolEnd(EventObject.live.patrol.patrol_end end) {
        end.clazz_plan_id = TempRepository.clazzPlanId;
        end.id = vote.getVoteId();
        return end;
    }


}
