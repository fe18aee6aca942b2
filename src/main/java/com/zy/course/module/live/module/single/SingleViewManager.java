/*
 * Builds and removes the on-screen pieces of a single-question live interaction. These are an
 * answer panel in the interaction container, a custom keyboard in the filling container, a vote
 * report with user, student-rank and team-rank sections plus a bottom result button, and a
 * vote-know dialog. User actions in these views go to a SinglePresenter built with this instance,
 * through inputAnswer, submitAnswer and submitAnswerText. The three containers are held weakly, so
 * each method that adds or removes views first checks that its container still exists and
 * otherwise does nothing. Expanding and collapsing the panel switches the live ControlPresenter,
 * reached through LiveRouter, between interactive and non-interactive.
 */
package com.zy.course.module.live.module.single;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.module.chat.message.custom.VotePushElem;
import com.galvevio.course.module.chat.message.custom.VoteResultElem;
import com.galvevio.course.module.main.screen.liveroom.component.LiveRoomFillingInputView;
import com.galvevio.course.module.main.screen.liveroom.helper.DistractionHelper;
import com.galvevio.course.service.net.bean.Keyboard;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.module.control.ControlPresenter;
import com.zy.course.module.live.repository.LayoutRepository;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.module.live.widget.dialog.VoteKnowDialog;
import com.zy.course.module.live.widget.view.LiveBottomButtonLayout;
import com.zy.course.module.live.widget.view.LiveInteractionPanelView;
import com.zy.course.module.live.widget.view.LiveSingleReportStudentRankLayout;
import com.zy.course.module.live.widget.view.LiveSingleReportTeamRankLayout;
import com.zy.course.module.live.widget.view.LiveSingleReportUserInfoLayout;
import com.zy.course.module.live.widget.view.LiveVoteReportLayout;
import com.zy.course.module.video.BaseViewManager;
import com.zy.course.module.video.bean.ChoiceOptionBean;

import java.lang.ref.WeakReference;
import java.util.List;

public class SingleViewManager extends BaseViewManager implements SingleContract.IView{
    private LiveInteractionPanelView interactionPanel;
    private LiveRoomFillingInputView fillingInputView;
    private LiveBottomButtonLayout bottomButtonLayout;
    private LiveVoteReportLayout voteReportLayout;
    private LiveSingleReportUserInfoLayout userInfoLayout;
    private LiveSingleReportStudentRankLayout studentRankLayout;
    private LiveSingleReportTeamRankLayout teamRankLayout;
    private VoteKnowDialog voteKnowDialog;

    /**
     * Built in a field initializer, so it runs after super(context) returns but before the
     * constructor assigns the container references; the presenter gets this view before any
     * container is known.
     */
    private SingleContract.IPresenter presenter = new SinglePresenter(this);


    /**
     * The three containers are stored weakly before setup() runs, so setup() can already reach
     * them through the null-checking getters.
     */
    public SingleViewManager(Context context, FrameLayout bottomView, FrameLayout interactionView, FrameLayout fillingView) {
        super(context);
        bottomContainer = new WeakReference<>(bottomView);
        interactionContainer = new WeakReference<>(interactionView);
        fillingContainer = new WeakReference<>(fillingView);

        setup();
    }

    /**
     * Weak references keep this manager from holding the containers alive; once a container is
     * collected, its getter returns null and the view methods become no-ops.
     */
    private WeakReference<FrameLayout> bottomContainer;
    private WeakReference<FrameLayout> interactionContainer;
    private WeakReference<FrameLayout> fillingContainer;

    /**
     * Returns null both when no reference was ever stored and when the referenced container has
     * been cleared.
     */
    private FrameLayout getBottomContainer() {
        if (bottomContainer == null || bottomContainer.get() == null) {
            return null;
        }
        return bottomContainer.get();
    }

    private FrameLayout getInteractionContainer() {
        if (interactionContainer == null || interactionContainer.get() == null) {
            return null;
        }
        return interactionContainer.get();
    }

    private FrameLayout getFillingContainer() {
        if (fillingContainer == null || fillingContainer.get() == null) {
            return null;
        }
        return fillingContainer.get();
    }



    /**
     * Any existing panel is removed first, which disables live control; enableLiveControl runs
     * after the new panel is added, so the end state is interactive. Each call also records one
     * vote-show statistic.
     */
    public void showInteractionPanel() {
        if (getInteractionContainer() == null) {
            return;
        }
        hideInteractionPanel();
        interactionPanel = new LiveInteractionPanelView(context);
        // Expanding the panel makes the live view interactive and hides the player controls;
        // collapsing reverses this and shows retry.
        interactionPanel.setOnPanelStateListener(new LiveInteractionPanelView.OnPanelStateListener() {
            @Override
            public void onPanelExpanded() {
                enableLiveControl();
            }

            @Override
            public void onPanelCollapsed() {
                disableLiveControl();
            }
        });
        interactionPanel.arrowButtonArea.setTag("btn_arrow_single");
        getInteractionContainer().addView(interactionPanel);

        enableLiveControl();

        SingleStatistics.getInstance().recordVoteShow();
    }

    /**
     * Live control is disabled only when a panel was actually removed; with no panel or no
     * container, nothing changes.
     */
    public void hideInteractionPanel() {
        if (getInteractionContainer() == null || interactionPanel == null) {
            return;
        }
        getInteractionContainer().removeView(interactionPanel);
        interactionPanel = null;

        disableLiveControl();
    }

    /**
     * Needs a panel from showInteractionPanel, otherwise the options are dropped.
     */
    public void showChoiceOptions(List<ChoiceOptionBean> options) {
        if (interactionPanel == null) {
            return;
        }
        interactionPanel.setOptions(options, new LiveInteractionPanelView.OnInputAnswerListener() {
            @Override
            public void onAnswerInput(String answer) {
                // Each pick is forwarded to the presenter at once, and the confirm button is
                // enabled only after the first pick.
                presenter.inputAnswer(answer);
                interactionPanel.setButtonRightEnable(true);//按钮可点击
            }
        });
        if (interactionPanel.optionList.getVisibility() != View.VISIBLE) {
            interactionPanel.optionList.setVisibility(View.VISIBLE);
        }
        //重置选中项
        interactionPanel.selectOption(null);
        interactionPanel.setButtonRightEnable(false);

    }

    /**
     * Needs a panel. Tapping the fill area opens the custom keyboard with the current text.
     */
    public void showFillInput() {
        if (interactionPanel == null) {
            return;
        }
        interactionPanel.setFillClickListener(new LiveInteractionPanelView.OnClickFillListener() {
            @Override
            public void onFillClick(String content) {
                // fillingInputView exists only after createFillingInputView succeeded and before
                // removeFillingInput, so a tap outside that window shows a toast instead.
                if (fillingInputView != null) {
                    fillingInputView.show(content);
                } else { //fillingInputView不存在时给出提示
                    showToast("键盘打开失败，请重新进入直播间再试");
                }
            }
        });
        if (interactionPanel.fillLayout.getVisibility() != View.VISIBLE) {
            interactionPanel.fillLayout.setVisibility(View.VISIBLE);
        }
        //重置text
        interactionPanel.setFillText(null);
        interactionPanel.setButtonRightEnable(false);
    }


    /**
     * Creates the keyboard view only once. The keyboard passed to later calls is ignored until
     * removeFillingInput clears the field. Any exception during creation is reported, shown as a
     * toast, and recorded as an error event with the class plan id and the exception message.
     */
    public void createFillingInputView(Keyboard keyboard) {
        if (getFillingContainer() == null) {
            return;
        }

        try {
            if (fillingInputView == null) {
                fillingInputView = new LiveRoomFillingInputView(context);
                fillingInputView.setKeyboard(keyboard);
                fillingInputView.setListener(new LiveRoomFillingInputView.LiveRoomFillingInputViewListener() {
                    @Override
                    public void onConfirm(Editable editable) {
                        // Confirmed text, even empty, is sent to the presenter and mirrored into
                        // the panel. Confirm is enabled only when the text is non-empty, for
                        // example "12" enables it and "" disables it.
                        presenter.inputAnswer(editable.toString());
                        if (interactionPanel != null) {
                            if (interactionPanel.fillLayout.getVisibility() != View.VISIBLE) {
                                interactionPanel.fillLayout.setVisibility(View.VISIBLE);
                            }
                            interactionPanel.setFillText(editable.toString());
                            if (TextUtils.isEmpty(editable.toString())) {
                                interactionPanel.setButtonRightEnable(false);
                            } else {
                                interactionPanel.setButtonRightEnable(true);//按钮可点击
                            }
                        }
                    }
                });
                // Starts hidden; it only appears when showFillInput's click listener calls show.
                fillingInputView.hideInputView();

                // For an H5 keyboard the size is the video width by 0.67 of the container height,
                // anchored bottom-centre. With a 900 px tall container the height is (int)(900 *
                // 0.67f) = 603.
                if (keyboard.isH5()) {  //如果为H5，则设定输入法宽度为布局宽度、高度为容器高度*0.67，其余输入法使用默认尺寸
                    // The measured width and height are logged with the same formula used for the
                    // layout params below, so the recorded size matches the applied one.
                    SszStatisticsManager.Event()
                            .build(new com.galvevio.course.statistic.event.Builder<EventObject.live.keyboard.keyboard_measure>() {
                                @Override
                                public EventObject.live.keyboard.keyboard_measure build(EventObject.live.keyboard.keyboard_measure eventObject) {
                                    eventObject.width = String.valueOf(RepositoryManager.getRepository(LayoutRepository.class).layout.videoWidth);
                                    eventObject.height = String.valueOf((int) (getFillingContainer().getHeight() * 0.67f));
                                    return eventObject;
                                }
                            }).record();
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            RepositoryManager.getRepository(LayoutRepository.class).layout.videoWidth,
                            (int) (getFillingContainer().getHeight() * 0.67f));
                    params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    fillingInputView.setLayoutParams(params);
                }
                // Non-H5 keyboards are added without explicit layout params, so the container's
                // defaults apply.
                getFillingContainer().addView(fillingInputView);
            }
        } catch (Exception e) {
            ExceptionUtil.report(e);
            showToast("键盘加载失败，请重新进入直播间再试");
            SszStatisticsManager.Event()
                    .build(new com.galvevio.course.statistic.event.Builder<EventObject.error_report.interaction.error_single_build_input>() {
                        @Override
                        public EventObject.error_report.interaction.error_single_build_input build(EventObject.error_report.interaction.error_single_build_input eventObject) {
                            eventObject.clazz_plan_id = TempRepository.clazzPlanId;
                            eventObject.error_message = e.getMessage();
                            return eventObject;
                        }
                    }).record();
        }
    }

    /**
     * No-op when no keyboard view has been created.
     */
    public void reloadFillingInput() {
        if (fillingInputView != null) {
            fillingInputView.reload();
        }
    }

    /**
     * The view is released after it leaves the container, and the field is cleared so the next
     * createFillingInputView builds a fresh one.
     */
    public void removeFillingInput() {
        if (getFillingContainer() != null && fillingInputView != null) {
            getFillingContainer().removeView(fillingInputView);
            fillingInputView.release();
            fillingInputView = null;
        }
    }

    /**
     * Each call installs a new debounced listener that asks the presenter to submit, so fast
     * repeated taps do not submit twice. It also makes the button visible with the given label.
     */
    public void setConfirmButtonText(String confirmText) {
        if (interactionPanel == null) {
            return;
        }
        interactionPanel.rightButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                presenter.submitAnswer();
            }
        });
        if (interactionPanel.rightButton.getVisibility() != View.VISIBLE) {
            interactionPanel.rightButton.setVisibility(View.VISIBLE);
        }
        interactionPanel.rightButton.setText(confirmText);
    }

    /**
     * Shows the assist area regardless of panel state and sets both its format and its text.
     */
    public void showVoteAnswerText(String format, String text) {
        if (interactionPanel == null) {
            return;
        }
        if (interactionPanel.assistLayout.getVisibility() != View.VISIBLE) {
            interactionPanel.assistLayout.setVisibility(View.VISIBLE);
        }
        interactionPanel.setAssistFormatAndText(format, text);
    }

    /**
     * Unlike showVoteAnswerText, this reveals the assist area only while the panel is expanded;
     * when collapsed, the text is set but visibility is left alone.
     */
    public void setVoteAnswerInput(String input) {
        if (interactionPanel == null) {
            return;
        }
        interactionPanel.setAssistText(input);
        if (interactionPanel.expanded && interactionPanel.assistLayout.getVisibility() != View.VISIBLE) {
            interactionPanel.assistLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 干扰提示
     */
    public void showDistractionMessage(int count) {
        // The count is passed on as a string to the shared distraction tip helper.
        DistractionHelper.showDistractionTip(context, String.valueOf(count));
    }

    /**
     * 显示抢答结果
     */
    public void showVoteReport(int recvCount, int rightCount) {
        // The report is built once. recvCount and rightCount are applied only on that first build,
        // and later calls do not update them. The early return below skips only the bottom button,
        // which is also created only once.
        if (getFillingContainer() == null) {
            return;
        }
        if (voteReportLayout == null) {
            voteReportLayout = new LiveVoteReportLayout(context);
            voteReportLayout.setOnHideListener(new LiveVoteReportLayout.OnHideListener() {
                @Override
                public void onHide() {
                    // Hiding the report, as closing does through animateOut, ends with the layout
                    // GONE.
                    voteReportLayout.setVisibility(View.GONE);
                }
            });
            voteReportLayout.closeButton.setOnClickListener(new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View v) {
                    voteReportLayout.animateOut();
                }
            });

            getFillingContainer().addView(voteReportLayout);

            // The report is added hidden. Only the bottom button or showVoteReportView makes it
            // visible.
            voteReportLayout.setVisibility(View.GONE);
            voteReportLayout.fireHide();


            voteReportLayout.layoutDialog(recvCount, rightCount);

            userInfoLayout = new LiveSingleReportUserInfoLayout(context);
            studentRankLayout = new LiveSingleReportStudentRankLayout(context);
            teamRankLayout = new LiveSingleReportTeamRankLayout(context);

            // Sections are added in this order: user info, student rank, team rank. Only user info
            // is visible at first, and the rank sections wait for showStudentRank or showTeamRank.
            voteReportLayout.contentLayout.addView(userInfoLayout);
            voteReportLayout.contentLayout.addView(studentRankLayout);
            voteReportLayout.contentLayout.addView(teamRankLayout);

            //初始化隐藏
            studentRankLayout.setVisibility(View.GONE);
            teamRankLayout.setVisibility(View.GONE);
        }
        //底部按钮
        if (getBottomContainer() == null || bottomButtonLayout != null) {
            return;
        }
        bottomButtonLayout = new LiveBottomButtonLayout(context);
        bottomButtonLayout.showResultButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                // The report may already have been removed by removeVoteReport, so the click
                // checks for null.
                if (voteReportLayout != null) {
                    voteReportLayout.animateIn();

                    voteReportLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        getBottomContainer().addView(bottomButtonLayout);
    }

    /**
     * True from the first showVoteReport until removeVoteReport clears the reference.
     */
    public boolean hasVoteReport() {
        return voteReportLayout != null;
    }

    /**
     * Shows the report directly without the animateIn used by the bottom button, and also makes
     * the result button visible.
     */
    public void showVoteReportView() {
        if (voteReportLayout != null) {
            voteReportLayout.setVisibility(View.VISIBLE);
        }
        if (bottomButtonLayout != null) {
            bottomButtonLayout.showResultButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏抢答结果
     */
    public void removeVoteReport() {
        // The content is emptied and the section references cleared, so later setUserVoteResult,
        // setStudentRanks and setTeamRanks calls become no-ops.
        if (voteReportLayout != null) {
            voteReportLayout.setVisibility(View.GONE);
            voteReportLayout.fireHide();
            voteReportLayout.contentLayout.removeAllViews();
            userInfoLayout = null;
            studentRankLayout = null;
            teamRankLayout = null;

            //移除弹框
            if (getFillingContainer() != null) {
                getFillingContainer().removeView(voteReportLayout);
                voteReportLayout = null;
            }
            //移除按钮
            if (getBottomContainer() != null && bottomButtonLayout != null) {
                bottomButtonLayout.showResultButton.setVisibility(View.GONE);
                getBottomContainer().removeView(bottomButtonLayout);
                bottomButtonLayout = null;
            }
        }
    }

    /**
     * 用户抢答结果
     */
    public void setUserVoteResult(String userId, VoteResultElem voteResultElem) {
        // Ignored when no report exists or after removeVoteReport.
        if (userInfoLayout != null) {
            userInfoLayout.setResult(userId, voteResultElem);
        }
    }

    public void showStudentRank() {
        if (studentRankLayout != null) {
            studentRankLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideStudentRank() {
        if (studentRankLayout != null) {
            studentRankLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Ignored unless a report is currently built.
     */
    public void setStudentRanks(List<VoteResultElem.StudentRank> ranks) {
        if (studentRankLayout != null) {
            studentRankLayout.setRanks(ranks);
        }
    }

    public void showTeamRank() {
        if (teamRankLayout != null) {
            teamRankLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideTeamRank() {
        if (teamRankLayout != null) {
            teamRankLayout.setVisibility(View.GONE);
        }
    }

    /**
     * yourTeamName is passed along with the ranks to the team section; ignored unless a report
     * exists.
     */
    public void setTeamRanks(List<VoteResultElem.TeamRank> ranks, String yourTeamName) {
        if (teamRankLayout != null) {
            teamRankLayout.updateRanks(ranks, yourTeamName);
        }
    }

    /**
     * The dialog is built with the first votePushElem. Later calls reshow the same dialog and
     * ignore the new element until dismissVoteKnowDialog clears it. The chosen option is submitted
     * as answer text.
     */
    public void showVoteKnowDialog(VotePushElem votePushElem) {
        if (voteKnowDialog == null) {
            voteKnowDialog = new VoteKnowDialog(context, votePushElem);
            voteKnowDialog.setOptionListener(new VoteKnowDialog.OnChoiceOptionListener() {
                @Override
                public void onOptionChosen(String option) {
                    presenter.submitAnswerText(option);
                }
            });
        }
        voteKnowDialog.show();
    }

    /**
     * Dismisses only a showing dialog, then always drops the reference so the next show builds a
     * new one.
     */
    public void dismissVoteKnowDialog() {
        if (voteKnowDialog != null) {
            if (voteKnowDialog.isShowing()) {
                voteKnowDialog.dismiss();
            }
            voteKnowDialog = null;
        }
    }

    /**
     * Acts only when LiveRouter resolves a ControlPresenter. It marks the live view interactive
     * and hides the player controls.
     */
    public void enableLiveControl() {
        LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>() {
            @Override
            public void onResult(ControlPresenter controlPresenter) {
                controlPresenter.setInteractive(true);
                controlPresenter.hideControls();
            }
        });
    }

    /**
     * Reverses enableLiveControl: it marks the live view non-interactive and shows the retry
     * control.
     */
    public void disableLiveControl() {
        LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>() {
            @Override
            public void onResult(ControlPresenter controlPresenter) {
                controlPresenter.setInteractive(false);
                controlPresenter.showRetry();
            }
        });
    }

    /**
     * Empty here. The constructor calls it after the container references are set.
     */
    @Override
    protected void setup() {

    }
}
