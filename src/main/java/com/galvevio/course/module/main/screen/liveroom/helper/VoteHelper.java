/*
 * Records a vote_end_multi statistics event for a numeric vote id, tagged with the current class
 * plan id from TempRepository.
 */
package com.galvevio.course.module.main.screen.liveroom.helper;

import com.galvevio.course.module.chat.message.custom.VotePushElem;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.module.live.repository.TempRepository;

import java.util.HashMap;
import java.util.Map;

public class VoteHelper {

    private static Map<String, VotePushElem> votesById = new HashMap<>();

    /**
     * The int id is converted with String.valueOf, so vote 42 is logged with id "42". The plan id
     * is read when the builder runs, and it is not checked for null.
     */
    public static void recordMultiVoteEnd(int voteId) {
        SszStatisticsManager.Event().build(new Builder<EventObject.live.vote.vote_end_multi>() {
            @Override
            public EventObject.live.vote.vote_end_multi build(EventObject.live.vote.vote_end_multi event) {
                return fillVoteEndMulti(event);
            }

            public EventObject.live.vote.vote_end_multi fillVoteEndMulti(EventObject.live.vote.vote_end_multi vote) {
                vote.clazz_plan_id = TempRepository.clazzPlanId;
                vote.id = String.valueOf(voteId);
                return vote;
            }
        }).record();
    }

    public interface OnUpdateComboListener {
    }


}
