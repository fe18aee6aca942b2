/*
 * Builds, shows and removes the live room's multi-question quiz views inside four host containers,
 * and passes user actions to a MultiPresenter that is given this manager as its view. Each
 * container is reached through a getter that returns null once the reference is cleared, and the
 * methods that add or remove a view check that getter first, so such calls do nothing once the
 * host is gone. Views are made lazily: the answer panel anew on each showAnswerPanel, the question
 * image and keyboard once until hidden, and the report, detail page and result button on the first
 * showResult or showReport. Opening and closing the answer panel switches the control presenter,
 * reached through LiveRouter, between interactive and non-interactive.
 */
package com.zy.course.module.live.module.multi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.module.main.screen.liveroom.component.LiveRoomFillingInputView;
import com.galvevio.course.service.net.bean.Keyboard;
import com.galvevio.course.service.net.bean.MultiVotingBean;
import com.galvevio.course.service.net.bean.MultitestReportBean;
import com.galvevio.course.service.net.bean.SubmitMultiVotingBean;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.module.control.ControlPresenter;
import com.zy.course.module.live.repository.LayoutRepository;
import com.zy.course.module.live.repository.MultiRepository;
import com.zy.course.module.live.widget.view.LiveBottomButtonLayout;
import com.zy.course.module.live.widget.view.LiveInteractionPanelView;
import com.zy.course.module.live.widget.view.LiveMultiQuestionView;
import com.zy.course.module.live.widget.view.LiveMultiReportDetailLayout;
import com.zy.course.module.live.widget.view.LiveMultiReportStudentRankLayout;
import com.zy.course.module.live.widget.view.LiveMultiReportTeamRankLayout;
import com.zy.course.module.live.widget.view.LiveMultiReportUserInfoLayout;
import com.zy.course.module.live.widget.view.LiveVoteReportLayout;
import com.zy.course.module.video.BaseViewManager;
import com.zy.course.module.video.bean.ChoiceOptionBean;
import com.zy.course.ui.dialog.common.CommonNotificationDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Views of the multi-question test (随堂测) in the live room: the question image in the
 * interaction area, the answer panel, the fill keyboard, and the report with its result button.
 * The containers are held weakly, like the single-choice view manager.
 */
public class MultiViewManager extends BaseViewManager implements MultiContract.IView {

	private WeakReference<FrameLayout> bottomContainer;
	private WeakReference<FrameLayout> questionContainer;
	private WeakReference<FrameLayout> panelContainer;
	private WeakReference<FrameLayout> fillingContainer;

	private LiveMultiQuestionView questionView;
	private FrameLayout.LayoutParams questionParams;
	private LiveInteractionPanelView answerPanel;
	private LiveRoomFillingInputView fillingInputView;
	private LiveVoteReportLayout reportLayout;
	private LiveMultiReportUserInfoLayout userInfoLayout;
	private LiveMultiReportStudentRankLayout studentRankLayout;
	private LiveMultiReportTeamRankLayout teamRankLayout;
	private LiveMultiReportDetailLayout detailLayout;
	private LiveBottomButtonLayout bottomButtonLayout;
	private CommonNotificationDialog unansweredDialog;
	/**
	 * Id of the last quiz for which the loading dialog was shown, or -1 before any; it keeps
	 * repeated showLoading calls for the same quiz from opening the dialog again.
	 */
	private int loadingMultitestId = -1;

	/**
	 * Created while the field initialisers run, which is before the constructor body has stored
	 * the four containers.
	 */
	private MultiContract.IPresenter presenter = new MultiPresenter(this);

	public MultiViewManager(Context context, FrameLayout bottomView, FrameLayout questionView, FrameLayout panelView, FrameLayout fillingView) {
		super(context);
		bottomContainer = new WeakReference<>(bottomView);
		questionContainer = new WeakReference<>(questionView);
		panelContainer = new WeakReference<>(panelView);
		fillingContainer = new WeakReference<>(fillingView);
		setup();
	}

	/**
	 * Gives the container or null; the same pattern serves all four getters, and callers test the
	 * result before each add or remove.
	 */
	private FrameLayout getBottomContainer() {
		return bottomContainer != null && bottomContainer.get() != null ? bottomContainer.get() : null;
	}

	private FrameLayout getQuestionContainer() {
		return questionContainer != null && questionContainer.get() != null ? questionContainer.get() : null;
	}

	private FrameLayout getPanelContainer() {
		return panelContainer != null && panelContainer.get() != null ? panelContainer.get() : null;
	}

	private FrameLayout getFillingContainer() {
		return fillingContainer != null && fillingContainer.get() != null ? fillingContainer.get() : null;
	}

	@Override
	protected void setup() {
		// Views are created on demand.
	}

	/**
	 * A quiz start calls this, and so do each heartbeat of a running quiz and the start of another
	 * interaction. Once the call has been handled, a quiz that has just started (its questions are
	 * being fetched) shows the loading dialog; the presenter hides it when they arrive or fail.
	 */
	public void showLoading() {
		// Posting to the main looper lets any thread call this, and the quiz id is read when the
		// runnable runs, not when it is posted.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				int multitestId = RepositoryManager.getRepository(MultiRepository.class).multitestId;
				// Example: three calls while the repository id reads 7, 7, then 8 show the dialog
				// for the first 7 and for 8 only; an id of -1 never shows it.
				if (multitestId != -1 && multitestId != loadingMultitestId) {
					loadingMultitestId = multitestId;
					showLoading("题目加载中...");
				}
			}
		});
	}

	/**
	 * Position and size of the question image inside the interaction area.
	 */
	public void setLayout(int x, int y, int width, int height) {
		// The params are kept so that a question view created later by showQuestion gets them; a
		// view that already exists takes them at once.
		questionParams = new FrameLayout.LayoutParams(width, height);
		questionParams.leftMargin = x;
		questionParams.topMargin = y;
		if (questionView != null) {
			questionView.setLayoutParams(questionParams);
		}
	}

	/**
	 * Builds the fill keyboard once; an H5 keyboard takes the layout width and the given height.
	 */
	public void setKeyboard(int height, Keyboard keyboard) {
		// Returns early when the container is gone, a keyboard already exists or no keyboard is
		// given, so a second call with another height changes nothing until hideKeyboard clears
		// fillingInputView.
		if (getFillingContainer() == null || fillingInputView != null || keyboard == null) {
			return;
		}
		try {
			fillingInputView = new LiveRoomFillingInputView(context);
			fillingInputView.setKeyboard(keyboard);
			fillingInputView.setListener(new LiveRoomFillingInputView.LiveRoomFillingInputViewListener() {
				@Override
				public void onConfirm(Editable editable) {
					// The confirmed text is saved as the current answer and mirrored in the
					// panel's fill box; the right button is enabled only for non-empty text, so
					// confirming "" disables it.
					presenter.saveAnswer(editable.toString());
					if (answerPanel != null) {
						if (answerPanel.fillLayout.getVisibility() != View.VISIBLE) {
							answerPanel.fillLayout.setVisibility(View.VISIBLE);
						}
						answerPanel.setFillText(editable.toString());
						answerPanel.setButtonRightEnable(!TextUtils.isEmpty(editable.toString()));
					}
				}
			});
			// The keyboard is added hidden and only appears when a fill box click calls show.
			fillingInputView.hideInputView();
			if (keyboard.isH5()) {
				// An H5 keyboard is as wide as the layout repository's videoWidth, at the given
				// height, pinned bottom-centre; other keyboards keep the default params of
				// addView.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						RepositoryManager.getRepository(LayoutRepository.class).layout.videoWidth, height);
				params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				fillingInputView.setLayoutParams(params);
			}
			getFillingContainer().addView(fillingInputView);
		} catch (Exception e) {
			// On failure the reference is cleared, so a later fill click shows the "keyboard open
			// failed" toast instead of using the view, and setKeyboard may build it again.
			ExceptionUtil.report(e);
			fillingInputView = null;
			showToast("键盘加载失败，请重新进入直播间再试");
		}
	}

	public void showAnswerPanel() {
		if (getPanelContainer() == null) {
			return;
		}
		// Any earlier panel is removed first, so the container holds one panel; the new one starts
		// with no selection until showQuestion fills it in.
		hideAnswerPanel();
		answerPanel = new LiveInteractionPanelView(context);
		answerPanel.setOnPanelStateListener(new LiveInteractionPanelView.OnPanelStateListener() {
			@Override
			public void onPanelExpanded() {
				enableLiveControl();
			}

			@Override
			public void onPanelCollapsed() {
				disableLiveControl();
			}
		});
		answerPanel.arrowButtonArea.setTag("btn_arrow_multi");

		// The choices are always the four letters A to D; a tapped letter goes straight to
		// presenter.saveAnswer.
		List<ChoiceOptionBean> options = new ArrayList<>();
		options.add(new ChoiceOptionBean("A", false));
		options.add(new ChoiceOptionBean("B", false));
		options.add(new ChoiceOptionBean("C", false));
		options.add(new ChoiceOptionBean("D", false));
		answerPanel.setOptions(options, new LiveInteractionPanelView.OnInputAnswerListener() {
			@Override
			public void onAnswerInput(String answer) {
				presenter.saveAnswer(answer);
			}
		});
		answerPanel.setFillClickListener(new LiveInteractionPanelView.OnClickFillListener() {
			@Override
			public void onFillClick(String fill) {
				if (fillingInputView != null) {
					// A null fill text opens the keyboard with an empty string.
					fillingInputView.show(fill == null ? "" : fill);
				} else {
					showToast("键盘打开失败，请重新进入直播间再试");
				}
			}
		});
		answerPanel.leftButton.setOnClickListener(new DebounceClickListener() {
			@Override
			protected void onDebounceClick(View v) {
				presenter.previousQuestion();
			}
		});
		answerPanel.rightButton.setOnClickListener(new DebounceClickListener() {
			@Override
			protected void onDebounceClick(View v) {
				// The right button calls nextQuestion even when showQuestion has labelled it as
				// submit on the last question.
				presenter.nextQuestion();
			}
		});
		getPanelContainer().addView(answerPanel);
		// A new panel counts as open, so the control presenter is made interactive at once.
		enableLiveControl();
	}

	public void hideAnswerPanel() {
		if (getPanelContainer() == null || answerPanel == null) {
			return;
		}
		getPanelContainer().removeView(answerPanel);
		answerPanel = null;
		// Closing the panel always returns the control presenter to non-interactive with its retry
		// shown.
		disableLiveControl();
	}

	/**
	 * index is zero-based. The question image is shown even when the panel is gone.
	 */
	public void showQuestion(int index, int total, MultiVotingBean.Test.QuestionBean item) {
		if (answerPanel != null) {
			// Item type 2 is shown as a fill question with its saved text; any other type shows
			// the option list with the saved option selected.
			if (item.getItemType() == 2) {
				answerPanel.optionList.setVisibility(View.GONE);
				if (answerPanel.fillLayout.getVisibility() != View.VISIBLE) {
					answerPanel.fillLayout.setVisibility(View.VISIBLE);
				}
				answerPanel.setFillText(item.selectedOption);
			} else {
				answerPanel.fillLayout.setVisibility(View.GONE);
				if (answerPanel.optionList.getVisibility() != View.VISIBLE) {
					answerPanel.optionList.setVisibility(View.VISIBLE);
				}
				answerPanel.selectOption(item.selectedOption);
			}
			// Example: index 0 of 5 hides the left button but keeps its space, labels the right
			// one next and shows "1/5题"; index 4 labels the right button submit.
			if (index > 0) {
				answerPanel.leftButton.setVisibility(View.VISIBLE);
				answerPanel.leftButton.setText("上一题");
			} else {
				answerPanel.leftButton.setVisibility(View.INVISIBLE);
			}
			if (answerPanel.rightButton.getVisibility() != View.VISIBLE) {
				answerPanel.rightButton.setVisibility(View.VISIBLE);
			}
			// Re-enabling here clears a disabled state left by an empty fill confirm on the
			// previous question.
			answerPanel.setButtonRightEnable(true);
			answerPanel.rightButton.setText(index < total - 1 ? "下一题" : "提交");
			answerPanel.setAssistText((index + 1) + "/" + total + "题");
			// The assist line is only made visible while the panel is expanded.
			if (answerPanel.expanded && answerPanel.assistLayout.getVisibility() != View.VISIBLE) {
				answerPanel.assistLayout.setVisibility(View.VISIBLE);
			}
		}

		if (getQuestionContainer() == null) {
			return;
		}
		// The question view is made once and reused; it takes the stored params when setLayout has
		// run before.
		if (questionView == null) {
			questionView = new LiveMultiQuestionView(context);
			if (questionParams != null) {
				getQuestionContainer().addView(questionView, questionParams);
			} else {
				getQuestionContainer().addView(questionView);
			}
		}
		questionView.loadQuestion(index, String.valueOf(item.getId()), item.getPic_url());
	}

	public void hideKeyboard() {
		// The keyboard is released after removal, and clearing the field lets setKeyboard build a
		// new one.
		if (getFillingContainer() != null && fillingInputView != null) {
			getFillingContainer().removeView(fillingInputView);
			fillingInputView.release();
			fillingInputView = null;
		}
	}

	/**
	 * Removes the question image.
	 */
	public void hideMultitest() {
		if (getQuestionContainer() != null && questionView != null) {
			getQuestionContainer().removeView(questionView);
			questionView = null;
		}
	}

	/**
	 * numbers lists the unanswered questions, e.g. "2、4". The left button submits anyway.
	 */
	public void showUnansweredTip(String numbers) {
		// Any earlier dialog is dismissed first so at most one is held; the left button submits
		// through the presenter and the right one adds no action.
		dismissDialog();
		unansweredDialog = new CommonNotificationDialog(context, ScreenUtil.dpToPx(context, 375f), null, String.format("第%s题没未完成哦", numbers));
		unansweredDialog.showDoubleButton("坚持提交", "返回做题", new CommonNotificationDialog.OnDoubleButtonClickListener() {
			@Override
			public void onLeftClick(View view) {
				presenter.submit();
			}

			@Override
			public void onRightClick(View view) {
			}
		});
		unansweredDialog.show();
	}

	public void dismissDialog() {
		if (unansweredDialog != null) {
			if (unansweredDialog.isShowing()) {
				unansweredDialog.dismiss();
			}
			unansweredDialog = null;
		}
	}

	/**
	 * Builds the report once and shows the user's result in it; either argument may be null.
	 */
	public void showResult(SubmitMultiVotingBean.Data data, List<MultiVotingBean.Test.QuestionBean> questions) {
		// createReport does nothing without the filling container, in which case userInfoLayout
		// stays null and the result is not shown.
		createReport();
		if (userInfoLayout != null) {
			userInfoLayout.showSubmitResult(data, questions);
		}
	}

	/**
	 * Answers of the questions in the report's detail page.
	 */
	public void updateQuestions(List<MultiVotingBean.Test.QuestionBean> questions) {
		if (detailLayout != null && questions != null) {
			detailLayout.setAnswerList(questions);
		}
	}

	/**
	 * 1 shows the tip that wrong questions went to the error book.
	 */
	public void setMistake(int isMistake) {
		if (userInfoLayout != null) {
			userInfoLayout.setWrongTipsVisible(isMistake);
		}
	}

	/**
	 * The two rank pages, hidden when created, are revealed here along with the animated report
	 * and the bottom result button; their data arrives through updateReport.
	 */
	public void showReport(MultitestReportBean.Data data) {
		createReport();
		if (studentRankLayout != null) {
			studentRankLayout.setVisibility(View.VISIBLE);
		}
		if (teamRankLayout != null) {
			teamRankLayout.setVisibility(View.VISIBLE);
		}
		if (reportLayout != null) {
			reportLayout.animateIn();
			reportLayout.setVisibility(View.VISIBLE);
		}
		if (bottomButtonLayout != null) {
			bottomButtonLayout.showResultButton.setVisibility(View.VISIBLE);
		}
	}

	public void updateReport(MultitestReportBean.Data data) {
		if (studentRankLayout != null) {
			studentRankLayout.bindReport(data);
		}
		if (teamRankLayout != null) {
			teamRankLayout.bindReport(data);
		}
	}

	/**
	 * Hides the keyboard while the room is in the background.
	 */
	public void pause() {
		if (fillingInputView != null) {
			// Hiding keeps the view in place, so resume can bring the input back when the view
			// still reports itself as shown.
			fillingInputView.hide();
		}
	}

	public void resume() {
		if (fillingInputView != null && fillingInputView.isShow()) {
			fillingInputView.showInputView();
		}
	}

	/**
	 * Sends the keyboard parameters to an H5 keyboard on screen again.
	 */
	public void refresh() {
		if (fillingInputView != null) {
			fillingInputView.reload();
		}
	}

	private void createReport() {
		// The report is built at most once per manager, since reportLayout is never cleared in
		// this class; later calls reuse it.
		if (getFillingContainer() == null || reportLayout != null) {
			return;
		}
		reportLayout = new LiveVoteReportLayout(context);
		reportLayout.setOnHideListener(new LiveVoteReportLayout.OnHideListener() {
			@Override
			public void onHide() {
				reportLayout.setVisibility(View.GONE);
			}
		});
		reportLayout.closeButton.setOnClickListener(new DebounceClickListener() {
			@Override
			protected void onDebounceClick(View v) {
				reportLayout.animateOut();
			}
		});
		// The report is added to the filling container hidden and placed with contentX and
		// sideWidth from the layout repository.
		getFillingContainer().addView(reportLayout);
		reportLayout.setVisibility(View.GONE);
		reportLayout.fireHide();
		LayoutRepository.LayoutDataBean layout = RepositoryManager.getRepository(LayoutRepository.class).layout;
		reportLayout.layoutDialog(layout.contentX, layout.sideWidth);

		// User info and both rank pages are stacked in the report's content layout; the rank pages
		// stay gone until showReport.
		userInfoLayout = new LiveMultiReportUserInfoLayout(context);
		studentRankLayout = new LiveMultiReportStudentRankLayout(context);
		teamRankLayout = new LiveMultiReportTeamRankLayout(context);
		reportLayout.contentLayout.addView(userInfoLayout);
		reportLayout.contentLayout.addView(studentRankLayout);
		reportLayout.contentLayout.addView(teamRankLayout);
		studentRankLayout.setVisibility(View.GONE);
		teamRankLayout.setVisibility(View.GONE);

		// The detail page sits beside the report in the filling container, not inside it; its back
		// button and the check-detail button swap which of the two is visible.
		detailLayout = new LiveMultiReportDetailLayout(context);
		detailLayout.backButton.setOnClickListener(new DebounceClickListener() {
			@Override
			protected void onDebounceClick(View v) {
				detailLayout.hide();
				reportLayout.setVisibility(View.VISIBLE);
			}
		});
		getFillingContainer().addView(detailLayout);
		detailLayout.hide();
		userInfoLayout.checkDetailButton.setOnClickListener(new DebounceClickListener() {
			@Override
			protected void onDebounceClick(View v) {
				reportLayout.setVisibility(View.GONE);
				detailLayout.show();
			}
		});

		// When the bottom container is gone here, the report is still kept and the result button
		// is not built by a later call, because reportLayout is already set.
		if (getBottomContainer() == null || bottomButtonLayout != null) {
			return;
		}
		bottomButtonLayout = new LiveBottomButtonLayout(context);
		bottomButtonLayout.showResultButton.setOnClickListener(new DebounceClickListener() {
			@Override
			protected void onDebounceClick(View v) {
				if (reportLayout != null) {
					reportLayout.animateIn();
					reportLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		getBottomContainer().addView(bottomButtonLayout);
	}

	/**
	 * While the answer panel is open, the control presenter is interactive and hides its controls.
	 */
	private void enableLiveControl() {
		// The control presenter comes back through the LiveRouter callback; opening makes it
		// interactive and hides its controls, while closing does the reverse and shows retry.
		LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>() {
			@Override
			public void onResult(ControlPresenter controlPresenter) {
				controlPresenter.setInteractive(true);
				controlPresenter.hideControls();
			}
		});
	}

	private void disableLiveControl() {
		LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>() {
			@Override
			public void onResult(ControlPresenter controlPresenter) {
				controlPresenter.setInteractive(false);
				controlPresenter.showRetry();
			}
		});
	}
}
