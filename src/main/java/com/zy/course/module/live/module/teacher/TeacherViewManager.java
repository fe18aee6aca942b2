/*
 * Drives the screen side of the small-teacher feature: the entrance animation on a shared entrance
 * view, the identity dialog, the correcting dialog, and one-off tip and medal dialogs. The
 * constructor creates the presenter, which in turn creates the model, and wires entrance clicks to
 * it. The presenter then calls back into the show, dismiss and release methods here. Both main
 * dialogs are built lazily and reused: dismiss only hides them, while release or close drops the
 * reference so the next show builds a new one.
 */
package com.zy.course.module.live.module.teacher;

import android.content.Context;
import android.view.View;

import com.galvevio.course.module.chat.message.custom.TeacherTitleElem;
import com.galvevio.course.module.main.dialog.SmallTeacherMedalDialog;
import com.galvevio.course.module.main.screen.liveroom.helper.LiveCommonHelper;
import com.galvevio.course.service.net.bean.GetSmallTeacherOrImageResult;
import com.zy.course.R;
import com.zy.course.module.live.repository.CommonRepository;
import com.zy.course.module.live.widget.dialog.TeacherCorrectDialog;
import com.zy.course.module.live.widget.dialog.TeacherGetIdentityDialog;
import com.zy.course.module.live.widget.view.LiveInteractionEntranceView;
import com.zy.course.module.video.BaseViewManager;
import com.zy.course.ui.dialog.DialogGroup;
import com.zy.course.ui.dialog.DialogManager;
import com.zy.course.ui.dialog.other.CommonTipsDialog;

import java.lang.ref.WeakReference;

public class TeacherViewManager extends BaseViewManager implements TeacherContract.IView
{
    private TeacherGetIdentityDialog identityDialog;
    private TeacherCorrectDialog correctDialog;
    /**
     * Held weakly, so every use goes through getEntranceView and is skipped once the view has been
     * collected.
     */
    private WeakReference<LiveInteractionEntranceView> entranceViewRef;
    private TeacherContract.IPresenter presenter;

    public TeacherViewManager(Context context, LiveInteractionEntranceView entranceView)
    {
        super(context);

        // The presenter is assigned before setup, so the click listener installed there has a
        // presenter to call.
        this.presenter = new TeacherPresenter(this);
        this.entranceViewRef = new WeakReference<>(entranceView);

        setup();
    }

    private LiveInteractionEntranceView getEntranceView()
    {
        if (entranceViewRef != null && entranceViewRef.get() != null)
        {
            return entranceViewRef.get();
        }

        return null;
    }

    @Override
    protected void setup()
    {
        // If the view is already gone, no click listener is installed and entrance clicks never
        // reach the presenter.
        if (getEntranceView() != null)
        {
            getEntranceView().animationView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    presenter.onEntranceClick();
                }
            });
        }
    }

    public void showIdentityAnim()
    {
        if (getEntranceView() != null)
        {
            getEntranceView().showLottieAnimation(
                    "anim_entrance_teacher_common/",
                    R.raw.anim_entrance_teacher_common,
                    "领取身份！");

            // The income statistic is recorded only when the animation plays, that is, when the
            // entrance view exists; the presenter's state check keeps repeated states from
            // reaching this method.
            TeacherStatistics.getInstance().recordEntranceIncome("领取身份");
        }
    }

    public void showCorrectAnim()
    {
        if (getEntranceView() != null)
        {
            getEntranceView().showLottieAnimation(
                    "anim_entrance_teacher_common/",
                    R.raw.anim_entrance_teacher_common,
                    "抢夺任务");

            TeacherStatistics.getInstance().recordEntranceIncome("抢夺任务");
        }
    }

    public void showPatrolAnim()
    {
        if (getEntranceView() != null)
        {
            getEntranceView().showLottieAnimation(
                    "anim_entrance_teacher_new/",
                    R.raw.anim_entrance_teacher_new,
                    "任务进行中");

            TeacherStatistics.getInstance().recordEntranceIncome("任务进行中");
        }

        // Runs even without an entrance view: an open correct dialog is switched to state 4
        // whenever the task enters -3.
        if (correctDialog != null && correctDialog.isShowing())
        {
            correctDialog.switchState(4);
        }
    }

    public void showNewTaskAnim()
    {
        if (getEntranceView() != null)
        {
            getEntranceView().showLottieAnimation(
                    "anim_entrance_teacher_new/",
                    R.raw.anim_entrance_teacher_new,
                    "有新任务");

            TeacherStatistics.getInstance().recordEntranceIncome("有新任务");
        }
    }

    public void showFinishAnim()
    {
        if (getEntranceView() != null)
        {
            getEntranceView().showLottieAnimation(
                    "anim_entrance_teacher_finish/",
                    R.raw.anim_entrance_teacher_finish,
                    "非常完美！");

            TeacherStatistics.getInstance().recordEntranceIncome("非常完美");
        }
    }

    public void hideEntrance()
    {
        if (getEntranceView() != null)
        {
            getEntranceView().deactivate();

            // The TeacherPatrol dialog group is dismissed only while the entrance view still
            // exists.
            DialogManager.getInstance().dismissByType(DialogGroup.Live.TeacherPatrol.class);
        }
    }

    public void showIdentityDialog(int identityState)
    {
        // identityState is used only when the dialog is first built; later calls reuse that
        // dialog, so a new state needs releaseIdentityDialog first.
        if (identityDialog == null)
        {
            identityDialog = new TeacherGetIdentityDialog(context, identityState);

            identityDialog.setReceiveListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    presenter.onIdentityClick();
                }
            });
        }

        identityDialog.show();
    }

    public void dismissIdentityDialog()
    {
        if (identityDialog != null && identityDialog.isShowing())
        {
            identityDialog.dismiss();
        }
    }

    /**
     * Unlike dismissIdentityDialog, this drops the reference, so the next showIdentityDialog
     * builds a new dialog.
     */
    public void releaseIdentityDialog()
    {
        if (identityDialog != null)
        {
            if (identityDialog.isShowing())
            {
                identityDialog.dismiss();
            }

            identityDialog = null;
        }
    }

    public void showCorrectDialog(int dialogState, GetSmallTeacherOrImageResult.Data data,
                                  int model, String voteId, String exampleUrl)
    {
        // A new dialog is built from the passed model values and data; dialogState is applied only
        // to an existing dialog, through switchState. Example: onIdentityLoaded passes 1, which
        // switches a reused dialog to state 1.
        if (correctDialog == null)
        {
            String correctImageUrl = null;
            int correctImageId = 0;

            // Without data, the dialog gets a null image URL and log id 0.
            if (data != null)
            {
                correctImageUrl = data.getPicOssUrl();
                correctImageId = data.getXuntangLogId();
            }

            TeacherCorrectDialog.Model correctModel = new TeacherCorrectDialog.Model(model, exampleUrl, correctImageUrl);
            correctModel.setTip(voteId);
            correctModel.setLogId(correctImageId);

            correctDialog = new TeacherCorrectDialog(context, correctModel);
            // State changes made inside the dialog go back through the presenter, so its duplicate
            // check and animations apply to them too.
            correctDialog.setEntranceStateListener(new TeacherCorrectDialog.OnEntranceStateUpdateListener()
            {
                @Override
                public void onEntranceStateUpdate(int state)
                {
                    presenter.onStateChanged(state);
                }
            });
            correctDialog.show();
        } else
        {
            correctDialog.switchState(dialogState);
            correctDialog.show();
        }
    }

    public void dismissCorrectDialog()
    {
        if (correctDialog != null && correctDialog.isShowing())
        {
            correctDialog.dismiss();
        }
    }

    public void onCorrectDialogClose()
    {
        // With no dialog built, nothing happens, not even the TeacherPatrol dismissal below.
        if (correctDialog != null)
        {
            if (correctDialog.isShowing())
            {
                // A showing dialog stays up under the tip, and the reference is cleared only when
                // the tip's button is pressed, so until then a later showCorrectDialog reuses it.
                LiveCommonHelper.showCommonTips("批改任务结束下次我们再一起战斗~", new CommonTipsDialog.OnButtonClickListener()
                {
                    @Override
                    public void onButtonClick(View view)
                    {
                        if (correctDialog != null)
                        {
                            correctDialog.dismiss();
                            correctDialog = null;
                        }
                    }
                }, -1);

                TeacherStatistics.getInstance().recordCorrectStop();
            } else
            {
                // A hidden dialog is dropped at once, so the next task builds a new one.
                correctDialog = null;
            }

            DialogManager.getInstance().dismissByType(DialogGroup.Live.TeacherPatrol.class);
        }
    }

    public void showMedalDialog(TeacherTitleElem teacherTitleMessage)
    {
        SmallTeacherMedalDialog medalDialog = new SmallTeacherMedalDialog(context, teacherTitleMessage);
        // A new medal dialog is built for each message and shown for 5000 ms.
        medalDialog.showForDuration(5000L);
    }

    public void showPausedTips()
    {
        // Builds a new tip dialog on each call instead of reusing one.
        CommonTipsDialog dialog = new CommonTipsDialog(context, new CommonTipsDialog.Model(
                "老师已暂停批改",
                null,
                "若有已经成功抢夺的图片，老师重新开放批改后，你可以继续批改",
                CommonRepository.getTipsTopDrawable(-1)
        ));

        dialog.show();
    }
}
