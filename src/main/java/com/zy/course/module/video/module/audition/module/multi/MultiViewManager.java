/*
 * Builds, shows and tears down every view of a multi-question replay quiz for a MultiPresenter
 * that holds this manager as its view. Views are created lazily into weakly held containers. A
 * null field means the view is not on screen, and each removal sets the field back to null so the
 * next call builds it again. setQuizLayout and setKeyboard should come before showQuestion and
 * fill clicks, so the question image gets its placement and the keyboard exists. createReport runs
 * from setAnswerData or showAccuracy before showAnalysis can fill the team rank. Panel show and
 * hide are forwarded to ControlPresenter through LiveRouter.
 */
package com.zy.course.module.video.module.audition.module.multi;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.module.chat.message.custom.CommonCoinAwardElem;
import com.galvevio.course.module.main.screen.liveroom.component.LiveRoomFillingInputView;
import com.galvevio.course.service.net.bean.Keyboard;
import com.galvevio.course.service.net.bean.MultiVotingBean;
import com.galvevio.course.service.net.bean.MultitestReportBean;
import com.galvevio.course.service.net.bean.SubmitMultiVotingBean;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.repository.LayoutRepository;
import com.zy.course.module.live.widget.dialog.BaseBonusDialog;
import com.zy.course.module.live.widget.dialog.BonusCoinDialog;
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
import com.zy.course.module.video.module.audition.module.AuditionRepository;
import com.zy.course.module.video.module.audition.module.control.ControlPresenter;
import com.zy.course.ui.dialog.common.CommonNotificationDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Views of the multi-question quiz of an audition replay: the question image, the answer panel,
 * the fill keyboard, and the report with its detail page and result button. Containers are held
 * weakly, as in the single-question view manager.
 */
public class MultiViewManager extends BaseViewManager implements MultiContract.IView {

    /**
     * Weak references let the containers be collected apart from this manager; each add or remove
     * first checks the matching getter for null.
     */
    private WeakReference<ViewGroup> detailContainer;
    private WeakReference<FrameLayout> questionContainer;
    private WeakReference<FrameLayout> panelContainer;
    private WeakReference<FrameLayout> fillingContainer;
    private WeakReference<FrameLayout> bottomContainer;

    /**
     * Each view field doubles as an on-screen flag: null means not built or already removed.
     */
    private LiveMultiQuestionView questionView;
    /**
     * Kept so a question view created later, in showQuestion, gets the placement set earlier.
     */
    private FrameLayout.LayoutParams questionParams;
    private LiveInteractionPanelView answerPanel;
    private LiveRoomFillingInputView fillingInput;
    private LiveVoteReportLayout reportLayout;
    private LiveMultiReportUserInfoLayout userInfoLayout;
    private LiveMultiReportStudentRankLayout studentRankLayout;
    private LiveMultiReportTeamRankLayout teamRankLayout;
    private LiveMultiReportDetailLayout detailLayout;
    private LiveBottomButtonLayout bottomButtonLayout;
    private CommonNotificationDialog unansweredDialog;

    /**
     * Field initializers run before the constructor body, so the presenter receives this before
     * the container references are assigned.
     */
    private MultiContract.IPresenter presenter = new MultiPresenter(this);

    public MultiViewManager(Context context, ViewGroup detailContainer, FrameLayout questionContainer, FrameLayout panelContainer, FrameLayout fillingContainer, FrameLayout bottomContainer) {
        super(context);
        this.detailContainer = new WeakReference<>(detailContainer);
        this.questionContainer = new WeakReference<>(questionContainer);
        this.panelContainer = new WeakReference<>(panelContainer);
        this.fillingContainer = new WeakReference<>(fillingContainer);
        this.bottomContainer = new WeakReference<>(bottomContainer);
        setup();
    }

    /**
     * Each getter returns the container, or null when the reference is null or its container has
     * been collected.
     */
    private ViewGroup getDetailContainer() {
        return detailContainer != null && detailContainer.get() != null ? detailContainer.get() : null;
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

    private FrameLayout getBottomContainer() {
        return bottomContainer != null && bottomContainer.get() != null ? bottomContainer.get() : null;
    }

    @Override
    protected void setup() {
        // Views are created on demand.
    }

    /**
     * Position and size of the question image.
     */
    public void setQuizLayout(int x, int y, int width, int height) {
        // A new params object is made on each call. For example, (100, 40, 800, 450) places an
        // 800x450 view 100 px from the left and 40 px from the top.
        questionParams = new FrameLayout.LayoutParams(width, height);
        questionParams.leftMargin = x;
        questionParams.topMargin = y;
        // An existing view moves at once; otherwise the params wait for showQuestion.
        if (questionView != null) {
            questionView.setLayoutParams(questionParams);
        }
    }

    /**
     * Builds the fill keyboard once; an H5 keyboard takes the layout width and the given height.
     */
    public void setKeyboard(int height, Keyboard keyboard) {
        // A second call is ignored while a keyboard exists, even with a different keyboard;
        // hideQuiz clears fillingInput so a later call can build again.
        if (getFillingContainer() == null || fillingInput != null || keyboard == null) {
            return;
        }
        try {
            fillingInput = new LiveRoomFillingInputView(context);
            fillingInput.setKeyboard(keyboard);
            fillingInput.setListener(new LiveRoomFillingInputView.LiveRoomFillingInputViewListener() {
                @Override
                public void onConfirm(Editable text) {
                    // The confirmed text becomes the current answer and is mirrored into the
                    // panel. An empty text disables the right button, while a non-empty one
                    // enables it.
                    presenter.selectOption(text.toString());
                    if (answerPanel != null) {
                        if (answerPanel.fillLayout.getVisibility() != View.VISIBLE) {
                            answerPanel.fillLayout.setVisibility(View.VISIBLE);
                        }
                        answerPanel.setFillText(text.toString());
                        answerPanel.setButtonRightEnable(!TextUtils.isEmpty(text.toString()));
                    }
                }
            });
            // The keyboard starts hidden; a fill click on the panel calls show on it.
            fillingInput.hideInputView();
            // An H5 keyboard is sized to the layout repository's videoWidth by the given height,
            // centred at the bottom. Other keyboards keep the defaults from addView.
            if (keyboard.isH5()) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        RepositoryManager.getRepository(LayoutRepository.class).layout.videoWidth, height);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                fillingInput.setLayoutParams(layoutParams);
            }
            getFillingContainer().addView(fillingInput);
        } catch (Exception e) {
            // The failure is reported and fillingInput stays null, so fill clicks show a toast and
            // a later setKeyboard call may try again.
            ExceptionUtil.report(e);
            fillingInput = null;
            showToast("键盘加载失败，请重新进入试听间再试");
        }
    }

    /**
     * Shows the answer panel; its buttons move through the questions.
     */
    public void showQuiz() {
        if (getPanelContainer() == null) {
            return;
        }
        // The old panel is removed so the container holds only one, with listeners attached to the
        // fresh instance.
        if (answerPanel != null) {
            getPanelContainer().removeView(answerPanel);
        }
        answerPanel = new LiveInteractionPanelView(context);
        // Expanding or collapsing the panel is passed on as the interaction being shown or gone.
        answerPanel.setOnPanelStateListener(new LiveInteractionPanelView.OnPanelStateListener() {
            @Override
            public void onPanelExpanded() {
                showInteraction(true);
            }

            @Override
            public void onPanelCollapsed() {
                showInteraction(false);
            }
        });
        answerPanel.arrowButtonArea.setTag("btn_arrow_multi");

        // There are always four choices, A to D, none preselected; a tapped letter goes to the
        // presenter as the answer.
        List<ChoiceOptionBean> options = new ArrayList<>();
        options.add(new ChoiceOptionBean("A", false));
        options.add(new ChoiceOptionBean("B", false));
        options.add(new ChoiceOptionBean("C", false));
        options.add(new ChoiceOptionBean("D", false));
        answerPanel.setOptions(options, new LiveInteractionPanelView.OnInputAnswerListener() {
            @Override
            public void onAnswerInput(String answer) {
                presenter.selectOption(answer);
            }
        });
        answerPanel.setFillClickListener(new LiveInteractionPanelView.OnClickFillListener() {
            @Override
            public void onFillClick(String fill) {
                if (fillingInput != null) {
                    // The keyboard opens with the current fill text, or with an empty string when
                    // that is null.
                    fillingInput.show(fill == null ? "" : fill);
                } else {
                    showToast("键盘打开失败，请重新进入试听间再试");
                }
            }
        });
        // Both buttons leave navigation to the presenter, which calls back into showQuestion or
        // the submit flow.
        answerPanel.leftButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                presenter.previousQuestion();
            }
        });
        answerPanel.rightButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                presenter.nextQuestion();
            }
        });
        getPanelContainer().addView(answerPanel);
        // A freshly added panel counts as shown, so the control presenter is told at once.
        showInteraction(true);
    }

    /**
     * Removes the answer panel, the question image and the keyboard.
     */
    public void hideQuiz() {
        // showInteraction(false) runs only when a panel was actually removed.
        if (getPanelContainer() != null && answerPanel != null) {
            getPanelContainer().removeView(answerPanel);
            answerPanel = null;
            showInteraction(false);
        }
        if (getQuestionContainer() != null && questionView != null) {
            getQuestionContainer().removeView(questionView);
            questionView = null;
        }
        if (getFillingContainer() != null && fillingInput != null) {
            getFillingContainer().removeView(fillingInput);
            // The keyboard is released and nulled, so setKeyboard will build a new one next time.
            fillingInput.release();
            fillingInput = null;
        }
    }

    /**
     * index is zero-based.
     */
    public void showQuestion(int index, int total, MultiVotingBean.Test.QuestionBean item) {
        if (answerPanel != null) {
            // Item type 2 is a fill question: the option list is hidden and the stored answer goes
            // into the fill field. Any other type shows the options with the stored choice
            // selected.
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
            // On the first question the left button is INVISIBLE rather than GONE, so it keeps its
            // space.
            if (index > 0) {
                answerPanel.leftButton.setVisibility(View.VISIBLE);
                answerPanel.leftButton.setText("上一题");
            } else {
                answerPanel.leftButton.setVisibility(View.INVISIBLE);
            }
            if (answerPanel.rightButton.getVisibility() != View.VISIBLE) {
                answerPanel.rightButton.setVisibility(View.VISIBLE);
            }
            // The right button is always enabled here, unlike after a fill confirm with empty
            // text.
            answerPanel.setButtonRightEnable(true);
            // For example, index 2 of total 3 labels the right button as submit and sets the
            // assist text to "3/3题". Earlier indexes label it as next.
            answerPanel.rightButton.setText(index < total - 1 ? "下一题" : "提交");
            answerPanel.setAssistText((index + 1) + "/" + total + "题");
            // The count is only made visible while the panel is expanded.
            if (answerPanel.expanded && answerPanel.assistLayout.getVisibility() != View.VISIBLE) {
                answerPanel.assistLayout.setVisibility(View.VISIBLE);
            }
        }

        // The panel update above does not depend on this container; without it only the image step
        // is skipped.
        if (getQuestionContainer() == null) {
            return;
        }
        // The image view is built on the first question, using the params from setQuizLayout if
        // that was called and default params otherwise.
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

    /**
     * numbers lists the unanswered questions, e.g. "2、4". The left button submits anyway.
     */
    public void showUnansweredTip(String numbers) {
        // Any earlier dialog is dismissed first, so at most one is open; the dialog is 375 dp
        // wide.
        hideTip();
        unansweredDialog = new CommonNotificationDialog(context, ScreenUtil.dpToPx(context, 375f), null, String.format("第%s题没未完成哦", numbers));
        unansweredDialog.showDoubleButton("坚持提交", "返回做题", new CommonNotificationDialog.OnDoubleButtonClickListener() {
            @Override
            public void onLeftClick(View view) {
                // Submitting anyway goes through the presenter's submitOrNext; the right-button
                // callback does nothing.
                presenter.submitOrNext();
            }

            @Override
            public void onRightClick(View view) {
            }
        });
        unansweredDialog.show();
    }

    /**
     * Dismisses the unanswered-questions dialog.
     */
    public void hideTip() {
        if (unansweredDialog != null) {
            if (unansweredDialog.isShowing()) {
                unansweredDialog.dismiss();
            }
            // The field is cleared even if the dialog was already closed, so the next tip builds a
            // new dialog.
            unansweredDialog = null;
        }
    }

    /**
     * Clears the question count shown on the panel.
     */
    public void clearTip() {
        if (answerPanel != null) {
            answerPanel.setAssistText("");
            answerPanel.assistLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the report once and shows the user's answers in it; either argument may be null.
     */
    public void setAnswerData(SubmitMultiVotingBean.Data data, List<MultiVotingBean.Test.QuestionBean> questions) {
        // createReport may build nothing when the filling container is gone, which is why
        // userInfoLayout is checked.
        createReport();
        if (userInfoLayout != null) {
            userInfoLayout.showSubmitResult(data, questions);
        }
    }

    /**
     * Answers of the questions in the report's detail page.
     */
    public void updateAnswerList(List<MultiVotingBean.Test.QuestionBean> questions) {
        // Does nothing until createReport has built the detail page, which needs the detail
        // container.
        if (detailLayout != null && questions != null) {
            detailLayout.setAnswerList(questions);
        }
    }

    /**
     * Shows the report with the student ranking.
     */
    public void showAccuracy(MultitestReportBean.Data data) {
        // Shows the student rank, animates the report in and reveals the result button, each only
        // if it was built.
        createReport();
        if (studentRankLayout != null) {
            studentRankLayout.bindReport(data);
            studentRankLayout.setVisibility(View.VISIBLE);
        }
        if (reportLayout != null) {
            reportLayout.animateIn();
            reportLayout.setVisibility(View.VISIBLE);
        }
        if (bottomButtonLayout != null) {
            bottomButtonLayout.showResultButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds the team ranking to the report.
     */
    public void showAnalysis(MultitestReportBean.Data data) {
        // Never builds the report, so before setAnswerData or showAccuracy this does nothing.
        if (teamRankLayout != null) {
            teamRankLayout.bindReport(data);
            teamRankLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes the report, its detail page and the result button.
     */
    public void hideReport() {
        if (reportLayout != null) {
            reportLayout.setVisibility(View.GONE);
            reportLayout.fireHide();
            // Removing the content views drops the three child layouts; nulling them and
            // reportLayout lets createReport rebuild everything next time.
            reportLayout.contentLayout.removeAllViews();
            userInfoLayout = null;
            studentRankLayout = null;
            teamRankLayout = null;
            if (getFillingContainer() != null) {
                getFillingContainer().removeView(reportLayout);
            }
            reportLayout = null;
        }
        if (detailLayout != null) {
            if (getDetailContainer() != null) {
                getDetailContainer().removeView(detailLayout);
            }
            detailLayout = null;
        }
        if (bottomButtonLayout != null) {
            if (getBottomContainer() != null) {
                getBottomContainer().removeView(bottomButtonLayout);
            }
            bottomButtonLayout = null;
        }
    }

    /**
     * Only the answer panel is made visible again; the keyboard stays hidden until a fill click.
     */
    public void showPanel() {
        if (answerPanel != null) {
            answerPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the keyboard parameters to an H5 keyboard on screen again.
     */
    public void refreshPanel() {
        if (fillingInput != null) {
            fillingInput.reload();
        }
    }

    public void hidePanel() {
        if (answerPanel != null) {
            answerPanel.setVisibility(View.GONE);
        }
        // The keyboard is hidden too, unlike showPanel, which leaves it alone.
        if (fillingInput != null) {
            fillingInput.hide();
        }
    }

    public void showCoinAward(CommonCoinAwardElem coinAward) {
        // A new dialog is built for each award and no reference is kept.
        new BonusCoinDialog(context, new BaseBonusDialog.Model(coinAward)).showBonus();
    }

    private void createReport() {
        // The guard on reportLayout makes repeat calls from setAnswerData and showAccuracy
        // harmless.
        if (getFillingContainer() == null || reportLayout != null) {
            return;
        }
        reportLayout = new LiveVoteReportLayout(context);
        // The close button only starts animateOut; the layout is set to GONE when the hide
        // listener fires.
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
        // The report is added hidden and placed by the layout repository's contentX and sideWidth;
        // showAccuracy or the result button reveals it.
        getFillingContainer().addView(reportLayout);
        reportLayout.setVisibility(View.GONE);
        reportLayout.fireHide();
        LayoutRepository.LayoutDataBean layout = RepositoryManager.getRepository(LayoutRepository.class).layout;
        reportLayout.layoutDialog(layout.contentX, layout.sideWidth);

        userInfoLayout = new LiveMultiReportUserInfoLayout(context);
        studentRankLayout = new LiveMultiReportStudentRankLayout(context);
        teamRankLayout = new LiveMultiReportTeamRankLayout(context);
        reportLayout.contentLayout.addView(userInfoLayout);
        reportLayout.contentLayout.addView(studentRankLayout);
        reportLayout.contentLayout.addView(teamRankLayout);
        // The user info is visible by default; the two rank sections wait for showAccuracy and
        // showAnalysis.
        studentRankLayout.setVisibility(View.GONE);
        teamRankLayout.setVisibility(View.GONE);

        // Without a detail container there is no detail page, and the check-detail button gets no
        // listener.
        if (getDetailContainer() != null) {
            detailLayout = new LiveMultiReportDetailLayout(context);
            detailLayout.backButton.setOnClickListener(new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View v) {
                    detailLayout.hide();
                    reportLayout.setVisibility(View.VISIBLE);
                }
            });
            getDetailContainer().addView(detailLayout);
            detailLayout.hide();
            // Opening the detail page hides the report, and the back button reverses this, so only
            // one is on screen.
            userInfoLayout.checkDetailButton.setOnClickListener(new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View v) {
                    reportLayout.setVisibility(View.GONE);
                    detailLayout.show();
                }
            });
        }

        // This return only skips the result button; the report itself was built above.
        if (getBottomContainer() == null || bottomButtonLayout != null) {
            return;
        }
        bottomButtonLayout = new LiveBottomButtonLayout(context);
        bottomButtonLayout.showResultButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                // The result button reopens the report if hideReport has not removed it.
                if (reportLayout != null) {
                    reportLayout.animateIn();
                    reportLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        getBottomContainer().addView(bottomButtonLayout);
    }

    /**
     * Tells the control presenter that an interaction panel is shown or gone, unless the replay
     * has a left banner, like the single-question panel does.
     */
    private void showInteraction(final boolean shown) {
        // When the replay data has a left banner, nothing is sent; this reads replayBean data on
        // every call.
        if (RepositoryManager.getRepository(AuditionRepository.class).replayBean.getData().getLeftBanner() != null) {
            return;
        }
        // The ControlPresenter is obtained through LiveRouter.resolve and told to show or hide the
        // interaction in its callback.
        LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>() {
            @Override
            public void onResult(ControlPresenter controlPresenter) {
                if (shown) {
                    controlPresenter.showInteraction();
                } else {
                    controlPresenter.hideInteraction();
                }
            }
        });
    }
}
