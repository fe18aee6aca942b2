/*
 * Drives a multitest from start to report. A heartbeat or start call records the id and requests
 * the detail. onDataLoaded restores earlier answers and either shows the first question or goes
 * straight to the submitted state. Navigation saves each answer through the model, and the last
 * answer is sent with a submit flag so that onAnswered triggers submission. After submission, and
 * on a finish message, the report is requested and merged into the questions for display. The
 * model's -1 multitest id is the shared sign that no test is active, and it gates the hiding and
 * restarting paths.
 */
package com.zy.course.module.live.module.multi;

import com.galvevio.course.module.chat.message.custom.MultitestFinishElem;
import com.galvevio.course.service.net.bean.LiveHeartBeatResultBean;
import com.galvevio.course.service.net.bean.MultiVotingBean;
import com.galvevio.course.service.net.bean.MultitestReportBean;
import com.galvevio.course.service.net.bean.SubmitMultiVotingBean;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.module.live.module.LivePresenter;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.control.ControlPresenter;
import com.zy.course.module.live.module.english.conversation.ConversationPresenter;
import com.zy.course.module.live.module.english.speaking.SpeakingPresenter;
import com.zy.course.module.video.BasePresenter;
import com.zy.mvvm.utils.TextUtil;

import java.util.List;

public class MultiPresenter extends BasePresenter<MultiViewManager> implements MultiContract.IPresenter {
	private MultiContract.IModel model;

	public MultiPresenter(MultiViewManager viewManager) {
		super(viewManager);
		model = new MultiModel(this);
	}

	/**
	 * A heartbeat with a multitest starts or keeps it. One without a multitest calls
	 * onFinish(null), which only hides the panels and requests no report.
	 */
	public void onHeartBeat(LiveHeartBeatResultBean.DataBean data) {
		if(data.getMultitest() != null) {
			onMultitestStart(data.getMultitest().getId(), data.getMultitest().getRemain());
		} else {
			onFinish(null);
		}
	}

	public void onMultitestStart(int multitestId, int remain) {
		showLoading();

		// Closing speaking and showing the conversation happen on every call, including repeated
		// heartbeats for a test that is already running, because they come before the id check.
		LiveRouter.resolve(new LiveRouter.Target<SpeakingPresenter>() {
			@Override
			public void onResult(SpeakingPresenter result) {
				result.finishInteraction(true);
			}
		});

		LiveRouter.resolve(new LiveRouter.Target<ConversationPresenter>() {
			@Override
			public void onResult(ConversationPresenter result) {
				result.showConversation();
			}
		});

		// the same multitest is already running
		if(model.getMultitestId() == multitestId) {
			return;
		}
		// The id must be set before recordStart, which reads multitestId from the repository.
		model.setMultitestId(multitestId);
		model.setRemain(remain);
		model.requestDetail();
		MultiStatistics.getInstance().recordStart();
	}


	public void onFinish(MultitestFinishElem multitestFinishElem) {
		// A non-null finish message means the test was explicitly ended, so the report is fetched.
		// A null one comes from a heartbeat with no test.
		if(null != multitestFinishElem) {
			viewManager.showToast("测评结束啦");
			model.requestReport();
			viewManager.dismissDialog();
		}
		if(model.getMultitestId() != -1) {
			viewManager.hideAnswerPanel();
			viewManager.hideKeyboard();
			viewManager.hideMultitest();
		}
	}

	public void dismissVote(){
		if(model.getMultitestId() != -1) {
			LiveRouter.resolve(new LiveRouter.Target<LivePresenter>() {
				@Override
				public void onResult(LivePresenter result) {
					result.hideAwardDialog();
				}
			});
		}
	}

	/**
	 * Must run before any navigation, because it fills the question list and sets currentIndex to
	 * 0.
	 */
	public void onDataLoaded(final MultiVotingBean.Data data) {
		viewManager.hideLoading();
		model.setQuestions(data.getMultitest().getQuestionList());
		SubmitMultiVotingBean.Data studentTest = data.getStudentMultitest();

		if(null != model.getQuestions() && null != studentTest) {

			// A remain of -1 means none was supplied, so no countdown is shown.
			if(model.getRemain() != -1){
				LiveRouter.resolve(new LiveRouter.Target<LivePresenter>() {
					@Override
					public void onResult(LivePresenter result) {
						result.showCountdown(model.getRemain());
					}
				});
			}

			// restore answers the student already gave
			List<SubmitMultiVotingBean.Answer> answerList = studentTest.getAnswerList();
			if(null != answerList) {
				for (SubmitMultiVotingBean.Answer answer : answerList) {
					for (MultiVotingBean.Test.QuestionBean question : model.getQuestions()) {
						if(question.getId() == answer.getMultitestQuestionId()) {
							question.selectedOption = answer.getAnswer();
							// Marking restored answers as answered keeps the last-question check
							// in nextQuestion from listing them as unanswered.
							question.isAnswered = true;
						}
					}
				}
			}

			viewManager.setLayout(model.getLayoutData().contentX, model.getLayoutData().contentY, model.getLayoutData().sideWidth, model.getLayoutData().contentHeight);
			// A submitted test skips the answer panel and shows the result at once. onSubmitted
			// requests the report itself.
			if(studentTest.isSubmited()) {
				onSubmitted(studentTest);
			} else {
				// With an empty list nothing is shown and currentIndex stays -1, so saveAnswer
				// ignores input.
				if(model.getQuestions().size() > 0) {
					viewManager.setKeyboard(model.getLayoutData().contentHeight, model.getKeyboard());
					viewManager.showAnswerPanel();
					model.setCurrentIndex(0);
					viewManager.showQuestion(0, model.getQuestions().size(), model.getQuestions().get(0));
				}

			}
		}

		// Runs even when the question list is null, so a submitted test still gets its report.
		if(null != data.getStudentMultitest()) {
			if(data.getStudentMultitest().isSubmited()) {
				model.requestReport();
			}
		}
	}

	public void onDetailError(String error) {
		viewManager.hideLoading();
		// Clearing the id lets the next heartbeat with the same id retry the detail request, and
		// it makes onFinish skip hiding.
		model.setMultitestId(-1);
		viewManager.showToast(error);
	}

	@Override
	public void reset(){
		model.reset();
	}

	@Override
	public void clear(){
		model.clear();
	}

	public void showLoading() {
		viewManager.showLoading();
	}

	@Override
	public void saveAnswer(String option) {
		// currentIndex is -1 until the first question is shown, so input that arrives before then
		// is dropped.
		if(null != model.getQuestions() && model.getCurrentIndex() != -1) {
			model.getQuestions().get(model.getCurrentIndex()).selectedOption = option;
			MultiStatistics.getInstance().recordInput();
		}
	}

	@Override
	public void previousQuestion(){
		// Any exception, such as a list get with an index outside the list, is reported rather
		// than passed to the caller. currentIndex is updated before the view call.
		try {
			int index = model.getCurrentIndex() - 1;
			model.setCurrentIndex(index);
			viewManager.showQuestion(index, model.getQuestions().size(), model.getQuestions().get(index));
		} catch (Exception e) {
			ExceptionUtil.report(e);
		}
	}

	@Override
	public void nextQuestion(){
		try {
			if (model.getCurrentIndex() < (model.getQuestions().size() - 1)) {
				// The answer is sent with submit false. isAnswered becomes true only when
				// onAnswered confirms the save.
				if (!TextUtil.isEmpty(model.getQuestions().get(model.getCurrentIndex()).selectedOption)) {
					model.answerQuestion(model.getQuestions().get(model.getCurrentIndex()).getId(), model.getQuestions().get(model.getCurrentIndex()).selectedOption, false);
				}
				int index = model.getCurrentIndex() + 1;
				model.setCurrentIndex(index);
				viewManager.showQuestion(index, model.getQuestions().size(), model.getQuestions().get(index));
			} else {
				// on the last question: collect the numbers of all unanswered questions
				String numStr = "";

				// The last question is left out of this loop. Its answer is sent on this tap, so
				// it is judged by selectedOption instead of isAnswered. For example, with 4
				// questions where questions 2 and 4 are empty, the tip reads "2、4".
				for (int i = 0; i < model.getQuestions().size() - 1; i++) {
					if (!model.getQuestions().get(i).isAnswered) {
						if (!TextUtil.isEmpty(numStr)) {
							numStr += "、";
						}
						numStr += (i + 1);
					}
				}

				if (TextUtil.isEmpty(model.getQuestions().get(model.getQuestions().size() - 1).selectedOption)) {
					if (!TextUtil.isEmpty(numStr)) {
						numStr += "、";
					}
					numStr += (model.getQuestions().size());
				}

				if (!TextUtil.isEmpty(numStr)) {
					viewManager.showUnansweredTip(numStr);
				} else {
					// Every question has an answer, so the last one is sent with submit true, and
					// onAnswered then calls model.submit.
					model.answerQuestion(model.getQuestions().get(model.getCurrentIndex()).getId(), model.getQuestions().get(model.getCurrentIndex()).selectedOption, true);
				}
			}
		} catch (Exception e) {
			ExceptionUtil.report(e);
		}
	}

	@Override
	public void submit(){
		List<MultiVotingBean.Test.QuestionBean> questions = model.getQuestions();
		int index = model.getCurrentIndex();
		// send the current answer first, the test is submitted once it is saved
		if(null != questions && questions.size() > index && !TextUtil.isEmpty(questions.get(index).selectedOption)) {
			model.answerQuestion(questions.get(index).getId(), questions.get(index).selectedOption, true);
		} else {
			model.submit();
		}
	}

	public void onAnswered(int id, boolean isSubmit) {
		// Only the first question with a matching id is marked.
		for (MultiVotingBean.Test.QuestionBean question : model.getQuestions()) {
			if(id == question.getId()) {
				question.isAnswered = true;
				break;
			}
		}
		if(isSubmit) {
			model.submit();
		}
	}

	public void showAnswerError(String error) {
		viewManager.showToast(error);
	}

	public void onSubmitted(final SubmitMultiVotingBean.Data data) {
		// The report is requested even when data is null. Correctness is applied before showResult
		// so the result shows the server's judgement.
		model.requestReport();

		if(data != null) {
			model.applyStudentAnswers(data.getAnswerList());
			viewManager.hideAnswerPanel();
			viewManager.hideKeyboard();
			viewManager.showResult(data, model.getQuestions());

			viewManager.updateQuestions(model.getQuestions());

			viewManager.dismissDialog();

			LiveRouter.resolve(new LiveRouter.Target<LivePresenter>() {
				@Override
				public void onResult(LivePresenter result) {
					result.hideAwardDialog();
				}
			});

			LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>() {
				@Override
				public void onResult(ControlPresenter result) {
					// The control presenter's prerogative follows the submission's miss-error
					// flag.
					result.switchPrerogative(data.isMissError());
				}
			});
		}
	}

	public void showSubmitError(String error) {
		viewManager.showToast(error);
	}

	public void onReportLoaded(MultitestReportBean.Data data) {
		if(null != data) {
			model.applyReportAnswers(data.getAnswer());
			// Passes null submission data, so the result view is built from the report-merged
			// questions alone.
			viewManager.showResult(null, model.getQuestions());
			viewManager.setMistake(data.getIs_mistake());
			viewManager.showReport(data);
			viewManager.updateReport(data);
			viewManager.updateQuestions(model.getQuestions());
		}
	}

	public void showReportError(String error) {
		viewManager.showToast(error);
	}

	@Override
	public void onResume() {
		viewManager.resume();
		viewManager.refresh();
	}

	@Override
	public void onPause() {
		viewManager.pause();
		viewManager.dismissDialog();
	}

	public void hideLoading3() {
		viewManager.hideLoading();
	}
}
