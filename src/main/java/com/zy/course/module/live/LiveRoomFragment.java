/*
 * Runs the live classroom screen and ties the Android fragment lifecycle to a set of feature
 * presenters and view managers. onAttach creates the LivePresenter, resets the shared repositories
 * and registers for EventBus. initViews then fills the layout areas, and initData builds one view
 * manager per feature region before entering the room. Later callbacks reach each feature
 * presenter through LiveRouter.resolve, which passes a presenter of the requested type to an
 * anonymous Target, while state is shared through static TempRepository fields and the
 * RepositoryManager repositories. onStart and onStop switch between foreground playback and a
 * delayed background mode, and onDetach tears everything down in a fixed order.
 */
package com.zy.course.module.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galvevio.base.util.SystemBarCompat;
import com.galvevio.common.service.media.AudioServiceManager;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.manage.TXLivePlayerManager;
import com.galvevio.course.module.chat.message.custom.ClazzCartoon;
import com.galvevio.course.module.chat.message.custom.CoinRedPacketsCreateElem;
import com.galvevio.course.module.chat.message.custom.CommonCoinAwardElem;
import com.galvevio.course.module.chat.message.custom.CommonTipsElem;
import com.galvevio.course.module.chat.message.custom.PraiseStudentElem;
import com.galvevio.course.module.chat.message.custom.PraiseTeamElem;
import com.galvevio.course.module.chat.message.custom.VoteCommute;
import com.galvevio.course.module.main.AlarmTimer;
import com.galvevio.course.module.main.screen.liveroom.helper.DistractionHelper;
import com.galvevio.course.module.main.screen.liveroom.helper.LiveCommonHelper;
import com.galvevio.course.module.main.screen.liveroom.helper.LiveTimerHelper;
import com.galvevio.course.service.net.bean.ComboBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.service.storage.file.FileUtil;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.course.utils.VolumeUtil;
import com.tencent.liteav.basic.log.TXCLog;
import com.zy.course.R;
import com.zy.course.base.BaseFragment;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.event.NetworkMessage;
import com.zy.course.manager.HandlerManager;
import com.zy.course.module.live.module.LiveContract;
import com.zy.course.module.live.module.LivePresenter;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.LiveStatistics;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.module.achievement.AchievementViewManager;
import com.zy.course.module.live.module.begin.BeginViewManager;
import com.zy.course.module.live.module.chat.ChatPresenter;
import com.zy.course.module.live.module.chat.ChatViewManager;
import com.zy.course.module.live.module.control.ControlPresenter;
import com.zy.course.module.live.module.control.ControlViewManager;
import com.zy.course.module.live.module.core.CorePresenter;
import com.zy.course.module.live.module.core.CoreStatistics;
import com.zy.course.module.live.module.core.CoreViewManager;
import com.zy.course.module.live.module.debug.DebugViewManager;
import com.zy.course.module.live.module.english.conversation.ConversationPresenter;
import com.zy.course.module.live.module.english.conversation.ConversationViewManager;
import com.zy.course.module.live.module.english.speaking.SpeakingPresenter;
import com.zy.course.module.live.module.english.speaking.SpeakingViewManager;
import com.zy.course.module.live.module.game.GameBridgePresenter;
import com.zy.course.module.live.module.game.GameViewManager;
import com.zy.course.module.live.module.layout.LayoutViewManager;
import com.zy.course.module.live.module.match.MatchViewManager;
import com.zy.course.module.live.module.mic.MicPresenter;
import com.zy.course.module.live.module.mic.MicViewManager;
import com.zy.course.module.live.module.multi.MultiPresenter;
import com.zy.course.module.live.module.multi.MultiViewManager;
import com.zy.course.module.live.module.note.NoteViewManager;
import com.zy.course.module.live.module.operation.OperationViewManager;
import com.zy.course.module.live.module.patrol.PatrolViewManager;
import com.zy.course.module.live.module.prerogative.PrerogativePresenter;
import com.zy.course.module.live.module.prerogative.PrerogativeViewManager;
import com.zy.course.module.live.module.sign.SignViewManager;
import com.zy.course.module.live.module.single.SinglePresenter;
import com.zy.course.module.live.module.single.SingleViewManager;
import com.zy.course.module.live.module.teacher.TeacherViewManager;
import com.zy.course.module.live.repository.BeginRepository;
import com.zy.course.module.live.repository.ChatRepository;
import com.zy.course.module.live.repository.CommonRepository;
import com.zy.course.module.live.repository.CoreRepository;
import com.zy.course.module.live.repository.HeartBeatRepository;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.module.live.widget.dialog.BaseBonusDialog;
import com.zy.course.module.live.widget.dialog.BonusCoinDialog;
import com.zy.course.module.live.widget.dialog.BonusPraiseDialog;
import com.zy.course.module.live.widget.dialog.CommuteDialog;
import com.zy.course.module.live.widget.dialog.DeviceLowDialog;
import com.zy.course.module.live.widget.dialog.LiveExpressionAnimDialog;
import com.zy.course.module.live.widget.dialog.LiveLeaveDialog;
import com.zy.course.module.live.widget.dialog.LiveWelcomeAnimDialog;
import com.zy.course.module.live.widget.dialog.RedPacketDialog;
import com.zy.course.module.live.widget.view.LiveCameraView;
import com.zy.course.module.live.widget.view.LiveChatView;
import com.zy.course.module.live.widget.view.LiveControlLayout;
import com.zy.course.module.live.widget.view.LiveCountDownView;
import com.zy.course.module.live.widget.view.LiveVideoAssistLayout;
import com.zy.course.module.live.widget.view.LiveVideoView;
import com.zy.course.ui.dialog.BaseDoubleButtonDialog;
import com.zy.course.ui.dialog.DialogGroup;
import com.zy.course.ui.dialog.DialogManager;
import com.zy.course.ui.dialog.other.CommonTipsDialog;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;
import com.zy.mvvm.utils.StorageUtil;
import com.zy.mvvm.utils.ToastUtil;

import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the LiveContract.IView for LivePresenter, so presenter callbacks such as votes, awards,
 * praise, tips, red packets and countdowns come back here as dialogs or views.
 */
public class LiveRoomFragment extends BaseFragment implements LiveContract.IView {
    public static final String TAG = LiveRoomFragment.class.getSimpleName();
    /**
     * Public and created in initViews, so it stays null until the view has been built; initData
     * passes it to CoreViewManager.
     */
    public LiveCameraView cameraView;
    private LiveVideoView videoView;

    /**
     * These area fields are filled by findViewById in initViews and stay null until then;
     * showCountdown and hideAwardDialog check countDownArea for that reason.
     */
    private RelativeLayout pptArea;
    private FrameLayout videoAssistArea;
    private FrameLayout bottomButtonArea;
    private FrameLayout interactionArea;
    private FrameLayout panelArea;
    private FrameLayout countDownArea;
    private FrameLayout cameraArea;
    private FrameLayout controlArea;
    private FrameLayout surfaceArea;

    private LiveChatView chatView;
    private LiveVideoAssistLayout videoAssistLayout;
    private LiveControlLayout controlLayout;
    private LiveContract.IPresenter presenter;

    private VolumeBroadcastReceiver volumeReceiver;
    /**
     * The system sends this volume broadcast, and the extra below carries the audio stream whose
     * volume changed; VolumeBroadcastReceiver matches on both.
     */
    private final String volumeChangedAction = "android.media.VOLUME_CHANGED_ACTION";
    private final String volumeStreamTypeExtra = "android.media.EXTRA_VOLUME_STREAM_TYPE";

    private LiveCountDownView countDownView;

    private LiveLeaveDialog leaveDialog;

    /**
     * Static and private, and only ever set to true here, so the welcome animation plays only for
     * the first live room opened in the process.
     */
    private static boolean hasShownWelcome;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_room;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter has to exist before initData and onStart run, because both call into it
        // straight away.
        presenter = new LivePresenter(this);

        LiveCommonHelper.setContext(context);
        // Clears repository state left over from an earlier room before this room's views and
        // presenters start reading it; releaseAll in onDetach is the matching teardown.
        RepositoryManager.resetAll();

        // The foreground flag starts true and is cleared only when the background-play timer
        // scheduled in onStop fires.
        TempRepository.isForeground = true;
        DistractionHelper.clearRecords();
        // Registration lets onMessageEvent receive NetworkMessage events; onDetach unregisters, so
        // the two must stay paired.
        EventBus.getDefault().register(this);

        // The player's log directory is set under the app storage path in a "liteav" folder and
        // created before any player logging can use it.
        TXCLog.mLogDir = StorageUtil.getStoragePath(LiveApplicationLike.application, "liteav");
        FileUtil.ensureDirectory(TXCLog.mLogDir);
    }

    @Override
    protected void initViews(View view) {
        ((Activity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        videoView = view.findViewById(R.id.area_video);
        pptArea = view.findViewById(R.id.area_ppt);
        videoAssistArea = view.findViewById(R.id.area_video_assist);
        bottomButtonArea = view.findViewById(R.id.area_bottom_button);
        interactionArea = view.findViewById(R.id.area_interaction);
        panelArea = view.findViewById(R.id.area_panel);
        countDownArea = view.findViewById(R.id.area_count_down);
        cameraArea = view.findViewById(R.id.area_camera);
        chatView = view.findViewById(R.id.area_chat);
        controlArea = view.findViewById(R.id.area_control);
        surfaceArea = view.findViewById(R.id.area_surface);

        // The assist, camera and control views are built in code and added into their placeholder
        // areas. initData reaches into controlLayout's children, so initViews has to run first.
        videoAssistLayout = new LiveVideoAssistLayout(getContext());
        videoAssistArea.addView(videoAssistLayout);

        cameraView = new LiveCameraView(getContext());
        cameraView.setTag("view_live_camera");
        cameraArea.addView(cameraView);

        controlLayout = new LiveControlLayout(getContext());
        controlArea.addView(controlLayout);

        volumeReceiver = new VolumeBroadcastReceiver();
        // The receiver is registered on the fragment's context and unregistered in onDetach, not
        // in onDestroyView.
        context.registerReceiver(volumeReceiver, new IntentFilter(volumeChangedAction));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The managers are created without keeping a reference, and each receives only the areas
        // and entrances it draws into; LayoutViewManager gets the control area that sits inside
        // controlLayout.
        new LayoutViewManager(getContext(), cameraArea, chatView, pptArea, controlLayout.controlArea, surfaceArea);
        new CoreViewManager(getContext(), videoView, cameraView, videoAssistLayout, controlLayout);
        new ControlViewManager(getContext(), this, controlLayout);
        new AchievementViewManager(getContext(), controlLayout.interactionEntrance.achievementEntrance);
        new PatrolViewManager(getContext(), controlLayout.interactionEntrance.patrolEntrance, surfaceArea);
        new TeacherViewManager(getContext(), controlLayout.interactionEntrance.teacherEntrance);
        new SingleViewManager(getContext(), bottomButtonArea, panelArea, surfaceArea);
        new MicViewManager(getContext(), panelArea, videoAssistArea);
        new MultiViewManager(getContext(), bottomButtonArea, interactionArea, panelArea, surfaceArea);
        new SignViewManager(getContext());
        new PrerogativeViewManager(getContext(), controlLayout.titleLayout);
        new NoteViewManager(getContext(), controlLayout.titleLayout, surfaceArea);
        new ChatViewManager(getContext(), chatView);
        new MatchViewManager(getContext(), interactionArea, controlLayout.interactionEntrance.matchEntrance);
        new SpeakingViewManager(getContext(), bottomButtonArea, interactionArea, surfaceArea);
        new ConversationViewManager(getContext(), bottomButtonArea, interactionArea, surfaceArea);
        new OperationViewManager(getContext(), controlLayout.interactionEntrance.operationEntrance);
        new GameViewManager(getContext(), controlLayout.gameArea);
        new BeginViewManager(getContext(), interactionArea);
        new DebugViewManager(getContext(), surfaceArea, interactionArea, panelArea);

        // Both flags are reset for every new room. isPaused comes from the stored preference, and
        // onDetach writes !isPaused back, so a pause chosen in one room carries over to the next.
        TempRepository.prerogativeEnabled = false;
        TempRepository.isPaused = !StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().isLivePlayEnabled();

        // Setting the flag before showing the dialog keeps a second pass through initData from
        // replaying the animation.
        if (!hasShownWelcome) {
            hasShownWelcome = true;
            showWelcomeAnim();
        }

        // A missing arguments bundle or any failure in the presenter calls is reported and
        // swallowed, in which case the room is never entered.
        try {
            // The plan id is stored statically because the statistics events, the leave dialog and
            // the evaluation route in finishLiveRoom all read it from TempRepository.
            TempRepository.clazzPlanId = getArguments().getString("clazz_plan_id");
            // The presenter is started before enterRoom, and the live config is requested only
            // after the enter request has been issued.
            presenter.onStart();
            presenter.enterRoom(TempRepository.clazzPlanId, true);
            presenter.requestLiveConfig();
        } catch (Throwable e) {
            ExceptionUtil.report(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Raises the device volume to a minimum level each time the room comes to the foreground.
        VolumeUtil.ensureMinimumVolume(context);
        // Undoes what onStop scheduled: the one-minute reminder alarm and the background-play
        // timer. Cancelling the timer keeps it from clearing isForeground after the user has
        // already come back.
        cancelAlarm();
        RepositoryManager.getRepository(CoreRepository.class).timerHelper.cancelBackgroundPlay();

        // The timer started here is stopped again in onStop, but the heartbeat keeps running until
        // onDetach.
        presenter.startHeartBeat();
        presenter.startTimer();

        try {
            // The orientation is forced to landscape, and the status bar hidden, only when the
            // activity is not already landscape. Any throwable here is ignored so the rest of
            // onStart still runs.
            if(getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                SystemBarCompat.hideStatusBar((Activity)getContext());
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } catch (Throwable e) {
        }

        // The first resolve clears the paused overlay. The second shows the placeholder and
        // loading state, then restarts playback and starts the connect timer under the "default"
        // key.
        LiveRouter.resolve(new LiveRouter.Target<CorePresenter>() {
            @Override
            public void onResult(CorePresenter target) {
                runOnCore(target);
            }

            public void runOnCore(CorePresenter presenter) {
                presenter.hidePausedState();
            }
        });

        LiveRouter.resolve(new LiveRouter.Target<CorePresenter>() {
            @Override
            public void onResult(CorePresenter target) {
                runOnCore(target);
            }

            public void runOnCore(CorePresenter presenter) {
                presenter.setPlaceholderVisible(true);
                presenter.showLoading();
                presenter.startPlayback();
                CoreStatistics.getInstance().startConnectTimer("default");
            }
        });

        // Restores the floating view only when the user preference enables it; onDestroyView
        // dismisses it under the same check.
        if(StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().isFloatingViewEnabled()) {
            ((FragmentContainerActivity) getActivity()).restoreFloatingView();
        }

        // Asks the control presenter to toggle the class state every time the fragment starts.
        LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>() {
            @Override
            public void onResult(ControlPresenter target) {
                runControlStart(target);
            }

            public void runControlStart(ControlPresenter presenter) {
                presenter.toggleClass();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the flag again in case the background-play timer cleared it while the fragment was
        // stopped.
        TempRepository.isForeground = true;
    }

    @Override
    public void goBack() {
        // The quit click is recorded on every back press, whether or not the confirmation dialog
        // is shown.
        SszStatisticsManager.Click().setEventClass("liveroom")
                .setEventName("live_room_quit")
                .setKey3("clazz_plan_id", TempRepository.clazzPlanId)
                .record();

        // During a live class the user must confirm in a dialog before leaving; outside a class
        // the room closes at once.
        if (RepositoryManager.getRepository(CommonRepository.class).inLive) {
            // The null check stops repeated back presses from stacking dialogs. The dismiss
            // listener sets the field back to null, so the next back press builds a new dialog
            // with a newly drawn message.
            if (leaveDialog == null) {
                String[] messages = new String[]{"又躁动了不是，来，深呼吸，集中注意力，回到学习中", "不许走，你的同学需要你", "不许走，少了你一个人你们班就不是完整的", "曾经，有一个学习的机会在我面前...", "稳住，我能控制我自己"};
                // nextInt(messages.length) returns 0 to 4 here, so each of the five fixed messages
                // can be picked.
                leaveDialog = new LiveLeaveDialog(getContext(), messages[new Random().nextInt(messages.length)]);
                leaveDialog.setOnButtonClickListener(new BaseDoubleButtonDialog.OnButtonClickListener() {
                    @Override
                    public void onLeftClick(Dialog dialog) {
                        SszStatisticsManager.Click().setEventClass("liveroom")
                                .setEventName("live_room_quit_window_cancel")
                                .setKey3("clazz_plan_id", TempRepository.clazzPlanId)
                                .record();

                        dialog.dismiss();
                    }

                    @Override
                    public void onRightClick(Dialog dialog) {
                        SszStatisticsManager.Click().setEventClass("liveroom")
                                .setEventName("live_room_quit_window_sure")
                                .setKey3("clazz_plan_id", TempRepository.clazzPlanId)
                                .record();

                        dialog.dismiss();
                        finishLiveRoom();
                    }
                });
                leaveDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        leaveDialog = null;
                    }
                });
                leaveDialog.show();
            }
        } else {
            finishLiveRoom();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the foreground schedules a reminder alarm one minute out, plus a timer. When the
        // timer fires it clears the foreground flag, cancels the status check, marks the player
        // ready and drops the mic queue. onStart cancels both.
        scheduleAlarm();
        RepositoryManager.getRepository(CoreRepository.class).timerHelper.scheduleBackgroundPlay(new LiveTimerHelper.OnBackgroundPlayListener() {
            @Override
            public void onBackgroundPlay() {
                TempRepository.isForeground = false;

                LiveRouter.resolve(new LiveRouter.Target<CorePresenter>() {
                    @Override
                    public void onResult(CorePresenter target) {
                        handle(target);
                    }

                    public void handle(CorePresenter presenter) {
                        presenter.cancelStatusCheck();
                        presenter.setPlayerReadyFlag(true);
                    }
                });

                LiveRouter.resolve(new LiveRouter.Target<MicPresenter>() {
                    @Override
                    public void onResult(MicPresenter target) {
                        runMicBackground(target);
                    }

                    public void runMicBackground(MicPresenter presenter) {
                        presenter.cancelQueue();
                    }
                });
            }
        });
        // Only the presenter timer stops here. The heartbeat keeps running while the room plays in
        // the background.
        presenter.stopTimer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Reverses the onStart setup by returning to portrait and showing the status bar; as
            // in onStart, a throwable is ignored.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            SystemBarCompat.showStatusBar((Activity)getContext());
        } catch (Throwable e) {
        }
        ((Activity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The chat view's refresh handler is released together with the view, ahead of the
        // presenter teardown in onDetach.
        chatView.releaseRefreshHandler();

        // Any running game is destroyed while its view still exists.
        LiveRouter.resolve(new LiveRouter.Target<GameBridgePresenter>() {
            @Override
            public void onResult(GameBridgePresenter target) {
                handle(target);
            }

            public void handle(GameBridgePresenter presenter) {
                presenter.destroyGame();
            }
        });
        if(StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().isFloatingViewEnabled()) {
            ((FragmentContainerActivity) getActivity()).dismissFloatingView();
        }
        // Releases the shared live player singleton when the view goes away.
        TXLivePlayerManager.getInstance().release();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cancelled first so a pending background-play callback cannot fire and touch presenters
        // that are being torn down below.
        RepositoryManager.getRepository(CoreRepository.class).timerHelper.cancelBackgroundPlay();
        // Puts the core player back into its waiting state: placeholder hidden, buffering info and
        // waiting shown, and the status check stopped.
        LiveRouter.resolve(new LiveRouter.Target<CorePresenter>() {
            @Override
            public void onResult(CorePresenter target) {
                handle(target);
            }
            public void handle(CorePresenter presenter) {
                presenter.setPlaceholderVisible(false);
                presenter.showBufferingInfo();
                presenter.showWaiting();
                presenter.cancelStatusCheck();
            }
        });

        // Each later resolve resets one feature: control shows not-started, multi resets, single
        // resets its vote, the mic queue is cancelled, chat leaves its group and is released,
        // speaking finishes, and conversation stops polling.
        LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>() {
            @Override
            public void onResult(ControlPresenter target) {
                handle(target);
            }
            public void handle(ControlPresenter presenter) {
                presenter.showNotStarted();
            }
        });

        LiveRouter.resolve(new LiveRouter.Target<MultiPresenter>() {
            @Override
            public void onResult(MultiPresenter target) {
                handle(target);
            }
            public void handle(MultiPresenter presenter) {
                presenter.reset();
            }
        });

        LiveRouter.resolve(new LiveRouter.Target<SinglePresenter>() {
            @Override
            public void onResult(SinglePresenter target) {
                handle(target);
            }
            public void handle(SinglePresenter presenter) {
                presenter.onVoteReset();
            }
        });

        LiveRouter.resolve(new LiveRouter.Target<MicPresenter>() {
            @Override
            public void onResult(MicPresenter target) {
                handle(target);
            }
            public void handle(MicPresenter presenter) {
                presenter.cancelQueue();
            }
        });

        LiveRouter.resolve(new LiveRouter.Target<ChatPresenter>() {
            @Override
            public void onResult(ChatPresenter target) {
                handle(target);
            }
            public void handle(ChatPresenter presenter) {
                presenter.pauseLive();
                presenter.quitGroup();
                presenter.release();
                presenter.startHeartbeat();
                presenter.hideChatView();
            }
        });

        LiveRouter.resolve(new LiveRouter.Target<SpeakingPresenter>() {
            @Override
            public void onResult(SpeakingPresenter target) {
                handle(target);
            }
            public void handle(SpeakingPresenter presenter) {
                presenter.finishInteraction(true);
            }
        });

        LiveRouter.resolve(new LiveRouter.Target<ConversationPresenter>() {
            @Override
            public void onResult(ConversationPresenter target) {
                handle(target);
            }
            public void handle(ConversationPresenter presenter) {
                presenter.stopPolling();
            }
        });

        // The room heartbeat is stopped before leaveRoom, and the presenter's own onDestroy runs
        // last among the presenter calls.
        presenter.stopHeartBeat();
        presenter.leaveRoom();

        presenter.showCombo((ComboBean) null);
        presenter.stopTimer();
        presenter.releaseNats();
        presenter.onDestroy();

        TempRepository.isDebug = false;
        // Saves the pause choice so initData in the next room can read it back through
        // isLivePlayEnabled.
        StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().setLivePlayEnabled(!TempRepository.isPaused);
        DistractionHelper.resetDistraction();
        LiveCommonHelper.clearContext();

        RepositoryManager.getRepository(BeginRepository.class).clear();
        RepositoryManager.getRepository(HeartBeatRepository.class).resetHeartBeat();
        // -1 resets the chat message sequence for the next room.
        RepositoryManager.getRepository(ChatRepository.class).messageSeq = -1;
        // The router is cleared only after every resolve above has been issued, and before the
        // repositories are released below.
        LiveRouter.clear();

        // Closes any dialogs of the Live group still showing, such as award, tips or red packet
        // dialogs.
        DialogManager.getInstance().dismissByType(DialogGroup.Live.class);
        AudioServiceManager.getInstance().getAudioService().stopPlayback();
        EventBus.getDefault().unregister(this);

        // The receiver field is null if initViews never ran. A receiver that is not registered
        // makes unregisterReceiver throw, so the failure is reported instead of crashing the
        // detach.
        if(volumeReceiver != null) {
            try {
                context.unregisterReceiver(volumeReceiver);
            } catch (Exception e) {
                ExceptionUtil.report(e);
            }
        }

        // The repositories are released 500 ms later through the shared handler rather than here,
        // so they are only dropped after the teardown above has finished with them.
        HandlerManager.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                RepositoryManager.releaseAll();
            }
        }, 500);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible again, playback and the "default" connect timer
        // restart the same way as in onStart.
        if (!hidden) {
            LiveRouter.resolve(new LiveRouter.Target<CorePresenter>() {
                @Override
                public void onResult(CorePresenter target) {
                    handle(target);
                }

                public void handle(CorePresenter presenter) {
                    presenter.startPlayback();
                    CoreStatistics.getInstance().startConnectTimer("default");
                }
            });
        }
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.showToast(context, message);
    }

    @Override
    public void showVote(final VoteCommute voteCommute) {
        // The dialog is posted to the main looper so it is built on the main thread whichever
        // thread calls showVote; an exception while building it is ignored.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try{
                    CommuteDialog dialog = new CommuteDialog(context, voteCommute);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Closing the vote dialog asks the presenter for the next queued
                            // award, so awards are shown one after another rather than on top of
                            // each other.
                            presenter.showNextAward();
                        }
                    });
                    dialog.show();
                }catch (Exception e){

                }
            }
        });
    }

    @Override
    public void showCoinAward(CommonCoinAwardElem award, int teacherSex) {
        // The teacher's gender goes into the model that both dialog types read.
        BaseBonusDialog.Model model = new BaseBonusDialog.Model(award);
        model.setGender(teacherSex);

        // getIs_self() == 1 picks the coin dialog and any other value the praise dialog; an award
        // with is_self 0 goes to BonusPraiseDialog.
        if(model.getAward().getIs_self() == 1) {
            new BonusCoinDialog(getContext(), model).showBonus();
        }else {
            new BonusPraiseDialog(getContext(), model).showBonus();
        }
    }

    @Override
    public void showPraiseStudents(List<PraiseStudentElem> students, int teacherSex) {
        // A synthetic award is built to carry the praised students, with the same coin and voice
        // types used by showPraiseTeam.
        CommonCoinAwardElem award = new CommonCoinAwardElem();
        award.setCoin_type(6);
        award.setVoice_type(8);
        award.setStudents(students);

        BaseBonusDialog.Model model = new BaseBonusDialog.Model(award);
        model.setGender(teacherSex);

        try{
            // The context comes from LiveCommonHelper, set in onAttach. A danmaku praise from the
            // dialog is routed to the prerogative presenter as a praise card.
            new BonusPraiseDialog(LiveCommonHelper.getContext(), model,new BonusPraiseDialog.OnSendDanmakuPraiseListener(){
                @Override
                public void onDanmakuPraise(final PraiseStudentElem praiseStudent) {
                    LiveRouter.resolve(new LiveRouter.Target<PrerogativePresenter>() {
                        @Override
                        public void onResult(PrerogativePresenter target) {
                            handle(target);
                        }
                        public void handle(PrerogativePresenter presenter) {
                            presenter.showPraiseCard(praiseStudent);
                        }
                    });
                }
            }).showBonus();
        }catch (Exception e){
            // A failure while building or showing the dialog is recorded as an error event
            // carrying the plan id and the exception text, and the room carries on.
            SszStatisticsManager.ErrorReport().System().setEventName("error_oom_praise_dialog")
                    .setClazzPlanId(TempRepository.clazzPlanId).setErrorMessage(e.toString()).record();
        }

    }

    @Override
    public void showPraiseTeam(PraiseTeamElem team) {
        CommonCoinAwardElem award = new CommonCoinAwardElem();
        award.setCoin_type(6);
        award.setVoice_type(8);
        // The team name fills the award text and the comment fills the tips. Unlike the student
        // praise, no gender is set on this model.
        award.setText(team.getTeamName());
        award.setTips(team.getComment());

        BaseBonusDialog.Model model = new BaseBonusDialog.Model(award);
        new BonusCoinDialog(LiveCommonHelper.getContext(), model).showBonus();
    }

    @Override
    public void showTips(CommonTipsElem tips) {
        // A null tips element shows nothing. The top drawable is chosen from the tips type through
        // CommonRepository.
        if (tips != null) {
            new CommonTipsDialog(getContext(), new CommonTipsDialog.Model(tips.getTitle(), tips.getDesc(), tips.getContent(), CommonRepository.getTipsTopDrawable(tips.getType()))).show();
        }
    }

    @Override
    public void showCartoon(ClazzCartoon cartoon){
        // A null cartoon is ignored; otherwise the expression animation dialog plays it.
        if(cartoon != null){
            new LiveExpressionAnimDialog(context).playCartoon(cartoon);
        }
    }

    @Override
    public void showRedPacket(final CoinRedPacketsCreateElem redPacket) {
        // Posted to the main looper so the dialog is created on the main thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                new RedPacketDialog(context, redPacket,new RedPacketDialog.OnReceiveCoinListener(){
                    @Override
                    public void onCoinReceived(int coin) {
                        // The received coin count is formatted into the text; a receipt of 5 coins
                        // puts 5 where %d stands, and the result goes out as a chat system
                        // message.
                        final String message = String.format("恭喜你从红包中获得%d金币",coin);
                        LiveRouter.resolve(new LiveRouter.Target<ChatPresenter>() {
                            @Override
                            public void onResult(ChatPresenter target) {
                                handle(target);
                            }
                            public void handle(ChatPresenter presenter) {
                                presenter.sendSystemMessage(message);
                            }
                        });
                    }
                }).show();
            }
        });
    }

    @Override
    public void showDeviceLowDialog() {
        // new Handler() binds to the calling thread's looper and shows the dialog 3000 ms later.
        // The getContext() check skips it if the fragment has detached in the meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getContext() != null) {
                    new DeviceLowDialog(getContext()).show();
                }
            }
        }, 3000);
    }

    /**
     * Records the current audio volume for statistics whenever the music stream volume changes.
     */
    private class VolumeBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (volumeChangedAction.equals(intent.getAction())) {
                // A missing extra yields -1, which never equals STREAM_MUSIC, so such broadcasts
                // are ignored.
                final int streamType = intent.getIntExtra(volumeStreamTypeExtra, -1);
                if (streamType == AudioManager.STREAM_MUSIC) {
                    // The fragment's own context is used rather than the receiver's callback
                    // parameter.
                    LiveStatistics.getInstance().recordAudioVolume(LiveRoomFragment.this.context);
                }
            }
        }
    }

    public void scheduleAlarm() {
        // No reminder is set once the class has finished.
        if (RepositoryManager.getRepository(CommonRepository.class).clazzFinished) return;
        // The alarm fires 60 * 1000 ms after now, so stopping at time t schedules it for t + 60000
        // ms. The action string must match the one in cancelAlarm, or onStart cannot cancel it.
        AlarmTimer.setAlarm(getContext(), System.currentTimeMillis() + 60 * 1000L, "com.galvevio.TIMER_ACTION", 0, 0x00000101, RepositoryManager.getRepository(ChatRepository.class).teacherName);
    }

    public void cancelAlarm() {
        // Cancels by the same action string that scheduleAlarm used.
        AlarmTimer.cancelAlarm(getContext(), "com.galvevio.TIMER_ACTION");
    }

    @Override
    public void showCountdown(int time) {
        if (countDownArea != null) {
            // The countdown view is created and added only once. Later calls restart the same view
            // with the new time, so one view is on screen at most.
            if (countDownView == null) {
                countDownView = new LiveCountDownView(context);
                countDownArea.addView(countDownView);
                countDownView.start(time);
            } else {
                countDownView.start(time);
            }
        }
    }

    @Override
    public void hideAwardDialog() {
        // Removes the countdown view and clears the field, so the next showCountdown builds and
        // adds a new one.
        if (countDownArea != null && countDownView != null) {
            countDownArea.removeAllViews();
            countDownView.stop();
            countDownView = null;
        }
    }

    public void finishLiveRoom() {
        BaseFragmentActivity bas = (BaseFragmentActivity) getActivity();
        // The evaluation route reads clazzPlanId, so it is cleared only after routing.
        super.goBack();
        // The evaluation page is opened only when the class has finished; leaving earlier just
        // goes back.
        if (RepositoryManager.getRepository(CommonRepository.class).clazzFinished) {
            RouteManager.getInstance().parseRoute(new PageRoute.ClazzPlanEvaluate(context, TempRepository.clazzPlanId));
        }
        TempRepository.clazzPlanId = null;
    }

    public void showWelcomeAnim() {
        new LiveWelcomeAnimDialog(context).showAnim();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NetworkMessage message) {
        // Both statuses get the same handling: reset the play time, and stop the heartbeat only
        // while in the foreground, not during background play.
        switch (message.getStatus()) {
            case 1632:
                TempRepository.lastPlayTime = 0;
                // isForeground is false once the background-play timer from onStop has fired, and
                // it stays false until onStart or onResume.
                if (TempRepository.isForeground) {
                    // requestHeartBeat is reached through LiveRouter by the concrete LivePresenter
                    // type, not through the presenter field, which is typed as the contract
                    // interface.
                    LiveRouter.resolve(new LiveRouter.Target<LivePresenter>() {
                        @Override
                        public void onResult(LivePresenter target) {
                            handle(target);
                        }
                        public void handle(LivePresenter presenter) {
                            presenter.requestHeartBeat();
                        }
                    });
                }
                break;

            case 1633:
                // Handled the same way as 1632: the play time goes back to 0, and the heartbeat
                // request is made only in the foreground.
                TempRepository.lastPlayTime = 0;
                if (TempRepository.isForeground) {
                    LiveRouter.resolve(new LiveRouter.Target<LivePresenter>() {
                        @Override
                        public void onResult(LivePresenter target) {
                            handle(target);
                        }
                        public void handle(LivePresenter presenter) {
                            presenter.requestHeartBeat();
                        }
                    });
                }
                break;
        }
    }
}
