/*
 * Statistics builder that fills a vote_end_single event with the current class plan id and the
 * held string vote id.
 */
package com.galvevio.course.module.main.screen.liveroom.helper;

import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.module.live.repository.TempRepository;

final class VoteEndSingleBuilder implements Builder<EventObject.live.vote.vote_end_single> {

    /**
     * Copied into the event exactly as set, so if it is never assigned the event id is null.
     */
    String voteId;

    @Override
    public EventObject.live.vote.vote_end_single build(EventObject.live.vote.vote_end_single event) {
        return fillVoteEndSingle(event);
    }

    public EventObject.live.vote.vote_end_single fillVoteEndSingle(EventObject.live.vote.vote_end_single vote) {
        vote.clazz_plan_id = TempRepository.clazzPlanId;
        vote.id = voteId;
        return vote;
    }
}
