package com.zy.course.module.video.module.replay.repository;

import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.module.video.base.BaseVideoRouterManager;
import com.zy.course.module.video.contract.statistics.StatisticsBaseRepository;

/**
 * Adds a statistics event to each replay-room lifecycle and click callback. Every override calls
 * super first, then records one event with clazz_id set to sourceId and clazz_plan_id set to
 * sourceName.
 */
public class StatisticsRepository extends StatisticsBaseRepository {

    public StatisticsRepository(BaseVideoRouterManager router) {
        super(router);
    }

    @Override
    public void start() {
        super.start();

        // sourceId and sourceName are read when build runs, so the event carries their values at
        // that moment.
        SszStatisticsManager.Event().build(new Builder<EventObject.replay_room.visit.replay_room_visit>() {

            @Override
            public EventObject.replay_room.visit.replay_room_visit build(EventObject.replay_room.visit.replay_room_visit model) {
                model.clazz_id = sourceId;
                model.clazz_plan_id = sourceName;
                return model;
            }
        }).record();
    }

    @Override
    public void stop() {
        super.stop();

        SszStatisticsManager.Event().build(new Builder<EventObject.replay_room.click.replay_room_click_leave>() {

            @Override
            public EventObject.replay_room.click.replay_room_click_leave build(EventObject.replay_room.click.replay_room_click_leave model) {
                model.clazz_id = sourceId;
                model.clazz_plan_id = sourceName;
                return model;
            }
        }).record();
    }

    /**
     * voteId is final so the anonymous builder can capture it, and it is sent as vote_id.
     */
    @Override
    public void reportEvent(final String voteId) {
        super.reportEvent(voteId);

        SszStatisticsManager.Event().build(new Builder<EventObject.replay_room.click.replay_room_click_submit_vote>() {

            @Override
            public EventObject.replay_room.click.replay_room_click_submit_vote build(EventObject.replay_room.click.replay_room_click_submit_vote model) {
                model.clazz_id = sourceId;
                model.clazz_plan_id = sourceName;
                model.vote_id = voteId;
                return model;
            }
        }).record();
    }

    @Override
    public void reportPage(final String voteId) {
        super.reportPage(voteId);

        SszStatisticsManager.Event().build(new Builder<EventObject.replay_room.visit.replay_room_show_vote_result>() {

            @Override
            public EventObject.replay_room.visit.replay_room_show_vote_result build(EventObject.replay_room.visit.replay_room_show_vote_result model) {
                model.clazz_id = sourceId;
                model.clazz_plan_id = sourceName;
                model.vote_id = voteId;
                return model;
            }
        }).record();
    }

    /**
     * The multitest id passed in is sent as multitest_id on the multitest submit click event.
     */
    @Override
    public void setReferrer(final String multitestId) {
        super.setReferrer(multitestId);

        SszStatisticsManager.Event().build(new Builder<EventObject.replay_room.click.replay_room_click_submit_multitest>() {

            @Override
            public EventObject.replay_room.click.replay_room_click_submit_multitest build(EventObject.replay_room.click.replay_room_click_submit_multitest model) {
                model.clazz_id = sourceId;
                model.clazz_plan_id = sourceName;
                model.multitest_id = multitestId;
                return model;
            }
        }).record();
    }

    /**
     * Sends the same multitest_id on the multitest result page event.
     */
    @Override
    public void setTag(final String multitestId) {
        super.setTag(multitestId);

        SszStatisticsManager.Event().build(new Builder<EventObject.replay_room.visit.replay_room_show_submit_multitest_result>() {

            @Override
            public EventObject.replay_room.visit.replay_room_show_submit_multitest_result build(EventObject.replay_room.visit.replay_room_show_submit_multitest_result model) {
                model.clazz_id = sourceId;
                model.clazz_plan_id = sourceName;
                model.multitest_id = multitestId;
                return model;
            }
        }).record();
    }

    /**
     * Each method is bound to a fixed event class whatever its name: pause records
     * replay_room_speed_click, resume the switch-speed click, finish the suspended click, reset
     * the start click, flush the quickly click, onBackground the forward click and onForeground
     * the interactive click. The event class decides what is reported, so keep this mapping when
     * renaming.
     */
    @Override
    public void pause() {
        super.pause();

        SszStatisticsManager.Event().build(new Builder<EventObject.replay_room.click.replay_room_speed_click>() {

            @Override
            public EventObject.replay_room.click.replay_room_speed_click build(EventObject.replay_room.click.replay_room_speed_click model) {
                model.clazz_id = sourceId;
                model.clazz_plan_id = sourceName;
                return model;
            }
        }).record();
    }

    @Override
    public void resume() {
        super.resume();

        SszStatisticsManager.Event().build(new Builder<EventObject.replay_room.click.replay_room_switch_speed_click>() {

            @Override
            public EventObject.replay_room.click.replay_room_switch_speed_click build(EventObject.replay_room.click.replay_room_switch_speed_click model) {
                model.clazz_id = sourceId;
                model.clazz_plan_id = sourceName;
                return model;
            }
        }).record();
    }

    @Override
    public void finish() {
        super.finish();

        SszStatisticsManager.Event().build(new Builder<EventObject.replay_room.click.replay_room_suspended_click>() {

            @Override
            public EventObject.replay_room.click.replay_room_suspended_click build(EventObject.replay_room.click.replay_room_suspended_click model) {
                model.clazz_id = sourceId;
                model.clazz_plan_id = sourceName;
                return model;
            }
        }).record();
    }

    @Override
    public void reset() {
        super.reset();

        SszStatisticsManager.Event().build(new Builder<EventObject.replay_room.click.replay_room_start_click>() {

            @Override
            public EventObject.replay_room.click.replay_room_start_click build(EventObject.replay_room.click.replay_room_start_click model) {
                model.clazz_id = sourceId;
                model.clazz_plan_id = sourceName;
                return model;
            }
        }).record();
    }

    @Override
    public void flush() {
        super.flush();

        SszStatisticsManager.Event().build(new Builder<EventObject.replay_room.click.replay_room_quickly_click>() {

            @Override
            public EventObject.replay_room.click.replay_room_quickly_click build(EventObject.replay_room.click.replay_room_quickly_click model) {
                model.clazz_id = sourceId;
                model.clazz_plan_id = sourceName;
                return model;
            }
        }).record();
    }

    @Override
    public void onBackground() {
        super.onBackground();

        SszStatisticsManager.Event().build(new Builder<EventObject.replay_room.click.replay_room_forward_click>() {

            @Override
            public EventObject.replay_room.click.replay_room_forward_click build(EventObject.replay_room.click.replay_room_forward_click model) {
                model.clazz_id = sourceId;
                model.clazz_plan_id = sourceName;
                return model;
            }
        }).record();
    }

    @Override
    public void onForeground() {
        super.onForeground();

        SszStatisticsManager.Event().build(new Builder<EventObject.replay_room.click.replay_room_interactive_click>() {

            @Override
            public EventObject.replay_room.click.replay_room_interactive_click build(EventObject.replay_room.click.replay_room_interactive_click model) {
                model.clazz_id = sourceId;
                model.clazz_plan_id = sourceName;
                return model;
            }
        }).record();
    }

    /**
     * Only type 1 (interactive jump click) and type 2 (secret click) record an event; any other
     * type calls super and records nothing.
     */
    @Override
    public void reportProgress(int type) {
        super.reportProgress(type);

        switch (type) {
            case 1:
                SszStatisticsManager.Event().build(new Builder<EventObject.replay_room.click.replay_room_interactive_jump_click>() {

                    @Override
                    public EventObject.replay_room.click.replay_room_interactive_jump_click build(EventObject.replay_room.click.replay_room_interactive_jump_click model) {
                        model.clazz_id = sourceId;
                        model.clazz_plan_id = sourceName;
                        return model;
                    }
                }).record();
                break;
            case 2:
                SszStatisticsManager.Event().build(new Builder<EventObject.replay_room.click.replay_room_secret_click>() {

                    @Override
                    public EventObject.replay_room.click.replay_room_secret_click build(EventObject.replay_room.click.replay_room_secret_click model) {
                        model.clazz_id = sourceId;
                        model.clazz_plan_id = sourceName;
                        return model;
                    }
                }).record();
                break;
        }
    }
}
