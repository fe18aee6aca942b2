/*
 * Records entrance and correcting-stop analytics for the small-teacher feature through
 * SszStatisticsManager page and click actions. Each method sets the liveroom event class, uses the
 * picture URL from PatrolRepository as id and adds TempRepository.clazzPlanId before recording.
 * The singleton holds no state of its own.
 */
package com.zy.course.module.live.module.teacher;

import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.action.ActionClick;
import com.galvevio.course.statistic.action.ActionPage;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.repository.PatrolRepository;
import com.zy.course.module.live.repository.TempRepository;

public class TeacherStatistics implements TeacherContract.IStatistics
{
    protected TeacherStatistics()
    {

    }

    protected static final class Holder
    {
        private static final TeacherStatistics instance = new TeacherStatistics();
    }

    private PatrolRepository getPatrolRepository()
    {
        return RepositoryManager.getRepository(PatrolRepository.class);
    }

    public static TeacherStatistics getInstance()
    {
        return Holder.instance;
    }

    public void recordEntranceIncome(final String status)
    {
        // The chain's result is cast to ActionPage before record(); if the chain returned another
        // type, this line would throw ClassCastException.
        ActionPage actionPage = (ActionPage) SszStatisticsManager.Page()
            .setEventClass("liveroom")
            .setEventName("steacher_shenfen_entrance_income")
            .put("id", getPatrolRepository().pictureUrl)
            .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
            .put("k1", "status", status);

        actionPage.record();
    }

    /**
     * Called from onEntranceClick with the label of the current display state, while
     * recordEntranceIncome is called when the matching animation plays.
     */
    public void recordEntranceCheck(String status)
    {
        ActionClick actionClick = (ActionClick) SszStatisticsManager.Click()
            .setEventClass("liveroom")
            .setEventName("steacher_shenfen_entrance_check")
            .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
            .put("id", getPatrolRepository().pictureUrl)
            .put("k1", "status", status);

        actionClick.record();
    }

    /**
     * Called from onCorrectDialogClose when the correct dialog was still showing; it carries no
     * status.
     */
    public void recordCorrectStop()
    {
        ActionPage actionPage = (ActionPage) SszStatisticsManager.Page()
            .setEventClass("liveroom")
            .setEventName("steacher_correct_stop_income")
            .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
            .put("id", getPatrolRepository().pictureUrl);

        actionPage.record();
    }
}
