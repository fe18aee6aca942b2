/*
 * Wraps the shared MultiRepository so the presenter can read and write the multitest state: the
 * id, the remaining time, the question list and the current index. It turns the repository's
 * asynchronous callbacks into presenter calls, such as onDataLoaded, onAnswered, onSubmitted and
 * onReportLoaded. The answer and submit calls log a statistics event before the request is sent.
 * It also merges server results into the cached questions: correctness after submit, and the full
 * report afterwards.
 */
package com.zy.course.module.live.module.multi;

import com.galvevio.course.service.net.bean.Keyboard;
import com.galvevio.course.service.net.bean.MultiVotingBean;
import com.galvevio.course.service.net.bean.MultitestReportBean;
import com.galvevio.course.service.net.bean.SubmitMultiVotingBean;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.repository.CommonRepository;
import com.zy.course.module.live.repository.LayoutRepository;
import com.zy.course.module.live.repository.MultiRepository;
import com.zy.course.module.video.BaseModel;

import java.util.List;

public class MultiModel extends BaseModel<MultiPresenter> implements MultiContract.IModel {

	public MultiModel(MultiPresenter multiPresenter) {
		super(multiPresenter);
	}

	/**
	 * Looked up on every access rather than cached. All state therefore lives in the instance
	 * RepositoryManager returns, which MultiStatistics reads too.
	 */
	private MultiRepository getRepository() {
		return RepositoryManager.getRepository(MultiRepository.class);
	}

	@Override
	public void reset() {
		getRepository().multitestId = -1;
		getRepository().remain = -1;
		getRepository().timestamp = 0;
		getRepository().currentIndex = -1;
		getRepository().questions = null;
	}

	@Override
	public void clear(){
		getRepository().clear();
	}

	@Override
	public void setMultitestId(int id){
		getRepository().multitestId = id;
		// Copies the id into CommonRepository.cardId as well, so an id of -1 from onDetailError
		// also clears it there.
		RepositoryManager.getRepository(CommonRepository.class).cardId = id;
	}

	@Override
	public int getMultitestId(){
		return getRepository().multitestId;
	}

	@Override
	public void setRemain(int remain) {
		getRepository().remain = remain;
	}

	@Override
	public int getRemain() {
		return getRepository().remain;
	}

	@Override
	public void setCurrentIndex(int index) {
		getRepository().currentIndex = index;
	}

	@Override
	public int getCurrentIndex() {
		return getRepository().currentIndex;
	}

	@Override
	public void setQuestions(List<MultiVotingBean.Test.QuestionBean> questions) {
		getRepository().questions = questions;
	}

	@Override
	public List<MultiVotingBean.Test.QuestionBean> getQuestions() {
		return getRepository().questions;
	}

	@Override
	public void requestDetail() {
		getRepository().requestDetail(new MultiRepository.OnRequestDetailCallback() {
			@Override
			public void onSuccess(MultiVotingBean.Data data) {
				MultiModel.this.presenter.onDataLoaded(data);
			}

			@Override
			public void onError(String message) {
				MultiModel.this.presenter.onDetailError(message);
			}
		});
	}

	@Override
	public void answerQuestion(int id, String answer, final boolean autoSubmit) {
		// The event is logged before the request, so it is recorded even when saving the answer
		// fails.
		MultiStatistics.getInstance().recordAnswer(id, answer);
		getRepository().answer(id, answer, new MultiRepository.OnAnswerCallback() {
			@Override
			public void onSuccess(int id) {
				// autoSubmit travels through the callback so that onAnswered can call submit only
				// after this answer has been saved.
				MultiModel.this.presenter.onAnswered(id, autoSubmit);
			}

			@Override
			public void onError(String message) {
				MultiModel.this.presenter.showAnswerError(message);
			}
		});
	}

	@Override
	public void submit() {
		// Logged before sending. recordSubmit counts isAnswered flags as they stand at this
		// moment.
		MultiStatistics.getInstance().recordSubmit();
		getRepository().submit(new MultiRepository.OnSubmitCallback() {
			@Override
			public void onSuccess(SubmitMultiVotingBean.Data data) {
				MultiModel.this.presenter.onSubmitted(data);
			}

			@Override
			public void onError(String error) {
				MultiModel.this.presenter.showSubmitError(error);
			}
		});
	}

	@Override
	public void requestReport() {
		getRepository().requestReport(new MultiRepository.OnRequestReportCallback() {
			@Override
			public void onSuccess(MultitestReportBean.Data data) {
				MultiModel.this.presenter.onReportLoaded(data);
			}

			@Override
			public void onError(String message) {
				MultiModel.this.presenter.showReportError(message);
			}
		});
	}

	@Override
	public void applyStudentAnswers(List<SubmitMultiVotingBean.Answer> answerList) {
		// Needs getQuestions() to be non-null whenever answerList is non-null, because only the
		// answer list is checked here.
		if(null != answerList) {
			for (SubmitMultiVotingBean.Answer answer : answerList) {
				for (MultiVotingBean.Test.QuestionBean question : getQuestions()) {
					if (answer.getMultitestQuestionId() == question.getId()) {
						// Matches by question id, and a null isCorrect becomes 0. For example, an
						// answer for question 7 with isCorrect null sets correct 0 on the question
						// whose id is 7.
						getQuestions().get(getQuestions().indexOf(question)).setCorrect(null == answer.getIsCorrect()? 0: answer.getIsCorrect());
					}
				}
			}
		}
	}

	@Override
	public void applyReportAnswers(List<MultitestReportBean.Data.AnswerBean> answer) {
		if(null != answer) {
			if(null != getQuestions()) {
				for (MultitestReportBean.Data.AnswerBean aAnswer : answer) {
					for (MultiVotingBean.Test.QuestionBean question : getQuestions()) {
						// Report answers are matched on their own id against the question id, not
						// on a separate question-id field.
						if (aAnswer.getId() == question.getId()) {
							getQuestions().get(getQuestions().indexOf(question)).setCommute(null == aAnswer.getCommute() ? 0 : aAnswer.getCommute());
							getQuestions().get(getQuestions().indexOf(question)).setCorrect(null == aAnswer.getCorrect() ? 0 : aAnswer.getCorrect());
							// The report's correct_answer and my_answer overwrite the local answer
							// and selectedOption, so the server's record replaces what was typed
							// locally. Null commute and correct become 0.
							getQuestions().get(getQuestions().indexOf(question)).setAnswer(aAnswer.getCorrect_answer());
							getQuestions().get(getQuestions().indexOf(question)).selectedOption = aAnswer.getMy_answer();
						}
					}
				}
			}
		}
	}

	@Override
	public Keyboard getKeyboard() {
		// The keyboard configuration and layout come from other shared repositories, not from
		// MultiRepository.
		return RepositoryManager.getRepository(CommonRepository.class).keyboardConfig;
	}

	@Override
	public LayoutRepository.LayoutDataBean getLayoutData(){
		return RepositoryManager.getRepository(LayoutRepository.class).layout;
	}
}
