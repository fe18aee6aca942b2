/*
 * Adds replay-room analytics on top of the base statistics repository. Each event is made by
 * passing an anonymous Builder to SszStatisticsManager.Event().build; its build method fills the
 * model it receives and returns it, and record() then sends it. recordVisit and the two
 * show-result methods use event classes from the visit group, and every other event comes from the
 * click group. clazzId and clazzPlanId are not declared here, so they come from the base class.
 */
package com.zy.course.module.video.module.replay.repository;

import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.module.video.base.BaseVideoRouterManager;
import com.zy.course.module.video.contract.statistics.StatisticsBaseRepository;

/**
 * Adds a statistics event to each replay-room lifecycle and click callback. Every override calls
 * super first, then records one event with clazz_id set to clazzId and clazz_plan_id set to
 * clazzPlanId.
 */
public class StatisticsRepository extends StatisticsBaseRepository {

    public StatisticsRepository(BaseVideoRouterManager router) {
        super(router);
    }

    @Override
    public void recordVisit() {
        super.recordVisit();

        // clazzId and clazzPlanId are read when build runs, so the event carries their values at
        // that moment.
        SszStatisticsManager.Event().build(new Builder<EventObject.replay_room.visit.replay_room_visit>() {

            @Override
            public EventObject.replay_room.visit.replay_room_visit build(EventObject.replay_room.visit.replay_room_visit model) {
                model.clazz_id = clazzId;
                model.clazz_plan_id = clazzPlanId;
                return model;
            }
        }).record();
    }

    /**
     * Leaving is logged as a click-group event, unlike entering the room, which recordVisit logs
     * in the visit group.
     */
    @Override
    public void recordLeave() {
        super.recordLeave();

        SszStatisticsManager.Event().build(new Builder<EventObject.replay_room.click.replay_room_click_leave>() {

            @Override
            public EventObject.replay_room.click.replay_room_click_leave build(EventObject.replay_room.click.replay_room_click_leave model) {
                model.clazz_id = clazzId;
                model.clazz_plan_id = clazzPlanId;
                return model;
            }
        }).record();
    }

    /**
     * voteId is final so the anonymous builder can copy it into vote_id next to the two class
     * fields.
     */
    @Override
    public void recordSubmitVote(final String voteId) {
        super.recordSubmitVote(voteId);

        SszStatisticsManager.Event().build(new Builder<EventObject.replay_room.click.replay_room_click_submit_vote>() {

            @Override
            public EventObject.replay_room.click.replay_room_click_submit_vote build(EventObject.replay_room.click.replay_room_click_submit_vote model) {
                model.clazz_id = clazzId;
                model.clazz_plan_id = clazzPlanId;
                model.vote_id = voteId;
                return model;
            }
        }).record();
    }

    /**
     * Same three fields as recordSubmitVote, but sent as a visit-group event for the result being
     * shown.
     */
    @Override
    public void recordShowVoteResult(final String voteId) {
        super.recordShowVoteResult(voteId);

        SszStatisticsManager.Event().build(new Builder<EventObject.replay_room.visit.replay_room_show_vote_result>() {

            @Override
            public EventObject.replay_room.visit.replay_room_show_vote_result build(EventObject.replay_room.visit.replay_room_show_vote_result model) {
                model.clazz_id = clazzId;
                model.clazz_plan_id = clazzPlanId;
                model.vote_id = voteId;
                return model;
            }
        }).record();
    }

    /**
     * multitestId is final so the builder can write it to multitest_id; the event sits in the
     * click group.
     */
    @Override
    public void recordSubmitMultitest(final String multitestId) {
        super.recordSubmitMultitest(multitestId);

        SszStatisticsManager.Event().build(new Builder<EventObject.replay_room.click.replay_room_click_submit_multitest>() {

            @Override
            public EventObject.replay_room.click.replay_room_click_submit_multitest build(EventObject.replay_room.click.replay_room_click_submit_multitest model) {
                model.clazz_id = clazzId;
                model.clazz_plan_id = clazzPlanId;
                model.multitest_id = multitestId;
                return model;
            }
        }).record();
    }

    /**
     * The visit-group result event for a multitest carries the same multitest_id as the submit
     * event.
     */
    @Override
    public void recordShowMultitestResult(final String multitestId) {
        super.recordShowMultitestResult(multitestId);

        SszStatisticsManager.Event().build(new Builder<EventObject.replay_room.visit.replay_room_show_submit_multitest_result>() {

            @Override
            public EventObject.replay_room.visit.replay_room_show_submit_multitest_result build(EventObject.replay_room.visit.replay_room_show_submit_multitest_result model) {
                model.clazz_id = clazzId;
                model.clazz_plan_id = clazzPlanId;
                model.multitest_id = multitestId;
                return model;
            }
        }).record();
    }

    /**
     * Speed click and switch-speed click are separate events; each carries only the two class
     * fields.
     */
    @Override
    public void recordSpeedClick() {
        super.recordSpeedClick();

        SszStatisticsManager.Event().build(new Builder<EventObject.replay_room.click.replay_room_speed_click>() {

            @Override
            public EventObject.replay_room.click.replay_room_speed_click build(EventObject.replay_room.click.replay_room_speed_click model) {
                model.clazz_id = clazzId;
                model.clazz_plan_id = clazzPlanId;
                return model;
            }
        }).record();
    }

    @Override
    public void recordSwitchSpeedClick() {
        super.recordSwitchSpeedClick();

        SszStatisticsManager.Event().build(new Builder<EventObject.replay_room.click.replay_room_switch_speed_click>() {

            @Override
            public EventObject.replay_room.click.replay_room_switch_speed_click build(EventObject.replay_room.click.replay_room_switch_speed_click model) {
                model.clazz_id = clazzId;
                model.clazz_plan_id = clazzPlanId;
                return model;
            }
        }).record();
    }

    /**
     * The suspended, start, quickly and forward events that follow use the same two-field builder,
     * each with its own click class.
     */
    @Override
    public void recordSuspendedClick() {
        super.recordSuspendedClick();

        SszStatisticsManager.Event().build(new Builder<EventObject.replay_room.click.replay_room_suspended_click>() {

            @Override
            public EventObject.replay_room.click.replay_room_suspended_click build(EventObject.replay_room.click.replay_room_suspended_click model) {
                model.clazz_id = clazzId;
                model.clazz_plan_id = clazzPlanId;
                return model;
            }
        }).record();
    }

    @Override
    public void recordStartClick() {
        super.recordStartClick();

        SszStatisticsManager.Event().build(new Builder<EventObject.replay_room.click.replay_room_start_click>() {

            @Override
            public EventObject.replay_room.click.replay_room_start_click build(EventObject.replay_room.click.replay_room_start_click model) {
                model.clazz_id = clazzId;
                model.clazz_plan_id = clazzPlanId;
                return model;
            }
        }).record();
    }

    @Override
    public void recordQuicklyClick() {
        super.recordQuicklyClick();

        SszStatisticsManager.Event().build(new Builder<EventObject.replay_room.click.replay_room_quickly_click>() {

            @Override
            public EventObject.replay_room.click.replay_room_quickly_click build(EventObject.replay_room.click.replay_room_quickly_click model) {
                model.clazz_id = clazzId;
                model.clazz_plan_id = clazzPlanId;
                return model;
            }
        }).record();
    }

    @Override
    public void recordForwardClick() {
        super.recordForwardClick();

        SszStatisticsManager.Event().build(new Builder<EventObject.replay_room.click.replay_room_forward_click>() {

            @Override
            public EventObject.replay_room.click.replay_room_forward_click build(EventObject.replay_room.click.replay_room_forward_click model) {
                model.clazz_id = clazzId;
                model.clazz_plan_id = clazzPlanId;
                return model;
            }
        }).record();
    }

    /**
     * Interactive click is its own event, separate from the interactive jump recorded under type 1
     * of recordJumpClick.
     */
    @Override
    public void recordInteractiveClick() {
        super.recordInteractiveClick();

        SszStatisticsManager.Event().build(new Builder<EventObject.replay_room.click.replay_room_interactive_click>() {

            @Override
            public EventObject.replay_room.click.replay_room_interactive_click build(EventObject.replay_room.click.replay_room_interactive_click model) {
                model.clazz_id = clazzId;
                model.clazz_plan_id = clazzPlanId;
                return model;
            }
        }).record();
    }

    /**
     * Chooses the event from type: 1 records interactive_jump_click, 2 records secret_click, and
     * any other value records nothing beyond the base call.
     */
    @Override
    public void recordJumpClick(int type) {
        super.recordJumpClick(type);

        switch (type) {
            case 1:
                SszStatisticsManager.Event().build(new Builder<EventObject.replay_room.click.replay_room_interactive_jump_click>() {

                    @Override
                    public EventObject.replay_room.click.replay_room_interactive_jump_click build(EventObject.replay_room.click.replay_room_interactive_jump_click model) {
                        model.clazz_id = clazzId;
                        model.clazz_plan_id = clazzPlanId;
                        return model;
                    }
                }).record();
                break;
            case 2:
                SszStatisticsManager.Event().build(new Builder<EventObject.replay_room.click.replay_room_secret_click>() {

                    @Override
                    public EventObject.replay_room.click.replay_room_secret_click build(EventObject.replay_room.click.replay_room_secret_click model) {
                        model.clazz_id = clazzId;
                        model.clazz_plan_id = clazzPlanId;
                        return model;
                    }
                }).record();
                break;
        }
    }
}
