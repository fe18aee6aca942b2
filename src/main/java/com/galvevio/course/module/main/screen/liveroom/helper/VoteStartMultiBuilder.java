/*
 * Statistics builder that fills a vote_start_multi event with the current class plan id and the
 * held numeric vote id, converted to text.
 */
package com.galvevio.course.module.main.screen.liveroom.helper;

import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.module.live.repository.TempRepository;

final class VoteStartMultiBuilder implements Builder<EventObject.live.vote.vote_start_multi> {

    /**
     * Defaults to 0 when unset, so an unset builder logs id "0" rather than null.
     */
    int voteId;

    @Override
    public EventObject.live.vote.vote_start_multi build(EventObject.live.vote.vote_start_multi event) {
        return fillVoteStartMulti(event);
    }

    public EventObject.live.vote.vote_start_multi fillVoteStartMulti(EventObject.live.vote.vote_start_multi vote) {
        vote.clazz_plan_id = TempRepository.clazzPlanId;
        vote.id = String.valueOf(voteId);
        return vote;
    }
}
