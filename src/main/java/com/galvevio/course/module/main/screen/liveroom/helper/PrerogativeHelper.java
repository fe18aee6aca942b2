/*
 * Shows the prerogative dialogs through static methods and records their statistics events. Each
 * dialog field holds one instance that is created only when the field is null and cleared on
 * dismiss or at the end of its animation, so repeated show calls reuse a dialog that is still
 * open. animType, animTimes, animTotal and animReward are read only when a dialog is constructed,
 * so they must be set before that; later changes do not reach a dialog that already exists. The
 * lose and late-income dialogs are built anew on each call and kept nowhere.
 */
package com.galvevio.course.module.main.screen.liveroom.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.galvevio.course.module.main.screen.liveroom.component.LiveDanmakuView;
import com.galvevio.course.service.net.bean.AttendancePrerogativeCardBean;
import com.galvevio.course.service.net.bean.AttendanceSignResponseBean;
import com.galvevio.course.service.net.bean.ClazzPlanDetailBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.action.ActionScreenshot;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.module.live.widget.dialog.PrerogativeAnimDialog;
import com.zy.course.module.live.widget.dialog.PrerogativeCardAnimDialog;
import com.zy.course.module.live.widget.dialog.PrerogativeLoseDialog;
import com.zy.course.module.video.module.replay.LivePlaybackFragment;
import com.zy.mvvm.model.PrerogativeModel;

import java.util.List;

public class PrerogativeHelper {
    /**
     * Passed to new PrerogativeAnimDialog and PrerogativeCardAnimDialog instances only at
     * construction.
     */
    public static int animType;
    public static int animTimes;
    public static int animTotal;
    public static int animStatus;
    public static int animReward;
    /**
     * ScreenshotCardDismissListener uses this without a null check, so it must be set before that
     * listener runs.
     */
    public static ActionScreenshot screenshotAction;
    /**
     * On-screen rectangle of the playback video in pixels. All four stay 0 until a layout
     * publishes them, and the playback screens then fall back to a full-size, centred video.
     */
    public static int videoWidth;
    public static int videoHeight;
    public static int videoLeftMargin;
    public static int videoTopMargin;
    /**
     * Non-null while the animation dialog exists; set back to null at animation end.
     */
    public static PrerogativeAnimDialog animDialog;
    /**
     * Cleared by ScreenshotCardDismissListener when that dialog is dismissed.
     */
    public static PrerogativeCardAnimDialog screenshotCardDialog;
    /**
     * Reused by showCardDialog until a dismiss clears it.
     */
    public static PrerogativeCardAnimDialog cardDialog;
    private static PrerogativeModel prerogativeModel;
    private static ClazzPlanDetailBean.DataBean planDetail;
    private Context hostContext;
    private String source;

    public PrerogativeHelper(Context context) {
        this.hostContext = context;
    }


    public void setSource(String source) {
        this.source = source;
    }

    /*更新临时模型*/
    public static void updateModel(int animType, int animTimes) {
        // Created on the first call; later calls only overwrite the type and times.
        if (prerogativeModel == null) {
            prerogativeModel = new PrerogativeModel();
        }
        prerogativeModel.setType(animType); //状态值
        prerogativeModel.setTimes(animTimes); //次数
    }

    public static void showLoseDialog(Context context, List<AttendancePrerogativeCardBean> cards, PrerogativeLoseDialog.OnBtnClickListener listener) {
        // This check and the tip use LivePlaybackFragment's id, whereas showLateIncome uses
        // TempRepository's.
        if (LivePlaybackFragment.clazzPlanId == null) {
            return;
        }
        PrerogativeLoseDialog.Model model = new PrerogativeLoseDialog.Model();
        model.setTip(LivePlaybackFragment.clazzPlanId);
        model.setCards(cards);
        // A new dialog on every call, with the given listener and mode 3; no field keeps it, so
        // nothing prevents two from being open at once.
        new PrerogativeLoseDialog(context, model, 3, listener).show();
    }

    public static void showLateIncome(Context context, AttendanceSignResponseBean signResBean) {
        // Without a clazz plan id, neither the statistics event nor the dialog happens.
        if (TempRepository.clazzPlanId == null) {
            return;
        }
        // Updated only if a plan detail is held; without one the lateness is still shown in the
        // dialog.
        if (planDetail != null) {
            planDetail.setLater(signResBean.getData().getLater());
        }
        // The page event is recorded before the dialog is shown.
        SszStatisticsManager.Page().setEventClass("liveroom")
                .setEventName("live_attendance_late_income")
                .put("k3", "clazz_plan_id", TempRepository.clazzPlanId).record();
        PrerogativeLoseDialog.Model model = new PrerogativeLoseDialog.Model();
        model.setTip(TempRepository.clazzPlanId);
        // Every value comes from signResBean.getData(); a null response or null data throws here,
        // after the event was already recorded.
        model.setCards(signResBean.getData().getCards());
        model.setLateMinutes(signResBean.getData().getLater());
        model.setCoin(signResBean.getData().getReward());
        model.setTotalAward(signResBean.getData().getTotal_award());
        model.setStatus(signResBean.getData().getStatus());

        // This constructor takes no button listener and uses mode 1.
        new PrerogativeLoseDialog(context, model, 1).show();
    }

    public static void showMineIncomeCard(Context context) {
        // Records the statistics event, then opens the card dialog with card animation type 1.
        SszStatisticsManager.Page().setEventClass("liveroom")
                .setEventName("tequan_card_auto_mine_income")
                .setKey1("k1", "炼金术士")
                .put("type", "炼金术士")
                .put("clazz_plan_id", TempRepository.clazzPlanId).record();
        showCardDialog(context, 1);
    }


    public static void showCardDialog(Context context, int cardAnimType) {
        // If a dialog already exists it is shown again and the new cardAnimType is ignored:
        // calling with 1 and then with 2 before a dismiss shows the type 1 dialog both times.
        if (cardDialog == null) {
            cardDialog = new PrerogativeCardAnimDialog(context, 2, cardAnimType, PrerogativeHelper.animType, PrerogativeHelper.animTotal);
        }
        // Dismissing clears the field, so the next call builds a new dialog from the current
        // animType and animTotal.
        cardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cardDialog = null;
            }
        });
        cardDialog.show();
    }

        /*静态方法调起 动画窗口*/
    public static void showAnimDialog(Context context) {
        // The start event is recorded on every call, even when an existing dialog is only shown
        // again.
        SszStatisticsManager.Event().build(new Builder<EventObject.live.prerogative.prerogative_start>() {
            @Override
            public EventObject.live.prerogative.prerogative_start build(EventObject.live.prerogative.prerogative_start o) {
                return fillPrerogativeStart(o);
            }

            public EventObject.live.prerogative.prerogative_start fillPrerogativeStart(EventObject.live.prerogative.prerogative_start prerogative_start) {
                prerogative_start.clazz_plan_id = TempRepository.clazzPlanId;
                return prerogative_start;
            }
        }).record();
        if (animDialog == null) {
            animDialog = new PrerogativeAnimDialog(context, animType, animTimes, animTotal, animReward);
        }
        // The field is cleared when the animation ends rather than on dismiss; until then, calls
        // reuse the same dialog.
        animDialog.setAnimEndListener(new PrerogativeAnimDialog.OnAnimEndListener() {
            @Override
            public void onAnimEnd() {
                animDialog = null;
            }
        });
        animDialog.show();
    }

    /**
     * On close, the card dialog is dismissed first and then a praise danmaku is sent; danmakuView
     * must be set before the click, or the send throws.
     */
    private static final class CardCloseDanmakuListener implements PrerogativeCardAnimDialog.OnBtnCloseClickListener {
        LiveDanmakuView danmakuView;

        CardCloseDanmakuListener() {
        }

        @Override
        public void onCloseClick(PrerogativeCardAnimDialog prerogativeCardAnimDialog, View view) {
            prerogativeCardAnimDialog.dismiss();
            this.danmakuView.sendPraiseDanmaku(1, false);
        }
    }

    /**
     * Clears cardDialog, so the next showCardDialog builds a new dialog.
     */
    private static final class CardDialogDismissListener implements DialogInterface.OnDismissListener {
        CardDialogDismissListener() {
        }

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            PrerogativeHelper.cardDialog = null;
        }
    }

    /**
     * On dismiss it clears screenshotCardDialog, renames the screenshot action to live_screenshot
     * and turns off its upload.
     */
    private static final class ScreenshotCardDismissListener implements DialogInterface.OnDismissListener {
        ScreenshotCardDismissListener() {
        }

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            PrerogativeHelper.screenshotCardDialog = null;
            PrerogativeHelper.screenshotAction.setEventName("live_screenshot").allowUpload(false);
        }
    }
}
