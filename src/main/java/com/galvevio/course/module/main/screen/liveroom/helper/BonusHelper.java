/*
 * Builds and shows the live room's reward dialogs: coin or praise awards, replay vote results,
 * praised-student lists and class PK rank awards. Every entry point reads the shared context from
 * LiveCommonHelper and shows nothing when it is null. Each method fills a CommonCoinAwardElem or
 * receives a model, wraps it in BaseBonusDialog.Model, and starts a BonusCoinDialog or
 * BonusPraiseDialog with showBonus.
 */
package com.galvevio.course.module.main.screen.liveroom.helper;

import android.content.DialogInterface;

import androidx.annotation.Nullable;

import com.galvevio.course.R;
import com.galvevio.course.module.chat.message.custom.CommonCoinAwardElem;
import com.galvevio.course.module.chat.message.custom.PraiseStudentElem;
import com.galvevio.course.module.chat.message.custom.PraiseStudentsElem;
import com.galvevio.course.service.net.bean.ReplayVoteResultBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.module.live.widget.dialog.BaseBonusDialog;
import com.zy.course.module.live.widget.dialog.BonusCoinDialog;
import com.zy.course.module.live.widget.dialog.BonusPraiseDialog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class BonusHelper {

    /**
     * A single static value shared by all calls. It is passed to setGender only on the models
     * built in showBonusDialog and showPraiseDialog, not on the vote or rank paths.
     */
    private static int currentRound;

    public static void showBonusDialog(BaseBonusDialog.Model model) {
        // A model with no award is ignored. An is_self of 1 picks the coin dialog; any other
        // value, including 0, picks the praise dialog.
        if (LiveCommonHelper.getContext() != null && model.getAward() != null) {
            model.setGender(currentRound);
            if (model.getAward().getIs_self() == 1) {
                new BonusCoinDialog(LiveCommonHelper.getContext(), model).showBonus();
            } else {
                new BonusPraiseDialog(LiveCommonHelper.getContext(), model).showBonus();
            }
        }
    }

    public static void showReplayVoteResult(ReplayVoteResultBean replayVoteResultBean) {
        if (LiveCommonHelper.getContext() == null) {
            return;
        }
        // isCorrect is a nullable Boolean here, so if either the data or isCorrect is null no
        // dialog is shown. A correct answer gets coin type 1, voice 7, a 再接再厉 button and a combo
        // count of 1. A wrong answer gets coin type 2, voice 6 and a 继续加油 button, with no answer
        // info.
        if (replayVoteResultBean.getData() != null && replayVoteResultBean.getData().isCorrect() != null) {
            CommonCoinAwardElem elem = new CommonCoinAwardElem();
            if (replayVoteResultBean.getData().isCorrect()) {
                elem.setCoin_type(1);
                elem.setVoice_type(7);
                elem.setShow_btn(1);
                elem.setBtn_title("再接再厉");
                CommonCoinAwardElem.AnswerInfo answerInfo = new CommonCoinAwardElem.AnswerInfo();
                answerInfo.setCombo_num(1);
                elem.setAnswer_info(answerInfo);
            } else {
                elem.setCoin_type(2);
                elem.setVoice_type(6);
                elem.setShow_btn(1);
                elem.setBtn_title("继续加油");
            }
            new BonusCoinDialog(LiveCommonHelper.getContext(), new BaseBonusDialog.Model(elem)).showBonus();
        }
    }

    /**
     * Both wrappers forward the element's student list with no danmaku listener. The second one
     * also passes a dismiss listener, which may be null.
     */
    public static void showPraiseStudents(PraiseStudentsElem elem) {
        showPraiseDialog(elem.getStudents(), null, null);
    }

    public static void showPraiseStudentsWithDismiss(PraiseStudentsElem elem, @Nullable DialogInterface.OnDismissListener dismissListener) {
        showPraiseDialog(elem.getStudents(), null, dismissListener);
    }

    public static void showPraiseDialog(List<PraiseStudentElem> elems,
                                        @Nullable BonusPraiseDialog.OnSendDanmakuPraiseListener listener,
                                        @Nullable DialogInterface.OnDismissListener dismissListener) {
        if (LiveCommonHelper.getContext() == null) {
            return;
        }
        // Praise dialogs always use coin type 6 and voice type 8 and carry the given student list.
        CommonCoinAwardElem elem = new CommonCoinAwardElem();
        elem.setCoin_type(6);
        elem.setVoice_type(8);
        elem.setStudents(elems);
        BaseBonusDialog.Model model = new BaseBonusDialog.Model(elem);
        model.setGender(currentRound);
        // Any exception while building or starting the dialog is recorded as
        // error_oom_praise_dialog, with the stored clazz plan id. No dialog is shown.
        try {
            BonusPraiseDialog dialog = new BonusPraiseDialog(LiveCommonHelper.getContext(), model, listener);
            // The dismiss listener is attached only when one is given.
            if (dismissListener != null)
                dialog.setOnDismissListener(dismissListener);
            dialog.showBonus();
        } catch (Exception e) {
            SszStatisticsManager.ErrorReport().System().setEventName("error_oom_praise_dialog")
                    .setClazzPlanId(TempRepository.clazzPlanId).setErrorMessage(e.toString()).record();
        }
    }


    //----------------班级PK--------------------
    @Retention(RetentionPolicy.SOURCE)
    @interface DialogClazzPKType {
    }


    public static void showRankAward(int rankType, int coinAward, String nickName) {
        showRankAwardDialog(rankType, coinAward, nickName, null);
    }

    /**
     * Rank type 1 shows the champion header with no coins and no button. Types 2 and 3 set the
     * coin amount and a 领取奖励 button, with the first-place or MVP header respectively. Any other
     * value leaves the adapter null. In every case nickName becomes the element's text and the
     * coin type is -1.
     */
    public static void showRankAwardDialog(int rankType, int coinAward, String nickName,
                                           DialogInterface.OnDismissListener dismissListener) {
        if (LiveCommonHelper.getContext() == null) {
            return;
        }
        BaseBonusDialog.ImgTopAdapter adapter = null;
        CommonCoinAwardElem elem = new CommonCoinAwardElem();
        elem.setCoin_type(-1);
        elem.setText(nickName);
        switch (rankType) {
            case 1:
                adapter = new BaseBonusDialog.ImgTopAdapter() {
                    @Override
                    public int getImageRes() {
                        return R.drawable.ic_live_dialog_top_clazzpk_champion;
                    }
                };
                break;
            case 2:
                elem.setCoin_num(coinAward);
                elem.setShow_btn(1);
                elem.setBtn_title("领取奖励");
                adapter = new BaseBonusDialog.ImgTopAdapter() {
                    @Override
                    public int getImageRes() {
                        return R.drawable.ic_live_dialog_top_clazzpk_first;
                    }
                };
                break;
            case 3:
                elem.setCoin_num(coinAward);
                elem.setShow_btn(1);
                elem.setBtn_title("领取奖励");
                adapter = new BaseBonusDialog.ImgTopAdapter() {
                    @Override
                    public int getImageRes() {
                        return R.drawable.ic_live_dialog_top_clazzpk_mvp;
                    }
                };
                break;
        }
        BonusCoinDialog dialog = new BonusCoinDialog(LiveCommonHelper.getContext(), new BaseBonusDialog.Model(elem));
        dialog.setAdapter(adapter);
        // The listener is passed through even when null, as showRankAward does.
        dialog.setOnDismissListener(dismissListener);
        dialog.showBonus();
    }
}
