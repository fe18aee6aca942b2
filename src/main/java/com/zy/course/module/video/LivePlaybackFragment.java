/*
 * Plays back a recorded class. initData takes the plan id from its Cargo argument and may show a
 * first-view splash. loadLiveReplay then fetches the replay, and mergeCachedReplay combines it
 * with the copy cached on disk under "replay_" plus the id. applyReplayData stores the chosen data
 * in clazzPlan and replayBean, binds the screen, loads filtered chat logs and reports entry, and
 * clazzPlan gates loadChatLogs, enterReplay and exitReplay. onDestroyView reports exit and clears
 * this state, while a ReplaySignMessage event marks sign-in and rewrites the cache.
 */
package com.zy.course.module.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.galvevio.base.component.BaseFloatingView;
import com.galvevio.base.model.Cargo;
import com.galvevio.common.gson.CustomGson;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.contract.BaseSubscriber;
import com.galvevio.course.module.chat.message.TextMessage;
import com.galvevio.course.module.main.dialog.ReplaySignInDialog;
import com.galvevio.course.module.main.screen.liveroom.helper.LiveCommonHelper;
import com.galvevio.course.module.main.screen.liveroom.helper.PrerogativeHelper;
import com.galvevio.course.module.main.screen.playback.ScreenLivePlayback;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ChatLogs;
import com.galvevio.course.service.net.bean.LiveReplayBean;
import com.galvevio.course.service.net.bean.MasterName;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.base.BaseFragment;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.event.ReplaySignMessage;
import com.zy.course.module.live.widget.dialog.PrerogativeLoseDialog;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.utils.LottieAnimationUtil;
import com.zy.mvvm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LivePlaybackFragment extends BaseFragment {

    private static boolean replayFlag = false;

    private ScreenLivePlayback playbackScreen;

    private LiveReplayBean.DataBean.ClazzPlanBean clazzPlan;
    private LiveReplayBean replayBean;

    /**
     * Static, so every instance shares it, and onDestroyView nulls it. It is set only when the
     * Cargo argument is present, and it is read when building cache keys and requests.
     */
    public  static String clazzPlanId;

    /**
     * Read from Cargo key 140 and handed back to the screen under the same key in applyReplayData.
     */
    private String  forwardNodeId;
    /**
     * Filled asynchronously by fetchMasterName. The tutor branch of loadChatLogs uses it as the
     * nickname. While it still holds its initial empty string that nickname is non-null, so tutor
     * messages still reach the team check.
     */
    private String tutorName = "";

    @Override
    protected void initViews(View rootView) {
    }

    @Override
    protected void initData(Bundle arguments) {
        // The host must be a FragmentContainerActivity whenever immersive mode is on, because the
        // activity is cast without a check.
        if (StorageService.getInstance(LiveApplicationLike.appContext).getAppPreferences().isImmersiveMode()) {
            FragmentContainerActivity activity = (FragmentContainerActivity) getActivity();
            activity.enterImmersiveMode();
        }

        // The screen comes from createEmptyView and is created and shown before any data arrives.
        playbackScreen.onScreenCreate();
        playbackScreen.onScreenShow();

        // Paired with the unregister call in onDestroyView.
        EventBus.getDefault().register(this);

        // getArguments must be non-null here. Key 13 carries the plan id and key 140 the forward
        // node, as the casts read them.
        Cargo cargo = (Cargo) getArguments().getSerializable("cargo");
        if (cargo != null) {
            clazzPlanId = (String) cargo.get(13);
            forwardNodeId = (String) cargo.get(140);
            playbackScreen.setPlaybackInfo(clazzPlanId, null);
        }

        // An empty or null id leaves nothing to load, so the fragment exits via
        // popBackStackSafely.
        if (!TextUtils.isEmpty(clazzPlanId)) {
            int splashStatus = StorageService.getInstance(LiveApplicationLike.appContext).getPersonPreferences().getReplayHadWatch(clazzPlanId);
            // Status 0 means this plan's replay has not been opened before, so the splash plays
            // once and later opens go straight to loading.
            if (splashStatus == 0) {
                playbackScreen.contentView.showSplashAnimation(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Loading starts only after the splash ends, and the watched flag is
                        // written last, so leaving during the splash shows it again next time.
                        LottieAnimationUtil.cancelAnimation(playbackScreen.contentView.getSplashCartoon());
                        playbackScreen.contentView.hideSplash();
                        loadLiveReplay();
                        StorageService.getInstance(LiveApplicationLike.appContext).getPersonPreferences().setReplayHadWatch(clazzPlanId, 1);
                    }
                });
            } else {
                playbackScreen.contentView.hideSplash();
                loadLiveReplay();
            }
        } else{
            popBackStackSafely();
        }
    }

    @Override
    protected View createEmptyView() {
        // playbackScreen is built here, before initData and onDestroyView use it.
        playbackScreen = new ScreenLivePlayback(getContext());
        return playbackScreen;
    }

    protected void setupListeners() {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Re-enables the floating view that onError in loadLiveReplay may have disabled.
        BaseFloatingView.enabled = true;
        playbackScreen.onScreenHide();
        playbackScreen.onScreenDestroy();

        EventBus.getDefault().unregister(this);
        // Must run before clazzPlan is nulled below. exitReplay does nothing once clazzPlan is
        // null.
        exitReplay();
        // Logged before the next line nulls clazzPlanId, so the event still carries the id.
        SszStatisticsManager.Click().setEventClass("replay").setEventName("replay_room_quit").setKey3("clazz_plan_id", clazzPlanId).record();
        // Clearing the static id and the presenter's references ends this replay. A later instance
        // must set the id again from its own Cargo.
        clazzPlanId = null;
        clazzPlan = null;
        replayBean = null;
        playbackScreen.getPresent().setClazzPlan(null);
        playbackScreen.getPresent().setReplayData(null);
        LiveCommonHelper.clearContext();

        // Mirrors the enterImmersiveMode call in initData, with the same cast.
        if (StorageService.getInstance(LiveApplicationLike.appContext).getAppPreferences().isImmersiveMode()) {
            FragmentContainerActivity activity = (FragmentContainerActivity) getActivity();
            activity.exitImmersiveMode();
        }
    }

    /**
     * Reports leaving the chat room of the loaded plan. Unlike the loads, this request is not
     * added to the screen's subscriptions, and a failure only shows a toast.
     */
    private void exitReplay() {
        if (clazzPlan != null) {
            NetService.getInstance().getApi().exitReplay(clazzPlan.getChatRoomId(), clazzPlanId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetworkSubscriber<ResultBean>() {
                @Override
                protected void onFail(int failCode, String failMessage) {
                    showToastTip(failMessage);
                }

                @Override
                protected void onSuccess(@NonNull ResultBean result) {
                }
            });
        }
    }

    /**
     * Fetches the replay for clazzPlanId. Success hands the network bean to mergeCachedReplay,
     * while a fail or error hands it an empty LiveReplayBean so the cached copy can still be used.
     * An error also disables the floating view until onDestroyView.
     */
    private void loadLiveReplay() {
        Subscription subscription =
                NetService.getInstance().getApi().getLiveReplay(clazzPlanId).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new NetworkSubscriber() {
                            @Override
                            protected void onSuccess(@NonNull ResultBean result) {
                                onReplayLoaded((LiveReplayBean) result);
                            }

                            protected void onReplayLoaded(@NonNull LiveReplayBean replay) {
                                mergeCachedReplay(replay);
                            }

                            @Override
                            protected void onFail(int failCode, String failMessage) {
                                showToastTip(failMessage);
                                mergeCachedReplay(new LiveReplayBean());
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                BaseFloatingView.enabled = false;
                                mergeCachedReplay(new LiveReplayBean());
                            }
                        });
        playbackScreen.addSubscription(subscription, true);
    }

    private void mergeCachedReplay(LiveReplayBean networkReplay) {
        // Reads the cached JSON on the io thread under "replay_" plus the id, the same key
        // cacheReplay writes. A missing or empty file becomes an empty LiveReplayBean.
        Subscription subscription =
                Observable.just("replay_" + clazzPlanId).map(new Func1<String, LiveReplayBean>() {
                    @Override
                    public LiveReplayBean call(String key) {
                        String replayJsonString = StorageService.getInstance(LiveApplicationLike.appContext).getCacheFileService().readFile(key);
                        return TextUtils.isEmpty(replayJsonString) ? new LiveReplayBean() : CustomGson.getInstance().fromJson(replayJsonString,LiveReplayBean.class);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber() {

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onNext(Object o) {
                                applyLoadedReplay((LiveReplayBean) o);
                            }

                            public void applyLoadedReplay(LiveReplayBean cachedReplay) {
                                // Nothing happens unless the cached bean reports isOk. Then the
                                // cached plan wins when present and the network plan is used when
                                // it is not. With neither, the user gets a toast and the fragment
                                // exits.
                                if (cachedReplay != null && cachedReplay.isOk()) {
                                    LiveReplayBean.DataBean data = cachedReplay.getData();
                                    if (data != null && data.getClazzPlan() != null) {
                                        // Assumes network data, when present, carries a plan with
                                        // a liveroom. If the cached plan's replay URL differs from
                                        // the network liveroom's, say cached "a" and network "b",
                                        // the network liveroom replaces the cached one. The cached
                                        // plan keeps its other fields.
                                        if (networkReplay.getData() != null) {
                                            if (!networkReplay.getData().getClazzPlan().getLiveroom().getReplayUrl().equals(data.getClazzPlan().getReplayUrl())) {
                                                cachedReplay.getData().getClazzPlan().setLiveroom(networkReplay.getData().getClazzPlan().getLiveroom());
                                            }
                                        }
                                        // Writing the merged bean back keeps the new liveroom for
                                        // the next open.
                                        applyReplayData(cachedReplay);
                                        cacheReplay(cachedReplay);
                                    } else if (networkReplay.getData() != null && networkReplay.getData().getClazzPlan() != null) {
                                        // With no usable cached plan, the network copy is shown
                                        // and cached for next time.
                                        applyReplayData(networkReplay);
                                        cacheReplay(networkReplay);
                                    } else{
                                        ToastUtil.showToast(LivePlaybackFragment.this.context,"获取数据失败");
                                        LivePlaybackFragment.this.popBackStackSafely();
                                    }
                                }
                            }
                        });
        playbackScreen.addSubscription(subscription, true);
    }

    /**
     * Order matters here. clazzPlan must be set before loadChatLogs and enterReplay, both of
     * which do nothing while it is null.
     */
    private void applyReplayData(LiveReplayBean replay) {
        // 数据给presenter
        LiveReplayBean.DataBean data = replay.getData();
        // Runs first and asynchronously, so tutorName may still be empty when chat logs are
        // filtered.
        fetchMasterName(data.getClazzPlan().getClazzId(), data.getClazzPlan().getTeamId());
        // replayBean is kept for onReplaySignedIn, which updates it and caches it again.
        replayBean = replay;
        playbackScreen.getPresent().setReplayData(replayBean);

        // 聊天数据
        clazzPlan = data.getClazzPlan();
        playbackScreen.getPresent().setClazzPlan(clazzPlan);
        // hasWatchAll is copied from the data onto the plan object.
        clazzPlan.hasWatchAll = data.isHasWatchAll();
        // Chat logs start from the plan's real start time.
        loadChatLogs(clazzPlan.getRealStartTime());

        Cargo cargo = Cargo.obtain();
        cargo.put(4, data);
        // The data goes to the screen under Cargo key 4.
        playbackScreen.contentView.bindPlaybackData(cargo);

        // A forward node is passed on only when the Cargo argument carried one.
        if (!TextUtils.isEmpty(forwardNodeId)) {
            Cargo result = Cargo.obtain();
            result.put(140, forwardNodeId);
            playbackScreen.contentView.setForwardNode(result);
        }

        // The sign-in prompt comes before the enter report, and both rely on the state set above.
        showSignInPrompt(data);
        enterReplay();
    }

    /**
     * Shows the prerogative-lose dialog only when the replay is not signed in. Its button opens
     * ReplaySignInDialog with the plan id under key 13, which requires the host to be a
     * BaseFragmentActivity.
     */
    private void showSignInPrompt(LiveReplayBean.DataBean data) {
        if (!data.isHasSignIn()) {
            PrerogativeHelper.showLoseDialog(getContext(), data.getCards(), new PrerogativeLoseDialog.OnBtnClickListener() {
                @Override
                public void onBtnClick(PrerogativeLoseDialog dialog, View v) {
                    dialog.dismiss();
                    Cargo cargo = Cargo.obtain();
                    cargo.put(13, clazzPlanId);
                    BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
                    activity.showDialog(ReplaySignInDialog.class, cargo, null);
                }
            });
        }
    }

    /**
     * Counterpart of exitReplay: reports entering the plan's chat room, shows a toast on failure
     * and otherwise ignores the result.
     */
    private void enterReplay() {
        if (clazzPlan != null) {
            NetService.getInstance().getApi().enterReplay(clazzPlan.getChatRoomId(), clazzPlanId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetworkSubscriber<ResultBean>() {
                @Override
                protected void onFail(int failCode, String failMessage) {
                    showToastTip(failMessage);
                }

                @Override
                protected void onSuccess(@NonNull ResultBean result) {
                }
            });
        }
    }

    /**
     * The try only covers building and subscribing; failures of the request itself arrive later in
     * onFail or onError. A success stores the name in tutorName.
     */
    private void fetchMasterName(int clazzId, int teamId) {
        try {

            NetService.getInstance().getApi().getMasterName(clazzId, teamId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetworkSubscriber() {
                @Override
                protected void onSuccess(@NonNull ResultBean result) {
                    setTutorName((MasterName) result);
                }

                protected void setTutorName(@NonNull MasterName masterName) {
                    tutorName = masterName.getData().getName();
                }

                @Override
                protected void onFail(int failCode, String failMessage) {
                    showToastTip(failMessage);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            });
        } catch (Exception e) {
            ExceptionUtil.report(e);
        }
    }

    private void cacheReplay(LiveReplayBean replay) {
        // Serializes the bean to JSON and writes it to the cache file that mergeCachedReplay
        // reads. The key is built when the map runs, from clazzPlanId at that moment. Both the
        // work and its result stay on the io thread, and errors are dropped.
        Subscription subscription = Observable.just(replay).map(new Func1<LiveReplayBean, Boolean>() {
            @Override
            public Boolean call(LiveReplayBean replay) {
                String key = "replay_" + clazzPlanId;
                String value = CustomGson.getInstance().toJson(replay);
                StorageService.getInstance(LiveApplicationLike.appContext).getCacheFileService().writeFile(value.getBytes(), key);
                return true;
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe(new Subscriber() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        onCached((Boolean) o);
                    }

                    public void onCached(Boolean ok) {
                    }
                });
        playbackScreen.addSubscription(subscription, true);
    }

    public void loadChatLogs(long start) {
        // Without a plan there is no chat room id or roster to filter against.
        if (clazzPlan == null) {
            return;
        }

        // The map runs on the io thread before delivery and filters the returned log list in
        // place.
        Subscription subscription =
                NetService.getInstance().getApi().getChatLogs(clazzPlan.getChatRoomId(), clazzPlanId, start, 150).map(new Func1<Response<ChatLogs>, Response<ChatLogs>>() {
                    @Override
                    public Response<ChatLogs> call(Response<ChatLogs> response) {
                        // Filtering runs only for a non-empty list; otherwise the response passes
                        // through unchanged.
                        if (response.body().getData() != null && response.body().getData().getChatLogs() != null && !response.body().getData().getChatLogs().isEmpty()) {
                            List<ChatLogs.DataBean.ChatLogsBean> oldChatLogsBeans;
                            List<ChatLogs.DataBean.ChatLogsBean> chatLogsBeans = new ArrayList<>();

                            oldChatLogsBeans = response.body().getData().getChatLogs();

                            for (final ChatLogs.DataBean.ChatLogsBean c : oldChatLogsBeans) {
                                // Messages flagged sensitive with value 1 are dropped first.
                                if (c.getIsSensitive() != null && c.getIsSensitive() == 1) {
                                    continue;
                                }
                                String fromAccount = c.getFromAccount();
                                String nickname = null;
                                LiveReplayBean.DataBean.ClazzPlanBean.TutorBean tutor = clazzPlan.getTutor();
                                TextMessage.TextType type = TextMessage.TextType.NORMAL;
                                // Senders are matched by "im_" plus an id. Teacher messages are
                                // always kept and tutor messages go to the team check below.
                                // Anyone else is kept only if a student entry with that id has a
                                // non-null student, and senders matching none of these are
                                // dropped.
                                if (fromAccount.equals("im_" + clazzPlan.getTeacherId())) {
                                    nickname = clazzPlan.getTeacherName();
                                    chatLogsBeans.add(c);
                                    type = TextMessage.TextType.TEACHER;
                                } else if (tutor != null && fromAccount.equals("im_" + tutor.getId())) {
                                    nickname = tutorName;
                                    type = TextMessage.TextType.TUTOR;
                                } else {
                                    for (LiveReplayBean.DataBean.ClazzPlanBean.StudentUsernameBean studentUsername : clazzPlan.getStudentUsernames()) {
                                        if (fromAccount.equals("im_" + studentUsername.getStudentId())) {
                                            if (studentUsername.getStudent() != null) {
                                                chatLogsBeans.add(c);
                                            }
                                        }
                                    }
                                }
                                // Teacher messages were already added and fail the TUTOR type
                                // check, so only tutor messages are decided here.
                                if (nickname != null) {
                                    if (c.getMsgBody() != null && !c.getMsgBody().isEmpty()) {
                                        if (type == TextMessage.TextType.TUTOR) {
                                            // A tutor message is kept only if its first body
                                            // element is TIMTextElem and its second is
                                            // TIMCustomElem. The second element's JSON data must
                                            // hold a "custom" object whose team_id equals the
                                            // plan's team: team_id 7 on plan team 7 is kept, and 8
                                            // is dropped. If "custom" is missing, optJSONObject
                                            // returns null, the next call throws and the message
                                            // is dropped.
                                            if (c.getMsgBody().size() >= 2) {
                                                ChatLogs.DataBean.ChatLogsBean.MsgBodyBean msgBody1 = c.getMsgBody().get(0);
                                                ChatLogs.DataBean.ChatLogsBean.MsgBodyBean msgBody2 = c.getMsgBody().get(1);
                                                if (msgBody1.getMsgType().equals("TIMTextElem") && msgBody2.getMsgType().equals("TIMCustomElem")) {
                                                    if (msgBody1.getMsgContent() != null && msgBody2.getMsgContent() != null) {
                                                        try {
                                                            String textContent = msgBody1.getMsgContent().getText();
                                                            JSONObject jsonObject = new JSONObject((String) msgBody2.getMsgContent().getData());
                                                            JSONObject custom = jsonObject.optJSONObject("custom");
                                                            // 只保留本班 team_id 的辅导老师消息
                                                            if (custom.optInt("team_id") == clazzPlan.getTeamId()) {
                                                                chatLogsBeans.add(c);
                                                            }
                                                        } catch (Exception e) {
                                                            Log.d("", "call: " + e.toString());
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Replacing the contents of the response's own list lets the
                            // subscriber below see only the kept messages.
                            response.body().getData().getChatLogs().clear();
                            response.body().getData().getChatLogs().addAll(chatLogsBeans);
                        }
                        return response;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new NetworkSubscriber() {
                            @Override
                            protected void onSuccess(@NonNull ResultBean result) {
                                showChatLogs((ChatLogs) result);
                            }

                            protected void showChatLogs(@NonNull ChatLogs chatLogs) {
                                Cargo cargo = Cargo.obtain();
                                // Filtered logs go to the screen under Cargo key 4.
                                cargo.put(4, chatLogs.getData().getChatLogs());
                                playbackScreen.contentView.appendChatLogs(cargo);
                            }

                            @Override
                            protected void onFail(int failCode, String failMessage) {
                                showToastTip(failMessage);
                            }
                        });
        playbackScreen.addSubscription(subscription, true);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Can run while the fragment is still alive; onDestroyView calls exitReplay again later.
        exitReplay();
    }

    /**
     * Runs on the main thread while registered, between initData and onDestroyView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReplaySignMessage message) {
       onReplaySignedIn();
   }

    /**
     * Marks the stored replay as signed in and rewrites the cache, so the next open that uses the
     * cached plan skips the sign-in prompt. Does nothing before replay data has been applied.
     */
    private void onReplaySignedIn() {

        if (replayBean != null && replayBean.getData() != null){
            replayBean.getData().setHasSignIn(true);
            cacheReplay(replayBean);
        }
    }
}
