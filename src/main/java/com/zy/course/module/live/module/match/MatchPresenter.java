/*
 * Drives the class contest state from heartbeat data, contest create and finish messages and score
 * updates, and decides which entrance animation or dialog the view manager shows. Status 0 follows
 * creation, 1 follows a shown task or qualified score, and 2 follows finishing; onResume branches
 * on it. The model flag records the last entrance display: -1 after creation or a rank, -2 after a
 * score animation, -3 after a failure.
 */
package com.zy.course.module.live.module.match;

import com.galvevio.course.module.chat.message.custom.ClazzPkCreateElem;
import com.galvevio.course.module.chat.message.custom.ClazzPkScoreUpdateElem;
import com.galvevio.course.service.net.bean.LiveHeartBeatResultBean;
import com.zy.course.module.video.BasePresenter;

public class MatchPresenter extends BasePresenter<MatchViewManager> implements MatchContract.IPresenter{
	public MatchPresenter(MatchViewManager viewManager) {
		super(viewManager);
	}

	/**
	 * Initialised after the super constructor returns, so the model gets a presenter whose
	 * viewManager is already set.
	 */
	private MatchContract.IModel model = new MatchModel(this);

	public void onPointsContestUpdate(LiveHeartBeatResultBean.DataBean.PointsContestBean pointsContestBean){
		if(pointsContestBean.getStatus() == 1){
			model.requestMatchData(pointsContestBean.getId());
		}else{
			// Only the first non-active heartbeat moves to status 2 and starts the hide countdown;
			// later ones are skipped.
			if(model.getStatus() != 2){
				setStatus(2);
				model.hideEntranceCountDown();
			}
		}
	}

	public void onContestCreated(ClazzPkCreateElem clazzPkCreateElem) {
		if(clazzPkCreateElem == null){
			return;
		}
		ClazzPkScoreUpdateElem scoreUpdateElem = clazzPkCreateElem.createClazzPkScoreElem();
		if(scoreUpdateElem != null){
			viewManager.dismissMatchTask();
			viewManager.dismissFinishDialog();
			// Stored before recordContestStart, which reads the contest id from this repository
			// element.
			model.setScoreElem(scoreUpdateElem);
			setStatus(0);
			String championName = "";
			if(clazzPkCreateElem.getLast_champion() != null){
				championName = clazzPkCreateElem.getLast_champion().getName();
			}
			viewManager.showCreateAnimation(championName);
			model.setFlag(-1);
			MatchStatistics.getInstance().recordContestStart();
		}
	}
	public void onContestFinished(ClazzPkScoreUpdateElem popRankUpdateElem){
		if(popRankUpdateElem == null){
			return;
		}
		MatchStatistics.getInstance().recordContestEnd();
		setStatus(2);
		model.hideEntranceCountDown();
		viewManager.dismissMatchTask();
		viewManager.showFinishDialog(popRankUpdateElem.getPoints_contest_id());
	}

	@Override
	public void setStatus(int os) {
		model.setStatus(os);
	}

	@Override
	public void refreshView() {
		viewManager.showMatchTask(model.getStatus(),model.getScoreElem());
	}

	@Override
	public void onResume() {
		switch (model.getStatus()){
			case 0:
			case 1:
				viewManager.showMatchTask(model.getStatus(),model.getScoreElem());
				break;
			case 2:
				viewManager.resumeFinishDialog();
				break;
		}
	}

	/**
	 * A better rank is forced; an equal or worse one shows only a tip when the flag is -1.
	 * Example: stored rank 5, new rank 3 gives the forced animation; stored 3, new 4 after a score
	 * animation (flag -2) is also forced.
	 */
	public void applyScoreUpdate(ClazzPkScoreUpdateElem scoreUpdateElem){
		if(scoreUpdateElem == null){
			return;
		}
		if(scoreUpdateElem.isHasQualification()){
			setStatus(1);
			if(scoreUpdateElem.getDisplay() == 1){
				viewManager.showScoreAnimation(scoreUpdateElem.getPoints_increment());
				model.setFlag(-2);
			}else{
				// a better rank than the stored one is always shown with the animation
				if(model.getRank() > scoreUpdateElem.getTeam_rank()){
					viewManager.showRank(scoreUpdateElem.getTeam_rank(),true);
				}else{
					if(model.getFlag() == -1){
						viewManager.showRank(scoreUpdateElem.getTeam_rank(),false);
					}else{
						viewManager.showRank(scoreUpdateElem.getTeam_rank(),true);
					}
				}
				model.setFlag(-1);
				model.setRank(scoreUpdateElem.getTeam_rank());
			}
		}else{
			// -3 marks that the failed participation was already shown
			if(model.getFlag() != -3){
				// The first unqualified update while in status 0 only moves to status 1; a later
				// one shows the failure.
				if(model.getStatus() == 0){
					setStatus(1);
					return;
				}
				model.setFlag(-3);
				viewManager.showFailAnimation();
				model.hideEntranceCountDown();
			}
		}
	}

	public void onScoreUpdate(ClazzPkScoreUpdateElem elem){
		model.setScoreElem(elem);
		applyScoreUpdate(elem);
	}

	public void onEntranceCountDownEnd() {
		viewManager.resetEntrance();
	}
}
