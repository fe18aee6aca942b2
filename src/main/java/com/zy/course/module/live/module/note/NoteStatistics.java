/*
 * Records note analytics events for the live room through SszStatisticsManager, each tagged with
 * the current class plan id. One instance is held by a nested holder class and is created the
 * first time getInstance is called. Opening the note list records a page event, and creating a
 * note records either a typed screenshot event or a plain click event.
 */
package com.zy.course.module.live.module.note;

import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.module.live.repository.TempRepository;

public class NoteStatistics implements NoteContract.IStatistics
{
    protected NoteStatistics()
    {
    }

    public static NoteStatistics getInstance()
    {
        return NoteStatistics.Holder.INSTANCE;
    }

    public void recordSecretBookCheck()
    {
        // Every event reads TempRepository.clazzPlanId when it is recorded, not when the
        // instance is created.
        SszStatisticsManager.Click().setEventClass("liveroom")
                .setEventName("live_room_secret_book_check")
                .put("clazz_plan_id", TempRepository.clazzPlanId)
                .record();
    }

    public void recordSecretBookIncome()
    {
        SszStatisticsManager.Page().setEventClass("liveroom")
                .setEventName("live_room_secret_book_main_income")
                .put("clazz_plan_id", TempRepository.clazzPlanId)
                .record();
    }

    /**
     * With created true, the typed mic_secretshot event is sent with the note id and mic type;
     * with false, the plain create click event is sent and id and isVideo are not used.
     */
    public void recordSecretShot(final boolean created, final boolean isVideo, final String id)
    {
        if (created)
        {
            SszStatisticsManager.Event().build(new Builder<EventObject.live.mic.mic_secretshot>()
            {
                @Override
                public EventObject.live.mic.mic_secretshot build(EventObject.live.mic.mic_secretshot o)
                {
                    return fillEvent(o);
                }

                public EventObject.live.mic.mic_secretshot fillEvent(EventObject.live.mic.mic_secretshot secretshot)
                {
                    secretshot.clazz_plan_id = TempRepository.clazzPlanId;
                    secretshot.id = id;
                    // Any isVideo of false is reported as audio.
                    secretshot.micType = isVideo ? "video" : "audio";
                    return secretshot;
                }
            }).record();
        }
        else
        {
            SszStatisticsManager.Click().setEventClass("liveroom")
                    .setEventName("live_room_secret_book_create")
                    .put("clazz_plan_id", TempRepository.clazzPlanId)
                    .record();
        }
    }

    protected static final class Holder
    {
        /**
         * Holder is only initialized when getInstance first touches it, so the instance is built
         * lazily and just once; class initialization also guards concurrent first calls.
         */
        private static final NoteStatistics INSTANCE = new NoteStatistics();
    }
}
