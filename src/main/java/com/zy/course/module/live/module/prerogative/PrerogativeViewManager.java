/*
 * Opens the prerogative dialogs in the live room and hooks the title bar's prerogative button to
 * the presenter. The constructor creates the presenter, which calls back into the public show
 * methods with saved status, counts and layout offsets. Most show methods first record a
 * statistics event and then open a dialog. Close actions on the cards reach other live modules
 * through LiveRouter: the error-free card posts a chat system message, and the praise card asks
 * the control presenter to send praise.
 */
package com.zy.course.module.live.module.prerogative;

import android.content.Context;
import android.view.View;

import com.galvevio.course.module.chat.message.custom.PraiseStudentElem;
import com.galvevio.course.service.net.bean.AttendancePrerogativeCardBean;
import com.galvevio.course.service.net.bean.AttendanceSignResponseBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.chat.ChatPresenter;
import com.zy.course.module.live.module.control.ControlPresenter;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.module.live.widget.dialog.PrerogativeAnimDialog;
import com.zy.course.module.live.widget.dialog.PrerogativeCardAnimDialog;
import com.zy.course.module.live.widget.dialog.PrerogativeCardStaticDialog;
import com.zy.course.module.live.widget.dialog.PrerogativeLoseDialog;
import com.zy.course.module.video.BaseViewManager;
import com.zy.course.module.video.ui.widget.VideoTitleLayout;

import java.lang.ref.WeakReference;
import java.util.List;

public class PrerogativeViewManager extends BaseViewManager implements PrerogativeContract.IView {

    /**
     * Held weakly so this manager does not keep the title layout alive; getTitleLayout returns
     * null once it has been collected.
     */
    private WeakReference<VideoTitleLayout> titleLayoutRef;
    private PrerogativeContract.IPresenter presenter;

    public PrerogativeViewManager(Context context, VideoTitleLayout titleLayout) {
        super(context);
        // The presenter's constructor builds the model as well, so both exist before the title
        // layout reference is stored and setup runs.
        presenter = new PrerogativePresenter(this);
        titleLayoutRef = new WeakReference<>(titleLayout);
        setup();
    }

    private VideoTitleLayout getTitleLayout() {
        if (titleLayoutRef != null && titleLayoutRef.get() != null) {
            return titleLayoutRef.get();
        } else {
            return null;
        }
    }

    @Override
    protected void setup() {

    }

    /**
     * Does nothing when the title layout was collected or never given, so no click handling is
     * installed in that case.
     */
    public void bindClickListener() {
        if (getTitleLayout() != null) {
            getTitleLayout().setClickPrerogativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //统计点击特权小卡片
                    PrerogativeStatistics.getInstance().recordCardCheck();
                    presenter.showPrerogative();

                }
            });
        }
    }

    public void showStaticCard(int status, int errFreeLeft) {
        new PrerogativeCardStaticDialog(context, status, errFreeLeft).show();
    }

    public void showLoseDialog(List<AttendancePrerogativeCardBean> cards, int minutes) {
        PrerogativeLoseDialog.Model model = new PrerogativeLoseDialog.Model();
        model.setTip(TempRepository.clazzPlanId);
        model.setCards(cards);
        model.setLateMinutes(minutes);
        // Mode 2 is the lose dialog built from saved state. showSignResult passes 1 and also fills
        // coin, total award and status from the sign response.
        new PrerogativeLoseDialog(context, model, 2).show();
    }

    public void showSignResult(AttendanceSignResponseBean bean) {
        SszStatisticsManager.Page()
                .setEventClass("liveroom")
                .setEventName("live_attendance_late_income")
                .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                .record();
        PrerogativeLoseDialog.Model model = new PrerogativeLoseDialog.Model();
        model.setTip(TempRepository.clazzPlanId);
        // Every dialog field comes from bean.getData(), the same object whose later value the
        // presenter saved just before this call.
        model.setCards(bean.getData().getCards());
        model.setLateMinutes(bean.getData().getLater());
        model.setCoin(bean.getData().getReward());
        model.setTotalAward(bean.getData().getTotal_award());
        model.setStatus(bean.getData().getStatus());
        new PrerogativeLoseDialog(context, model, 1).show();
    }


    public void showAnimDialog(int marginLeft, int marginTop, int width, int height) {
        PrerogativeStatistics.getInstance().recordStart();
        new PrerogativeAnimDialog(context, marginLeft, marginTop, width, height).show();
    }


    public void showCardAnim(int status, int marginLeft, int width) {
        PrerogativeStatistics.getInstance()
                .recordIncomePage();
        // The first number is 1 here and 2 in the other card methods. The second number is the
        // card status, which the other methods fix at 1, 2 and 3 to match the names they record.
        new PrerogativeCardAnimDialog(context, 1, status,
                marginLeft, width).show();
    }
    public void showAlchemistCard(int marginLeft,int width){
        PrerogativeStatistics.getInstance().recordAutoMineIncome("炼金术士");
        new PrerogativeCardAnimDialog(context, 2, 1, marginLeft, width).show();
    }

    public void showErrorFreeCard(int marginLeft,int width){
        PrerogativeStatistics.getInstance().recordAutoMineIncome("免错使者");
        new PrerogativeCardAnimDialog(context, new PrerogativeCardAnimDialog.OnBtnCloseClickListener() {
            @Override
            public void onCloseClick(PrerogativeCardAnimDialog holder, View btn) {
                holder.dismiss();
                // The same text is shown as a toast and, once LiveRouter delivers the
                // ChatPresenter, sent as a chat system message.
                showToast("已使用免错卡，连对记录回来了(＾ω＾)");
                LiveRouter.resolve(new LiveRouter.Target<ChatPresenter>() {
                    @Override
                    public void onResult(ChatPresenter instance) {
                        handleChat(instance);
                    }

                    void handleChat(ChatPresenter presenter) {
                        presenter.sendSystemMessage("已使用免错卡，连对记录回来了(＾ω＾)");
                    }
                });
            }
        }, 2, 2, marginLeft, width).show();
    }

    public void showPraiseReward(PraiseStudentElem praiseStudentElem, int marginLeft, int width) {
        try {
            // Maps the praise count to a praise level. A count of at most 1 shows the card dialog
            // and sends level 1 only when that dialog is closed. A count of 2 or 3 sends level 2
            // at once with no dialog, and 4 or more sends level 3 the same way. Example: a praise
            // count of 3 leads to sendPraise(2, false).
            if (praiseStudentElem.getPraise_num() <= 1) {
                PrerogativeStatistics.getInstance().recordAutoMineIncome("学霸考神");
                new PrerogativeCardAnimDialog(context, new PrerogativeCardAnimDialog.OnBtnCloseClickListener() {
                    @Override
                    public void onCloseClick(PrerogativeCardAnimDialog holder, View btn) {
                        holder.dismiss();
                        LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>() {
                            @Override
                            public void onResult(ControlPresenter instance) {
                                handleControl(instance);
                            }

                            void handleControl(ControlPresenter presenter) {
                                presenter.sendPraise(1,false);
                            }
                        });
                    }
                }, 2, 3, marginLeft, width).show();
            } else if (praiseStudentElem.getPraise_num() >= 2 && praiseStudentElem.getPraise_num() <= 3) {
                LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>() {
                    @Override
                    public void onResult(ControlPresenter instance) {
                        handleControl(instance);
                    }

                    void handleControl(ControlPresenter presenter) {
                        presenter.sendPraise(2,false);
                    }
                });
            } else if (praiseStudentElem.getPraise_num() >= 4) {
                LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>() {
                    @Override
                    public void onResult(ControlPresenter instance) {
                        handleControl(instance);
                    }

                    void handleControl(ControlPresenter presenter) {
                        presenter.sendPraise(3,false);
                    }
                });
            }
        } catch (Exception e) {

        }
    }

}
