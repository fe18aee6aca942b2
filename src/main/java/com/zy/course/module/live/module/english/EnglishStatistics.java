/*
 * Every report method builds an event through SszStatisticsManager.Event() and records it. The
 * event id comes from the testId of either SpeakingRepository or ConversationRepository, which are
 * looked up through RepositoryManager. The page and click methods instead send fixed liveroom
 * events that carry only the clazz plan id. No state is kept beyond the single instance.
 */
package com.zy.course.module.live.module.english;

import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.module.english.conversation.ConversationRepository;
import com.zy.course.module.live.module.english.speaking.SpeakingRepository;
import com.zy.course.module.live.repository.TempRepository;

/**
 * Singleton reporter of English practice events. Each report event carries
 * TempRepository.clazzPlanId as clazz_plan_id plus the practice type.
 */
public class EnglishStatistics implements EnglishContract.IStatistics {

    /**
     * Protected rather than private, so subclasses and same-package code can construct instances;
     * getInstance itself always returns the Holder instance.
     */
    protected EnglishStatistics() {

    }

    /**
     * Holder idiom: the JVM initialises Holder on the first getInstance call, so the instance is
     * created lazily and only once.
     */
    protected static final class Holder {
        private static final EnglishStatistics instance = new EnglishStatistics();
    }

    /**
     * Looks the repository up on every call, so the testId reported is whatever that repository
     * holds when the builder runs.
     */
    private SpeakingRepository getSpeakingRepository() {
        return RepositoryManager.getRepository(SpeakingRepository.class);
    }

    private ConversationRepository getConversationRepository() {
        return RepositoryManager.getRepository(ConversationRepository.class);
    }

    public static EnglishStatistics getInstance() {
        return Holder.instance;
    }

    /**
     * Fills the english_start event inside build. type must not be null because build calls
     * type.equals on it. "speak" reads SpeakingRepository and "dialogue" reads
     * ConversationRepository; any other value leaves id unset but still records type. For example,
     * "speak" with testId 12 gives id "12".
     */
    public void reportStart (String type) {
        SszStatisticsManager.Event().build(new Builder<EventObject.live.english.english_start>() {
            @Override
            public EventObject.live.english.english_start build(EventObject.live.english.english_start obj) {
                obj.clazz_plan_id = TempRepository.clazzPlanId;

                if (type.equals("speak")) {
                    obj.id = String.valueOf(getSpeakingRepository().testId);
                } else if (type.equals("dialogue")) {
                    obj.id = String.valueOf(getConversationRepository().testId);
                }

                obj.type = type;
                return obj;
            }
        }).record();
    }

    /**
     * Same type-to-repository choice as reportStart, applied to the english_end event.
     */
    public void reportEnd (String type) {
        SszStatisticsManager.Event().build(new Builder<EventObject.live.english.english_end>() {
            @Override
            public EventObject.live.english.english_end build(EventObject.live.english.english_end obj) {
                obj.clazz_plan_id = TempRepository.clazzPlanId;

                if (type.equals("speak")) {
                    obj.id = String.valueOf(getSpeakingRepository().testId);
                } else if (type.equals("dialogue")) {
                    obj.id = String.valueOf(getConversationRepository().testId);
                }

                obj.type = type;
                return obj;
            }
        }).record();
    }

    /**
     * Same id selection as reportStart, for the english_record_start event.
     */
    public void reportRecordStart (String type) {
        SszStatisticsManager.Event().build(new Builder<EventObject.live.english.english_record_start>() {
            @Override
            public EventObject.live.english.english_record_start build(EventObject.live.english.english_record_start obj) {
                obj.clazz_plan_id = TempRepository.clazzPlanId;

                if (type.equals("speak")) {
                    obj.id = String.valueOf(getSpeakingRepository().testId);
                } else if (type.equals("dialogue")) {
                    obj.id = String.valueOf(getConversationRepository().testId);
                }

                obj.type = type;
                return obj;
            }
        }).record();
    }

    /**
     * Same id selection as reportStart, for the english_record_end event.
     */
    public void reportRecordEnd (String type) {
        SszStatisticsManager.Event().build(new Builder<EventObject.live.english.english_record_end>() {
            @Override
            public EventObject.live.english.english_record_end build(EventObject.live.english.english_record_end obj) {
                obj.clazz_plan_id = TempRepository.clazzPlanId;

                if (type.equals("speak")) {
                    obj.id = String.valueOf(getSpeakingRepository().testId);
                } else if (type.equals("dialogue")) {
                    obj.id = String.valueOf(getConversationRepository().testId);
                }

                obj.type = type;
                return obj;
            }
        }).record();
    }

    /**
     * Reports a failed WAV conversion with the same id selection as reportStart, plus a desc built
     * from the throwable.
     */
    public void reportRecordMakeToWavFail (String type, Throwable throwable) {
        SszStatisticsManager.Event().build(new Builder<EventObject.live.english.english_record_make_to_wav_fail>() {
            @Override
            public EventObject.live.english.english_record_make_to_wav_fail build(EventObject.live.english.english_record_make_to_wav_fail obj) {
                obj.clazz_plan_id = TempRepository.clazzPlanId;

                if (type.equals("speak")) {
                    obj.id = String.valueOf(getSpeakingRepository().testId);
                } else if (type.equals("dialogue")) {
                    obj.id = String.valueOf(getConversationRepository().testId);
                }

                obj.type = type;
                // desc stays "" for a null throwable. Otherwise it is the message, followed by ";"
                // and the cause's message when a cause exists; for example, message "A" with cause
                // message "B" gives "A;B". A null message becomes the text "null" through
                // concatenation.
                String desc = "";
                if (throwable != null) {
                    desc = desc + throwable.getMessage();
                    if (throwable.getCause() != null) {
                        desc = desc + ";";
                        desc = desc + throwable.getCause().getMessage();
                    }
                }
                obj.desc = desc;
                return obj;
            }
        }).record();
    }

    /**
     * Same id selection as reportStart, for the english_evaluate_start event.
     */
    public void reportEvaluateStart (String type) {
        SszStatisticsManager.Event().build(new Builder<EventObject.live.english.english_evaluate_start>() {
            @Override
            public EventObject.live.english.english_evaluate_start build(EventObject.live.english.english_evaluate_start obj) {
                obj.clazz_plan_id = TempRepository.clazzPlanId;

                if (type.equals("speak")) {
                    obj.id = String.valueOf(getSpeakingRepository().testId);
                } else if (type.equals("dialogue")) {
                    obj.id = String.valueOf(getConversationRepository().testId);
                }

                obj.type = type;
                return obj;
            }
        }).record();
    }

    /**
     * Adds code and num as given, next to the usual clazz_plan_id, id and type.
     * XunfeiEvaluateRepository passes the evaluator's except_info as code and the raw total_score
     * as num.
     */
    public void reportEvaluateResult (String type, String code, String num) {
        SszStatisticsManager.Event().build(new Builder<EventObject.live.english.english_evaluate_result>() {
            @Override
            public EventObject.live.english.english_evaluate_result build(EventObject.live.english.english_evaluate_result obj) {
                obj.clazz_plan_id = TempRepository.clazzPlanId;

                if (type.equals("speak")) {
                    obj.id = String.valueOf(getSpeakingRepository().testId);
                } else if (type.equals("dialogue")) {
                    obj.id = String.valueOf(getConversationRepository().testId);
                }

                obj.type = type;
                obj.code = code;
                obj.num = num;
                return obj;
            }
        }).record();
    }

    /**
     * Same id selection as reportStart; desc is copied to the event unchanged.
     */
    public void reportEvaluateError (String type, String desc) {
        SszStatisticsManager.Event().build(new Builder<EventObject.live.english.english_evaluate_error>() {
            @Override
            public EventObject.live.english.english_evaluate_error build(EventObject.live.english.english_evaluate_error obj) {
                obj.clazz_plan_id = TempRepository.clazzPlanId;

                if (type.equals("speak")) {
                    obj.id = String.valueOf(getSpeakingRepository().testId);
                } else if (type.equals("dialogue")) {
                    obj.id = String.valueOf(getConversationRepository().testId);
                }

                obj.type = type;
                obj.desc = desc;
                return obj;
            }
        }).record();
    }

    /**
     * Page event on the liveroom class; the clazz plan id goes into the k3 slot under the key
     * clazz_plan_id.
     */
    public void showSpeakResultPage () {
        SszStatisticsManager.Page()
                .setEventClass("liveroom")
                .setEventName("live_speak_result")
                .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                .record();
    }

    /**
     * Click event built the same way as the page events, with the clazz plan id in the k3 slot.
     */
    public void clickSpeakResultRecord () {
        SszStatisticsManager.Click()
                .setEventClass("liveroom")
                .setEventName("live_speak_result_my_record")
                .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                .record();
    }

    /**
     * Page event counterpart of showSpeakResultPage, using the event name live_dialogue_result.
     */
    public void showDialogueResultPage () {
        SszStatisticsManager.Page()
                .setEventClass("liveroom")
                .setEventName("live_dialogue_result")
                .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                .record();
    }

    /**
     * Click event counterpart of clickSpeakResultRecord for the dialogue result screen.
     */
    public void clickDialogueResultRecord () {
        SszStatisticsManager.Click()
                .setEventClass("liveroom")
                .setEventName("live_dialogue_result_my_record")
                .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                .record();
    }

}
