/*
 * Records the analytics events for a multitest through a process-wide singleton. Each method
 * builds one event type and fills it from the shared MultiRepository, mostly the multitest id and
 * the current question, along with the class plan id from TempRepository. Because the values are
 * read from the repository, the presenter and model must set the id, questions and current index
 * before calling the methods that read them. recordSubmit also derives answered, unsaved and
 * correct counts from the cached questions.
 */
package com.zy.course.module.live.module.multi;

import android.text.TextUtils;

import com.galvevio.course.service.net.bean.MultiVotingBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.statistic.utils.EventUtil;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.repository.MultiRepository;
import com.zy.course.module.live.repository.TempRepository;

public class MultiStatistics implements MultiContract.IStatistics {
	/**
	 * Reads the same repository instance that MultiModel writes, so these events reflect the
	 * model's latest state.
	 */
	private MultiRepository getRepository() {
		return RepositoryManager.getRepository(MultiRepository.class);
	}

	protected MultiStatistics() {
	}

	/**
	 * The holder idiom creates INSTANCE lazily and thread-safely when getInstance first touches
	 * Holder, through JVM class initialisation.
	 */
	protected static final class Holder {
		private static final MultiStatistics INSTANCE = new MultiStatistics();
	}

	public static MultiStatistics getInstance() {
		return Holder.INSTANCE;
	}

	/**
	 * Records the repository's multitestId, so it must come after setMultitestId, as
	 * onMultitestStart orders it.
	 */
	public void recordStart() {
		SszStatisticsManager.Event().build(new Builder<EventObject.live.vote.vote_start_multi>() {
			@Override
			public EventObject.live.vote.vote_start_multi build(EventObject.live.vote.vote_start_multi eventObject) {
				eventObject.clazz_plan_id = TempRepository.clazzPlanId;
				eventObject.id = String.valueOf(getRepository().multitestId);
				return eventObject;
			}
		}).record();
	}

	public void recordEnd() {
		SszStatisticsManager.Event().build(new Builder<EventObject.live.vote.vote_end_multi>() {
			@Override
			public EventObject.live.vote.vote_end_multi build(EventObject.live.vote.vote_end_multi eventObject) {
				eventObject.clazz_plan_id = TempRepository.clazzPlanId;
				eventObject.id = String.valueOf(getRepository().multitestId);
				return eventObject;
			}
		}).record();
	}

	/**
	 * Needs questions to be non-null and currentIndex to be within range. An item type of 2 is
	 * logged as "fill", and any other type as "choice".
	 */
	public void recordShow() {
		SszStatisticsManager.Event().build(new Builder<EventObject.live.vote.vote_show_multi>() {
			@Override
			public EventObject.live.vote.vote_show_multi build(EventObject.live.vote.vote_show_multi eventObject) {
				eventObject.clazz_plan_id = TempRepository.clazzPlanId;
				eventObject.id = String.valueOf(getRepository().questions.get(getRepository().currentIndex).getMultitestId());
				eventObject.type = getRepository().questions.get(getRepository().currentIndex).getItemType() == 2? "fill": "choice";
				eventObject.num = String.valueOf(getRepository().questions.size());
				eventObject.question_id = String.valueOf(getRepository().questions.get(getRepository().currentIndex).getId());
				return eventObject;
			}
		}).record();
	}

	/**
	 * Logs the current question's selectedOption, so the option must be stored first, as
	 * saveAnswer does before calling.
	 */
	public void recordInput() {
		SszStatisticsManager.Event().build(new Builder<EventObject.live.vote.vote_input_multi>() {
			@Override
			public EventObject.live.vote.vote_input_multi build(EventObject.live.vote.vote_input_multi eventObject) {
				eventObject.clazz_plan_id = TempRepository.clazzPlanId;
				eventObject.id = String.valueOf(getRepository().questions.get(getRepository().currentIndex).getMultitestId());
				eventObject.question_id = String.valueOf(getRepository().questions.get(getRepository().currentIndex).getId());
				eventObject.answer = getRepository().questions.get(getRepository().currentIndex).selectedOption;
				return eventObject;
			}
		}).record();
	}

	/**
	 * Uses the question id and answer passed in rather than the repository's current question, so
	 * it holds for any question, not only the one on screen.
	 */
	public void recordAnswer(final int questionId, final String answer) {
		SszStatisticsManager.Event().build(new Builder<EventObject.live.vote.vote_answer_multi>() {
			@Override
			public EventObject.live.vote.vote_answer_multi build(EventObject.live.vote.vote_answer_multi eventObject) {
				eventObject.clazz_plan_id = TempRepository.clazzPlanId;
				eventObject.id = String.valueOf(getRepository().multitestId);
				eventObject.question_id = String.valueOf(questionId);
				eventObject.answer = answer;
				return eventObject;
			}
		}).record();
	}

	public void recordSubmit() {
		// Any exception while building or recording is caught and printed, so a failure here
		// cannot stop the submit request that follows.
		try {
			SszStatisticsManager.Event().build(new Builder<EventObject.live.vote.vote_submit_multi>() {
				@Override
				public EventObject.live.vote.vote_submit_multi build(EventObject.live.vote.vote_submit_multi eventObject) {
					eventObject.clazz_plan_id = TempRepository.clazzPlanId;
					eventObject.id = String.valueOf(getRepository().multitestId);

					// When questions is null, only the plan id and the multitest id are filled in.
					if (null != getRepository().questions) {
						int count = getRepository().questions.size();
						int answerNumber = 0;
						int failNumber = 0;
						int rightNumber = 0;
						// count saved, unsaved and correct answers
						for (MultiVotingBean.Test.QuestionBean bean : getRepository().questions) {
							if (!TextUtils.isEmpty(bean.selectedOption)) {
								// Saved answers are ones the server confirmed (isAnswered). Typed
								// but unconfirmed answers count as failures.
								if (bean.isAnswered) {
									answerNumber++;
								} else {
									failNumber++;
								}
								// equalsIgnoreCase returns false for a null answer key, so
								// questions with no correct answer never count as right.
								if (bean.selectedOption.equalsIgnoreCase(bean.getAnswer())) {
                                        rightNumber++;
                                }
							}
						}
						eventObject.num = String.valueOf(count);
						eventObject.answer_number = String.valueOf(answerNumber);
						// Both differences include empty questions. For example, 5 questions with
						// 3 saved (2 right), 1 unsaved but right and 1 empty give answer 3,
						// unanswered 2, fail 1, right 3 and wrong 2.
						eventObject.unanswered_number = String.valueOf(count - answerNumber);
						eventObject.fail_number = String.valueOf(failNumber);
						eventObject.right_number = String.valueOf(rightNumber);
                            eventObject.wrong_number = String.valueOf(count - rightNumber);
					}

					return eventObject;
				}
			}).record();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void recordResult(){
		SszStatisticsManager.Event().build(new Builder<EventObject.live.vote.vote_result_multi>() {
			@Override
			public EventObject.live.vote.vote_result_multi build(EventObject.live.vote.vote_result_multi eventObject) {
				eventObject.clazz_plan_id = TempRepository.clazzPlanId;
				eventObject.id = String.valueOf(getRepository().multitestId);

				// EventUtil builds the description from the whole question list.
				eventObject.desc = EventUtil.parseMultiResultDesc(getRepository().questions);
				return eventObject;
			}
		}).record();
	}

	public void recordImageLoad(String url, String error, String questionId, boolean success, boolean useNormal){
		SszStatisticsManager.Event().build(new Builder<EventObject.live.vote.vote_multi_load_img>() {
			@Override
			public EventObject.live.vote.vote_multi_load_img build(EventObject.live.vote.vote_multi_load_img eventObject) {
				eventObject.clazz_plan_id = TempRepository.clazzPlanId;
				eventObject.id = String.valueOf(getRepository().multitestId);

				// Maps the flags to fixed strings: a failed load gives "load_img_fail", and
				// useNormal false gives "httpdns".
				eventObject.e_v = success? "load_img_succ" : "load_img_fail";
				eventObject.questionidKey = "question_id";
				eventObject.questionId = questionId;
				eventObject.modeKey = "mode";
				eventObject.modeValue = useNormal? "normal" : "httpdns";
				eventObject.url = url;
				eventObject.error = error;
				return eventObject;
			}
		}).record();
	}
}
