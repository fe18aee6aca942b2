/*
 * Records contest analytics events through SszStatisticsManager as a single shared instance. The
 * start and end events both take the class plan id from TempRepository and the contest id from the
 * score element stored in MatchRepository. Callers must therefore store that element before
 * recording; the presenter does so on contest creation.
 */
package com.zy.course.module.live.module.match;

import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.repository.MatchRepository;
import com.zy.course.module.live.repository.TempRepository;

public class MatchStatistics implements MatchContract.IStatistics{
	protected MatchStatistics(){}
	/**
	 * The holder idiom creates the instance once, when getInstance first loads this nested class.
	 */
	protected static final class Holder{
		private static final MatchStatistics instance = new MatchStatistics();
	}
	public static MatchStatistics getInstance(){
		return Holder.instance;
	}

	private MatchRepository getMatchRepository(){
		return RepositoryManager.getRepository(MatchRepository.class);
	}

	public void recordContestStart() {
		SszStatisticsManager.Event().build(new Builder<EventObject.live.contest.contest_start>(){
			@Override
			public EventObject.live.contest.contest_start build(EventObject.live.contest.contest_start event) {
				event.clazz_plan_id = TempRepository.clazzPlanId;
				// Reads the repository element at build time, so a null scoreUpdateElem there
				// would fail this call.
				event.id = String.valueOf(getMatchRepository().scoreUpdateElem.getPoints_contest_id());
				return event;
			}
		}).record();
	}

	public void recordContestEnd() {
		SszStatisticsManager.Event().build(new Builder<EventObject.live.contest.contest_end>() {
			@Override
			public EventObject.live.contest.contest_end build(EventObject.live.contest.contest_end event) {
				event.clazz_plan_id = TempRepository.clazzPlanId;
				event.id = String.valueOf(getMatchRepository().scoreUpdateElem.getPoints_contest_id());
				return event;
			}
		}).record();
	}

	public void recordRankEnterClick(){
		// Click event for the rank entrance, carrying only the class plan id under the k3 key.
		SszStatisticsManager.Click().setEventClass("liveroom").setEventName("classpk_rank_enter_click")
				.put("k3","clazz_plan_id",TempRepository.clazzPlanId).record();
	}
}
