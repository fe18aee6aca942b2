/*
 * Runs a live vote from start to finish: starting it from a push or a heartbeat, submitting the
 * answer, showing the result and ending it. A vote starts only while the stored vote id is -1, so
 * that id is the idle flag. onVoteFinish tears the view down and clears the stored state. The
 * submit methods send the answer through SingleModel, whose callbacks return to onSubmitResult or
 * onVoteError. Other live modules are reached through LiveRouter for loading, speaking,
 * conversation, the countdown, the award dialog and the prerogative switch.
 */
package com.zy.course.module.live.module.single;

import com.galvevio.course.module.chat.message.custom.VoteFinishElem;
import com.galvevio.course.module.chat.message.custom.VotePushElem;
import com.galvevio.course.module.chat.message.custom.VoteResultElem;
import com.galvevio.course.service.net.bean.ComboBean;
import com.galvevio.course.service.net.bean.DoVoteResultBean;
import com.galvevio.course.service.net.bean.LiveHeartBeatResultBean;
import com.galvevio.course.service.net.bean.OptionsBean;
import com.zy.course.module.live.module.LivePresenter;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.control.ControlPresenter;
import com.zy.course.module.live.module.english.conversation.ConversationPresenter;
import com.zy.course.module.live.module.english.speaking.SpeakingPresenter;
import com.zy.course.module.live.module.multi.MultiPresenter;
import com.zy.course.module.video.BasePresenter;
import com.zy.course.module.video.bean.ChoiceOptionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description  : 单选和填空Presenter。</p>
 */
public class SinglePresenter extends BasePresenter<SingleViewManager> implements SingleContract.IPresenter {

    private SingleContract.IModel model;

    public SinglePresenter(SingleViewManager viewManager) {
        super(viewManager);

        model = new SingleModel(this);
    }

    /**
     * A heartbeat with a vote is turned into the same VotePushElem a push carries, flagged
     * isFromHeartBeat, so both paths share onVotePush; a heartbeat without a vote ends any active
     * vote with a null element, which skips the end toasts.
     */
    public void onHeartBeatVote(LiveHeartBeatResultBean.DataBean dataBean) {
        if (dataBean.getVote() != null) {
            // The int id becomes a string for VotePushElem and is parsed back with Integer.valueOf
            // in onVotePush.
            String voteId = String.valueOf(dataBean.getVote().getVoteId());
            VotePushElem votePushElem = new VotePushElem(dataBean.getVote().getOptions());
            votePushElem.setAnswer(dataBean.getVote().getAnswer());
            votePushElem.setDuration(dataBean.getVote().getDuration());
            votePushElem.setType(dataBean.getVote().getVoteType());
            votePushElem.setVoteId(voteId);
            votePushElem.isFromHeartBeat = true;
            onVotePush(votePushElem);
        } else {
            onVoteFinish(null);
        }
    }

    public void onVotePush(VotePushElem votePushElem) {
        // A push for a different vote ends the current one first; e.g. with vote 12 active, a push
        // for 15 hides the award dialog, finishes 12 silently and then starts 15 below.
        if (model.getVoteId() != -1 && model.getVoteId() != Integer.valueOf(votePushElem.getVoteId())) {
            stopLiveVote();
            onVoteFinish(null);
        }

        // A repeated push or heartbeat for the active vote skips this block, so the vote is not
        // restarted; with 12 active, another 12 changes nothing.
        if (model.getVoteId() == -1) {
            LiveRouter.resolve(new LiveRouter.Target<MultiPresenter>() {
                @Override
                public void onResult(MultiPresenter presenter) {
                    presenter.showLoading();
                }
            });

            LiveRouter.resolve(new LiveRouter.Target<SpeakingPresenter>() {
                @Override
                public void onResult(SpeakingPresenter presenter) {
                    presenter.finishInteraction(true);
                }
            });

            LiveRouter.resolve(new LiveRouter.Target<ConversationPresenter>() {
                @Override
                public void onResult(ConversationPresenter presenter) {
                    presenter.showConversation();
                }
            });

            // The id and type are stored before the type switch, so even an unsupported type that
            // only gets a toast is later torn down by onVoteFinish.
            model.setVoteId(Integer.valueOf(votePushElem.getVoteId()));
            model.setVoteType(votePushElem.getType());

            SingleStatistics.getInstance().recordVoteStart();

            // A duration of -1 starts no countdown.
            if (votePushElem.getDuration() != -1) {
                LiveRouter.resolve(new LiveRouter.Target<LivePresenter>() {
                    @Override
                    public void onResult(LivePresenter presenter) {
                        presenter.showCountdown(votePushElem.getDuration());
                    }
                });
            }

            switch (votePushElem.getType()) {
                case 1:// 选择
                case 3:// 填空
                    viewManager.showInteractionPanel();

                    // A non-empty pushed answer switches to answered/submit wording and stores the
                    // answer, which onVoteFinish later uses to pick its end toast.
                    if (votePushElem.getAnswer() != null && !votePushElem.getAnswer().equals("")) {
                        // 测评
                        model.setAnswer(votePushElem.getAnswer());
                        viewManager.showVoteAnswerText("已有%s人作答", "0");
                        viewManager.setConfirmButtonText("提交");
                    } else {
                        viewManager.setConfirmButtonText("投票");
                        viewManager.showVoteAnswerText("已有%s人投票", "0");
                    }

                    // Requests the current counts at once, so showVoteResult replaces the 0 shown
                    // in the participant label.
                    model.requestResult();

                    break;
                case 4:// 听懂反馈
                    viewManager.showVoteKnowDialog(votePushElem);
                    break;
                default:
                    viewManager.showToast("不支持的互动类型，课后记得更新APP哦！");
                    break;
            }

            // Type 1 gets one unselected option per pushed key; type 3 gets a fill-in input built
            // with the keyboard config from CommonRepository.
            if (votePushElem.getType() == 1) {
                List<ChoiceOptionBean> options = new ArrayList<>();
                for (OptionsBean option : votePushElem.getOptions()) {
                    options.add(new ChoiceOptionBean(option.getKey(), false));
                }
                viewManager.showChoiceOptions(options);
            } else if (votePushElem.getType() == 3) {
                viewManager.createFillingInputView(model.getKeyboard());
                viewManager.showFillInput();
            }
        }
    }

    public void onVoteFinish(VoteFinishElem voteFinishElem) {
        // Has no effect when no vote is active, so repeated finish messages or heartbeats without
        // a vote change nothing.
        if (model.getVoteId() != -1) {
            SingleStatistics.getInstance().recordVoteEnd();

            viewManager.hideInteractionPanel();

            viewManager.removeFillingInput();
            viewManager.removeVoteReport();
            viewManager.dismissVoteKnowDialog();

            // A null element, from a heartbeat or a replacing push, tears the view down without a
            // toast or distraction message.
            if (voteFinishElem != null) {
                if (model.getVoteType() == 1 || model.getVoteType() == 3) {
                    // The stored pushed answer decides the toast: a non-empty one gives 测评结束啦, an
                    // empty one gives 投票停止啦.
                    if (model.getAnswerText() != null && !model.getAnswerText().equals("")) {
                        viewManager.showToast("测评结束啦");
                    } else {
                        viewManager.showToast("投票停止啦");
                    }
                } else if (model.getVoteType() == 4) {
                    viewManager.showToast("听懂反馈搜集停止啦");
                }
                // Needs the vote id, so it has to run before resetVote sets the id to -1.
                viewManager.showDistractionMessage(model.getVoteId());
            }

            // After this pair the id is -1 again, so the next push starts a new vote.
            model.resetVote();
            model.finishVote();
        }
    }

    public void stopLiveVote() {
        // Acts only while a vote is active; it hides the award dialog and leaves the vote state
        // alone.
        if (model.getVoteId() != -1) {
            LiveRouter.resolve(new LiveRouter.Target<LivePresenter>() {
                @Override
                public void onResult(LivePresenter presenter) {
                    presenter.hideAwardDialog();
                }
            });
        }
    }

    @Override
    public void inputAnswer(String inputAnswer) {
        // Only stores the answer and records the input event; nothing is sent until submitAnswer.
        model.setSubmitAnswer(inputAnswer);

        SingleStatistics.getInstance().recordVoteInput();
    }

    @Override
    public void submitAnswer() {
        // The loading view stays up until onSubmitResult or onVoteError hides it.
        viewManager.showLoading("正在提交答案...");
        model.submitChoice();

        SingleStatistics.getInstance().recordVoteAnswer();
    }

    @Override
    public void submitAnswerText(String answer) {
        // Stores and sends the text in one step, without the input or answer events that
        // inputAnswer and submitAnswer record.
        model.setSubmitAnswer(answer);
        viewManager.showLoading("正在提交...");
        model.submitChoice();
    }

    public void onSubmitResult(DoVoteResultBean.DataBean dataBean) {
        viewManager.hideLoading();
        LiveRouter.resolve(new LiveRouter.Target<LivePresenter>() {
            @Override
            public void onResult(LivePresenter presenter) {
                presenter.hideAwardDialog();
            }
        });

        // Type 4 is the feedback vote answered from its own dialog, so only that dialog is closed
        // and a toast is shown.
        if (dataBean.getType() != 4) {
            viewManager.hideInteractionPanel();

            // An empty submitted answer counts as a plain vote and only gets a success toast, with
            // no result report.
            if (model.getSubmitAnswer() != null && !model.getSubmitAnswer().equals("")) {
                // A submitted answer that differs from the returned answer calls showCombo with
                // null: submitting B when the answer is A does this, submitting A does not.
                if (!model.getSubmitAnswer().equals(dataBean.getAnswer())) {
                    LiveRouter.resolve(new LiveRouter.Target<LivePresenter>() {
                        @Override
                        public void onResult(LivePresenter presenter) {
                            presenter.showCombo((ComboBean) null);
                        }
                    });
                }
                model.setResultAnswer(model.getSubmitAnswer());
                // The DataBean is passed as a VoteResultElem with updateAnswerResult already set
                // by SingleModel, so this call also updates the coin and prerogative.
                showVoteResult(dataBean);
            } else {
                viewManager.showToast("投票成功");
            }
        } else {
            viewManager.dismissVoteKnowDialog();
            viewManager.showToast("已反馈");
        }
    }

    public void onVoteError(int status, String message) {
        viewManager.hideLoading();
        viewManager.showToast(message);

        // Only error code 1205 also closes the interaction panel.
        if (status == 1205) {
            viewManager.hideInteractionPanel();
        }
    }

    public void onVoteReset() {
        // Only ends the vote in the repository; unlike onVoteFinish it keeps the stored id, type
        // and answers and changes no view.
        model.finishVote();
    }

    public void showVoteResult(VoteResultElem resultElem) {
        // Returns early on null, so neither the view nor the coin is touched.
        if (resultElem == null) {
            return;
        }

        String currentAnswer = model.getCurrentAnswer();
        // The report appears only when the result carries isCorrect and the user has a non-empty
        // current answer; otherwise only the count changes, e.g. a totalNumber of 7 becomes the
        // text "7".
        if (resultElem.isCorrect() != null && currentAnswer != null && !currentAnswer.equals("")) {
            viewManager.hideInteractionPanel();

            // hasVoteReport keeps the report from being rebuilt, and the result event from being
            // recorded again, when later results for the same vote arrive.
            if (!viewManager.hasVoteReport()) {
                viewManager.showVoteReport(model.getLayoutData().contentX, model.getLayoutData().sideWidth);
                viewManager.showVoteReportView();

                SingleStatistics.getInstance().recordVoteResult();
            }

            viewManager.setUserVoteResult(currentAnswer, resultElem);
            // Each rank list is shown when present and hidden when null, so a later result without
            // ranks removes the ones shown earlier.
            if (resultElem.getStudentRank() != null) {
                viewManager.showStudentRank();
                viewManager.setStudentRanks(resultElem.getStudentRank());
            } else {
                viewManager.hideStudentRank();
            }
            if (resultElem.getTeamRank() != null) {
                viewManager.showTeamRank();
                viewManager.setTeamRanks(resultElem.getTeamRank(), model.getClassId());
            } else {
                viewManager.hideTeamRank();
            }
        } else {
            viewManager.setVoteAnswerInput(String.valueOf(resultElem.getTotalNumber()));
        }

        // Set only on the user's own submit result, so results fetched by requestResult do not
        // change the coin or the prerogative.
        if (resultElem.updateAnswerResult) {
            model.setCoin(resultElem.getCoin());
            LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>() {
                @Override
                public void onResult(ControlPresenter presenter) {
                    presenter.switchPrerogative(resultElem.isMissError());
                }
            });
        }
    }

    public void hideVoteView() {
        // Only reloads the fill-in input; the panel and the report stay as they are.
        viewManager.reloadFillingInput();
    }
}
