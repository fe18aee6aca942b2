/*
 * Owns the views of the audition playback control layer and drives them for ControlPresenter. The
 * constructor keeps each view only through a weak reference, so every access goes through a getter
 * that may return null. setup then wires the back, reload and more buttons on the title bar, plus
 * a separate more button that opens an interaction list. Control visibility is one flag that moves
 * between showControls and hideControls, with a main-thread Handler hiding the controls after a
 * delay. CorePresenter is told through LiveRouter of each visibility change. The class also
 * manages a welcome dialog and an options dialog whose eye switch calls back into the presenter.
 */
package com.zy.course.module.video.module.audition.module.control;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.TimeUtil;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.widget.dialog.LiveControlMoreDialog;
import com.zy.course.module.live.widget.view.LiveInteractionEntranceLayout;
import com.zy.course.module.video.BaseViewManager;
import com.zy.course.module.video.module.audition.module.AuditionPresenter;
import com.zy.course.module.video.module.audition.module.AuditionRepository;
import com.zy.course.module.video.module.audition.module.core.CorePresenter;
import com.zy.course.module.video.module.audition.ui.dialog.AuditionWelcomeDialog;
import com.zy.course.module.video.ui.dialog.InteractionListDialog;
import com.zy.course.module.video.ui.widget.VideoTitleLayout;

import java.lang.ref.WeakReference;

public class ControlViewManager extends BaseViewManager implements ControlContract.IView{
    /**
     * Built in the field initializer, so it already exists when the constructor body runs setup
     * and its listeners can call it.
     */
    private ControlContract.IPresenter presenter = new ControlPresenter(this);

    private AuditionWelcomeDialog welcomeDialog;

    /**
     * Records whether the title and controls layouts were last shown. It starts false to agree
     * with setup hiding the title bar.
     */
    private boolean controlsVisible = false;

    /**
     * Views are held weakly so this manager does not keep them alive after their screen is gone.
     */
    private WeakReference<View> eyeViewRef;
    private WeakReference<VideoTitleLayout> titleLayoutRef;
    private WeakReference<LiveInteractionEntranceLayout> entranceLayoutRef;
    private WeakReference<LinearLayout> controlsLayoutRef;
    private WeakReference<ImageView> moreButtonRef;

    private LiveControlMoreDialog moreDialog;

    /**
     * Bound to the main looper so the auto-hide runs on the UI thread.
     */
    private Handler handler;
    /**
     * Non-null exactly while an auto-hide is queued: showControls sets it and posts it, and
     * hideControls cancels it and clears it, including when the runnable itself calls
     * hideControls.
     */
    private Runnable hideRunnable;

    public ControlViewManager(Context context,
                              View eyeView,
                              VideoTitleLayout titleLayout,
                              LiveInteractionEntranceLayout entranceLayout,
                              LinearLayout controlsLayout,
                              ImageView moreButton) {
        super(context);
        this.eyeViewRef = new WeakReference<View>(eyeView);
        this.titleLayoutRef = new WeakReference<VideoTitleLayout>(titleLayout);
        this.entranceLayoutRef = new WeakReference<LiveInteractionEntranceLayout>(entranceLayout);
        this.controlsLayoutRef = new WeakReference<LinearLayout>(controlsLayout);
        this.moreButtonRef = new WeakReference<ImageView>(moreButton);

        // Created before setup runs, because the listeners installed there can lead to posts on
        // this handler.
        handler = new Handler(Looper.getMainLooper());
        setup();
    }

    private View getEyeView(){
        // Returns null both when no reference was stored and when the view has been collected. The
        // getters below follow the same pattern, so every caller checks for null before touching a
        // view.
        if (eyeViewRef != null && eyeViewRef.get() != null){
            return eyeViewRef.get();
        }
        return null;
    }

    private VideoTitleLayout getTitleLayout(){
        if (titleLayoutRef != null && titleLayoutRef.get() != null){
            return titleLayoutRef.get();
        }
        return null;
    }

    private LiveInteractionEntranceLayout getEntranceLayout(){
        if (entranceLayoutRef != null && entranceLayoutRef.get() != null){
            return entranceLayoutRef.get();
        }
        return null;
    }

    private LinearLayout getControlsLayout(){
        if (controlsLayoutRef != null && controlsLayoutRef.get() != null){
            return controlsLayoutRef.get();
        }
        return null;
    }

    private ImageView getMoreButton(){
        if (moreButtonRef != null && moreButtonRef.get() != null){
            return moreButtonRef.get();
        }
        return null;
    }

    @Override
    protected void setup() {
        if (getTitleLayout() != null){
            // Hidden at start so the title bar agrees with controlsVisible being false.
            getTitleLayout().setVisibility(View.GONE);
            getTitleLayout().setClickBackListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SszStatisticsManager.Event().build(new Builder<EventObject.demo.operation.demo_return_click>() {

                        @Override
                        public EventObject.demo.operation.demo_return_click build(EventObject.demo.operation.demo_return_click eventObject) {
                            eventObject.demo_id = RepositoryManager.getRepository(AuditionRepository.class).auditionId;
                            // currentIndex is multiplied by 1000 before formatting, so an index of
                            // 75 is passed as 75000.
                            eventObject.point_of_time = TimeUtil.formatMinutesSeconds(RepositoryManager.getRepository(AuditionRepository.class).currentIndex * 1000);
                            return eventObject;
                        }
                    }).record();
                    // After the event is recorded, back handling is handed to the audition
                    // presenter.
                    LiveRouter.resolve(new LiveRouter.Target<AuditionPresenter>() {
                        @Override
                        public void onResult(AuditionPresenter auditionPresenter) {
                            auditionPresenter.pressBack();
                        }
                    });
                }
            });
            getTitleLayout().setClickReloadListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SszStatisticsManager.Event().build(new Builder<EventObject.demo.operation.demo_refresh>(){

                        @Override
                        public EventObject.demo.operation.demo_refresh build(EventObject.demo.operation.demo_refresh eventObject) {
                            eventObject.demo_id = RepositoryManager.getRepository(AuditionRepository.class).auditionId;
                            return eventObject;
                        }
                    }).record();
                    // Reload restarts playback in the core presenter instead of rebuilding
                    // anything in this layer.
                    LiveRouter.resolve(new LiveRouter.Target<CorePresenter>() {
                        @Override
                        public void onResult(CorePresenter contract) {
                            contract.restartPlayback();
                        }
                    });
                }
            });
            getTitleLayout().setClickMoreListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // refresh opens the options dialog and then toggles the controls.
                    presenter.refresh();
                }
            });
        }

        if (getMoreButton() != null){
            getMoreButton().setOnClickListener(new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View view) {
                    // The controls flip visibility before the list opens. If they were showing,
                    // they hide and any pending auto-hide is cancelled.
                    toggleControls();
                    new InteractionListDialog(
                            context,
                            new InteractionListDialog.Model(RepositoryManager.getRepository(AuditionRepository.class).testList),
                            new InteractionListDialog.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position, final int index) {
                                    // Playback is paused first and then sought to the chosen
                                    // item's index.
                                    LiveRouter.resolve(new LiveRouter.Target<CorePresenter>() {
                                        @Override
                                        public void onResult(CorePresenter contract) {
                                            contract.pause();
                                            contract.seekProgress(index);
                                        }
                                    });
                                }
                            }
                    ).show();
                }
            });
        }
    }

    public void showWelcome(long delayMilli){
        // Only the first call shows a dialog. Later calls do nothing until dismissWelcome clears
        // the field. A positive delay uses the timed show; zero or a negative value uses a plain
        // show.
        if (welcomeDialog == null){
            welcomeDialog = new AuditionWelcomeDialog(context);
            if (delayMilli > 0){
                welcomeDialog.showForDuration(delayMilli);
            }else{
                welcomeDialog.show();
            }
        }
    }

    public void setWelcomeDismissListener(DialogInterface.OnDismissListener listener){
        // With no welcome on screen, the listener fires at once with a null dialog, so listeners
        // must accept a null argument.
        if (welcomeDialog != null && welcomeDialog.isShowing()){
            welcomeDialog.setOnDismissListener(listener);
        }else{
            listener.onDismiss(null);
        }
    }

    public void dismissWelcome(){
        if (welcomeDialog != null){
            if (welcomeDialog.isShowing()){
                welcomeDialog.dismiss();
            }
        }
        // Cleared even when the dialog was already hidden, which lets the next showWelcome create
        // a new one.
        welcomeDialog = null;
    }

    public void toggleControls() {
        // The choice rests on the flag, not on the views. If a collected view was never shown, the
        // flag still decides.
        if (controlsVisible){
            hideControls();
        }else{
            showControls();
        }
    }

    public void showControls() {
        if (getTitleLayout() != null){
            getTitleLayout().setVisibility(View.VISIBLE);
        }
        if (getControlsLayout() != null){
            getControlsLayout().setVisibility(View.VISIBLE);
        }
        // CorePresenter is told here on every show and again in hideControls on every hide.
        LiveRouter.resolve(new LiveRouter.Target<CorePresenter>() {
            @Override
            public void onResult(CorePresenter contract) {
                contract.setControlsVisible(true);
            }
        });
        // Auto-hide the controls after 5 seconds
        if (hideRunnable == null){
            // A queued timer is not restarted. Calling showControls again while one is pending
            // keeps the first 5000 ms deadline: shown at 0 s and again at 3 s, the controls still
            // hide at 5 s.
            hideRunnable = new Runnable() {
                @Override
                public void run() {
                    hideControls();
                }
            };
            handler.postDelayed(hideRunnable, 5000);
        }
        controlsVisible = true;
    }

    public void hideControls() {
        // Cancelling and clearing the timer first means a manual hide leaves no stale callback,
        // and the next show schedules a new one.
        if (hideRunnable != null){
            handler.removeCallbacks(hideRunnable);
            hideRunnable = null;
        }
        // The flag is cleared before the views change, so toggleControls sees the hidden state
        // even if a view has been collected.
        controlsVisible = false;

        if (getTitleLayout() != null){
            getTitleLayout().setVisibility(View.GONE);
        }
        if (getControlsLayout() != null){
            getControlsLayout().setVisibility(View.GONE);
        }
        LiveRouter.resolve(new LiveRouter.Target<CorePresenter>() {
            @Override
            public void onResult(CorePresenter contract) {
                contract.setControlsVisible(false);
            }
        });
    }

    public void setTitle(String title) {
        if (getTitleLayout() != null){
            getTitleLayout().setTitle(title);
        }
    }

    public void showMoreDialog(boolean isTestEyeOn) {
        // A new dialog is built on every call, starting from the eye flag the presenter passes in.
        moreDialog = new LiveControlMoreDialog(context, isTestEyeOn,
                null,
                null,
                null);
        moreDialog.setOnMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The switch goes through the presenter, which updates the model and then calls
                // showEyeProtection or hideEyeProtection back on this class.
                presenter.onSwitchClick();
            }
        });
        moreDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the field on dismiss means the eye methods update the icon only while
                // this dialog is open.
                moreDialog = null;
            }
        });
        moreDialog.show();
    }

    public void showEyeProtection() {
        if (getEyeView() != null){
            getEyeView().setVisibility(View.VISIBLE);
        }
        if (moreDialog != null){
            moreDialog.updateEyeIcon(true);
        }
        // The toast appears only when turning on, and hideEyeProtection shows none. toggleAudition
        // also calls this method when the saved preference is on, so the toast appears then as
        // well.
        showToast("已开启护眼模式");
    }

    public void hideEyeProtection() {
        if (getEyeView() != null){
            getEyeView().setVisibility(View.GONE);
        }
        if (moreDialog != null){
            moreDialog.updateEyeIcon(false);
        }
    }

    /**
     * Interaction entrances are refreshed here and reset in hideInteraction. Both do nothing once
     * the entrance layout has been collected.
     */
    public void showInteraction() {
        if (getEntranceLayout() != null){
            getEntranceLayout().refreshPlaceholder();
        }
    }

    public void hideInteraction() {
        if (getEntranceLayout() != null){
            getEntranceLayout().resetEntrances();
        }
    }

    public void setMoreVisible(boolean visible) {
        if (getMoreButton() != null){
            // Uses GONE rather than INVISIBLE, so the hidden button also gives up its layout
            // space.
            getMoreButton().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
