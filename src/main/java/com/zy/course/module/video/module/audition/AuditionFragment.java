/*
 * Hosts a landscape video screen for one audition. On attach it creates the presenter and resets
 * the shared repositories, then binds the layout's areas and hands them to a set of view managers.
 * The layout, core playback, control and operation presenters are reached through LiveRouter, so
 * each lifecycle step resolves the presenter it needs and acts inside onResult. AuditionRepository
 * holds state shared across these steps: the audition id from the arguments, the entry timestamp
 * used for watch time on quit, and the loaded flag read in onStart. Hiding and onStop pause the
 * core presenter, while onDestroyView and onDetach release it, clear the router and free the
 * repositories.
 */
package com.zy.course.module.video.module.audition;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galvevio.base.util.SystemBarCompat;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.service.net.bean.LiveReplayBean;
import com.galvevio.course.service.net.bean.RouteJsonBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.course.utils.TimeUtil;
import com.zy.course.R;
import com.zy.course.base.BaseFragment;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.manager.HandlerManager;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.widget.view.LiveChatView;
import com.zy.course.module.live.widget.view.LiveInteractionEntranceLayout;
import com.zy.course.module.live.widget.view.LiveVideoAssistLayout;
import com.zy.course.module.video.module.audition.module.AuditionContract;
import com.zy.course.module.video.module.audition.module.AuditionPresenter;
import com.zy.course.module.video.module.audition.module.AuditionRepository;
import com.zy.course.module.video.module.audition.module.chat.ChatViewManager;
import com.zy.course.module.video.module.audition.module.control.ControlPresenter;
import com.zy.course.module.video.module.audition.module.control.ControlViewManager;
import com.zy.course.module.video.module.audition.module.core.CorePresenter;
import com.zy.course.module.video.module.audition.module.core.CoreViewManager;
import com.zy.course.module.video.module.audition.module.layout.LayoutPresenter;
import com.zy.course.module.video.module.audition.module.layout.LayoutViewManager;
import com.zy.course.module.video.module.audition.module.multi.MultiViewManager;
import com.zy.course.module.video.module.audition.module.operation.OperationPresenter;
import com.zy.course.module.video.module.audition.module.operation.OperationViewManager;
import com.zy.course.module.video.module.audition.module.single.SingleViewManager;
import com.zy.course.module.video.module.audition.ui.dialog.AuditionLeaveDialog;
import com.zy.course.module.video.ui.widget.VideoControlLayout;
import com.zy.course.module.video.ui.widget.VideoTitleLayout;
import com.zy.mvvm.utils.SystemUtil;

/**
 * Implements the view side of AuditionContract, so the presenter created in onAttach can call
 * pressBack, showLeaveBanner and goBack on it.
 */
public class AuditionFragment extends BaseFragment implements AuditionContract.IView{

    //Presenter
    private AuditionContract.IPresenter presenter;

    //Area
    private FrameLayout videoArea;
    /**
     * View references bound once in initViews; several areas, such as surfaceArea, panelArea and
     * interactionArea, are handed to more than one view manager.
     */
    private RelativeLayout pptArea;
    private FrameLayout videoAssistArea;
    private FrameLayout cameraArea;
    private LiveChatView chatView;
    private RelativeLayout controlArea;
    private View eyeshieldView;
    private RelativeLayout interactionArea;
    private FrameLayout interactionInnerArea;
    private FrameLayout bottomButtonArea;
    private LiveInteractionEntranceLayout interactionEntranceLayout;
    private FrameLayout panelArea;
    private LinearLayout functionArea;
    private ImageView voteListButton;
    private VideoTitleLayout titleLayout;
    private VideoControlLayout videoControlLayout;
    private FrameLayout surfaceArea;
    /**
     * Created in code rather than found in the layout, then added into videoAssistArea.
     */
    private LiveVideoAssistLayout videoAssistLayout;

    //Audition
    private AuditionLeaveDialog leaveDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter is created before any view exists, and the repositories are reset so state
        // from an earlier screen is not read by this one.
        presenter = new AuditionPresenter(this);
        RepositoryManager.resetAll();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_audition;
    }

    @Override
    protected void initViews(View view) {
        videoArea = view.findViewById(R.id.area_video);
        pptArea = view.findViewById(R.id.area_ppt);
        videoAssistArea = view.findViewById(R.id.area_video_assist);
        cameraArea = view.findViewById(R.id.area_camera);
        chatView = view.findViewById(R.id.area_chat);
        controlArea = view.findViewById(R.id.area_control);
        eyeshieldView = view.findViewById(R.id.view_eyeshield);
        interactionArea = view.findViewById(R.id.area_interaction);
        interactionInnerArea = view.findViewById(R.id.area_interaction_inner);
        bottomButtonArea = view.findViewById(R.id.area_bottom_button);
        interactionEntranceLayout = view.findViewById(R.id.layout_entrance);
        panelArea = view.findViewById(R.id.area_panel);
        functionArea = view.findViewById(R.id.area_function);
        voteListButton = view.findViewById(R.id.btn_vote_list);
        titleLayout = view.findViewById(R.id.layout_live_title);
        videoControlLayout = view.findViewById(R.id.layout_video_control);
        surfaceArea = view.findViewById(R.id.area_surface);
        // Built from the fragment context because the layout has no such child; it must be added
        // to videoAssistArea before CoreViewManager receives that area below.
        videoAssistLayout = new LiveVideoAssistLayout(getContext());
        videoAssistArea.addView(videoAssistLayout);
        interactionEntranceLayout.refreshPlaceholder();

        // Each view manager is constructed and not kept in a field; the fragment holds no
        // reference to them after this method.
        new LayoutViewManager(getContext(), cameraArea, chatView, pptArea, controlArea, interactionArea,
                functionArea, surfaceArea);
        new CoreViewManager(context, videoArea, videoControlLayout, videoAssistArea);
        new ControlViewManager(context, eyeshieldView, titleLayout, interactionEntranceLayout, functionArea, voteListButton);
        new OperationViewManager(context, interactionEntranceLayout.operationEntrance, interactionArea);
        new ChatViewManager(context, chatView);
        new SingleViewManager(context, panelArea, surfaceArea, bottomButtonArea);
        new MultiViewManager(context, interactionArea, interactionInnerArea, panelArea, surfaceArea, bottomButtonArea);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Everything in setup runs inside one try block, so a failure in any step skips the rest
        // of setup and is passed to ExceptionUtil.report instead of being thrown.
        try {
            //init id
            RepositoryManager.getRepository(AuditionRepository.class).auditionId = getArguments().getString("demo_id");
            //init timestamp
            RepositoryManager.getRepository(AuditionRepository.class).timestamp = System.currentTimeMillis();

            // Records the enter event with the audition id that was stored just above, so this
            // must come after that assignment.
            SszStatisticsManager.Event().build(new Builder<EventObject.demo.page.demo_enter>() {
                @Override
                public EventObject.demo.page.demo_enter build(EventObject.demo.page.demo_enter builder) {
                    return fillDemoEnter(builder);
                }

                public EventObject.demo.page.demo_enter fillDemoEnter(EventObject.demo.page.demo_enter event) {
                    event.demo_id = RepositoryManager.getRepository(AuditionRepository.class).auditionId;
                    return event;
                }
            }).record();

            // The control presenter is reached through the router callback rather than a direct
            // reference; the welcome is shown with a 3000L argument.
            LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>() {
                @Override
                public void onResult(ControlPresenter controlPresenter) {
                    controlPresenter.showWelcome(3000L);
                }

            });

            presenter.loadAuditionData(1);
            // The floating view is restored only when the user preference enables it;
            // onDestroyView dismisses it under the same check.
            if (StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().isFloatingViewEnabled()) {
                ((FragmentContainerActivity) getActivity()).restoreFloatingView();
            }

            // A second control step is resolved after the data load call; toggleAudition runs
            // whenever the router delivers the presenter.
            LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>() {
                @Override
                public void onResult(ControlPresenter controlPresenter) {
                    controlPresenter.toggleAudition();
                }
            });
        } catch (Throwable tr) {
            ExceptionUtil.report(tr);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The landscape and playback start below run only while the repository's loaded flag is
        // false.
        if(!RepositoryManager.getRepository(AuditionRepository.class).loaded){
            RepositoryManager.getRepository(AuditionRepository.class).loaded = false;
            // Switches the layout to landscape before the core presenter is activated and started.
            LiveRouter.resolve(new LiveRouter.Target<LayoutPresenter>() {
                @Override
                public void onResult(LayoutPresenter layoutPresenter) {
                    layoutPresenter.enterLandscape();
                }
            });

            LiveRouter.resolve(new LiveRouter.Target<CorePresenter>() {
                @Override
                public void onResult(CorePresenter corePresenter) {
                    // The core presenter is marked active before start is called, matching the
                    // order used when the fragment is shown again.
                    corePresenter.setActive(true);
                    corePresenter.start();
                }
            });
        }
    }

    @Override
    public void goBack() {
        // With no banner supplied yet, back navigation falls through to the base behaviour in the
        // else branch.
        if(leaveDialog != null){
            // The listener is set on every back press, so its callbacks always capture the current
            // presenter and dialog.
            leaveDialog.setOnClickButtonListener(new AuditionLeaveDialog.OnClickButtonListener() {
                @Override
                public void onLeave() {
                    // The refuse event reads the popup id from the leave banner in the presenter's
                    // replay data, turned into a String.
                    SszStatisticsManager.Event().build(new Builder<EventObject.demo.activity.demo_popup_refuse>() {
                        @Override
                        public EventObject.demo.activity.demo_popup_refuse build(EventObject.demo.activity.demo_popup_refuse builder) {
                            return fillDemoPopupRefuse(builder);
                        }

                        public EventObject.demo.activity.demo_popup_refuse fillDemoPopupRefuse(EventObject.demo.activity.demo_popup_refuse event) {
                            event.popup_id = String.valueOf(presenter.getLiveReplay().getData().getLeaveBanner().getId());
                            return event;
                        }
                    }).record();
                    leaveDialog.dismiss();
                    // The qualified super call is needed because a plain super here would refer to
                    // the anonymous listener, not the fragment.
                    AuditionFragment.super.goBack();
                }

                // Choosing the banner's route records a click, dismisses the dialog and opens the
                // route through the operation presenter; the fragment itself is not left here.
                @Override
                public void onCheck(final RouteJsonBean route) {
                    SszStatisticsManager.Event().build(new Builder<EventObject.demo.activity.demo_popup_click>() {
                        @Override
                        public EventObject.demo.activity.demo_popup_click build(EventObject.demo.activity.demo_popup_click builder) {
                            return fillDemoPopupClick(builder);
                        }

                        public EventObject.demo.activity.demo_popup_click fillDemoPopupClick(EventObject.demo.activity.demo_popup_click event) {
                            event.popup_id = String.valueOf(presenter.getLiveReplay().getData().getLeaveBanner().getId());
                            return event;
                        }
                    }).record();
                    leaveDialog.dismiss();
                    LiveRouter.resolve(new LiveRouter.Target<OperationPresenter>() {
                        @Override
                        public void onResult(OperationPresenter operationPresenter) {
                            operationPresenter.openRoute(route);
                        }
                    });
                }
            });
            // The pop event is recorded right after the dialog is shown, with the same banner id
            // as the refuse and click events.
            leaveDialog.show();
            SszStatisticsManager.Event().build(new Builder<EventObject.demo.activity.demo_popup_pop>() {
                @Override
                public EventObject.demo.activity.demo_popup_pop build(EventObject.demo.activity.demo_popup_pop builder) {
                    return fillDemoPopupPop(builder);
                }

                public EventObject.demo.activity.demo_popup_pop fillDemoPopupPop(EventObject.demo.activity.demo_popup_pop event) {
                    event.popup_id = String.valueOf(presenter.getLiveReplay().getData().getLeaveBanner().getId());
                    return event;
                }
            }).record();
        } else {
            super.goBack();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding restores the status bar, leaves landscape and deactivates, notifies and stops the
        // core presenter; showing does the reverse in the else branch.
        if (hidden) {
            SystemBarCompat.showStatusBar((Activity) context);
            LiveRouter.resolve(new LiveRouter.Target<LayoutPresenter>() {
                @Override
                public void onResult(LayoutPresenter layoutPresenter) {
                    layoutPresenter.exitLandscape();
                }
            });

            LiveRouter.resolve(new LiveRouter.Target<CorePresenter>() {
                @Override
                public void onResult(CorePresenter corePresenter) {
                    corePresenter.setActive(false);
                    // The hidden notice is sent after the presenter is marked inactive and before
                    // it is stopped; the shown branch mirrors this with onFragmentShown before
                    // start.
                    corePresenter.onFragmentHidden();
                    corePresenter.stop();
                }
            });
        } else {
            SystemBarCompat.hideStatusBar((Activity) context);
            LiveRouter.resolve(new LiveRouter.Target<LayoutPresenter>() {
                @Override
                public void onResult(LayoutPresenter layoutPresenter) {
                    layoutPresenter.enterLandscape();
                }
            });

            LiveRouter.resolve(new LiveRouter.Target<CorePresenter>() {
                @Override
                public void onResult(CorePresenter corePresenter) {
                    corePresenter.setActive(true);
                    corePresenter.onFragmentShown();
                    corePresenter.start();
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The soft keyboard is hidden when the fragment stops, then playback is deactivated and
        // stopped; landscape is left as is here.
        SystemUtil.hideSoftInput(context);
        LiveRouter.resolve(new LiveRouter.Target<CorePresenter>() {
            @Override
            public void onResult(CorePresenter corePresenter) {
                corePresenter.setActive(false);
                corePresenter.stop();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Records the quit event; watch time is the gap since the entry timestamp, for example
        // 90000 ms elapsed is passed to TimeUtil.formatDurationShort.
        SszStatisticsManager.Event().build(new Builder<EventObject.demo.page.demo_quit>() {
            @Override
            public EventObject.demo.page.demo_quit build(EventObject.demo.page.demo_quit builder) {
                return fillDemoQuit(builder);
            }

            public EventObject.demo.page.demo_quit fillDemoQuit(EventObject.demo.page.demo_quit event) {
                event.demo_id = RepositoryManager.getRepository(AuditionRepository.class).auditionId;
                event.watch_time = TimeUtil.formatDurationShort(System.currentTimeMillis() - RepositoryManager.getRepository(AuditionRepository.class).timestamp);
                return event;
            }
        }).record();

        // The operation presenter's dismiss timer is stopped before the layout leaves landscape
        // and the core presenter is released.
        LiveRouter.resolve(new LiveRouter.Target<OperationPresenter>() {
            @Override
            public void onResult(OperationPresenter operationPresenter) {
                operationPresenter.stopDismissTimer();
            }
        });

        LiveRouter.resolve(new LiveRouter.Target<LayoutPresenter>() {
            @Override
            public void onResult(LayoutPresenter layoutPresenter) {
                layoutPresenter.exitLandscape();
            }
        });

        // The chat view's refresh handler is released along with the view so it stops working on a
        // view that is being torn down.
        chatView.releaseRefreshHandler();
        LiveRouter.resolve(new LiveRouter.Target<CorePresenter>() {
            @Override
            public void onResult(CorePresenter corePresenter) {
                corePresenter.release();
            }
        });
        // The same preference check as in initData decides whether a floating view needs
        // dismissing.
        if (StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().isFloatingViewEnabled()) {
            ((FragmentContainerActivity) getActivity()).dismissFloatingView();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Router targets are cleared first, then repository release is posted 500 ms later on the
        // shared handler, so callbacks still running in that window can read the repositories.
        LiveRouter.clear();
        HandlerManager.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                RepositoryManager.releaseAll();
            }
        }, 500);
    }

    /**
     * Delegates to the activity's back handling, which may route back into goBack.
     */
    @Override
    public void pressBack() {
        getActivity().onBackPressed();
    }

    @Override
    public void showLeaveBanner(LiveReplayBean.DataBean.LeaveBanner leaveBanner) {
        // Only builds the dialog from the banner; it is shown later, when goBack runs.
        leaveDialog = new AuditionLeaveDialog(context, leaveBanner);
    }
}
