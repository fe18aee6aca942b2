/*
 * Declares the contracts for the multitest feature. IPresenter covers the student's answer
 * navigation, submission and lifecycle calls, and IModel covers the shared multitest state and its
 * network requests. IView and IStatistics are empty marker interfaces.
 */
package com.zy.course.module.live.module.multi;

import com.galvevio.course.service.net.bean.Keyboard;
import com.galvevio.course.service.net.bean.MultiVotingBean;
import com.galvevio.course.service.net.bean.MultitestReportBean;
import com.galvevio.course.service.net.bean.SubmitMultiVotingBean;
import com.zy.course.module.live.repository.LayoutRepository;

import java.util.List;

public class MultiContract {
	public interface IView {

	}

	public interface IPresenter {
		void clear();

		void saveAnswer(String answer);

		void previousQuestion();

		void nextQuestion();

		void submit();

		void onResume();

		void onPause();

		void reset();
	}

	public interface IModel {
		void reset();

		void setMultitestId(int id);

		/**
		 * MultiModel passes isLastQuestion on to the presenter's onAnswered, which submits the
		 * whole test once the answer is saved if it is true.
		 */
		void answerQuestion(int id, String answer, boolean isLastQuestion);

		void setQuestions(List<MultiVotingBean.Test.QuestionBean> questions);

		int getMultitestId();

		void applyStudentAnswers(List<SubmitMultiVotingBean.Answer> answerList);

		/**
		 * Returns -1 after reset, which the presenter reads as "no countdown to show".
		 */
		int getRemain();

		void setRemain(int remain);

		void applyReportAnswers(List<MultitestReportBean.Data.AnswerBean> answer);

		int getCurrentIndex();

		void setCurrentIndex(int index);

		List<MultiVotingBean.Test.QuestionBean> getQuestions();

		void requestDetail();

		void requestReport();

		void clear();

		void submit();

		Keyboard getKeyboard();

		LayoutRepository.LayoutDataBean getLayoutData();
	}

	public interface IStatistics {

	}
}
