/*
 * Binds the live room's title bar and control layout to a ControlContract presenter, and passes
 * view updates from that presenter and other callers to those widgets. The constructor keeps the
 * fragment, the control layout and its title layout only through weak references, adds a danmaku
 * view to the layout's danmaku area, then wires click listeners in setup; each later method
 * re-reads a reference and does nothing when the widget is gone. Some clicks go to this class's
 * own presenter, others reach presenters of other modules through LiveRouter.resolve. A
 * once-per-second Timer, run between startTimer and stopTimer, shows elapsed class time in the
 * title bar and sets CommonRepository.inLive from the stored stop time.
 */
package com.zy.course.module.live.module.control;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.module.chat.message.custom.DanmakuElem;
import com.galvevio.course.module.main.dialog.LiveRoomHelperDialog;
import com.galvevio.course.module.main.screen.liveroom.component.LiveDanmakuView;
import com.galvevio.course.service.net.bean.ClazzPlanDetailBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.course.utils.TimeUtil;
import com.zy.course.module.live.LiveRoomFragment;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.module.core.CorePresenter;
import com.zy.course.module.live.module.multi.MultiPresenter;
import com.zy.course.module.live.module.note.NotePresenter;
import com.zy.course.module.live.module.note.NoteStatistics;
import com.zy.course.module.live.module.single.SinglePresenter;
import com.zy.course.module.live.repository.CommonRepository;
import com.zy.course.module.live.repository.MicRepository;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.module.live.widget.dialog.AvoidErrorTipsDialog;
import com.zy.course.module.live.widget.dialog.LiveControlMoreDialog;
import com.zy.course.module.live.widget.dialog.LiveControlRankDialog;
import com.zy.course.module.live.widget.view.LiveControlLayout;
import com.zy.course.module.video.BaseViewManager;
import com.zy.course.module.video.ui.widget.VideoTitleLayout;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ControlViewManager extends BaseViewManager implements ControlContract.IView {

    /**
     * Weak references let the fragment and layouts be collected independently of this manager; the
     * getters below return null once a referent is cleared, so every caller must null-check before
     * use.
     */
    private WeakReference<LiveRoomFragment> roomFragmentRef;
    private WeakReference<LiveControlLayout> controlLayoutRef;
    private WeakReference<VideoTitleLayout> titleLayoutRef;

    /**
     * Set only while the more dialog exists; its dismiss listener clears it, so onPlayStart,
     * onPlayStop, updatePlayUrls and updateServerList skip the dialog when none is open.
     */
    private LiveControlMoreDialog moreDialog;
    //弹幕
    private LiveDanmakuView danmakuView;
    /**
     * timer and timerTask are created together in startTimer and cleared together in stopTimer;
     * both null means no tick is scheduled.
     */
    private Timer timer;
    private ClazzProcessTimerTask timerTask;
    /**
     * Epoch milliseconds from which the elapsed class time is measured; set only when startTimer
     * actually starts a timer.
     */
    private long startTime;

    /**
     * Field initializers run before the constructor body, so the presenter already exists when
     * setup registers listeners that call it.
     */
    private ControlContract.IPresenter presenter = new ControlPresenter(this);

    private LiveRoomFragment getRoomFragment() {
        return roomFragmentRef != null && roomFragmentRef.get() != null ? roomFragmentRef.get() : null;
    }

    private LiveControlLayout getControlLayout() {
        return controlLayoutRef != null && controlLayoutRef.get() != null ? controlLayoutRef.get() : null;
    }

    private VideoTitleLayout getTitleLayout() {
        return titleLayoutRef != null && titleLayoutRef.get() != null ? titleLayoutRef.get() : null;
    }


    /**
     * controlLayout must be non-null because its titleLayout and danmakuArea are read directly;
     * the references and the danmaku view are set before setup, which reads the layouts through
     * the getters.
     */
    public ControlViewManager(Context context, LiveRoomFragment liveRoomFragment, LiveControlLayout controlLayout) {
        super(context);
        roomFragmentRef = new WeakReference<>(liveRoomFragment);
        controlLayoutRef = new WeakReference<>(controlLayout);
        titleLayoutRef = new WeakReference<>(controlLayout.titleLayout);
        danmakuView = new LiveDanmakuView(this.context);
        controlLayout.danmakuArea.addView(danmakuView);
        setup();
    }


    @Override
    protected void setup() {
        // If the title layout has already been cleared here, none of its listeners are registered
        // and setup is not retried.
        if (getTitleLayout() != null) {
            //返回
            getTitleLayout().setClickBackListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.refreshControls();
                }
            });
            //刷新键盘
            getTitleLayout().setClickReloadKeyboardListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keyboard reload button does not use this class's presenter; it hides the
                    // single-mode vote view and then the multi-mode loading view through two
                    // separate LiveRouter lookups.
                    LiveRouter.resolve(new LiveRouter.Target<SinglePresenter>() {
                        @Override
                        public void onResult(SinglePresenter presenter) {
                            presenter.hideVoteView();
                        }
                    });
                    LiveRouter.resolve(new LiveRouter.Target<MultiPresenter>() {
                        @Override
                        public void onResult(MultiPresenter presenter) {
                            presenter.hideLoading3();
                        }
                    });
                }
            });
            //记录便笺本
            getTitleLayout().setClickNoteListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The statistic is recorded before the note list is requested, and resetLayout
                    // then calls toggleControls on the control layout.
                    NoteStatistics.getInstance().recordSecretBookCheck();
                    LiveRouter.resolve(new LiveRouter.Target<NotePresenter>() {
                        @Override
                        public void onResult(NotePresenter presenter) {
                            presenter.showNoteList();
                        }
                    });
                    resetLayout();
                }
            });
            //刷新直播
            getTitleLayout().setClickReloadListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.refreshLive();
                }
            });
            //显示帮助
            getTitleLayout().setClickHelperListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.showControls();
                }
            });
            //打开设置
            getTitleLayout().setClickSettingListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.updatePlayState();
                }
            });
        }

        if (getControlLayout() != null) {
            //新建笔记
            getControlLayout().setOnClickNoteListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Linked means a mic repository with channel data exists; otherwise the
                    // statistic gets false, false and an empty id. For example, connectId 42 is
                    // sent as the string "42".
                    MicRepository micRepository = RepositoryManager.getRepository(MicRepository.class);
                    boolean isLinked = (micRepository != null && micRepository.channelData != null);
                    boolean isCamera = false;
                    String connectId = "";
                    if (isLinked) {
                        isCamera = micRepository.channelData.getIsVideo();
                        connectId = "" + micRepository.connectId;
                    }
                    NoteStatistics.getInstance().recordSecretShot(isLinked, isCamera, connectId);
                    LiveRouter.resolve(new LiveRouter.Target<NotePresenter>() {
                        @Override
                        public void onResult(NotePresenter presenter) {
                            presenter.createNote();
                        }
                    });
                }
            });
            //显示排行榜
            getControlLayout().setOnClickRankListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The rank button calls onClassFinished on this presenter rather than
                    // showRankDialog.
                    presenter.onClassFinished();
                }
            });
        }
    }


    //返回
    public void goBack() {
        if (getRoomFragment() != null) {
            // Hands the back action to the host activity's own back handling; nothing happens once
            // the fragment reference is cleared.
            getRoomFragment().getActivity().onBackPressed();
        }
    }

    //重置布局
    public void resetLayout() {
        if (getControlLayout() != null) {
            getControlLayout().toggleControls();
        }
    }

    //清理控制状态
    public void clearControlState() {
        if (getControlLayout() != null) {
            getControlLayout().hideControls();
        }
    }


    /**
     * Runs on the Timer's background thread: the text update is posted to the title layout's UI
     * thread, while the inLive flag is written directly from the timer thread.
     */
    private class ClazzProcessTimerTask extends TimerTask {
        @Override
        public void run() {
            if (getTitleLayout() != null) {
                // Any Throwable inside the posted block is passed to ExceptionUtil.report instead
                // of propagating, so one failing tick does not stop later ones.
                getTitleLayout().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            long current = System.currentTimeMillis();
                            // Example: a startTime 65,000 ms before now gives sub 65000, formatted
                            // by TimeUtil.formatMinutesSeconds after the "已进行 " prefix; a
                            // startTime in the future gives a negative sub, and the empty text
                            // hides the time view.
                            long sub = current - startTime;
                            if (sub < 0) {
                                updateTimeText("");
                            } else {
                                String timeStr = TimeUtil.formatMinutesSeconds(sub);
                                updateTimeText("已进行 " + timeStr);
                            }
                            getTitleLayout().updateTime();
                        } catch (Throwable e) {
                            ExceptionUtil.report(e);
                        }
                    }
                });
            }
            // inLive is true only when the class's planned stop time is set (above 0) and it is not
            // later than now. For example, now minus 500 ms gives true, while 0 or a future time gives
            // false.
            if (RepositoryManager.getRepository(CommonRepository.class).clazzStopTime > 0 && RepositoryManager.getRepository(CommonRepository.class).clazzStopTime - System.currentTimeMillis() <= 0l) {
                RepositoryManager.getRepository(CommonRepository.class).inLive = true;
            } else {
                RepositoryManager.getRepository(CommonRepository.class).inLive = false;
            }
        }
    }


    /**
     * Only the first call starts a timer; later calls, including ones with a new time, are ignored
     * until stopTimer clears both fields. Delay 0 makes the first tick run at once, then every
     * 1000 ms.
     */
    public void startTimer(long time) {
        if (timerTask == null && timer == null) {
            timerTask = new ClazzProcessTimerTask();
            timer = new Timer();
            startTime = time;
            timer.schedule(timerTask, 0, 1000);
        }
    }

    /**
     * Each field is cancelled and cleared on its own, so calling this with no timer running only
     * hides the time text.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        updateTimeText("");
    }

    public void setTitleText(String title) {
        if (getTitleLayout() != null) {
            getTitleLayout().setTitle(title);
        }
    }

    public void setOnlineNumText(String onlineNumText) {
        if (getTitleLayout() != null) {
            getTitleLayout().setOnlineNum(onlineNumText);
        }
    }

    /**
     * Each call builds a new dialog and overwrites moreDialog; the listeners below route its
     * clicks to this presenter.
     */
    public void showMoreDialog(boolean isPlaying, List<ClazzPlanDetailBean.DataBean.ClazzPlanBean.PlayUrl> playUrls, String currentDefinition, String currentServer) {
        moreDialog = new LiveControlMoreDialog(context, isPlaying, playUrls, currentDefinition, currentServer);
        moreDialog.setOnMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.togglePlay();

            }
        });
        moreDialog.setOnDefinitionClickListener(new LiveControlMoreDialog.OnClickItemDefinitionListener() {
            @Override
            public void onDefinitionSelected(String definition) {
                // Only the exact string "标清" maps to the SD event name; every other definition is
                // recorded as HD, and only "标清" also asks the CorePresenter to show its waiting
                // state after changeResolution.
                String eventName = definition.equals("标清") ? "live_room_change_clarity_SD" : "live_room_change_clarity_HD";
                SszStatisticsManager.Click()
                        .setEventClass("liveroom")
                        .setEventName(eventName)
                        .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                        .record();

                presenter.changeResolution(definition);
                if (definition.equals("标清")) {
                    LiveRouter.resolve(new LiveRouter.Target<CorePresenter>() {
                        @Override
                        public void onResult(CorePresenter presenter) {
                            presenter.showWaiting();
                        }
                    });
                }
            }
        });
        moreDialog.setOnServerClickListener(new LiveControlMoreDialog.OnClickItemServerListener() {
            @Override
            public void onServerSelected(String server) {
                presenter.changeRoute(server);
            }
        });
        moreDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the field on dismiss stops later play-state and URL updates from
                // reaching a closed dialog.
                moreDialog = null;
            }
        });
        moreDialog.show();
    }

    public void onPlayStart() {
        // The dialog's eye icon is updated only while the control layout is still present, even if
        // the dialog is open.
        if (getControlLayout() != null) {
            getControlLayout().showEyeshield();
            if (moreDialog != null) {
                moreDialog.updateEyeIcon(true);
            }
        }
    }

    public void onPlayStop() {
        if (getControlLayout() != null) {
            getControlLayout().hideEyeshield();
            if (moreDialog != null) {
                moreDialog.updateEyeIcon(false);
            }
        }
    }

    public void updatePlayUrls(List<ClazzPlanDetailBean.DataBean.ClazzPlanBean.PlayUrl> playUrls, String currentDefinition) {
        if (moreDialog != null) {
            moreDialog.setDefinitions(playUrls, currentDefinition);
        }
    }

    public void updateServerList(List<ClazzPlanDetailBean.DataBean.ClazzPlanBean.PlayUrl> serverPlayUrls, String currentServer) {
        if (moreDialog != null) {
            moreDialog.setServers(serverPlayUrls, currentServer);
        }
    }

    public void showHelperDialog() {
        // A new helper dialog is built on every call and no reference is kept.
        LiveRoomHelperDialog dialog = new LiveRoomHelperDialog(context);
        dialog.show();
    }

    /**
     * This and the three layout methods below pass their arguments unchanged to the matching
     * margin or game-area setter of the control layout.
     */
    public void updateLayoutSize(int type, int width) {
        if (getControlLayout() != null) {
            getControlLayout().setInteractionMargins(type, width);
        }
    }

    public void updateLayoutPosition(int type, int hbar) {
        if (getControlLayout() != null) {
            getControlLayout().setFunctionMargins(type, hbar);
        }
    }

    public void updateLayoutMode(int mode) {
        if (getControlLayout() != null) {
            getControlLayout().setAvoidMargin(mode);
        }
    }

    public void updateLayoutState(int category, int position, int state) {
        if (getControlLayout() != null) {
            getControlLayout().setGameAreaLayout(category, position, state);
        }
    }

    public void showRankDialog() {
        // A new rank dialog is built on every call and no reference is kept.
        LiveControlRankDialog dialog = new LiveControlRankDialog(context);
        dialog.show();
    }

    public void sendPraise(int praiseNum, boolean isSelf) {
        // After releaseDanmaku the view is null, so praise and system danmaku become no-ops.
        if (danmakuView != null) {
            danmakuView.sendPraiseDanmaku(praiseNum, isSelf);
        }
    }

    public void sendSystemDanmaku(DanmakuElem elem, boolean isTeacher) {
        if (danmakuView != null) {
            danmakuView.sendSystemDanmaku(elem, isTeacher);
        }
    }

    public void releaseDanmaku() {
        // Requires the control layout as well; if it is already gone, the danmaku view is neither
        // destroyed nor removed and stays referenced.
        if (getControlLayout() != null && danmakuView != null) {
            danmakuView.onDestroy();
            getControlLayout().danmakuArea.removeView(danmakuView);
            danmakuView = null;
        }
    }

    public void setCardVisible(boolean visible) {
        if (getControlLayout() != null) {
            // The flag goes straight to the interaction entrance as its placeholder permission.
            getControlLayout().interactionEntrance.setPlaceholderAllowed(visible);
        }
    }

    public void resetCard() {
        if (getControlLayout() != null) {
            getControlLayout().interactionEntrance.resetEntrances();
        }
    }


    public void showEndState() {
        if (getControlLayout() != null) {
            // Ending the class here only cancels the control layout's auto-hide.
            getControlLayout().cancelAutoHide();
        }
    }

    /**
     * The listener is created once and reused; avoidErrorCoin is overwritten on every
     * showAvoidErrorCard call and read when a click happens.
     */
    private DebounceClickListener avoidErrorListener;
    private int avoidErrorCoin;

    public void showAvoidErrorCard(final int coin) {
        // With no control layout the coin is not stored either, so the next click keeps the
        // previous value.
        if (getControlLayout() == null) {
            return;
        }
        getControlLayout().showAvoidErrorCard(coin);
        avoidErrorCoin = coin;
        // The listener is built and attached only once; the tips dialog uses the coin value from
        // the latest call.
        if (avoidErrorListener == null) {
            avoidErrorListener = new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View v) {
                    // While TempRepository.isPaused is set, the card is used only after confirming
                    // in a tips dialog that shows the current coin value; otherwise useErrorCard
                    // is called at once.
                    if (TempRepository.isPaused) {
                        AvoidErrorTipsDialog dialog = new AvoidErrorTipsDialog(ControlViewManager.this.context, avoidErrorCoin, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                presenter.useErrorCard();
                            }
                        });
                        dialog.show();
                    } else {
                        presenter.useErrorCard();
                    }
                }
            };
            getControlLayout().setOnClickAvoidErrorCardListener(avoidErrorListener);
        }
    }

    public void dismissCard() {
        if (getControlLayout() == null) {
            return;
        }
        getControlLayout().hideAvoidErrorCard();
    }

    /**
     * Null or empty text hides the process time view, since TextUtils.isEmpty treats null as
     * empty; any other text makes it visible first and then sets the text.
     */
    private void updateTimeText(String text) {
        if (getTitleLayout() == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            getTitleLayout().processTimeView.setVisibility(View.GONE);
        } else {
            if (getTitleLayout().processTimeView.getVisibility() != View.VISIBLE) {
                getTitleLayout().processTimeView.setVisibility(View.VISIBLE);
            }
            getTitleLayout().processTimeView.setText(text);
        }
    }


}
