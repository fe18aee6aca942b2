/*
 * Connects a live class room to its feature presenters: it loads the class plan detail, copies its
 * values into shared repositories, and passes them to presenters reached through
 * LiveRouter.resolve. After a load that returns a class plan, enterRoom starts a team
 * subscription, a NATS message listener and a heartbeat loop, in that order. Each heartbeat
 * result, and each custom message on the live-room subjects, is then sent on to the presenters
 * that handle that part of the data. State is kept in repositories looked up from
 * RepositoryManager and in static TempRepository flags, not in fields here. A few features skip
 * the router and call the contract presenter given to the constructor.
 */
package com.zy.course.module.live.module;

import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.constant.Subject;
import com.galvevio.course.manage.NATSManager;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.chat.message.CustomMessage;
import com.galvevio.course.module.chat.message.TextMessage;
import com.galvevio.course.module.chat.message.custom.BeginElem;
import com.galvevio.course.module.chat.message.custom.ClazzCartoon;
import com.galvevio.course.module.chat.message.custom.ClazzPkCreateElem;
import com.galvevio.course.module.chat.message.custom.ClazzPkFinishElem;
import com.galvevio.course.module.chat.message.custom.ClazzPkScoreUpdateElem;
import com.galvevio.course.module.chat.message.custom.CoinRedPacketsCreateElem;
import com.galvevio.course.module.chat.message.custom.CommonCoinAwardElem;
import com.galvevio.course.module.chat.message.custom.CommonTipsElem;
import com.galvevio.course.module.chat.message.custom.ConversationTestPublish;
import com.galvevio.course.module.chat.message.custom.DanmakuElem;
import com.galvevio.course.module.chat.message.custom.Game;
import com.galvevio.course.module.chat.message.custom.MicClazzInfoBean;
import com.galvevio.course.module.chat.message.custom.MicCoordElem;
import com.galvevio.course.module.chat.message.custom.MicLikeBean;
import com.galvevio.course.module.chat.message.custom.MicTeamInfoBean;
import com.galvevio.course.module.chat.message.custom.MultitestCreateElem;
import com.galvevio.course.module.chat.message.custom.MultitestFinishElem;
import com.galvevio.course.module.chat.message.custom.PatrolOpenChangeElem;
import com.galvevio.course.module.chat.message.custom.PraiseStudentsElem;
import com.galvevio.course.module.chat.message.custom.PraiseTeamElem;
import com.galvevio.course.module.chat.message.custom.ReceiveSmallTeacher;
import com.galvevio.course.module.chat.message.custom.ScreenShotDeleteElem;
import com.galvevio.course.module.chat.message.custom.ShareIdeaFeedback;
import com.galvevio.course.module.chat.message.custom.SpeakingTestPublish;
import com.galvevio.course.module.chat.message.custom.StartConnectElem;
import com.galvevio.course.module.chat.message.custom.SystemMessageElem;
import com.galvevio.course.module.chat.message.custom.TeacherTitleElem;
import com.galvevio.course.module.chat.message.custom.VoteCommute;
import com.galvevio.course.module.chat.message.custom.VoteFinishElem;
import com.galvevio.course.module.chat.message.custom.VotePushElem;
import com.galvevio.course.module.main.screen.liveroom.helper.DistractionHelper;
import com.galvevio.course.service.net.bean.ClazzPlanDetailBean;
import com.galvevio.course.service.net.bean.ComboBean;
import com.galvevio.course.service.net.bean.LiveHeartBeatResultBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.utils.CPUUtil;
import com.galvevio.course.utils.MemoryUtil;
import com.galvevio.course.utils.TimeUtil;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.manager.IMManager;
import com.zy.course.module.live.module.achievement.AchievementPresenter;
import com.zy.course.module.live.module.begin.BeginPresenter;
import com.zy.course.module.live.module.chat.ChatPresenter;
import com.zy.course.module.live.module.control.ControlPresenter;
import com.zy.course.module.live.module.core.CorePresenter;
import com.zy.course.module.live.module.debug.DebugPresenter;
import com.zy.course.module.live.module.english.conversation.ConversationPresenter;
import com.zy.course.module.live.module.english.speaking.SpeakingPresenter;
import com.zy.course.module.live.module.game.GameBridgePresenter;
import com.zy.course.module.live.module.match.MatchPresenter;
import com.zy.course.module.live.module.mic.MicPresenter;
import com.zy.course.module.live.module.multi.MultiPresenter;
import com.zy.course.module.live.module.note.NotePresenter;
import com.zy.course.module.live.module.operation.OperationPresenter;
import com.zy.course.module.live.module.patrol.PatrolPresenter;
import com.zy.course.module.live.module.prerogative.PrerogativePresenter;
import com.zy.course.module.live.module.sign.SignPresenter;
import com.zy.course.module.live.module.single.SinglePresenter;
import com.zy.course.module.live.module.teacher.TeacherPresenter;
import com.zy.course.module.live.repository.ChatRepository;
import com.zy.course.module.live.repository.CommonRepository;
import com.zy.course.module.live.repository.CoreRepository;
import com.zy.course.module.live.repository.HeartBeatRepository;
import com.zy.course.module.live.repository.MicRepository;
import com.zy.course.module.live.repository.NatsRepository;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.mvvm.utils.TextUtil;

import io.nats.client.Message;

import java.util.Date;
import java.util.List;

/**
 * Model half of the live-room contract. Apart from the presenter it keeps no state of its own.
 * Every value it stores or reads lives in a repository fetched by class, or in a static
 * TempRepository field. Other code that reads those repositories therefore sees what this class
 * wrote, and calls on this class see what other code wrote.
 */
public class LiveModel implements LiveContract.IModel {
    /**
     * Contract presenter, called directly for a few results: onFinish on an empty load, and the
     * vote, praise, red packet, cartoon, coin award, tip, combo, config-failure and
     * low-device-dialog results. All other presenters are reached through LiveRouter.resolve.
     */
    private LiveContract.IPresenter presenter;

    /**
     * Keeps only the presenter reference. No repository is touched here, so building a model has
     * no side effects until start or enterRoom is called.
     */
    public LiveModel(LiveContract.IPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Each repository getter asks RepositoryManager by class on every call and caches nothing
     * here. A value written through one call is read back through a later call only if
     * RepositoryManager hands back the same object, which the direct RepositoryManager calls
     * elsewhere in this class also rely on.
     */
    private CommonRepository getCommonRepository() {
        return RepositoryManager.getRepository(CommonRepository.class);
    }

    private CoreRepository getCoreRepository() {
        return RepositoryManager.getRepository(CoreRepository.class);
    }

    private NatsRepository getNatsRepository() {
        return RepositoryManager.getRepository(NatsRepository.class);
    }

    private ChatRepository getChatRepository() {
        return RepositoryManager.getRepository(ChatRepository.class);
    }

    private HeartBeatRepository getHeartBeatRepository() {
        return RepositoryManager.getRepository(HeartBeatRepository.class);
    }

    @Override
    public void start() {
        // start only applies the function switch through CommonRepository. Loading the room is
        // left to enterRoom.
        getCommonRepository().applyFunctionSwitch();
    }

    @Override
    public void enterRoom(String clazzPlanId, boolean shouldEnterLive) {
        // The flag is cleared before the request, so that only a load that returns a class plan
        // sets it back to true. An empty response, a failure or an error leaves it false until the
        // next enterRoom.
        TempRepository.clazzPlanLoaded = false;
        // The callback has three outcomes. onLiveInfoLoaded stores the data and starts the live
        // session. onLiveInfoFailed and onLiveInfoError both show the stopped state on the core
        // presenter.
        getCommonRepository().requestLiveInfo(new CommonRepository.OnRequestLiveInfoCallback() {
            @Override
            public void onLiveInfoLoaded(ClazzPlanDetailBean bean) {
                final ClazzPlanDetailBean.DataBean data = bean.getData();
                // With no data the presenter is finished, and nothing below is registered or
                // subscribed. TempRepository.clazzPlanLoaded stays false.
                if (data == null) {
                    LiveModel.this.presenter.onFinish();
                    return;
                }
                // isDebug is overwritten on every load from isTrial. The debug view is only shown
                // when it is true; a later load that is not a trial sets the flag to false but
                // does not hide an open debug view from here.
                TempRepository.isDebug = data.isTrial();
                if (TempRepository.isDebug) {
                    LiveRouter.resolve(new LiveRouter.Target<DebugPresenter>() {
                        @Override
                        public void onResult(DebugPresenter o) {
                            o.showDebug();
                        }
                    });
                }
                // liveRoomStatus is only updated when a class plan is present. Without one, the
                // status from an earlier load stays in TempRepository.
                if (data.getClazzPlan() != null) {
                    TempRepository.liveRoomStatus = data.getClazzPlan().getLiveRoomStatus();
                }
                // getUi() returning null throws a NullPointerException that is printed and
                // ignored. messages and iconBeans then keep their earlier values, and the load
                // carries on. If the first assignment succeeds and the second throws, only
                // messages is updated.
                try {
                    LiveModel.this.getCommonRepository().messages = data.getUi().getSystemMsgs();
                    LiveModel.this.getChatRepository().iconBeans = data.getUi().getNameIcons();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The prerogative, sign and live presenters are updated whether or not the data
                // holds a class plan. Only the steps after the clazzPlan check below depend on it.
                LiveRouter.resolve(new LiveRouter.Target<PrerogativePresenter>() {
                    @Override
                    public void onResult(PrerogativePresenter o) {
                        handle(o);
                    }

                    public void handle(PrerogativePresenter target) {
                        target.saveCards(data.getCards(), data.getLater());
                    }
                });
                LiveRouter.resolve(new LiveRouter.Target<SignPresenter>() {
                    @Override
                    public void onResult(SignPresenter o) {
                        handle(o);
                    }

                    public void handle(SignPresenter target) {
                        target.handleSignData(data);
                    }
                });
                // The combo shown on entry is built from the load data. Each heartbeat rebuilds it
                // from fresh values, so this first one is replaced once heartbeats arrive.
                LiveRouter.resolve(new LiveRouter.Target<LivePresenter>() {
                    @Override
                    public void onResult(LivePresenter o) {
                        handle(o);
                    }

                    public void handle(LivePresenter target) {
                        ComboBean combo = new ComboBean(data.getComboNum(), data.getComboType());
                        combo.setComboTitle(data.getComboTitle());
                        target.showCombo(combo);
                    }
                });
                // Everything from here needs a class plan. When getClazzPlan() is null, no
                // repository field below is set, clazzPlanLoaded stays false, and no subscription,
                // listener or heartbeat is started. The presenter's onFinish is not called in that
                // case either.
                final ClazzPlanDetailBean.DataBean.ClazzPlanBean clazzPlan = data.getClazzPlan();
                if (clazzPlan != null) {
                    LiveModel.this.getCommonRepository().clazzPlan = clazzPlan;
                    LiveModel.this.getCommonRepository().teacherId = clazzPlan.getTeacherId();
                    LiveModel.this.getCommonRepository().team = clazzPlan.getTeam();
                    // streamKey holds the team id. subscribeTeam and enterLive both read it from
                    // the repository later, so this assignment must come before those calls.
                    LiveModel.this.getCommonRepository().streamKey = clazzPlan.getTeamId();
                    LiveModel.this.getCommonRepository().keyboardConfig = data.getKeyboard();
                    // liveroomId, the timer event version and liveId are only set when the plan
                    // has a live room. Without one, liveId keeps its earlier value, which is null
                    // on a first load. In that case the chat setup below is skipped and enterLive
                    // does nothing.
                    if (clazzPlan.getLiveroom() != null) {
                        LiveModel.this.getCommonRepository().liveroomId = clazzPlan.getLiveroom().getId();
                        // The timer helper's event version is the live room id as text; an id of
                        // 42 is passed as "42".
                        LiveModel.this.getCoreRepository().timerHelper.setEventVersion(String.valueOf(clazzPlan.getLiveroom().getId()));
                        LiveModel.this.getCommonRepository().liveId = clazzPlan.getLiveroom().getChatroomId();
                    }
                    // The teacher's getSex() is stored in teacherSex and is what getTeacherSex()
                    // returns. The same value sets the distraction tip type below.
                    LiveModel.this.getCommonRepository().teacherSex = clazzPlan.getTeacher().getSex();
                    // masterId is only set when the team and its master are both present.
                    // Otherwise the earlier value stays.
                    if (clazzPlan.getTeam() != null && clazzPlan.getTeam().getMaster() != null) {
                        LiveModel.this.getCommonRepository().masterId = String.valueOf(clazzPlan.getTeam().getMaster().getIdX());
                    }
                    // An unparseable or missing start time stores 0, and that 0 is later passed to
                    // showElapsed. Readers of clazzStartTime must treat 0 as unknown.
                    Date date = TimeUtil.parseIsoDate(clazzPlan.getStartTime());
                    long time = 0;
                    if (date != null) {
                        time = date.getTime();
                    }
                    LiveModel.this.getCommonRepository().clazzStartTime = time;
                    // The stop time follows the same rule and lands in clazzStopTime, with 0 when
                    // it can't be parsed.
                    date = TimeUtil.parseIsoDate(clazzPlan.getStopTime());
                    time = 0;
                    if (date != null) {
                        time = date.getTime();
                    }
                    LiveModel.this.getCommonRepository().clazzStopTime = time;
                    // The same teacher sex stored in teacherSex above sets the distraction tip
                    // type.
                    DistractionHelper.setTipType(clazzPlan.getTeacher().getSex());
                    // clazzPlanLoaded becomes true before enterLive and before the presenters
                    // below are updated. Code that checks the flag from those calls already sees
                    // the plan as loaded.
                    TempRepository.clazzPlanLoaded = true;
                    // When shouldEnterLive is set, the app is marked as in the foreground before
                    // entering. enterLive still does nothing unless both liveId and streamKey are
                    // non-null.
                    if (shouldEnterLive) {
                        TempRepository.isForeground = true;
                        LiveModel.this.enterLive();
                    }
                    // updateChatState passes the class id and team id as its two ints. It only
                    // runs when the plan has a team.
                    if (clazzPlan.getTeam() != null) {
                        LiveModel.this.updateChatState(clazzPlan.getClazzId(), clazzPlan.getTeam().getId());
                    }
                    // Chat is only started when liveId is set. initChat runs before joinGroup so
                    // that the group is joined on a started chat. The warning shows the plan name,
                    // and messages are cleared only when the team has a master.
                    LiveRouter.resolve(new LiveRouter.Target<ChatPresenter>() {
                        @Override
                        public void onResult(ChatPresenter o) {
                            handle(o);
                        }

                        public void handle(ChatPresenter target) {
                            if (LiveModel.this.getCommonRepository().liveId != null) {
                                target.initChat();
                                target.joinGroup(LiveModel.this.getCommonRepository().liveId);
                                // Only the first name icon's picture URL is shown. An empty or
                                // null icon list skips the tip.
                                if (LiveModel.this.getChatRepository().iconBeans != null && LiveModel.this.getChatRepository().iconBeans.size() > 0) {
                                    target.showTip(RepositoryManager.getRepository(ChatRepository.class).iconBeans.get(0).getPicUrl());
                                }
                                target.showWarning(clazzPlan.getName());
                                if (clazzPlan.getTeam() != null && clazzPlan.getTeam().getMaster() != null) {
                                    target.clearMessages();
                                }
                            }
                        }
                    });
                    // The control bar gets the title and then a start time or the not-started
                    // state. A start time is only set when the plan is living and its real start
                    // time parses. A null date or any exception during parsing falls back to
                    // showNotStarted.
                    LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>() {
                        @Override
                        public void onResult(ControlPresenter o) {
                            handle(o);
                        }

                        public void handle(ControlPresenter target) {
                            target.setTitle(clazzPlan.getTitle());
                            if (clazzPlan.isLiving()) {
                                try {
                                    Date startDate = TimeUtil.parseIsoDate(clazzPlan.getRealStartTime());
                                    if (startDate != null) {
                                        target.setStartTime(startDate.getTime());
                                    } else {
                                        target.showNotStarted();
                                    }
                                } catch (Exception e) {
                                    target.showNotStarted();
                                }
                            } else {
                                target.showNotStarted();
                            }
                        }
                    });
                    // The core view gets the title, teacher name, avatar and elapsed time. It is
                    // then told which play URLs to use and what state the live room is in.
                    LiveRouter.resolve(new LiveRouter.Target<CorePresenter>() {
                        @Override
                        public void onResult(CorePresenter o) {
                            handle(o);
                        }

                        public void handle(CorePresenter target) {
                            target.showTitleAndSubtitle(clazzPlan.getTitle(), clazzPlan.getTeacherName());
                            target.showMessage(clazzPlan.getTeacherAvatarUrl());
                            target.showElapsed(LiveModel.this.getCommonRepository().clazzStartTime);
                            String playUrl = clazzPlan.getPlayUrl();
                            // The live URL is used only when playUrl starts with the lower-case
                            // text "rtmp". A null URL, or one with any other scheme, gives false.
                            target.setUseLiveUrl(playUrl != null && playUrl.startsWith("rtmp"));
                            if (clazzPlan.getLiveroom() != null) {
                                target.setPlayUrls(clazzPlan.getLiveroom().getVendorPlayUrls());
                            }
                            // Statuses 0, 1 and 2 each drive one call. Any other value leaves the
                            // core view as it was. The same status is also kept in
                            // TempRepository.liveRoomStatus above.
                            switch (clazzPlan.getLiveRoomStatus()) {
                                case 0:
                                    target.showPreparing();
                                    return;
                                case 1:
                                    target.onTeacherJoined();
                                    return;
                                case 2:
                                    target.onTeacherLeft();
                                    return;
                                default:
                                    return;
                            }
                        }
                    });
                    // The numeric action 2403 is dispatched through the IMManager got with
                    // FragmentContainerActivity.instance, with null for both further arguments.
                    IMManager.getInstance(FragmentContainerActivity.instance).dispatchAction(2403, null, null);
                    // These four calls run after every presenter above has been resolved.
                    // subscribeTeam depends on streamKey set above. registerMessageListener and
                    // listenHeartBeat start the inputs that feed the presenters from here on.
                    LiveModel.this.checkDevicePerformance();
                    LiveModel.this.subscribeTeam();
                    LiveModel.this.registerMessageListener();
                    LiveModel.this.listenHeartBeat();
                }
            }

            // A failed request and an error response are handled the same way: the core view shows
            // the stopped state. No repository field is written, and clazzPlanLoaded stays false.
            @Override
            public void onLiveInfoFailed(String message) {
                LiveRouter.resolve(new LiveRouter.Target<CorePresenter>() {
                    @Override
                    public void onResult(CorePresenter o) {
                        handle(o);
                    }

                    public void handle(CorePresenter target) {
                        target.showStopped();
                    }
                });
            }

            @Override
            public void onLiveInfoError() {
                LiveRouter.resolve(new LiveRouter.Target<CorePresenter>() {
                    @Override
                    public void onResult(CorePresenter o) {
                        handle(o);
                    }

                    public void handle(CorePresenter target) {
                        target.showStopped();
                    }
                });
            }
        });
        // connect is called with the class plan id once requestLiveInfo returns, whatever outcome
        // its callback later reports. The team subscription and the message listener are only
        // added from the success callback.
        getNatsRepository().connect(clazzPlanId);
    }

    /**
     * The callback given here runs requestHeartBeat on each tick. It is the only heartbeat
     * callback this class passes to the repository.
     */
    public void listenHeartBeat() {
        getHeartBeatRepository().startHeartBeat(new HeartBeatRepository.OnHeartBeatCallback() {
            @Override
            public void onHeartBeat() {
                LiveModel.this.requestHeartBeat();
            }
        });
    }

    /**
     * Each heartbeat result is sent on to many presenters in a fixed order. Each presenter is
     * resolved on its own, so one presenter's handling does not block the call that reaches the
     * next.
     */
    @Override
    public void requestHeartBeat() {
        getHeartBeatRepository().requestHeartBeat(new HeartBeatRepository.OnHeartbeatDataCallback() {
            @Override
            public void onHeartBeatData(final LiveHeartBeatResultBean.DataBean data) {
                // The live push status is kept in TempRepository.livePushStatus and also sent
                // to the core presenter as its network state.
                TempRepository.livePushStatus = data.getLivePushStatus();

                // The network state shown by the core view is the same push status stored in
                // TempRepository just above.
                LiveRouter.resolve(new LiveRouter.Target<CorePresenter>() {
                    @Override
                    public void onResult(CorePresenter o) {
                        handle(o);
                    }

                    public void handle(CorePresenter target) {
                        target.setNetworkState(data.getLivePushStatus());
                    }
                });

                LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>() {
                    @Override
                    public void onResult(ControlPresenter o) {
                        handle(o);
                    }

                    public void handle(ControlPresenter target) {
                        target.updateOnlineNum(data.getOnlineNum());
                    }
                });

                // The single, multi, speaking, conversation and mic presenters each get the whole
                // heartbeat data and pick out their own parts.
                LiveRouter.resolve(new LiveRouter.Target<SinglePresenter>() {
                    @Override
                    public void onResult(SinglePresenter o) {
                        handle(o);
                    }

                    public void handle(SinglePresenter target) {
                        target.onHeartBeatVote(data);
                    }
                });

                LiveRouter.resolve(new LiveRouter.Target<MultiPresenter>() {
                    @Override
                    public void onResult(MultiPresenter o) {
                        handle(o);
                    }

                    public void handle(MultiPresenter target) {
                        target.onHeartBeat(data);
                    }
                });

                LiveRouter.resolve(new LiveRouter.Target<SpeakingPresenter>() {
                    @Override
                    public void onResult(SpeakingPresenter o) {
                        handle(o);
                    }

                    public void handle(SpeakingPresenter target) {
                        target.handleHeartBeat(data);
                    }
                });

                LiveRouter.resolve(new LiveRouter.Target<ConversationPresenter>() {
                    @Override
                    public void onResult(ConversationPresenter o) {
                        handle(o);
                    }

                    public void handle(ConversationPresenter target) {
                        target.handleHeartBeat(data);
                    }
                });

                LiveRouter.resolve(new LiveRouter.Target<MicPresenter>() {
                    @Override
                    public void onResult(MicPresenter o) {
                        handle(o);
                    }

                    public void handle(MicPresenter target) {
                        target.onHeartbeat(data);
                    }
                });

                LiveRouter.resolve(new LiveRouter.Target<LivePresenter>() {
                    @Override
                    public void onResult(LivePresenter o) {
                        handle(o);
                    }

                    public void handle(LivePresenter target) {
                        // The award dialog is hidden only when no vote, multitest, speaking test
                        // or conversation test is active in this heartbeat. For example, a
                        // heartbeat with a vote but nothing else keeps the dialog.
                        if (LiveModel.this.isNoInteraction(data)) {
                            target.hideAwardDialog();
                        }
                        // The combo is rebuilt from each heartbeat's values and shown again. The
                        // red packet from the same data is passed on as it is.
                        ComboBean bean = new ComboBean(data.getComboNum(), data.getComboType());
                        bean.setComboTitle(data.getComboTitle());
                        target.showCombo(bean);
                        target.handleRedPacket(data.getRed_packet());
                    }
                });

                LiveRouter.resolve(new LiveRouter.Target<ChatPresenter>() {
                    @Override
                    public void onResult(ChatPresenter o) {
                        handle(o);
                    }

                    public void handle(ChatPresenter target) {
                        // The chat is reconnected on every heartbeat before its shut-up state is
                        // updated from the same data.
                        target.reconnect();
                        target.updateShutupState(data);
                    }
                });

                // A heartbeat with xuntang data is sent to both the patrol and the teacher
                // presenter. A heartbeat without it ends the patrol and resets the teacher view,
                // the same pair of calls that an XUNTANG_FINISH message makes.
                final LiveHeartBeatResultBean.Xuntang xuntang = data.getXuntang();
                if (xuntang != null) {
                    LiveRouter.resolve(new LiveRouter.Target<PatrolPresenter>() {
                        @Override
                        public void onResult(PatrolPresenter o) {
                            handle(o);
                        }

                        public void handle(PatrolPresenter target) {
                            target.onXuntang(xuntang);
                        }
                    });
                    LiveRouter.resolve(new LiveRouter.Target<TeacherPresenter>() {
                        @Override
                        public void onResult(TeacherPresenter o) {
                            handle(o);
                        }

                        public void handle(TeacherPresenter target) {
                            target.onXuntangReceived(xuntang);
                        }
                    });
                } else {
                    // This branch runs on every heartbeat that lacks xuntang data, so endPatrol
                    // and resetView are called again on each such heartbeat.
                    LiveRouter.resolve(new LiveRouter.Target<PatrolPresenter>() {
                        @Override
                        public void onResult(PatrolPresenter o) {
                            handle(o);
                        }

                        public void handle(PatrolPresenter target) {
                            target.endPatrol();
                        }
                    });
                    LiveRouter.resolve(new LiveRouter.Target<TeacherPresenter>() {
                        @Override
                        public void onResult(TeacherPresenter o) {
                            handle(o);
                        }

                        public void handle(TeacherPresenter target) {
                            target.resetView();
                        }
                    });
                }

                // When isMissError() holds, the avoid-error coin comes from getCoin(), and the
                // prerogative is enabled unless TempRepository.prerogativeEnabled is already set.
                // Otherwise it is disabled on every heartbeat.
                if (data.isMissError()) {
                    LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>() {
                        @Override
                        public void onResult(ControlPresenter o) {
                            handle(o);
                        }

                        public void handle(ControlPresenter target) {
                            target.setAvoidErrorCoin(data.getCoin());
                            if (!TempRepository.prerogativeEnabled) {
                                target.enablePrerogative();
                            }
                        }
                    });
                } else {
                    LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>() {
                        @Override
                        public void onResult(ControlPresenter o) {
                            handle(o);
                        }

                        public void handle(ControlPresenter target) {
                            target.disablePrerogative();
                        }
                    });
                }

                // Prerogative state is only saved when the heartbeat carries an identity. Its type
                // and used times are passed together; without an identity the saved state is left
                // unchanged.
                if (data.getIdentity() != null) {
                    LiveRouter.resolve(new LiveRouter.Target<PrerogativePresenter>() {
                        @Override
                        public void onResult(PrerogativePresenter o) {
                            handle(o);
                        }

                        public void handle(PrerogativePresenter target) {
                            target.saveState(data.getIdentity().getType(), data.getIdentity().getUsed_times());
                        }
                    });
                }

                // The match presenter is only updated when the heartbeat carries a points contest.
                // No contest leaves the match view as it was.
                if (data.getPoints_contest() != null) {
                    LiveRouter.resolve(new LiveRouter.Target<MatchPresenter>() {
                        @Override
                        public void onResult(MatchPresenter o) {
                            handle(o);
                        }

                        public void handle(MatchPresenter target) {
                            target.onPointsContestUpdate(data.getPoints_contest());
                        }
                    });
                }

                // A heartbeat with a game starts it. One without a game calls stopGame(null), the
                // same as a GameStop message, so stopGame runs on every heartbeat that has no
                // game.
                if (data.getGame() != null) {
                    LiveRouter.resolve(new LiveRouter.Target<GameBridgePresenter>() {
                        @Override
                        public void onResult(GameBridgePresenter o) {
                            handle(o);
                        }

                        public void handle(GameBridgePresenter target) {
                            target.startGame(data.getGame());
                        }
                    });
                } else {
                    LiveRouter.resolve(new LiveRouter.Target<GameBridgePresenter>() {
                        @Override
                        public void onResult(GameBridgePresenter o) {
                            handle(o);
                        }

                        public void handle(GameBridgePresenter target) {
                            target.stopGame(null);
                        }
                    });
                }

                // The operation, begin and achievement presenters each get the whole heartbeat
                // data last, after the game state has been applied.
                LiveRouter.resolve(new LiveRouter.Target<OperationPresenter>() {
                    @Override
                    public void onResult(OperationPresenter o) {
                        handle(o);
                    }

                    public void handle(OperationPresenter target) {
                        target.handleHeartBeat(data);
                    }
                });

                LiveRouter.resolve(new LiveRouter.Target<BeginPresenter>() {
                    @Override
                    public void onResult(BeginPresenter o) {
                        handle(o);
                    }

                    public void handle(BeginPresenter target) {
                        target.onHeartBeat(data);
                    }
                });

                LiveRouter.resolve(new LiveRouter.Target<AchievementPresenter>() {
                    @Override
                    public void onResult(AchievementPresenter o) {
                        handle(o);
                    }

                    public void handle(AchievementPresenter target) {
                        target.onHeartbeat(data);
                    }
                });
            }
        });
    }

    /**
     * Restarts the repository's heartbeat without passing a callback. The only callback this class
     * gives the repository is the one from listenHeartBeat.
     */
    @Override
    public void startHeartBeat() {
        getHeartBeatRepository().restartHeartBeat();
    }

    @Override
    public void stopHeartBeat() {
        getHeartBeatRepository().stopHeartBeat();
    }

    /**
     * Subscribes with the team id stored as streamKey. enterRoom calls this only after that field
     * has been set from the class plan.
     */
    public void subscribeTeam() {
        getNatsRepository().subscribeTeam(getCommonRepository().streamKey);
    }

    /**
     * The listener handles only messages whose subject matches one of three Subject topics,
     * compared ignoring case. It then branches on the custom message type. Each branch casts
     * getElem() to the element class of that type, so an element of another class throws
     * ClassCastException. Unknown types, and messages on other subjects, are ignored.
     */
    public void registerMessageListener() {
        RepositoryManager.getRepository(NatsRepository.class).addMessageListener(new NATSManager.MessageListener() {
            @Override
            public boolean onMessage(Message msg, final CustomMessage customMessage) {
                // The subject comes from the NATS message itself, while the type and element come
                // from the already parsed CustomMessage passed alongside it.
                String subject = msg.getSubject();
                // only messages on the live-room subjects are handled
                if (subject.equalsIgnoreCase(Subject.clazzPlanTopic) ||
                        subject.equalsIgnoreCase(Subject.teamTopic) ||
                        subject.equalsIgnoreCase(Subject.studentTopic)) {
                    // The patrol is started with the vote id from a VotePushElem, the same element
                    // class VOTE_PUSH uses.
                    if (customMessage.getType() == CustomMessage.CustomType.XUNTANG_PUSH) {
                        LiveRouter.resolve(new LiveRouter.Target<PatrolPresenter>() {
                            @Override
                            public void onResult(PatrolPresenter o) {
                                handle(o);
                            }

                            public void handle(PatrolPresenter target) {
                                target.startPatrol(((VotePushElem) customMessage.getElem()).getVoteId());
                            }
                        });

                    } else if (customMessage.getType() == CustomMessage.CustomType.XUNTANG_FINISH) {
                        // Ending a patrol ends it on the patrol presenter and resets the teacher
                        // view. A heartbeat without xuntang data makes the same two calls.
                        LiveRouter.resolve(new LiveRouter.Target<PatrolPresenter>() {
                            @Override
                            public void onResult(PatrolPresenter o) {
                                handle(o);
                            }

                            public void handle(PatrolPresenter target) {
                                target.endPatrol();
                            }
                        });

                        LiveRouter.resolve(new LiveRouter.Target<TeacherPresenter>() {
                            @Override
                            public void onResult(TeacherPresenter o) {
                                handle(o);
                            }

                            public void handle(TeacherPresenter target) {
                                target.resetView();
                            }
                        });

                    } else if (customMessage.getType() == CustomMessage.CustomType.XUNTANG_FEEDBACK) {
                        // The reply on msg.getReplyTo() is sent only after the patrol target is registered,
                        // and only for a ShareIdeaFeedback element. Any exception here is printed
                        // and swallowed, so no reply is sent.
                        try {
                            if (customMessage.getElem() instanceof ShareIdeaFeedback) {
                                LiveRouter.resolve(new LiveRouter.Target<PatrolPresenter>() {
                                    @Override
                                    public void onResult(PatrolPresenter o) {
                                        handle(o);
                                    }

                                    public void handle(PatrolPresenter target) {
                                        ShareIdeaFeedback feedback = (ShareIdeaFeedback) customMessage.getElem();
                                        target.onShareIdeaFeedback(feedback);
                                    }
                                });
                                RepositoryManager.getRepository(NatsRepository.class).reply(msg.getReplyTo());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (customMessage.getType() == CustomMessage.CustomType.XUNTANG_RECEIVE_EVALUATE_MISSION) {
                        // The receive-mission and finish-designation messages go to the teacher
                        // presenter with their elements cast to ReceiveSmallTeacher and
                        // TeacherTitleElem.
                        LiveRouter.resolve(new LiveRouter.Target<TeacherPresenter>() {
                            @Override
                            public void onResult(TeacherPresenter o) {
                                handle(o);
                            }

                            public void handle(TeacherPresenter target) {
                                target.onSmallTeacherReceived((ReceiveSmallTeacher) customMessage.getElem());
                            }
                        });
                    } else if (customMessage.getType() == CustomMessage.CustomType.XUNTANG_FINISH_DESIGNATION) {
                        LiveRouter.resolve(new LiveRouter.Target<TeacherPresenter>() {
                            @Override
                            public void onResult(TeacherPresenter o) {
                                handle(o);
                            }

                            public void handle(TeacherPresenter target) {
                                target.onMedalReceived((TeacherTitleElem) customMessage.getElem());
                            }
                        });
                    } else if (customMessage.getType() == CustomMessage.CustomType.XUNTANG_ANSWER_OPEN_CHANGE) {
                        // Both open-change types carry a PatrolOpenChangeElem. The answer one goes
                        // to the patrol presenter's upload state, and the feedback one below goes
                        // to the teacher presenter's correcting toggle. An element of any other
                        // class is ignored without error.
                        LiveRouter.resolve(new LiveRouter.Target<PatrolPresenter>() {
                            @Override
                            public void onResult(PatrolPresenter o) {
                                handle(o);
                            }

                            public void handle(PatrolPresenter target) {
                                if (customMessage.getElem() != null && customMessage.getElem() instanceof PatrolOpenChangeElem) {
                                    target.onUploadStateChanged(((PatrolOpenChangeElem) customMessage.getElem()).getOpen());
                                }
                            }
                        });
                    } else if (customMessage.getType() == CustomMessage.CustomType.XUNTANG_FEEDBACK_OPEN_CHANGE) {
                        LiveRouter.resolve(new LiveRouter.Target<TeacherPresenter>() {
                            @Override
                            public void onResult(TeacherPresenter o) {
                                handle(o);
                            }

                            public void handle(TeacherPresenter target) {
                                if (customMessage.getElem() != null && customMessage.getElem() instanceof PatrolOpenChangeElem) {
                                    target.onCorrectingToggled(((PatrolOpenChangeElem) customMessage.getElem()).getOpen());
                                }
                            }
                        });
                    } else if (customMessage.getType() == CustomMessage.CustomType.VOTE_PUSH) {
                        LiveRouter.resolve(new LiveRouter.Target<SinglePresenter>() {
                            @Override
                            public void onResult(SinglePresenter o) {
                                handle(o);
                            }

                            public void handle(SinglePresenter target) {
                                target.onVotePush((VotePushElem) customMessage.getElem());
                            }
                        });
                    } else if (customMessage.getType() == CustomMessage.CustomType.VOTE_FINISH) {
                        // The live vote is stopped before the finish element is handled.
                        LiveRouter.resolve(new LiveRouter.Target<SinglePresenter>() {
                            @Override
                            public void onResult(SinglePresenter o) {
                                handle(o);
                            }

                            public void handle(SinglePresenter target) {
                                target.stopLiveVote();
                                target.onVoteFinish((VoteFinishElem) customMessage.getElem());
                            }
                        });
                    } else if (customMessage.getType() == CustomMessage.CustomType.VOTE_COMMUTE_STUDENT) {
                        // awardShown is set even when the element is null. It makes the next
                        // COMMON_COIN_AWARD of coin type 1 or 2 be queued instead of shown, which
                        // resets the flag.
                        getCommonRepository().awardShown = true;
                        if (customMessage.getElem() != null) {
                            LiveModel.this.presenter.showVote((VoteCommute) customMessage.getElem());
                        }
                    } else if (customMessage.getType() == CustomMessage.CustomType.MULTITEST_CREATE) {
                        // The element is cast before the router is called. Its multitest id and
                        // duration are passed to start the multitest.
                        final MultitestCreateElem elem = (MultitestCreateElem) customMessage.getElem();
                        LiveRouter.resolve(new LiveRouter.Target<MultiPresenter>() {
                            @Override
                            public void onResult(MultiPresenter o) {
                                handle(o);
                            }

                            public void handle(MultiPresenter target) {
                                target.onMultitestStart(elem.getMultitestId(), elem.getDuration());
                            }
                        });
                    } else if (customMessage.getType() == CustomMessage.CustomType.MULTITEST_FINISH) {
                        // The vote is dismissed before the finish element is handled.
                        LiveRouter.resolve(new LiveRouter.Target<MultiPresenter>() {
                            @Override
                            public void onResult(MultiPresenter o) {
                                handle(o);
                            }

                            public void handle(MultiPresenter target) {
                                target.dismissVote();
                                target.onFinish((MultitestFinishElem) customMessage.getElem());
                            }
                        });
                    } else if (customMessage.getType() == CustomMessage.CustomType.PRAISE_STUDENT) {
                        // Praise for students goes through the contract presenter, and only when
                        // an element is present. Praise for a team goes through the live presenter
                        // instead.
                        if (customMessage.getElem() != null) {
                            LiveModel.this.presenter.showPraiseStudents(
                                    ((PraiseStudentsElem) customMessage.getElem()).getStudents());
                        }
                    } else if (customMessage.getType() == CustomMessage.CustomType.PRAISE_TEAM) {
                        LiveRouter.resolve(new LiveRouter.Target<LivePresenter>() {
                            @Override
                            public void onResult(LivePresenter o) {
                                handle(o);
                            }

                            public void handle(LivePresenter target) {
                                target.showPraiseTeam((PraiseTeamElem) customMessage.getElem());
                            }
                        });
                    } else if (CustomMessage.CustomType.CLAZZPK_CREATE == customMessage.getType()) {
                        LiveRouter.resolve(new LiveRouter.Target<MatchPresenter>() {
                            @Override
                            public void onResult(MatchPresenter o) {
                                handle(o);
                            }

                            public void handle(MatchPresenter target) {
                                target.onContestCreated((ClazzPkCreateElem) customMessage.getElem());
                            }
                        });
                    } else if (CustomMessage.CustomType.CLAZZPK_SCORE_UPDATE == customMessage.getType()) {
                        LiveRouter.resolve(new LiveRouter.Target<MatchPresenter>() {
                            @Override
                            public void onResult(MatchPresenter o) {
                                handle(o);
                            }

                            public void handle(MatchPresenter target) {
                                ClazzPkScoreUpdateElem scoreUpdate = (ClazzPkScoreUpdateElem) customMessage.getElem();
                                // The received element itself is marked as qualified before it is
                                // applied, so the presenter always sees hasQualification true for
                                // a score update message.
                                scoreUpdate.setHasQualification(true);
                                target.applyScoreUpdate(scoreUpdate);
                            }
                        });
                    } else if (CustomMessage.CustomType.CLAZZPK_FINISH == customMessage.getType()) {
                        // The finish is passed on as a fresh score update that carries only the
                        // points contest id from the finish element. Every other field keeps its
                        // default.
                        ClazzPkFinishElem elem = (ClazzPkFinishElem) customMessage.getElem();
                        final ClazzPkScoreUpdateElem scoreUpdate = new ClazzPkScoreUpdateElem();
                        scoreUpdate.setPoints_contest_id(elem.getPoints_contest_id());
                        LiveRouter.resolve(new LiveRouter.Target<MatchPresenter>() {
                            @Override
                            public void onResult(MatchPresenter o) {
                                handle(o);
                            }

                            public void handle(MatchPresenter target) {
                                target.onContestFinished(scoreUpdate);
                            }
                        });
                    } else if (customMessage.getType() == CustomMessage.CustomType.SPEAKING_TEST_PUBLISH) {
                        LiveRouter.resolve(new LiveRouter.Target<SpeakingPresenter>() {
                            @Override
                            public void onResult(SpeakingPresenter o) {
                                handle(o);
                            }

                            public void handle(SpeakingPresenter target) {
                                target.handlePublish((SpeakingTestPublish) customMessage.getElem());
                            }
                        });
                    } else if (customMessage.getType() == CustomMessage.CustomType.SPEAKING_TEST_FINISH) {
                        LiveRouter.resolve(new LiveRouter.Target<SpeakingPresenter>() {
                            @Override
                            public void onResult(SpeakingPresenter o) {
                                handle(o);
                            }

                            public void handle(SpeakingPresenter target) {
                                // The speaking and conversation finish messages both end their
                                // interaction with false.
                                target.finishInteraction(false);
                            }
                        });
                    } else if (customMessage.getType() == CustomMessage.CustomType.CONVERSATION_TEST_PUBLISH) {
                        LiveRouter.resolve(new LiveRouter.Target<ConversationPresenter>() {
                            @Override
                            public void onResult(ConversationPresenter o) {
                                handle(o);
                            }

                            public void handle(ConversationPresenter target) {
                                target.handlePublish((ConversationTestPublish) customMessage.getElem());
                            }
                        });
                    } else if (customMessage.getType() == CustomMessage.CustomType.CONVERSATION_TEST_FINISH) {
                        LiveRouter.resolve(new LiveRouter.Target<ConversationPresenter>() {
                            @Override
                            public void onResult(ConversationPresenter o) {
                                handle(o);
                            }

                            public void handle(ConversationPresenter target) {
                                target.endConversation(false);
                            }
                        });
                    } else if (CustomMessage.CustomType.START_CONNECT == customMessage.getType()) {
                        LiveRouter.resolve(new LiveRouter.Target<MicPresenter>() {
                            @Override
                            public void onResult(MicPresenter o) {
                                handle(o);
                            }

                            public void handle(MicPresenter target) {
                                target.onStartConnect((StartConnectElem) customMessage.getElem());
                            }
                        });
                    } else if (CustomMessage.CustomType.END_CONNECT == customMessage.getType()) {
                        LiveRouter.resolve(new LiveRouter.Target<MicPresenter>() {
                            @Override
                            public void onResult(MicPresenter o) {
                                handle(o);
                            }

                            public void handle(MicPresenter target) {
                                target.onEndConnect();
                            }
                        });
                    } else if (CustomMessage.CustomType.MIC_CLAZZ_INFO == customMessage.getType()) {
                        // Class info is only forwarded when the element is non-null.
                        final MicClazzInfoBean bean = (MicClazzInfoBean) customMessage.getElem();
                        if (bean != null) {
                            LiveRouter.resolve(new LiveRouter.Target<MicPresenter>() {
                                @Override
                                public void onResult(MicPresenter o) {
                                    handle(o);
                                }

                                public void handle(MicPresenter target) {
                                    target.onClassInfo(bean);
                                }
                            });
                        }
                    } else if (CustomMessage.CustomType.MIC_TEAM_INFO == customMessage.getType()) {
                        final MicTeamInfoBean bean = (MicTeamInfoBean) customMessage.getElem();
                        // A team info change is ignored when it has no changed student, or when
                        // that student is the current user. For example, if the changed student's
                        // id equals PersonManager's user id, nothing is shown.
                        if (bean != null && bean.getChangeStudent() != null &&
                                bean.getChangeStudent().getStudentId() != PersonManager.getInstance().getUserId()) {
                            LiveRouter.resolve(new LiveRouter.Target<MicPresenter>() {
                                @Override
                                public void onResult(MicPresenter o) {
                                    handle(o);
                                }

                                public void handle(MicPresenter target) {
                                    target.setButtonText(bean.getChangeStudent().getAvatar(), bean.getChangeStudent().getUserName());
                                }
                            });
                        }
                    } else if (CustomMessage.CustomType.MIC_LIKE == customMessage.getType()) {
                        // Each part of a like is shown only when present: the tip when it is
                        // non-empty, and the position when likeNum is non-null.
                        final MicLikeBean bean = (MicLikeBean) customMessage.getElem();
                        if (bean != null) {
                            LiveRouter.resolve(new LiveRouter.Target<MicPresenter>() {
                                @Override
                                public void onResult(MicPresenter o) {
                                    handle(o);
                                }

                                public void handle(MicPresenter target) {
                                    if (!TextUtil.isEmpty(bean.getLikeTip())) {
                                        target.showCurrentSpeakerTip(bean.getLikeTip());
                                    }
                                    if (bean.getLikeNum() != null) {
                                        target.showPosition(bean.getLikeNum());
                                    }
                                }
                            });
                        }
                    } else if (CustomMessage.CustomType.CLAZZ_TARGET_PUBLISH == customMessage.getType()) {
                        LiveRouter.resolve(new LiveRouter.Target<BeginPresenter>() {
                            @Override
                            public void onResult(BeginPresenter o) {
                                handle(o);
                            }

                            public void handle(BeginPresenter target) {
                                target.onBeginElem((BeginElem) customMessage.getElem());
                            }
                        });
                    } else if (CustomMessage.CustomType.CLAZZ_TARGET_FINISH == customMessage.getType()) {
                        LiveRouter.resolve(new LiveRouter.Target<BeginPresenter>() {
                            @Override
                            public void onResult(BeginPresenter o) {
                                handle(o);
                            }

                            public void handle(BeginPresenter target) {
                                target.stopBegin();
                            }
                        });
                    } else if (CustomMessage.CustomType.RED_PACKETS_CREATE == customMessage.getType()) {
                        // Red packet creation goes straight to the contract presenter with the
                        // element cast to CoinRedPacketsCreateElem.
                        LiveModel.this.presenter.showRedPacket((CoinRedPacketsCreateElem) customMessage.getElem());
                    } else if (CustomMessage.CustomType.RED_PACKET_CLOSE == customMessage.getType()) {
                        // nothing to do when a red packet closes
                    } else if (CustomMessage.CustomType.SCREEN_SHOT_CREATE == customMessage.getType()) {
                        LiveRouter.resolve(new LiveRouter.Target<NotePresenter>() {
                            @Override
                            public void onResult(NotePresenter o) {
                                handle(o);
                            }

                            public void handle(NotePresenter target) {
                                target.showScreenShot();
                            }
                        });
                    } else if (CustomMessage.CustomType.SCREEN_SHOT_DELETE == customMessage.getType()) {
                        LiveRouter.resolve(new LiveRouter.Target<NotePresenter>() {
                            @Override
                            public void onResult(NotePresenter o) {
                                handle(o);
                            }

                            public void handle(NotePresenter target) {
                                target.removeNote((ScreenShotDeleteElem) customMessage.getElem());
                            }
                        });
                    } else if (CustomMessage.CustomType.CLAZZ_CARTOON == customMessage.getType()) {
                        LiveModel.this.presenter.showCartoon((ClazzCartoon) customMessage.getElem());
                    } else if (CustomMessage.CustomType.BANNER == customMessage.getType()) {
                        // Banner messages are shown as danmaku with false as the second argument.
                        LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>() {
                            @Override
                            public void onResult(ControlPresenter o) {
                                handle(o);
                            }

                            public void handle(ControlPresenter target) {
                                target.showDanmaku((DanmakuElem) customMessage.getElem(), false);
                            }
                        });
                    } else if (CustomMessage.CustomType.COMMON_COIN_AWARD == customMessage.getType()) {
                        if (customMessage.getElem() != null) {
                            final CommonCoinAwardElem elem = (CommonCoinAwardElem) customMessage.getElem();
                            // Coin types other than 1 and 2 are shown at once. For types 1 and 2,
                            // a set awardShown flag queues the award in coinAwards and clears the
                            // flag. Otherwise the award is shown, first with a combo when the
                            // answer type is 1 or 2. For example, coin type 3 shows at once; coin
                            // type 1 after VOTE_COMMUTE_STUDENT is queued; the next coin type 1 is
                            // shown.
                            if (!(elem.getCoin_type() == 1 || elem.getCoin_type() == 2)) {
                                LiveModel.this.presenter.showCoinAward(elem);
                            } else if (LiveModel.this.getCommonRepository().awardShown) {
                                LiveModel.this.getCommonRepository().coinAwards.add(elem);
                                LiveModel.this.getCommonRepository().awardShown = false;
                            } else {
                                // This branch reads getAnswer_info() without a null check, so coin
                                // awards of type 1 or 2 must carry answer info here.
                                if (elem.getAnswer_info().getAnswer_type() == 1 || elem.getAnswer_info().getAnswer_type() == 2) {
                                    ComboBean combo = new ComboBean(elem.getAnswer_info().getCombo_num(), elem.getAnswer_info().getCombo_type());
                                    combo.setComboTitle(elem.getAnswer_info().getCombo_title());
                                    LiveModel.this.presenter.showCombo(combo);
                                }
                                LiveModel.this.presenter.showCoinAward(elem);
                            }
                            // In all three cases above, non-empty system text is also sent to chat
                            // as a system message.
                            if (!TextUtil.isEmpty(elem.getSystem_text())) {
                                LiveRouter.resolve(new LiveRouter.Target<ChatPresenter>() {
                                    @Override
                                    public void onResult(ChatPresenter o) {
                                        handle(o);
                                    }

                                    public void handle(ChatPresenter target) {
                                        target.sendSystemMessage(elem.getSystem_text());
                                    }
                                });
                            }
                        }
                    } else if (CustomMessage.CustomType.COMMON_ALERT_TIP == customMessage.getType()) {
                        LiveModel.this.presenter.showTips((CommonTipsElem) customMessage.getElem());
                    } else if (CustomMessage.CustomType.SYSTEM_MSG == customMessage.getType()) {
                        // A system message is added to chat as a TextMessage of type SYSTEM
                        // holding the element's text. A null element is skipped.
                        if (customMessage.getElem() != null) {
                            LiveRouter.resolve(new LiveRouter.Target<ChatPresenter>() {
                                @Override
                                public void onResult(ChatPresenter o) {
                                    handle(o);
                                }

                                public void handle(ChatPresenter target) {
                                    target.onMessage(new TextMessage(((SystemMessageElem) customMessage.getElem()).getMsg(), TextMessage.TextType.SYSTEM));
                                }
                            });
                        }
                    } else if (CustomMessage.CustomType.GameStart == customMessage.getType()) {
                        LiveRouter.resolve(new LiveRouter.Target<GameBridgePresenter>() {
                            @Override
                            public void onResult(GameBridgePresenter o) {
                                handle(o);
                            }

                            public void handle(GameBridgePresenter target) {
                                target.startGame((Game) customMessage.getElem());
                            }
                        });
                    } else if (CustomMessage.CustomType.GameStop == customMessage.getType()) {
                        // GameStop calls stopGame(null), the same call a heartbeat without a game
                        // makes.
                        LiveRouter.resolve(new LiveRouter.Target<GameBridgePresenter>() {
                            @Override
                            public void onResult(GameBridgePresenter o) {
                                handle(o);
                            }

                            public void handle(GameBridgePresenter target) {
                                target.stopGame(null);
                            }
                        });
                    } else if (customMessage.getType() == CustomMessage.CustomType.LIVE_START) {
                        // Live start and stop messages set the class status on the control
                        // presenter to 1 and 2.
                        LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>() {
                            @Override
                            public void onResult(ControlPresenter o) {
                                handle(o);
                            }

                            public void handle(ControlPresenter target) {
                                target.dealClassStatus(1);
                            }
                        });
                    } else if (customMessage.getType() == CustomMessage.CustomType.LIVE_STOP) {
                        LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>() {
                            @Override
                            public void onResult(ControlPresenter o) {
                                handle(o);
                            }

                            public void handle(ControlPresenter target) {
                                target.dealClassStatus(2);
                            }
                        });
                    } else if (customMessage.getType() == CustomMessage.CustomType.MIC_UPDATE_COORF) {
                        // The speaker position from a MicCoordElem is passed to the mic presenter.
                        LiveRouter.resolve(new LiveRouter.Target<MicPresenter>() {
                            @Override
                            public void onResult(MicPresenter o) {
                                handle(o);
                            }

                            public void handle(MicPresenter target) {
                                target.setSpeakerPosition(((MicCoordElem) customMessage.getElem()).getPosition());
                            }
                        });
                    }
                }
                // The listener returns false for every message, whether a branch handled it, no
                // type matched, or the subject was filtered out.
                return false;
            }
        });
    }

    @Override
    public void releaseNats() {
        // Releases the NATS repository looked up directly from RepositoryManager, the same one
        // enterRoom connected.
        RepositoryManager.getRepository(NatsRepository.class).release();
    }

    @Override
    public void requestLiveConfig() {
        // A loaded config passes its buffer threshold to the core view. A failure passes its
        // message to the contract presenter.
        getCommonRepository().requestLiveConfig(new CommonRepository.OnRequestLiveConfigCallback() {
            @Override
            public void onConfigLoaded(final long threshold) {
                LiveRouter.resolve(new LiveRouter.Target<CorePresenter>() {
                    @Override
                    public void onResult(CorePresenter o) {
                        handle(o);
                    }

                    public void handle(CorePresenter target) {
                        target.setBufferThreshold(threshold);
                    }
                });
            }

            @Override
            public void onConfigFailed(String message) {
                LiveModel.this.presenter.showMessage(message);
            }
        });
    }

    @Override
    public void startTimer() {
        // Starting and stopping statistics use the timer helper whose event version enterRoom set
        // from the live room id.
        getCoreRepository().timerHelper.startStatistics();
    }

    @Override
    public void stopTimer() {
        getCoreRepository().timerHelper.stopStatistics();
    }

    /**
     * Both ints are passed unchanged to requestTeacherName. enterRoom calls this with the class id
     * and the team id.
     */
    public void updateChatState(int target, int state) {
        getChatRepository().requestTeacherName(target, state);
    }

    @Override
    public void enterLive() {
        // Enters only when both liveId and streamKey are set. If either is null, nothing happens
        // and no error is reported. For example, a plan without a live room leaves liveId null on
        // a first load.
        if (!(getCommonRepository().liveId == null || getCommonRepository().streamKey == null)) {
            getCommonRepository().enterLive(getCommonRepository().liveId, getCommonRepository().streamKey);
        }
    }

    @Override
    public void leaveRoom() {
        // Leaving calls exitLive on the repository and does not stop heartbeats or release NATS.
        // releaseNats and stopHeartBeat are separate calls.
        getCommonRepository().exitLive();
    }

    @Override
    public void release() {
        // Release shows buffering info on the core view, destroys the mic engine, and then shows
        // the finished state on the control bar, in that order.
        LiveRouter.resolve(new LiveRouter.Target<CorePresenter>() {
            @Override
            public void onResult(CorePresenter o) {
                handle(o);
            }

            public void handle(CorePresenter target) {
                target.showBufferingInfo();
            }
        });
        RepositoryManager.getRepository(MicRepository.class).destroyEngine();
        LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>() {
            @Override
            public void onResult(ControlPresenter o) {
                handle(o);
            }

            public void handle(ControlPresenter target) {
                target.showFinished();
            }
        });
    }

    // warns at most once a day when the device has fewer CPU cores or less memory (MB) than required
    public void checkDevicePerformance() {
        // The check is skipped when no device requirement is set in CommonRepository.
        if (getCommonRepository().deviceRequire != null) {
            StorageService service = StorageService.getInstance(LiveApplicationLike.application);
            // A warning stored earlier on the same day skips the check, so the dialog appears at
            // most once per day.
            if (!TimeUtil.isSameDay(service.getAppPreferences().getDeviceLowTipDate())) {
                int cpuCount = CPUUtil.getCpuCount();
                // Total memory is turned from bytes to megabytes by two divisions by 1024. For
                // example, 4294967296 bytes gives 4096.
                long totalMemory = MemoryUtil.getDefaultTotalMemory() / 1024 / 1024;
                // A reading of zero or less skips that comparison. For example, a required 4 cores
                // against 2 found warns, but a CPU count of 0 leaves only the memory comparison.
                // Either shortfall alone is enough to warn.
                if ((cpuCount > 0 && getCommonRepository().deviceRequire.getCpuCore() > cpuCount) || (totalMemory > 0 && getCommonRepository().deviceRequire.getMemory() > totalMemory)) {
                    // The warning date is saved before the dialog is shown, so a second check on
                    // the same day finds it and skips.
                    service.getAppPreferences().setDeviceLowTipDate(System.currentTimeMillis());
                    this.presenter.showDeviceLowDialog();
                }
            }
        }
    }

    @Override
    public ClazzPlanDetailBean.DataBean.ClazzPlanBean getClazzPlan() {
        // Returns the plan stored by enterRoom. It stays null until a load has returned a class
        // plan, unless the repository already held one.
        return getCommonRepository().clazzPlan;
    }

    @Override
    public int getTeacherSex() {
        // Returns the teacherSex value enterRoom copied from the plan's teacher.
        return getCommonRepository().teacherSex;
    }

    @Override
    public List<CommonCoinAwardElem> getAwardList() {
        // Returns the repository's coinAwards list itself; this method makes no copy, so changes
        // by the caller act on the queued awards.
        return getCommonRepository().coinAwards;
    }

    @Override
    public void removeFirstAward() {
        // Clears the whole coinAwards list rather than removing one entry, so with two queued
        // awards both are dropped.
        getCommonRepository().coinAwards.clear();
    }

    @Override
    public void saveCombo(ComboBean combo) {
        // Stores the combo in CommonRepository. This class builds combos from the load and the
        // heartbeats but does not store them there.
        getCommonRepository().combo = combo;
    }

    @Override
    public void setRedPacketId(int id) {
        // Stores the id in the redPacketId field of CommonRepository, which getRedPacketId reads
        // back.
        getCommonRepository().redPacketId = id;
    }

    /**
     * Reads the same redPacketId field that setRedPacketId writes.
     */
    @Override
    public int getRedPacketId() {
        return getCommonRepository().redPacketId;
    }

    /**
     * True only when vote, multitest, speaking test and conversation test are all null. A
     * heartbeat with just a speaking test gives false.
     */
    public boolean isNoInteraction(LiveHeartBeatResultBean.DataBean data) {
        return data.getVote() == null &&
                data.getMultitest() == null &&
                data.getSpeakingTest() == null &&
                (data.getConversationTest() == null);
    }
}
