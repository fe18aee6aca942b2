/*
 * Backs the contest presenter with values held in the shared MatchRepository rather than in its
 * own fields, so MatchStatistics reads the same score element. Plain getters and setters map onto
 * repository fields: rank is stored in entranceState and flag in retryCount. The two asynchronous
 * calls pass their results back to the presenter: fetched match data goes to onScoreUpdate, and
 * the end of the hide countdown goes to onEntranceCountDownEnd.
 */
package com.zy.course.module.live.module.match;

import com.galvevio.course.module.chat.message.custom.ClazzPkScoreUpdateElem;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.repository.MatchRepository;
import com.zy.course.module.video.BaseModel;

public class MatchModel extends BaseModel<MatchPresenter> implements MatchContract.IModel{
	public MatchModel(MatchPresenter presenter) {
		super(presenter);
	}
	/**
	 * Looked up on every access instead of cached, so each call sees whatever instance
	 * RepositoryManager currently holds.
	 */
	private MatchRepository getRepository(){
		return RepositoryManager.getRepository(MatchRepository.class);
	}

	@Override
	public void setStatus(int status) {
		getRepository().matchState = status;
	}

	@Override
	public int getStatus() {
		return getRepository().matchState;
	}

	@Override
	public void setScoreElem(ClazzPkScoreUpdateElem scoreElem) {
		getRepository().scoreUpdateElem = scoreElem;
	}

	@Override
	public ClazzPkScoreUpdateElem getScoreElem() {
		return getRepository().scoreUpdateElem;
	}

	@Override
	public void setRank(int rank) {
		getRepository().entranceState = rank;
	}

	@Override
	public int getRank() {
		return getRepository().entranceState;
	}

	@Override
	public void setFlag(int flag) {
		getRepository().retryCount = flag;
	}

	@Override
	public int getFlag() {
		return getRepository().retryCount;
	}

	@Override
	public void requestMatchData(int competition_id) {
		// The callback feeds the received element into presenter.onScoreUpdate, which stores it
		// and then applies it.
		getRepository().requestMatchData(competition_id, new MatchRepository.OnRequestMatchDataCallback() {
			@Override
			public void onMatchDataReceived(ClazzPkScoreUpdateElem scoreUpdateElem) {
				presenter.onScoreUpdate(scoreUpdateElem);
			}
		});
	}

	@Override
	public void hideEntranceCountDown() {
		// When the countdown ends, the presenter resets the entrance view through the view
		// manager.
		getRepository().startHideEntranceCountDown(new MatchRepository.OnHideEntranceCountDownCallback() {
			@Override
			public void onCountDownFinished() {
				presenter.onEntranceCountDownEnd();
			}
		});
	}
}
