/*
 * Statistics builder that fills a vote_start_single event with the current class plan id and vote
 * id, and derives the event type from the vote type and the single option.
 */
package com.galvevio.course.module.main.screen.liveroom.helper;

import android.text.TextUtils;

import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.module.live.repository.TempRepository;

final class VoteStartSingleBuilder implements Builder<EventObject.live.vote.vote_start_single> {

    String singleOption;
    String voteId;
    int voteType;

    @Override
    public EventObject.live.vote.vote_start_single build(EventObject.live.vote.vote_start_single event) {
        return fillVoteStartSingle(event);
    }

    public EventObject.live.vote.vote_start_single fillVoteStartSingle(EventObject.live.vote.vote_start_single vote) {
        vote.clazz_plan_id = TempRepository.clazzPlanId;
        vote.id = voteId;
        // voteType 4 takes priority over singleOption and always gives "know". Otherwise a null or
        // empty option gives "vote", and any other text, such as "A", gives "single".
        if (voteType == 4) {
            vote.type = "know";
        } else if (TextUtils.isEmpty(singleOption)) {
            vote.type = "vote";
        } else {
            vote.type = "single";
        }
        return vote;
    }
}
