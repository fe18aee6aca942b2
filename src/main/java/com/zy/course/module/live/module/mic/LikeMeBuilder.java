/*
 * Fills a mic_like_me event with the class plan id, the current connectId taken from the
 * statistics object's MicRepository, and the preset otherId.
 */
package com.zy.course.module.live.module.mic;

import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.module.live.repository.TempRepository;

class LikeMeBuilder implements Builder<EventObject.live.mic.mic_like_me> {
    String otherId;
    /**
     * Must be set before build runs, because applyLikeMe dereferences it to read connectId.
     */
    MicStatistics statistics;
    @Override
    public EventObject.live.mic.mic_like_me build(EventObject.live.mic.mic_like_me data) {
        return applyLikeMe(data);
    }

    public EventObject.live.mic.mic_like_me applyLikeMe(EventObject.live.mic.mic_like_me mic_like_me) {
        mic_like_me.clazz_plan_id = TempRepository.clazzPlanId;
        mic_like_me.id = ""+statistics.getMicRepository().connectId;
        mic_like_me.other_id = otherId;
        return mic_like_me;
    }
}
