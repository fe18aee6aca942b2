/*
 * Drives the on-screen views of a single-question interaction in an audition replay, on behalf of
 * a SinglePresenter that calls back through the SingleContract.IView methods. It works in three
 * host containers, which it holds only weakly: an interaction panel for choices or fill-in
 * answers, a filling layer for the keyboard input and the vote report, and a bottom bar for a
 * button that reopens the report. Views are built lazily on the first show call and torn down by
 * the matching remove or hide call; most other methods do nothing while their view is null. User
 * input flows back to the presenter through submitAnswer and submitVote. Opening or closing the
 * panel also toggles the interaction state on ControlPresenter, but only when the replay data has
 * no left banner.
 */
package com.zy.course.module.video.module.audition.module.single;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.module.chat.message.custom.CommonCoinAwardElem;
import com.galvevio.course.module.chat.message.custom.VoteResultElem;
import com.galvevio.course.module.main.screen.liveroom.component.LiveRoomFillingInputView;
import com.galvevio.course.service.net.bean.Keyboard;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.repository.LayoutRepository;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.module.live.widget.dialog.BaseBonusDialog;
import com.zy.course.module.live.widget.dialog.BonusCoinDialog;
import com.zy.course.module.live.widget.view.LiveBottomButtonLayout;
import com.zy.course.module.live.widget.view.LiveInteractionPanelView;
import com.zy.course.module.live.widget.view.LiveSingleReportStudentRankLayout;
import com.zy.course.module.live.widget.view.LiveSingleReportTeamRankLayout;
import com.zy.course.module.live.widget.view.LiveSingleReportUserInfoLayout;
import com.zy.course.module.live.widget.view.LiveVoteReportLayout;
import com.zy.course.module.video.BaseViewManager;
import com.zy.course.module.video.bean.ChoiceOptionBean;
import com.zy.course.module.video.module.audition.module.AuditionRepository;
import com.zy.course.module.video.module.audition.module.control.ControlPresenter;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Each view field is non-null only between its show and remove or hide calls, so callers may
 * invoke update methods at any time without a null check.
 */
public class SingleViewManager extends BaseViewManager implements SingleContract.IView {

    /**
     * The containers are weak references, so this manager does not keep the host layouts alive;
     * each use re-reads them through the getters below.
     */
    private WeakReference<FrameLayout> interactionContainer;
    private WeakReference<FrameLayout> fillingContainer;
    private WeakReference<FrameLayout> bottomContainer;
    private LiveInteractionPanelView interactionPanel;

    private LiveRoomFillingInputView fillingInput;
    private LiveVoteReportLayout voteReport;
    private LiveSingleReportUserInfoLayout userInfoLayout;
    private LiveSingleReportStudentRankLayout studentRankLayout;
    private LiveSingleReportTeamRankLayout teamRankLayout;
    private LiveBottomButtonLayout bottomButtonLayout;

    public SingleViewManager(Context context, FrameLayout interactionContainer, FrameLayout fillingContainer, FrameLayout bottomContainer) {
        super(context);
        this.interactionContainer = new WeakReference<>(interactionContainer);
        this.fillingContainer = new WeakReference<>(fillingContainer);
        this.bottomContainer = new WeakReference<>(bottomContainer);
        setup();
    }

    /**
     * Returns the referent, or null if the container has been collected; callers check for null
     * before every use rather than caching the result.
     */
    private FrameLayout getInteractionContainer() {
        return interactionContainer != null && interactionContainer.get() != null ? interactionContainer.get() : null;
    }

    private FrameLayout getFillingContainer() {
        return fillingContainer != null && fillingContainer.get() != null ? fillingContainer.get() : null;
    }

    private FrameLayout getBottomContainer() {
        return bottomContainer != null && bottomContainer.get() != null ? bottomContainer.get() : null;
    }

    /**
     * Created while the instance is being constructed, after super(context) returns and before
     * setup() runs, so the presenter exists before any view call reaches it.
     */
    private SingleContract.IPresenter presenter = new SinglePresenter(this);

    @Override
    protected void setup() {
        // Views are created on demand.
    }

    /**
     * Rebuilds the panel each time; removing the old one first keeps at most one panel in the
     * container.
     */
    @Override
    public void showInteractionPanel() {
        if (getInteractionContainer() != null) {
            // If a panel already existed, this also triggers hideInteraction, which is then
            // followed by showInteraction further down.
            removeInteractionPanel();
            interactionPanel = new LiveInteractionPanelView(context);
            interactionPanel.setOnPanelStateListener(new LiveInteractionPanelView.OnPanelStateListener() {
                @Override
                public void onPanelExpanded() {
                    // Expanding or collapsing the panel is forwarded to ControlPresenter only when
                    // the replay data has no left banner; otherwise the panel state is not
                    // reported.
                    if(RepositoryManager.getRepository(AuditionRepository.class).replayBean.getData().getLeftBanner() ==null){
                        LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>() {
                            @Override
                            public void onResult(ControlPresenter controlPresenter) {
                                controlPresenter.showInteraction();
                            }
                        });
                    }
                }

                @Override
                public void onPanelCollapsed() {
                    if(RepositoryManager.getRepository(AuditionRepository.class).replayBean.getData().getLeftBanner() ==null) {
                    LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>() {
                        @Override
                        public void onResult(ControlPresenter controlPresenter) {
                            controlPresenter.hideInteraction();
                        }
                    });
                }
                }
            });
            interactionPanel.arrowButtonArea.setTag("btn_arrow_single");
            getInteractionContainer().addView(interactionPanel);
            // Adding a fresh panel counts as shown, so ControlPresenter is told without waiting
            // for an expand event.
            if(RepositoryManager.getRepository(AuditionRepository.class).replayBean.getData().getLeftBanner() ==null) {
                LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>() {
                    @Override
                    public void onResult(ControlPresenter controlPresenter) {
                        controlPresenter.showInteraction();
                    }
                });
            }
        }
    }

    @Override
    public void removeInteractionPanel() {
        // Both the container and the panel must exist; otherwise nothing is removed and
        // ControlPresenter is not notified.
        if (getInteractionContainer() != null && interactionPanel != null) {
            getInteractionContainer().removeView(interactionPanel);
            interactionPanel = null;
            if(RepositoryManager.getRepository(AuditionRepository.class).replayBean.getData().getLeftBanner() ==null) {
                LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>() {
                    @Override
                    public void onResult(ControlPresenter controlPresenter) {
                        controlPresenter.hideInteraction();
                    }
                });
            }
        }
    }

    @Override
    public void showChoiceOptions(List<ChoiceOptionBean> optionList) {
        if (interactionPanel != null) {
            interactionPanel.setOptions(optionList, new LiveInteractionPanelView.OnInputAnswerListener() {
                @Override
                public void onAnswerInput(String answer) {
                    // Every picked option is sent to the presenter at once, and the right button
                    // is enabled so the pick can then be confirmed.
                    presenter.submitAnswer(answer);
                    interactionPanel.setButtonRightEnable(true);
                }
            });
            if (interactionPanel.optionList.getVisibility() != View.VISIBLE) {
                interactionPanel.optionList.setVisibility(View.VISIBLE);
            }
            interactionPanel.selectOption(null);
            interactionPanel.setButtonRightEnable(false);
        }
    }

    @Override
    public void showFillingPanel() {
        if (interactionPanel != null) {
            interactionPanel.setFillClickListener(new LiveInteractionPanelView.OnClickFillListener() {
                @Override
                public void onFillClick(String text) {
                    if (fillingInput != null) {
                        fillingInput.show(text);
                    } else {
                        showToast("键盘打开失败，请重新进入直播间再试");
                    }
                }
            });
            if (interactionPanel.fillLayout.getVisibility() != View.VISIBLE) {
                interactionPanel.fillLayout.setVisibility(View.VISIBLE);
            }
            // Clearing the text and disabling the right button starts each question empty, so
            // nothing can be confirmed before input arrives.
            interactionPanel.setFillText(null);
            interactionPanel.setButtonRightEnable(false);


        }
    }

    @Override
    public void showFillingInput(Keyboard keyboard) {
        if (getFillingContainer() != null) {
            try {
                if (fillingInput == null) {
                    fillingInput = new LiveRoomFillingInputView(context);
                    fillingInput.setKeyboard(keyboard);
                    fillingInput.setListener(new LiveRoomFillingInputView.LiveRoomFillingInputViewListener() {
                        @Override
                        public void onConfirm(Editable text) {
                            // The confirmed text goes to the presenter first; the panel is then
                            // updated to echo it.
                            presenter.submitAnswer(text.toString());

                            if (interactionPanel != null) {

                                if (interactionPanel.fillLayout.getVisibility() != View.VISIBLE) {
                                    interactionPanel.fillLayout.setVisibility(View.VISIBLE);
                                }
                                interactionPanel.setFillText(text.toString());
                                // The right button is enabled only for non-empty text, so
                                // confirming an empty input leaves nothing to submit.
                                if (TextUtils.isEmpty(text.toString())) {
                                    interactionPanel.setButtonRightEnable(false);
                                } else {
                                    interactionPanel.setButtonRightEnable(true);
                                }

                            }

                        }
                    });
                    // The view is added hidden and stays hidden until the fill area is tapped,
                    // which calls show(text).
                    fillingInput.hideInputView();
                    if (keyboard.isH5()) {
                        // H5 keyboards take two thirds of the container height
                        SszStatisticsManager.Event()
                                .build(new Builder<EventObject.live.keyboard.keyboard_measure>() {
                                    @Override
                                    public EventObject.live.keyboard.keyboard_measure build(EventObject.live.keyboard.keyboard_measure keyboard_measure) {
                                        // The recorded measurements match the layout params built
                                        // below: width comes from the layout repository's video
                                        // width, and height is 67% of the filling container,
                                        // truncated by the int cast. For example, a 1000 px
                                        // container gives 670 px.
                                        keyboard_measure.width = String.valueOf(RepositoryManager.getRepository(LayoutRepository.class).layout.videoWidth);
                                        keyboard_measure.height = String.valueOf((int) (getFillingContainer().getHeight() * 0.67f));
                                        return keyboard_measure;
                                    }
                                })
                                .record();
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(RepositoryManager.getRepository(LayoutRepository.class).layout.videoWidth, (int) (getFillingContainer().getHeight() * 0.67f));
                        // Anchored to the bottom centre, so the keyboard rises from the lower edge
                        // across the video's width. Non-H5 keyboards keep whatever params the view
                        // was created with.
                        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                        fillingInput.setLayoutParams(layoutParams);
                    }
                    getFillingContainer().addView(fillingInput);
                }
            } catch (final Exception e) {
                // Any exception while building is reported, shown to the user as a toast, and
                // recorded as an event tagged with the current class plan id; the message may be
                // null for exceptions created without one.
                ExceptionUtil.report(e);
                showToast("键盘加载失败，请重新进入试听间再试");

                SszStatisticsManager.Event()
                        .build(new Builder<EventObject.error_report.interaction.error_single_build_input>() {
                            @Override
                            public EventObject.error_report.interaction.error_single_build_input build(EventObject.error_report.interaction.error_single_build_input error_single_build_input) {
                                error_single_build_input.clazz_plan_id = TempRepository.clazzPlanId;
                                error_single_build_input.error_message = e.getMessage();
                                return error_single_build_input;
                            }
                        })
                        .record();

            }
        }
    }

    @Override
    public void removeFillingInput() {
        if (getFillingContainer() != null && fillingInput != null) {
            getFillingContainer().removeView(fillingInput);
            // The view is released after it is detached, and the field is cleared so the next
            // showFillingInput builds a new one with a fresh keyboard.
            fillingInput.release();
            fillingInput = null;
        }
    }

    @Override
    public void showConfirmButton(String text) {
        if (interactionPanel != null) {
            // Setting the listener replaces any earlier one on the right button, which from now on
            // submits the vote. The debounce listener guards against repeated submits from rapid
            // taps.
            interactionPanel.rightButton.setOnClickListener(new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View v) {
                    presenter.submitVote();
                }
            });
            if (interactionPanel.rightButton.getVisibility() != View.VISIBLE) {
                interactionPanel.rightButton.setVisibility(View.VISIBLE);
            }
            interactionPanel.rightButton.setText(text);

        }
    }

    @Override
    public void showVoteReport(int rightCount, int total) {
        if (getFillingContainer() != null) {
            if (voteReport == null) {
                voteReport = new LiveVoteReportLayout(context);

                voteReport.setOnHideListener(new LiveVoteReportLayout.OnHideListener() {
                    @Override
                    public void onHide() {
                        voteReport.setVisibility(View.GONE);
                    }
                });
                voteReport.closeButton.setOnClickListener(new DebounceClickListener() {
                    @Override
                    protected void onDebounceClick(View v) {
                        voteReport.animateOut();
                    }
                });
                getFillingContainer().addView(voteReport);
                // The report is attached hidden, and fireHide() runs its hide handling at once, so
                // it starts out of sight until the bottom button or showVoteReportView reveals it.
                voteReport.setVisibility(View.GONE);
                voteReport.fireHide();
                voteReport.layoutDialog(rightCount, total);

                userInfoLayout = new LiveSingleReportUserInfoLayout(context);
                studentRankLayout = new LiveSingleReportStudentRankLayout(context);
                teamRankLayout = new LiveSingleReportTeamRankLayout(context);
                // The three sections are stacked in this order inside the report. The two rank
                // sections start hidden until showStudentRank or showTeamRank makes them visible.
                voteReport.contentLayout.addView(userInfoLayout);
                voteReport.contentLayout.addView(studentRankLayout);
                voteReport.contentLayout.addView(teamRankLayout);

                studentRankLayout.setTitleTips("(只显示直播时答题前10名同学）");

                studentRankLayout.setVisibility(View.GONE);
                teamRankLayout.setVisibility(View.GONE);
            }
            // The bottom button is added independently of the report, and only when the bottom
            // container is still reachable.
            if (getBottomContainer() != null && bottomButtonLayout == null) {
                bottomButtonLayout = new LiveBottomButtonLayout(context);
                bottomButtonLayout.showResultButton.setOnClickListener(new DebounceClickListener() {
                    @Override
                    protected void onDebounceClick(View v) {
                        // Tapping the button replays the entry animation and makes the report
                        // visible, provided it has not been hidden and discarded in the meantime.
                        if (voteReport != null) {
                            voteReport.animateIn();
                            voteReport.setVisibility(View.VISIBLE);
                        }
                    }
                });
                getBottomContainer().addView(bottomButtonLayout);
            }
        }
    }

    @Override
    public boolean isVoteReportShowing() {
        return voteReport != null;
    }

    @Override
    public void showVoteReportView() {
        if (voteReport != null) {
            voteReport.setVisibility(View.VISIBLE);
        }
        if (bottomButtonLayout != null) {
            bottomButtonLayout.showResultButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideVoteReport() {
        // Clearing the child fields makes later updateUserInfo and rank calls no-ops until
        // showVoteReport builds them again.
        if (voteReport != null) {
            voteReport.setVisibility(View.GONE);
            voteReport.fireHide();
            voteReport.contentLayout.removeAllViews();
            userInfoLayout = null;
            studentRankLayout = null;
            teamRankLayout = null;
            // The report is detached and dropped only if the filling container is still reachable;
            // otherwise the field stays set and isVoteReportShowing keeps returning true.
            if( getFillingContainer()!=   null) {
                getFillingContainer().removeView(voteReport);
                voteReport = null;
            }
            // The bottom button is torn down only inside this branch, so it is never removed while
            // no report exists.
            if (getBottomContainer() != null && bottomButtonLayout != null) {
                bottomButtonLayout.showResultButton.setVisibility(View.GONE);
                getBottomContainer().removeView(bottomButtonLayout);
                bottomButtonLayout = null;
            }

        }
    }

    @Override
    public void updateUserInfo(String rightCount, VoteResultElem elem) {
        if (userInfoLayout != null) {
            userInfoLayout.setResult(rightCount,elem);
        }
    }

    @Override
    public void showStudentRank() {
        if (studentRankLayout != null) {
            studentRankLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideStudentRank() {
        if (studentRankLayout != null) {
            studentRankLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateStudentRank(List<VoteResultElem.StudentRank> rankList) {
        if (studentRankLayout != null) {
            studentRankLayout.setRanks(rankList);
        }
    }

    @Override
    public void showTeamRank() {
        if (teamRankLayout != null) {
            teamRankLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideTeamRank() {
        if (teamRankLayout != null) {
            teamRankLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateTeamRank(List<VoteResultElem.TeamRank> rankList, String teamName) {
        if (teamRankLayout != null) {
            teamRankLayout.updateRanks(rankList, teamName);
        }
    }

    @Override
    public void showCoinAward(CommonCoinAwardElem elem) {
        new BonusCoinDialog(getContext(), new BaseBonusDialog.Model(elem)).showBonus();
    }
}
