/*
 * Sends analytics events for the single-question vote flow of a live class. A lazily created
 * singleton has one record method per stage: start, show, input, answer, result and end. Each
 * method hands an anonymous Builder to SszStatisticsManager.Event(). Inside build it fills the
 * typed event object from the current SingleRepository and TempRepository.clazzPlanId, then calls
 * record(). No state is held here, so the values sent are whatever the repository holds when build
 * runs.
 */
package com.zy.course.module.live.module.single;

import android.text.TextUtils;

import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.repository.SingleRepository;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.mvvm.utils.TextUtil;

public class SingleStatistics implements SingleContract.IStatistics
{
    /**
     * Callers share the one instance through getInstance rather than constructing their own.
     */
    protected SingleStatistics()
    {

    }

    /**
     * Holder idiom: the JVM initializes Holder, and so creates the instance, only on the first
     * getInstance call, and class initialization runs once.
     */
    protected static final class Holder
    {
        private static final SingleStatistics instance = new SingleStatistics();
    }

    public static SingleStatistics getInstance()
    {
        return Holder.instance;
    }

    /**
     * Looked up on every call rather than cached, so each event reads the repository instance
     * RepositoryManager returns at that moment.
     */
    private SingleRepository getRepository()
    {
        return RepositoryManager.getRepository(SingleRepository.class);
    }

    public void recordVoteStart()
    {
        SszStatisticsManager.Event()
            .build(new Builder<EventObject.live.vote.vote_start_single>()
            {
                @Override
                public EventObject.live.vote.vote_start_single build(EventObject.live.vote.vote_start_single eventObject)
                {
                    return fillVoteStart(eventObject);
                }

                public EventObject.live.vote.vote_start_single fillVoteStart(EventObject.live.vote.vote_start_single eventObject)
                {
                    // clazz_plan_id comes from static TempRepository state, not from
                    // SingleRepository, so it reflects whatever class plan TempRepository holds
                    // when the event is built.
                    eventObject.clazz_plan_id = TempRepository.clazzPlanId;
                    eventObject.id = String.valueOf(getRepository().voteId);
                    // Type 4 is a knowledge point; otherwise a question with an answer is "single", without one "vote"
                    if (getRepository().voteType == 4)
                    {
                        // The voteType check runs before the answer check, so voteType 4 with a
                        // non-empty answer still reports know.
                        eventObject.type = "know";
                    } else if (!TextUtils.isEmpty(getRepository().answer))
                    {
                        // Any answer text of non-zero length, even whitespace, counts as single,
                        // since TextUtils.isEmpty only tests for null or length 0.
                        eventObject.type = "single";
                    } else
                    {
                        eventObject.type = "vote";
                    }

                    return eventObject;
                }
            }).record();
    }

    /**
     * End events carry only the class plan and vote id; unlike start events, no type is attached.
     */
    public void recordVoteEnd()
    {
        SszStatisticsManager.Event()
            .build(new Builder<EventObject.live.vote.vote_end_single>()
            {
                @Override
                public EventObject.live.vote.vote_end_single build(EventObject.live.vote.vote_end_single eventObject)
                {
                    return fillVoteEnd(eventObject);
                }

                public EventObject.live.vote.vote_end_single fillVoteEnd(EventObject.live.vote.vote_end_single eventObject)
                {
                    eventObject.clazz_plan_id = TempRepository.clazzPlanId;
                    eventObject.id = String.valueOf(getRepository().voteId);
                    return eventObject;
                }
            }).record();
    }

    public void recordVoteShow()
    {
        // Final so the anonymous Builder below can capture it; it carries the type chosen here
        // into build.
        final StringBuilder typeBuilder = new StringBuilder();

        // voteType 1 maps to choice and 3 maps to fill; every other value, including the 4 that
        // recordVoteStart reports as know, leaves the builder without text.
        if (getRepository().voteType == 1)
        {
            typeBuilder.append("choice");
        } else if (getRepository().voteType == 3)
        {
            typeBuilder.append("fill");
        }

        // When typeBuilder is empty per TextUtil.isEmpty, no show event is built or recorded at
        // all.
        if (!TextUtil.isEmpty(typeBuilder))
        {
            SszStatisticsManager.Event()
                .build(new Builder<EventObject.live.vote.vote_show_single>()
                {
                    @Override
                    public EventObject.live.vote.vote_show_single build(EventObject.live.vote.vote_show_single eventObject)
                    {
                        return fillVoteShow(eventObject);
                    }

                    public EventObject.live.vote.vote_show_single fillVoteShow(EventObject.live.vote.vote_show_single eventObject)
                    {
                        eventObject.clazz_plan_id = TempRepository.clazzPlanId;
                        eventObject.id = String.valueOf(getRepository().voteId);
                        eventObject.type = typeBuilder.toString();
                        return eventObject;
                    }
                }).record();
        }
    }

    /**
     * Input events carry the submitted answer but no vote id; among the fields set here,
     * clazz_plan_id is the only other one.
     */
    public void recordVoteInput()
    {
        SszStatisticsManager.Event()
            .build(new Builder<EventObject.live.vote.vote_input_single>()
            {
                @Override
                public EventObject.live.vote.vote_input_single build(EventObject.live.vote.vote_input_single eventObject)
                {
                    return fillVoteInput(eventObject);
                }

                public EventObject.live.vote.vote_input_single fillVoteInput(EventObject.live.vote.vote_input_single eventObject)
                {
                    eventObject.clazz_plan_id = TempRepository.clazzPlanId;
                    // submitAnswer is read when build runs, so the event sends whatever the
                    // repository held at that moment.
                    eventObject.answer = getRepository().submitAnswer;
                    return eventObject;
                }
            }).record();
    }

    /**
     * Unlike recordVoteInput, the answer event carries both the vote id and the submitted answer.
     */
    public void recordVoteAnswer()
    {
        SszStatisticsManager.Event()
            .build(new Builder<EventObject.live.vote.vote_answer_single>()
            {
                @Override
                public EventObject.live.vote.vote_answer_single build(EventObject.live.vote.vote_answer_single eventObject)
                {
                    return fillVoteAnswer(eventObject);
                }

                public EventObject.live.vote.vote_answer_single fillVoteAnswer(EventObject.live.vote.vote_answer_single eventObject)
                {
                    eventObject.clazz_plan_id = TempRepository.clazzPlanId;
                    eventObject.id = String.valueOf(getRepository().voteId);
                    eventObject.answer = getRepository().submitAnswer;
                    return eventObject;
                }
            }).record();
    }

    /**
     * Result events fill the same two fields as end events and differ only in event type.
     */
    public void recordVoteResult()
    {
        SszStatisticsManager.Event()
            .build(new Builder<EventObject.live.vote.vote_result_single>()
            {
                @Override
                public EventObject.live.vote.vote_result_single build(EventObject.live.vote.vote_result_single eventObject)
                {
                    return fillVoteResult(eventObject);
                }

                public EventObject.live.vote.vote_result_single fillVoteResult(EventObject.live.vote.vote_result_single eventObject)
                {
                    eventObject.clazz_plan_id = TempRepository.clazzPlanId;
                    eventObject.id = String.valueOf(getRepository().voteId);
                    return eventObject;
                }
            }).record();
    }
}
