/*
 * Wires the live room's achievement entrance view: a click records a statistics event and asks the
 * presenter for the honor log, the presenter's heartbeat handling can play the entrance animation,
 * and a loaded log opens LiveAchievementDialog. The entrance view is held weakly, so every access
 * goes through getEntranceView() and does nothing once it is gone.
 */
package com.zy.course.module.live.module.achievement;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.galvevio.course.service.net.bean.GetHonorLogResultBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.zy.course.R;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.control.ControlPresenter;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.module.live.widget.dialog.LiveAchievementDialog;
import com.zy.course.module.live.widget.view.LiveInteractionEntranceView;
import com.zy.course.module.video.BaseViewManager;

import java.lang.ref.WeakReference;

public class AchievementViewManager extends BaseViewManager implements AchievementContract.IView {

    /**
     * Created in the field initializer, which runs before the constructor body, so the presenter
     * exists when setup() installs the click listener.
     */
    private AchievementContract.IPresenter presenter = new AchievementPresenter(this);
    /**
     * Passed to the first dialog as true and to every later one as false.
     */
    private boolean firstShow = true;
    private WeakReference<LiveInteractionEntranceView> entranceViewRef;

    public AchievementViewManager(Context context, LiveInteractionEntranceView view) {
        super(context);
        this.entranceViewRef = new WeakReference<>(view);
        setup();
    }

    private LiveInteractionEntranceView getEntranceView(){
        return entranceViewRef != null ? entranceViewRef.get() != null ? entranceViewRef.get() : null : null;
    }

    @Override
    protected void setup() {
        if(getEntranceView() != null){
            getEntranceView().animationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SszStatisticsManager.Click()
                            .setEventClass("liveroom")
                            .setEventName("live_achievement")
                            .setKey3("clazz_plan_id", TempRepository.clazzPlanId)
                            .record();
                    // This label travels as href into showAchievementDialog; it differs from the
                    // string compared there, so dialogs opened from this click never refresh the
                    // controls.
                    presenter.requestHonorLog("返回直播间");
                }
            });
        }

    }

    public void playEntranceAnimation() {
        if(getEntranceView() != null){
            getEntranceView().playAnimation("anim_entrance_achievement/",R.raw.anim_entrance_achievement);
        }

    }

    public void showAchievementDialog(String href,GetHonorLogResultBean.Data honorLogData) {

        LiveAchievementDialog dialog = new LiveAchievementDialog(context, href,honorLogData, firstShow, new LiveAchievementDialog.OnLeaveClickListener() {
            @Override
            public void onLeaveClick() {

                // Only the leave label makes the leave click refresh ControlPresenter's controls,
                // and only if a ControlPresenter is registered.
                if(href.equals("离开直播间")){
                    LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>() {
                        @Override
                        public void onResult(ControlPresenter target) {
                            target.refreshControls();
                        }
                    });
                }

            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });


        dialog.show();

        if (firstShow) {
            firstShow = false;
        }
    }
}
