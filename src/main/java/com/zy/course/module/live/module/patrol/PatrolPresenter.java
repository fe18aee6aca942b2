/*
 * Runs a patrol session driven by heartbeat xuntang data and teacher feedback messages. A stored
 * picture url, which here is the vote id as text, marks a session as active: startPatrol sets it
 * once and shows the entrance, and endPatrol clears all state. Status comes from feedback, from
 * upload success (-2) or from the start (-1). It selects an animation in onStatusChanged and what
 * an entrance tap does in onPatrolClick. Upload state 0 blocks the upload popup and reupload.
 */
package com.zy.course.module.live.module.patrol;

import com.galvevio.course.module.chat.message.custom.ShareIdeaFeedback;
import com.galvevio.course.service.net.bean.LiveHeartBeatResultBean;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.chat.ChatPresenter;
import com.zy.course.module.video.BasePresenter;
import com.zy.mvvm.utils.TextUtil;

public class PatrolPresenter extends BasePresenter<PatrolViewManager> implements PatrolContract.IPresenter {
    private PatrolContract.IModel model;

    public PatrolPresenter(PatrolViewManager viewManager) {
        super(viewManager);
        model = new PatrolModel(this);
    }

    public void startPatrol(String url) {
        // Only the first call of a session takes effect. Status -1 is set so that a tap opens the
        // upload popup.
        if (model.getPictureUrl() == null) {
            model.setPictureUrl(url);
            model.setStatus(-1);

            viewManager.showEntrance(url);

            PatrolStatistics.getInstance().recordPatrolStart();
        }
    }

    public void endPatrol() {
        // The end event is recorded while the picture url is still set; resetState clears it right
        // after.
        if (model.getPictureUrl() != null) {
            PatrolStatistics.getInstance().recordPatrolEnd();

            model.resetState();

            viewManager.dismissViews();

            viewManager.showToast("巡堂结束啦");
        }
    }

    public void onXuntang(LiveHeartBeatResultBean.Xuntang xuntang) {
        if (xuntang != null) {
            // A null or empty choice sets count 1 and starts the patrol, which is a no-op if one
            // is already active. A non-empty choice applies the feedback status and shows the
            // picture dialog with that choice, setting the url first if no session exists.
            if (xuntang.getChoice() == null || xuntang.getChoice().equals("")) {
                model.setUploadCount(1);
                startPatrol(String.valueOf(xuntang.getVoteId()));
            } else {
                if (model.getPictureUrl() == null) {
                    model.setPictureUrl(String.valueOf(xuntang.getVoteId()));
                }
                onStatusChanged(xuntang.getTeacherFeedback());
                viewManager.showPatrolPictureDialog(xuntang.getChoice(), model.getPictureUrl(), model.getStatus());
            }

            // Applied in both branches, but it only changes anything while a picture url is set.
            onUploadStateChanged(xuntang.getAnswerOpen());
        }
    }

    public void onShareIdeaFeedback(ShareIdeaFeedback shareIdeaFeedback) {
        if (shareIdeaFeedback != null) {
            if (model.getPictureUrl() == null) {
                model.setPictureUrl(String.valueOf(shareIdeaFeedback.getVoteId()));
            }

            // Feedback 3 and 4 also send a system chat message through the ChatPresenter resolved
            // by LiveRouter and show a toast. Every value then goes to onStatusChanged.
            if (shareIdeaFeedback.getTeacherFeedback() == 3) {
                LiveRouter.resolve(new LiveRouter.Target<ChatPresenter>() {
                    @Override
                    public void onResult(ChatPresenter obj) {
                        handleChatPresenter(obj);
                    }

                    public void handleChatPresenter(ChatPresenter presenter) {
                        presenter.sendSystemMessage("你的想法被老师点赞了，好棒呀");
                    }
                });

                viewManager.showToast("你的想法被老师点赞了");

            } else if (shareIdeaFeedback.getTeacherFeedback() == 4) {
                LiveRouter.resolve(new LiveRouter.Target<ChatPresenter>() {
                    @Override
                    public void onResult(ChatPresenter obj) {
                        handleChatPresenter(obj);
                    }

                    public void handleChatPresenter(ChatPresenter presenter) {
                        presenter.sendSystemMessage("扰乱课堂秩序，扣金币啦，下次请认真完成老师布置的想法");
                    }
                });
                viewManager.showToast("扰乱课堂秩序，扣金币啦");
            }

            // A repeated feedback plays no animation here, but the dialog below is still shown.
            onStatusChanged(shareIdeaFeedback.getTeacherFeedback());

            viewManager.showPatrolPictureDialog(shareIdeaFeedback.getChoice(), model.getPictureUrl(), model.getStatus());
        }

    }

    public void onStatusChanged(int status) {
        // A repeated status changes nothing: no animation, no stored update and no entrance event.
        if (model.getStatus() == status) {
            return;
        }

        switch (status) {
            case -3:
                viewManager.showPromptAnimation();
                break;
            case -2:
                viewManager.showSentAnimation();
                break;
            case 0:
            case 5:
            case 6:
                // Statuses 0, 5 and 6 skip the sent animation only when it was just played for -2.
                // For example, stored -2 then 0 plays nothing, while stored -1 then 0 plays the
                // sent animation.
                if (model.getStatus() != -2) {
                    viewManager.showSentAnimation();
                }
                break;
            case 1:
                viewManager.showCorrectedAnimation();
                break;
            case 2:
                viewManager.showRejectAnimation();
                break;
            case 3:
                viewManager.showExcellentAnimation();
                break;
            case 4:
                viewManager.showPunishAnimation();
                break;
            // Other values play nothing but are still stored and passed to statistics, which
            // records only statuses that have a name.
            default:
                break;
        }

        model.setStatus(status);

        PatrolStatistics.getInstance().recordEntranceShown(status);
    }

    @Override
    public void onPatrolClick() {
        // -3 and -1 open the upload popup unless uploads are paused. The other listed statuses
        // open the picture view, and anything else, such as -99 after a reset, does nothing.
        switch (model.getStatus()) {
            case -3:
            case -1:
                if (model.getUploadState() == 0) {
                    viewManager.showToast("老师已暂停上传");
                    break;
                }
                viewManager.showOperaPopup();
                break;
            case -2:
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                viewManager.displayPatrolPicture();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPictureSelected(String path) {
        // An empty path means nothing was picked, so no loading view appears and no upload starts.
        if (TextUtil.isEmpty(path)) {
            return;
        }

        viewManager.showUploadLoading();
        model.uploadPicture(path);
    }

    public void onUploadSuccess(String downloadUrl) {
        viewManager.dismissUploadLoading();
        viewManager.showToast("图片上传成功");
        // The dialog is shown before status moves to -2, so it receives the previous status.
        viewManager.showPatrolPictureDialog(downloadUrl, model.getPictureUrl(), model.getStatus());
        onStatusChanged(-2);
    }

    public void onUploadFailed(String errorMsg) {
        viewManager.dismissUploadLoading();
        viewManager.showToast(errorMsg);
    }

    @Override
    public void onReupload() {
        // Paused uploads take precedence over status. Otherwise statuses 1, 3, 4 and 6 refuse with
        // a toast, and every other status reopens the upload popup.
        if (model.getUploadState() == 0) {
            viewManager.showToast("老师已暂停上传");
            return;
        }

        switch (model.getStatus()) {
            case 3:
                viewManager.showToast("不能重新上传");
                break;
            case 4:
                viewManager.showToast("你的想法被老师没收了，不能重新上传");
                break;
            case 1:
                viewManager.showToast("不能重新上传");
                break;
            case 6:
                viewManager.showToast("老师正在查看你的图片，暂时不能重新上传");
                break;
            default:
                viewManager.showOperaPopup();
                break;
        }
    }

    public void onUploadStateChanged(int status) {
        // Ignored before a session starts. Values 1 and 0 each show a toast; any other value is
        // stored silently.
        if (model.getPictureUrl() != null && model.getUploadState() != status) {
            model.setUploadState(status);
            if (status == 1) {
                viewManager.showToast("上传入口重新开启");
            } else if (status == 0) {
                viewManager.showToast("老师已暂停上传");
            }
        }
    }

    @Override
    public int getUploadCount() {
        return model.getUploadCount();
    }
}
