/*
 * Turns small-teacher task updates into entrance animations and dialogs. Two inputs, a chat
 * message and a heartbeat entry, copy their task fields into the model and map their status code
 * to a negative display state. onStateChanged plays that state's animation once and stores it, and
 * onEntranceClick later opens the dialog matching the stored state. The identity flow runs
 * onIdentityClick, then the model's request, then onIdentityLoaded. A model state of -1 means no
 * active task: resetView, onIdentityLoaded and onCorrectingToggled then do nothing.
 */
package com.zy.course.module.live.module.teacher;

import com.galvevio.course.module.chat.message.custom.ReceiveSmallTeacher;
import com.galvevio.course.module.chat.message.custom.TeacherTitleElem;
import com.galvevio.course.service.net.bean.GetSmallTeacherOrImageResult;
import com.galvevio.course.service.net.bean.LiveHeartBeatResultBean;
import com.zy.course.module.video.BasePresenter;

public class TeacherPresenter extends BasePresenter<TeacherViewManager> implements TeacherContract.IPresenter
{
    private TeacherContract.IModel model;

    public TeacherPresenter(TeacherViewManager viewManager)
    {
        super(viewManager);

        this.model = new TeacherModel(this);
    }

    public void onSmallTeacherReceived(ReceiveSmallTeacher message)
    {
        // Status 3 tears the task down and skips storing this message's fields.
        if (message.getStatus() == 3)
        {
            resetView();
            return;
        }

        model.setState(message.getXuntangId());
        model.setVoteId(message.getLittleTeacherTip());
        model.setExampleUrl(message.getExcellentExamplePicUrl());
        model.setFeedbackOpen(message.getXuntangLogId());
        model.setCorrectingImage(message.getCorrectingImage());

        // Status 1 shows the identity animation and dialog, and status 2 moves to the new-task
        // state -4; any other status only stores the fields above.
        if (message.getStatus() == 1)
        {
            showIdentity();
        } else if (message.getStatus() == 2)
        {
            onStateChanged(-4);
        }
    }

    public void onXuntangReceived(LiveHeartBeatResultBean.Xuntang xunTangInfo)
    {
        if (xunTangInfo.getLittleTeacher() == 3)
        {
            resetView();
            return;
        }

        // The heartbeat fills the state from getVoteId, while the chat message uses getXuntangId.
        model.setState(xunTangInfo.getVoteId());
        model.setVoteId(xunTangInfo.getLittleTeacherTip());
        model.setExampleUrl(xunTangInfo.getExcellentExamplePicUrl());
        model.setFeedbackOpen(xunTangInfo.getXuntangLogId());
        model.setCorrectingImage(xunTangInfo.getCorrectingImage());

        if (xunTangInfo.getLittleTeacher() == 1)
        {
            onStateChanged(-1);
        } else if (xunTangInfo.getLittleTeacher() == 2)
        {
            // Status 2 picks its state by the correcting image: null or empty text gives -2, any
            // other text gives -3.
            if (xunTangInfo.getCorrectingImage() == null || xunTangInfo.getCorrectingImage().equals(""))
            {
                onStateChanged(-2);
            } else
            {
                onStateChanged(-3);
            }
        } else if (xunTangInfo.getLittleTeacher() == 4)
        {
            onStateChanged(-5);
        }

        // Runs for every status except 3, so each heartbeat also syncs the correcting flag.
        onCorrectingToggled(xunTangInfo.getFeedbackOpen());
    }

    public void showIdentity()
    {
        onStateChanged(-1);
        viewManager.showIdentityDialog(model.getState());
    }

    public void resetView()
    {
        // Skipped once the state is -1, which model.reset sets, so repeated teardown messages
        // leave the view alone.
        if (model.getState() != -1)
        {
            model.reset();
            viewManager.hideEntrance();
            viewManager.releaseIdentityDialog();
            viewManager.onCorrectDialogClose();
        }
    }

    @Override
    public void onStateChanged(int currentState)
    {
        // Repeating the current display state does nothing, so a heartbeat that reports the same
        // state on each beat neither replays the animation nor records another entrance statistic;
        // for example, -3 followed by -3 animates once.
        if (model.getDisplayState() == currentState)
        {
            return;
        }

        switch (currentState)
        {
            case -5:
                viewManager.showFinishAnim();
                break;
            case -4:
                viewManager.showNewTaskAnim();
                break;
            case -3:
                viewManager.showPatrolAnim();
                break;
            case -2:
                viewManager.showCorrectAnim();
                break;
            case -1:
                viewManager.showIdentityAnim();
                break;
            // Unknown states play nothing but are still stored as the display state below.
            default:
                break;
        }

        model.setDisplayState(currentState);
    }

    @Override
    public void onEntranceClick()
    {
        // A stored value of 0 blocks every dialog and only shows a toast.
        if (model.isCorrectingEnabled() == 0)
        {
            viewManager.showToast("老师已暂停小老师批改");
            return;
        }

        // Data is rebuilt from the model on every click; showCorrectDialog reads it only when it
        // first creates the dialog.
        GetSmallTeacherOrImageResult.Data data = new GetSmallTeacherOrImageResult.Data();
        data.setXuntangLogId(model.getFeedbackOpen());
        data.setPicOssUrl(model.getCorrectingImage());

        switch (model.getDisplayState())
        {
            case -5:
                TeacherStatistics.getInstance().recordEntranceCheck("非常完美");
                viewManager.showCorrectDialog(5, data,
                        model.getState(), model.getVoteId(), model.getExampleUrl());
                break;
            case -4:
                TeacherStatistics.getInstance().recordEntranceCheck("有新任务");
                viewManager.showCorrectDialog(4, data,
                        model.getState(), model.getVoteId(), model.getExampleUrl());
                // After the click on a new task, the entrance moves to -3, and showPatrolAnim also
                // switches the now-open correct dialog to state 4; in case -3 the same call is a
                // no-op because the state is unchanged.
                onStateChanged(-3);
                break;
            case -3:
                TeacherStatistics.getInstance().recordEntranceCheck("任务进行中");
                viewManager.showCorrectDialog(4, data,
                        model.getState(), model.getVoteId(), model.getExampleUrl());
                onStateChanged(-3);
                break;
            case -2:
                TeacherStatistics.getInstance().recordEntranceCheck("抢夺任务");
                viewManager.showToast("正在努力为你获取新图片");
                break;
            case -1:
                TeacherStatistics.getInstance().recordEntranceCheck("领取身份");
                viewManager.showIdentityDialog(model.getState());
                break;
            default:
                break;
        }
    }

    @Override
    public void onIdentityClick()
    {
        model.requestIdentity();
    }

    public void onIdentityLoaded(GetSmallTeacherOrImageResult.Data data)
    {
        // If a reset arrives while the identity request is in flight, the state becomes -1 and the
        // loaded result is dropped here.
        if (model.getState() != -1)
        {
            viewManager.releaseIdentityDialog();
            viewManager.showCorrectDialog(1, data,
                    model.getState(), model.getVoteId(), model.getExampleUrl());
        }
    }

    public void showToast(String message)
    {
        viewManager.showToast(message);
    }

    public void onMedalReceived(TeacherTitleElem teacherTitleMessage)
    {
        // Only title types 2 and 3 open a medal dialog; other types are ignored.
        if (teacherTitleMessage.getType() == 2
                || teacherTitleMessage.getType() == 3)
        {
            viewManager.showMedalDialog(teacherTitleMessage);
        }
    }

    public void onCorrectingToggled(int correctState)
    {
        // A toggle applies only when a task exists, a state has been displayed since the last
        // reset, and the value differs from the stored one; for example, stored 1 and heartbeat 1
        // does nothing.
        if (model.getState() != -1 &&
                model.getDisplayState() != -99
                && model.isCorrectingEnabled() != correctState)
        {
            model.setCorrectingEnabled(correctState);
        } else
        {
            return;
        }

        // Values other than 1 and 0 are stored above but change nothing on screen.
        if (correctState == 1)
        {
            viewManager.showToast("小老师批改重新开启");
        } else if (correctState == 0)
        {
            // Pausing dismisses both dialogs without releasing them, so later shows reuse the same
            // dialog objects.
            viewManager.dismissIdentityDialog();
            viewManager.dismissCorrectDialog();
            viewManager.showPausedTips();
        }
    }
}
