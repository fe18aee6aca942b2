/*
 * Sends patrol analytics events through SszStatisticsManager. Each record method fills one event
 * type inside a Builder callback and then calls record. The single instance comes from Holder, and
 * no fields are kept here, because every value is read from the repositories when the callback
 * fills the event. Events that carry a status are sent only when PatrolRepository.statusNames has
 * an entry for it, and that entry becomes the event's status field.
 */
package com.zy.course.module.live.module.patrol;

import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.repository.PatrolRepository;
import com.zy.course.module.live.repository.TempRepository;

/**
 * Records patrol events. Each event carries TempRepository.clazzPlanId as the class plan id and
 * the stored picture url as id, both read inside the builder callback.
 */
public class PatrolStatistics implements PatrolContract.IStatistics {
    /**
     * Protected so that callers use getInstance instead of constructing copies.
     */
    protected PatrolStatistics() {
    }

    public static PatrolStatistics getInstance() {
        // The Holder class is initialised on the first getInstance call, and JVM class
        // initialisation creates INSTANCE once.
        return Holder.INSTANCE;
    }

    private PatrolRepository getRepository() {
        return  RepositoryManager.getRepository(PatrolRepository.class);
    }

    public void recordPatrolStart() {
        SszStatisticsManager.Event().build(new Builder<EventObject.live.patrol.patrol_start>() {
            @Override
            public EventObject.live.patrol.patrol_start build(EventObject.live.patrol.patrol_start o) {
                return fillPatrolStart(o);
            }

            public EventObject.live.patrol.patrol_start fillPatrolStart(EventObject.live.patrol.patrol_start patrol_start) {
                patrol_start.clazz_plan_id = TempRepository.clazzPlanId;
                // startPatrol records after setting the url, so if the callback runs during this
                // call, id is the new session's vote id text.
                patrol_start.id = getRepository().pictureUrl;

                return patrol_start;
            }
        }).record();
    }

    public void recordPatrolEnd() {
        SszStatisticsManager.Event().build(new Builder<EventObject.live.patrol.patrol_end>() {
            @Override
            public EventObject.live.patrol.patrol_end build(EventObject.live.patrol.patrol_end o) {
                return fillPatrolEnd(o);
            }

            public EventObject.live.patrol.patrol_end fillPatrolEnd(EventObject.live.patrol.patrol_end patrol_end) {
                patrol_end.clazz_plan_id = TempRepository.clazzPlanId;
                // endPatrol records before resetState, so if the callback runs during this call,
                // pictureUrl still holds the session id.
                patrol_end.id = getRepository().pictureUrl;

                return patrol_end;
            }
        }).record();
    }

    /**
     * Final so that the fill method of the anonymous builder can read it.
     */
    public void recordEntranceShown(final int status) {
        // A status with no entry in statusNames sends no event at all, so unnamed feedback values
        // leave no record.
        if (getRepository().statusNames.containsKey(status)) {
            SszStatisticsManager.Event().build(new Builder<EventObject.live.patrol.patrol_show_entrance>() {
                @Override
                public EventObject.live.patrol.patrol_show_entrance build(EventObject.live.patrol.patrol_show_entrance o) {
                    return fillShowEntrance(o);
                }

                public EventObject.live.patrol.patrol_show_entrance fillShowEntrance(EventObject.live.patrol.patrol_show_entrance patrol_show_entrance) {
                    patrol_show_entrance.clazz_plan_id = TempRepository.clazzPlanId;
                    patrol_show_entrance.id = getRepository().pictureUrl;
                    // The event carries the mapped name, not the raw number.
                    patrol_show_entrance.status = getRepository().statusNames.get(status);

                    return patrol_show_entrance;
                }
            }).record();
        }
    }

    /**
     * Unlike the status events, this one and recordPictureSave are sent without any check.
     */
    public void recordCheckPictureShown() {
        SszStatisticsManager.Event().build(new Builder<EventObject.live.patrol.patrol_show_page_check_picture>() {
            @Override
            public EventObject.live.patrol.patrol_show_page_check_picture build(EventObject.live.patrol.patrol_show_page_check_picture o) {
                return fillShowCheckPicture(o);
            }

            public EventObject.live.patrol.patrol_show_page_check_picture fillShowCheckPicture(EventObject.live.patrol.patrol_show_page_check_picture patrol_show_page_check_picture) {
                patrol_show_page_check_picture.clazz_plan_id = TempRepository.clazzPlanId;
                patrol_show_page_check_picture.id = getRepository().pictureUrl;

                return patrol_show_page_check_picture;
            }
        }).record();
    }

    public void recordPictureSave() {
        SszStatisticsManager.Event().build(new Builder<EventObject.live.patrol.patrol_click_check_picture_save>() {
            @Override
            public EventObject.live.patrol.patrol_click_check_picture_save build(EventObject.live.patrol.patrol_click_check_picture_save o) {
                return fillPictureSave(o);
            }

            public EventObject.live.patrol.patrol_click_check_picture_save fillPictureSave(EventObject.live.patrol.patrol_click_check_picture_save patrol_click_check_picture_save) {
                patrol_click_check_picture_save.clazz_plan_id = TempRepository.clazzPlanId;
                patrol_click_check_picture_save.id = getRepository().pictureUrl;

                return patrol_click_check_picture_save;
            }
        }).record();
    }

    public void recordReupload() {
        // Uses the stored status rather than a parameter. It is read once for the check and again
        // when the event is filled.
        if (getRepository().statusNames.containsKey(getRepository().status)) {
            SszStatisticsManager.Event().build(new Builder<EventObject.live.patrol.patrol_click_check_picture_reupload>() {
                @Override
                public EventObject.live.patrol.patrol_click_check_picture_reupload build(EventObject.live.patrol.patrol_click_check_picture_reupload o) {
                    return fillReupload(o);
                }

                public EventObject.live.patrol.patrol_click_check_picture_reupload fillReupload(EventObject.live.patrol.patrol_click_check_picture_reupload patrol_click_check_picture_reupload) {
                    patrol_click_check_picture_reupload.clazz_plan_id = TempRepository.clazzPlanId;
                    patrol_click_check_picture_reupload.id = getRepository().pictureUrl;
                    patrol_click_check_picture_reupload.status = getRepository().statusNames.get(getRepository().status);

                    return patrol_click_check_picture_reupload;
                }
            }).record();
        }
    }

    /**
     * Holding INSTANCE in a nested class delays its creation until getInstance first touches
     * Holder.
     */
    protected static final class Holder {
        private static final PatrolStatistics INSTANCE = new PatrolStatistics();
    }
}
