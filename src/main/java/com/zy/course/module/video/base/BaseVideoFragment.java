/*
 * Base fragment for the video page: it inflates one shared layout, binds each screen region to a
 * public field, and hands page logic to a router manager that a subclass builds. Order matters.
 * initData registers with EventBus and creates the manager. onStart uses the manager to enter
 * fullscreen and to measure the root. onDestroyView releases playback, exits fullscreen,
 * unregisters and drops the manager. Other code can run work on this page by posting a
 * ModuleMessage whose target class matches it.
 */
package com.zy.course.module.video.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zy.course.R;
import com.zy.course.base.BaseFragment;
import com.zy.course.event.ModuleMessage;
import com.zy.course.module.video.ui.widget.InteractionEntranceLayout;
import com.zy.course.module.video.ui.widget.VideoControlLayout;
import com.zy.course.module.video.ui.widget.VideoTitleLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseVideoFragment extends BaseFragment{

    public FrameLayout videoArea;
    public RelativeLayout pptArea;
    public FrameLayout videoAssistArea;
    public FrameLayout cameraArea;
    public FrameLayout chatArea;
    public View eyeshieldView;
    public RelativeLayout interactionArea;
    public ImageView interactionReportButton;
    public FrameLayout interactionInnerArea;
    public InteractionEntranceLayout interactionEntranceLayout;
    public FrameLayout panelArea;
    public FrameLayout controlArea;
    public LinearLayout functionArea;
    public VideoTitleLayout titleLayout;
    public VideoControlLayout videoControlLayout;
    public FrameLayout keyboardArea;
    public View dialogBackground;
    public FrameLayout reportArea;
    public FrameLayout surfaceArea;

    private ConstraintLayout rootLayout;
    protected BaseVideoRouterManager routerManager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video;
    }

    @Override
    protected void initViews(View root) {
        // Each region field stays null until this runs; findViewById returns null for an id the
        // layout lacks.
        rootLayout = root.findViewById(R.id.layout_base);
        videoArea = root.findViewById(R.id.area_video);
        pptArea = root.findViewById(R.id.area_ppt);
        videoAssistArea = root.findViewById(R.id.area_video_assist);
        cameraArea = root.findViewById(R.id.area_camera);
        chatArea = root.findViewById(R.id.area_chat);
        eyeshieldView = root.findViewById(R.id.view_eyeshield);
        interactionArea = root.findViewById(R.id.area_interaction);
        interactionReportButton = root.findViewById(R.id.btn_interaction_report);
        interactionInnerArea = root.findViewById(R.id.area_interaction_inner);
        interactionEntranceLayout = root.findViewById(R.id.layout_interaction_entrance);
        panelArea = root.findViewById(R.id.area_panel);
        controlArea = root.findViewById(R.id.area_control);
        functionArea = root.findViewById(R.id.area_function);
        titleLayout = root.findViewById(R.id.layout_title);
        videoControlLayout = root.findViewById(R.id.layout_video_control);
        keyboardArea = root.findViewById(R.id.area_keyboard);
        dialogBackground = root.findViewById(R.id.bg_dialog);
        reportArea = root.findViewById(R.id.area_report);
        surfaceArea = root.findViewById(R.id.area_surface);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // EventBus throws if the same subscriber registers twice without unregistering, so this
        // must stay paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);

        // Whatever the subclass returns is used without a null check in onStart, onHiddenChanged
        // and onDestroyView.
        routerManager = createRouterManager();
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart dereferences the manager, so it assumes initData has already run; fullscreen is
        // re-applied on every start, not only the first.
        routerManager.layoutViewManager.enterFullscreen();

        // report the root size once the first layout pass is done
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first means only this one pass is reported; each onStart
                // adds a new listener, so a restart reports the size again.
                rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                routerManager.layoutRepository.onSizeChanged(rootLayout.getWidth(), rootLayout.getHeight());
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fullscreen follows visibility: hidden true calls exitFullscreen, hidden false calls
        // enterFullscreen.
        if (hidden) {
            routerManager.layoutViewManager.exitFullscreen();
        } else {
            routerManager.layoutViewManager.enterFullscreen();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // releasePlayback runs before teardown, while routerManager is still set.
        releasePlayback();
        routerManager.layoutViewManager.exitFullscreen();
        // After unregistering, later posts no longer reach onMessageEvent, which would otherwise
        // run after the manager is nulled below.
        EventBus.getDefault().unregister(this);
        routerManager.release();
        routerManager = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ModuleMessage message) {
        // isAssignableFrom accepts this exact class or any of its superclasses. A message aimed at
        // BaseVideoFragment reaches every subclass, while one aimed at a particular subclass
        // reaches only that class and its own subclasses. A null task is skipped.
        if (message.getPageClass().isAssignableFrom(this.getClass())) {
            if (message.getTask() != null) message.getTask().run();
        }
    }

    /**
     * Called from initData; the returned manager is owned by this fragment until onDestroyView
     * releases it.
     */
    protected abstract BaseVideoRouterManager createRouterManager();

    /**
     * Runs first in the onDestroyView teardown, while the router manager is still available.
     */
    protected abstract void releasePlayback();
}
