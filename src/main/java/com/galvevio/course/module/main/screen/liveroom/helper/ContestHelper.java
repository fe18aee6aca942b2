/*
 * Defines two event builders, one for the contest start event and one for the contest end event.
 * Each fills the clazz plan id from TempRepository and its own id field into the event object it
 * receives. build casts its argument to the matching event type, so passing any other object
 * throws ClassCastException. The id must be assigned before build runs, or the event carries null.
 */
package com.galvevio.course.module.main.screen.liveroom.helper;

import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.module.live.repository.TempRepository;

/**
 * Holds only the builders for the contest start and end events.
 */
public class ContestHelper {

    private static final class ContestStartBuilder implements Builder {
        String id;

        @Override
        public Object build(Object object) {
            return fillContestStart((EventObject.live.contest.contest_start) object);
        }

        public EventObject.live.contest.contest_start fillContestStart(EventObject.live.contest.contest_start object) {
            object.clazz_plan_id = TempRepository.clazzPlanId;
            object.id = id;
            return object;
        }
    }

    private static final class ContestEndBuilder implements Builder {
        String id;

        @Override
        public Object build(Object object) {
            return fillContestEnd((EventObject.live.contest.contest_end) object);
        }

        public EventObject.live.contest.contest_end fillContestEnd(EventObject.live.contest.contest_end object) {
            object.clazz_plan_id = TempRepository.clazzPlanId;
            object.id = id;
            return object;
        }
    }
}
