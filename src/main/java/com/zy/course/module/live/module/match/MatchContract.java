/*
 * Declares the presenter, model, view and statistics roles of the class contest feature: the model
 * keeps status, score element, rank and flag values and starts match data requests and entrance
 * countdowns.
 */
package com.zy.course.module.live.module.match;

import com.galvevio.course.module.chat.message.custom.ClazzPkScoreUpdateElem;

public class MatchContract {
	public interface IPresenter{
		void refreshView();
		void setStatus(int s);
		void onResume();
	}
	public interface IModel {
		int getStatus();
		void setStatus(int s);
		void setScoreElem(ClazzPkScoreUpdateElem scoreElem);
		ClazzPkScoreUpdateElem getScoreElem();
		void setRank(int rank);
		int getRank();
		void setFlag(int flag);
		int getFlag();

		void requestMatchData(int competition_id);
		void hideEntranceCountDown();
	}
	public interface IView {

	}
	public interface IStatistics{}
}
