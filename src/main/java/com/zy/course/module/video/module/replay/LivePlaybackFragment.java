/*
 * Sets up a class replay screen. It reads the class plan id, start time and class type from the
 * arguments and shows a splash or welcome dialog the first time a class plan is opened. It then
 * loads the replay details from the network and merges them with a copy cached on disk. The merged
 * data goes to the playback view's presenter and content view, chat history is fetched and
 * filtered, and entry is reported to the server. On view destruction the exit is reported and the
 * fields are cleared. Every view call picks screenPlayback when it is non-null and otherwise
 * ijkPlayback, and each Rx subscription is handed to that view through addSubscription.
 */
package com.zy.course.module.video.module.replay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.galvevio.base.component.BaseFloatingView;
import com.galvevio.base.model.Cargo;
import com.galvevio.common.gson.CustomGson;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.contract.BaseSubscriber;
import com.galvevio.course.module.chat.message.TextMessage;
import com.galvevio.course.module.main.dialog.ReplaySignInDialog;
import com.galvevio.course.module.main.screen.liveroom.helper.LiveCommonHelper;
import com.galvevio.course.module.main.screen.liveroom.helper.PrerogativeHelper;
import com.galvevio.course.module.main.screen.playback.ScreenLiveIJKPlayback;
import com.galvevio.course.module.main.screen.playback.ScreenLivePlayback;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ChatLogs;
import com.galvevio.course.service.net.bean.LiveReplayBean;
import com.galvevio.course.service.net.bean.MasterName;
import com.galvevio.course.service.net.bean.ReplayPlayerConfigBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.base.BaseFragment;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.event.PlayerTypeMessage;
import com.zy.course.event.ReplaySignMessage;
import com.zy.course.module.live.widget.dialog.PrerogativeLoseDialog;
import com.zy.course.module.video.ui.dialog.ReplayWelcomeDialog;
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

/**
 * One replay session. clazzPlanId is static, so it is shared with any other instance and with
 * outside readers until onDestroyView sets it back to null.
 */
public class LivePlaybackFragment extends BaseFragment {

    /**
     * Set from the arguments in initData. It is also read when the map steps in loadCachedReplay
     * and cacheReplay run, to build the cache file name.
     */
    public static String clazzPlanId;
    public static ReplayPlayerConfigBean playerConfig = null;
    public static String TAG = "LivePlaybackFragment";
    private ScreenLivePlayback screenPlayback;
    private ScreenLiveIJKPlayback ijkPlayback;
    private String masterName = "";
    private LiveReplayBean.DataBean.ClazzPlanBean clazzPlan;
    private FrameLayout container;
    private String startTime;
    /**
     * Stays "-99" when the arguments carry no clazz_type. That value is not "18", so it falls to
     * the splash branch rather than the welcome dialog.
     */
    private String clazzType = "-99";
    private LiveReplayBean liveReplay;
    /**
     * Rebuilt on each applyReplayData call; the data bean is stored under key 4 and the cargo is
     * passed to bindPlaybackData.
     */
    private Cargo cargo;
    private static boolean enabled = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Restores the floating view only when the preference is on; onDestroyView dismisses it
        // under the same check.
        if (StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().isFloatingViewEnabled()) {
            ((FragmentContainerActivity) getActivity()).restoreFloatingView();
        }

        if(screenPlayback!=null){
            screenPlayback.reportPageScene();
            screenPlayback.checkStatistic();
        }
        else{
            ijkPlayback.reportPageScene();
            ijkPlayback.checkStatistic();
        }

        // Needed for the two @Subscribe handlers below; the matching unregister is in
        // onDestroyView.
        EventBus.getDefault().register(this);
        // Arguments must be present here; a null bundle would throw before any id check.
        clazzPlanId = getArguments().getString("clazz_plan_id");
        startTime = getArguments().getString("start_time");
        if(getArguments().containsKey("clazz_type")){
            clazzType = getArguments().getString("clazz_type");
        }
        if (screenPlayback != null) {
            screenPlayback.setPlaybackInfo(clazzPlanId, startTime);
        } else {
            ijkPlayback.setPlaybackData(clazzPlanId, startTime);
        }


        // An empty or missing id leaves the screen at once through popBackStackSafely, and no
        // request is made.
        if (!TextUtils.isEmpty(clazzPlanId)) {
            // A stored 0 means this class plan has not been opened before. Each first-view path
            // sets it to 1 only after its dialog or animation ends, so on the next open the else
            // branch hides the splash and loads straight away.
            if (StorageService.getInstance(LiveApplicationLike.application).getPersonPreferences().getReplayHadWatch(clazzPlanId) == 0) {
                if(clazzType.equals("18")) {
                    ReplayWelcomeDialog replayWelcomeDialog = new ReplayWelcomeDialog(context);
                    // Not cancelable, so loadLiveReplay starts only from onDismiss after the timed
                    // dialog closes, never earlier.
                    replayWelcomeDialog.setCancelable(false);
                    replayWelcomeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (screenPlayback != null) {
                                screenPlayback.contentView.hideSplash();
                            } else {
                                ijkPlayback.contentView.hideSplash();
                            }
                            loadLiveReplay();
                            StorageService.getInstance(LiveApplicationLike.application).getPersonPreferences().setReplayHadWatch(clazzPlanId, 1);
                        }
                    });
                    replayWelcomeDialog.showForDuration(3000L);
                }
                else {
                    if (screenPlayback != null) {
                        screenPlayback.contentView.showSplashAnimation(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // The Lottie splash view is taken out of its parent before the
                                // splash is hidden and the replay is loaded.
                                LottieAnimationUtil.removeFromParent(screenPlayback.contentView.getSplashCartoon());
                                screenPlayback.contentView.hideSplash();
                                loadLiveReplay();
                                StorageService.getInstance(LiveApplicationLike.application).getPersonPreferences().setReplayHadWatch(clazzPlanId, 1);
                            }
                        });
                    } else {
                        ijkPlayback.contentView.showSplash(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                LottieAnimationUtil.removeFromParent(ijkPlayback.contentView.getSplashCartoon());
                                ijkPlayback.contentView.hideSplash();
                                loadLiveReplay();
                                StorageService.getInstance(LiveApplicationLike.application).getPersonPreferences().setReplayHadWatch(clazzPlanId, 1);
                            }
                        });
                    }
                }
            } else {
                if(screenPlayback!=null){
                    screenPlayback.contentView.hideSplash();
                }
                else{
                    ijkPlayback.contentView.hideSplash();
                }

                loadLiveReplay();
            }
        } else {
            popBackStackSafely();
        }
    }

    @Override
    protected View createEmptyView() {
        // The created ScreenLivePlayback is returned as the fragment's view and kept in
        // screenPlayback, which every branch in this class checks first.
        screenPlayback =  new ScreenLivePlayback(getContext());
        return screenPlayback;

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews(View view) {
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
        // Turns the floating view flag back on; the onError path in loadLiveReplay sets it to
        // false.
        BaseFloatingView.enabled = true;

        if(screenPlayback!=null){
            // Subscriptions from loadLiveReplay, loadCachedReplay, cacheReplay and fetchChatLogs
            // were passed to addSubscription on this view. This call runs before the fields they
            // read are nulled below.
            screenPlayback.unsubscribeAll();
            screenPlayback.onHidden();
        }
        else {
            ijkPlayback.unsubscribeAll();
            ijkPlayback.onHidden();
        }

        EventBus.getDefault().unregister(this);
        // Must run before clazzPlanId and clazzPlan are nulled a few lines down, because
        // exitReplay returns early when either is missing.
        exitReplay();
        SszStatisticsManager.Click()
                .setEventClass("replay")
                .setEventName("replay_room_quit")
                .setKey3("clazz_plan_id", clazzPlanId)
                .record();
        // Clears the static id, so a later read outside this instance sees null until the next
        // initData.
        clazzPlanId = null;
        clazzPlan = null;
        liveReplay = null;
        container = null;
        if(screenPlayback!=null){
            screenPlayback.getPresent().setClazzPlan(null);
            screenPlayback.getPresent().setReplayData(null);
        }
        else{
            ijkPlayback.getPresent().setClazzPlan(null);
            ijkPlayback.getPresent().setReplayData(null);
        }
        LiveCommonHelper.clearContext();
        if (StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().isFloatingViewEnabled()) {
            ((FragmentContainerActivity) getActivity()).dismissFloatingView();
        }
    }

    private void exitReplay() {
        // No exit is reported if the replay data never arrived, because clazzPlan is then still
        // null. A success result is ignored and a failure only shows a toast.
        if (clazzPlan == null || TextUtils.isEmpty(clazzPlanId)) {
            return;
        }
        NetService.getInstance()
                .getBusinessService()
                .exitReplay(clazzPlan.getChatRoomId(), clazzPlanId)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ResultBean>() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {

                    }

                    @Override
                    protected void onFail(int code, String message) {
                        showToastTip(message);
                    }
                });
    }

    /**
     * Fetches the replay details and always ends in loadCachedReplay. A good response is passed
     * along; a failure or error passes an empty LiveReplayBean, so only the cached copy can supply
     * data.
     */
    private void loadLiveReplay() {
        Subscription subscribe = NetService.getInstance().getBusinessService().getLiveReplay(clazzPlanId)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        handleReplay((LiveReplayBean) resultBean);

                    }

                    protected void handleReplay(@NonNull LiveReplayBean baseBean) {
                        loadCachedReplay(baseBean);

                    }

                    @Override
                    protected void onFail(int code, String message) {
                        showToastTip(message);
                        // The empty bean has no data, so in loadCachedReplay the fallback to the
                        // fetched bean finds nothing and only the cache can be used.
                        loadCachedReplay(new LiveReplayBean());
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // A thrown error also turns the floating view off until onDestroyView
                        // turns it back on.
                        BaseFloatingView.enabled = false;
                        loadCachedReplay(new LiveReplayBean());
                    }
                });
        if(screenPlayback!=null){
            screenPlayback.addSubscription(subscribe, true);
        }
        else{
            ijkPlayback.addSubscription(subscribe, true);
        }
    }

    private void loadCachedReplay(final LiveReplayBean bean) {
        // The cache key is "replay_" plus the id, for example id 1234 gives "replay_1234", the
        // same name cacheReplay writes. The file is read on the thread pool and the result is
        // handled on the main thread.
        Subscription subscribe = Observable.just("replay_" + clazzPlanId)
                .map(new Func1<String, LiveReplayBean>() {
                    @Override
                    public LiveReplayBean call(String filename) {

                        String json = StorageService.getInstance(LiveApplicationLike.application)
                                .getCacheFileService()
                                .readFile(filename);

                        // A missing or empty file becomes an empty bean rather than null, so
                        // onNext always receives an object.
                        if (TextUtils.isEmpty(json)) {
                            return new LiveReplayBean();
                        } else {
                            return CustomGson.getInstance().fromJson(json, LiveReplayBean.class);
                        }
                    }
                })
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleReplay((LiveReplayBean)o);
                    }

                    // Prefer the cached replay, taking the fetched live room when its replay url differs
                    public void handleReplay(LiveReplayBean replayBean){
                        // The fetched bean is consulted only after the cached bean passes isOk().
                        // If that check fails, nothing below runs.
                        if(replayBean!=null && replayBean.isOk()){
                            LiveReplayBean.DataBean dataBean = replayBean.getData();
                            if(dataBean!=null && dataBean.getClazzPlan()!=null) {
                                // Calls equals on the fetched live room's replay url, so that url
                                // must be non-null whenever the fetched bean has a live room.
                                if (bean.getData() != null && bean.getData().getClazzPlan() != null && bean.getData().getClazzPlan().getLiveroom() != null
                                        && !bean.getData().getClazzPlan().getLiveroom().getReplayUrl().equals(dataBean.getClazzPlan().getReplayUrl())) {
                                    replayBean.getData().getClazzPlan().setLiveroom(bean.getData().getClazzPlan().getLiveroom());
                                }
                                // Applies the merged bean and writes it back, so the cache file
                                // then holds the fetched live room.
                                applyReplayData(replayBean);
                                cacheReplay(replayBean);
                            }
                            else{
                                // Falls back to the fetched bean when the cached one has no class
                                // plan. If neither has one, a failure toast is shown and the
                                // screen is left.
                                if(bean.getData()!=null && bean.getData().getClazzPlan()!=null){
                                    applyReplayData(bean);
                                    cacheReplay(bean);
                                }
                                else{
                                    ToastUtil.showToast(context,"获取数据失败");
                                    popBackStackSafely();
                                }
                            }
                        }
                    }
                });

        if(screenPlayback!=null){
            screenPlayback.addSubscription(subscribe, true);
        }
        else{
            ijkPlayback.addSubscription(subscribe, true);
        }
    }

    /**
     * liveReplay and clazzPlan are set before fetchChatLogs and enterReplay, since both return
     * early while clazzPlan is null. fetchMasterName is asynchronous, so tutor chat entries use
     * whatever masterName holds when the chat filter runs.
     */
    private void applyReplayData(LiveReplayBean replayBean) {
        LiveReplayBean.DataBean dataBean = replayBean.getData();
        // Only starts the request; masterName changes when the response arrives on the main
        // thread, which may be after the chat filter has already run.
        fetchMasterName(dataBean.getClazzPlan().getClazzId(), dataBean.getClazzPlan().getTeamId());
        this.liveReplay = replayBean;
        clazzPlan = dataBean.getClazzPlan();
        // Copies the data-level hasWatchAll flag onto the class plan object that the presenter
        // receives.
        clazzPlan.hasWatchAll = dataBean.isHasWatchAll();
        fetchChatLogs(clazzPlan.getRealStartTime());
        cargo = Cargo.create();
        cargo.put(4, dataBean);
        if(screenPlayback!=null){
            screenPlayback.getPresent().setReplayData(liveReplay);
            screenPlayback.getPresent().setClazzPlan(clazzPlan);
            screenPlayback.contentView.bindPlaybackData(cargo);
        }
        else {
            ijkPlayback.getPresent().setReplayData(liveReplay);
            ijkPlayback.getPresent().setClazzPlan(clazzPlan);
            ijkPlayback.contentView.bindPlaybackData(cargo);
        }

        // A start time from the arguments is wrapped under key 140 and handed to the content view
        // as its forward node; with no start time no forward node is set.
        if (!TextUtils.isEmpty(startTime)) {
            Cargo forwardNode = Cargo.create();
            forwardNode.put(140, startTime);
            if(screenPlayback!=null){
                screenPlayback.contentView.setForwardNode(forwardNode);
            }
            else{
                ijkPlayback.contentView.setForwardNode(forwardNode);
            }

        }

        // Runs before enterReplay, so a missing sign-in shows its dialog while the entry report is
        // still being sent.
        showSignInPrompt(dataBean);

        enterReplay();
    }

    private void showSignInPrompt(LiveReplayBean.DataBean dataBean) {
        // Only when the replay data says the user has not signed in. The dialog's button opens
        // ReplaySignInDialog with the class plan id, and a completed sign-in comes back as a
        // ReplaySignMessage.
        if (!dataBean.isHasSignIn()) {
            PrerogativeHelper.showLoseDialog(getContext(), dataBean.getCards(), new PrerogativeLoseDialog.OnBtnClickListener() {
                @Override
                public void onBtnClick(PrerogativeLoseDialog dialog, View v) {
                    dialog.dismiss();
                    Cargo args = Cargo.create();
                    args.put(13, clazzPlanId);
                    ((BaseFragmentActivity) getActivity()).showDialog(ReplaySignInDialog.class, args, null);
                }
            });
        }
    }

    /**
     * Reports entering the replay room. exitReplay reports the matching exit.
     */
    private void enterReplay() {
        if (clazzPlan == null || TextUtils.isEmpty(clazzPlanId)) {
            return;
        }
        NetService.getInstance()
                .getBusinessService()
                .enterReplay(clazzPlan.getChatRoomId(), clazzPlanId)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ResultBean>() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {

                    }

                    @Override
                    protected void onFail(int code, String message) {
                        showToastTip(message);
                    }
                });

    }

    private void fetchMasterName(int clazzId, int teamId) {

        // The catch covers only exceptions thrown while building and subscribing the request.
        // Later failures arrive in onFail, which shows a toast, or in onError.
        try {
            NetService.getInstance().getBusinessService().getMasterName(clazzId, teamId).subscribeOn(SchedulersUtil.getThreadPoolScheduler()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetworkSubscriber() {
                        protected void onSuccess(@NonNull ResultBean resultBean) {
                            handleMasterName((MasterName) resultBean);
                        }

                        protected void handleMasterName(@NonNull MasterName masterNameInfo) {
                            // A response without data leaves masterName as it was, "" at first.
                            if (null != masterNameInfo.getData()) {
                                masterName = masterNameInfo.getData().getName();
                            }
                        }

                        protected void onFail(int errorCode, String errorMessage) {
                            showToastTip(errorMessage);
                        }

                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
        } catch (Exception e) {

            ExceptionUtil.report(e);
        }
    }

    private void cacheReplay(final LiveReplayBean bean) {
        // Serializes the bean to JSON and writes it to "replay_" plus clazzPlanId on the thread
        // pool. Both subscribeOn and observeOn use the pool, and the result and any error are
        // ignored.
        Subscription subscribe = Observable.just(bean).map(new Func1<LiveReplayBean, Boolean>() {
            public Boolean call(LiveReplayBean replay) {
                String filename = "replay_" + clazzPlanId;
                String json = CustomGson.getInstance().toJson(replay);
                StorageService.getInstance(LiveApplicationLike.application)
                        .getCacheFileService()
                        .writeFile(json.getBytes(), filename);
                return true;
            }
        }).subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(SchedulersUtil.getThreadPoolScheduler())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleSaved((Boolean) o);
                    }

                    public void handleSaved(Boolean result) {

                    }
                });

        if(screenPlayback!=null){
            screenPlayback.addSubscription(subscribe, true);
        }
        else{
            ijkPlayback.addSubscription(subscribe, true);
        }

    }

    public void fetchChatLogs(long realStartTime) {
        // Returns without a request until applyReplayData has set clazzPlan.
        if (clazzPlan == null || TextUtils.isEmpty(clazzPlanId))
            return;
        // The map below runs on the thread pool through subscribeOn, so the whole filter runs off
        // the main thread. Only the kept list reaches the main-thread subscriber.
        Subscription subscribe = NetService.getInstance().getBusinessService().getChatLogs(clazzPlan.getChatRoomId(), clazzPlanId, realStartTime, 150)
                .map(new Func1<Response<ChatLogs>, Response<ChatLogs>>() {
                    public Response<ChatLogs> call(Response<ChatLogs> chatLogsResponse) {
                        // A response with no data or an empty log list is passed through
                        // unchanged.
                        if (chatLogsResponse.body().getData() == null ||
                                chatLogsResponse.body().getData().getChatLogs() == null ||
                                chatLogsResponse.body().getData().getChatLogs().isEmpty())
                            return chatLogsResponse;

                        // Keeps teacher and student messages, and tutor messages sent to this team
                        List<ChatLogs.DataBean.ChatLogsBean> removeList = new ArrayList<>();
                        for (ChatLogs.DataBean.ChatLogsBean logsBean : chatLogsResponse.body().getData().getChatLogs()) {
                            // Sensitive entries are skipped before any check, so they never reach
                            // the kept list.
                            if (logsBean.getIsSensitive() != null && logsBean.getIsSensitive() == 1) {
                                continue;
                            }
                            String fromAccount = logsBean.getFromAccount();
                            // senderName stays null for students and other senders, so the message
                            // body block below applies only to teacher and tutor entries. For a
                            // tutor it takes masterName, which starts as "" and so is non-null
                            // even before the name arrives.
                            String senderName = null;
                            LiveReplayBean.DataBean.ClazzPlanBean.TutorBean tutorBean = clazzPlan.getTutor();

                            TextMessage.TextType senderType = TextMessage.TextType.NORMAL;
                            // fromAccount must be non-null, since equals is called on it. Accounts
                            // are matched as "im_" plus the id, for example teacher id 88 gives
                            // "im_88".
                            if (fromAccount.equals("im_" + clazzPlan.getTeacherId())) {
                                senderName = clazzPlan.getTeacherName();
                                senderType = TextMessage.TextType.TEACHER;
                                removeList.add(logsBean);
                            } else if (tutorBean != null && fromAccount.equals("im_" + tutorBean.getId())) {
                                senderName = masterName;
                                senderType = TextMessage.TextType.TUTOR;
                            } else {
                                // An account that matches several student entries with a non-null
                                // student is added once for each match.
                                for (LiveReplayBean.DataBean.ClazzPlanBean.StudentUsernameBean studentUsernameBean : clazzPlan.getStudentUsernames()) {
                                    if (fromAccount.equals("im_" + studentUsernameBean.getStudentId())
                                            && studentUsernameBean.getStudent() != null) {
                                        removeList.add(logsBean);
                                    }
                                }
                            }
                            if (senderName != null && logsBean.getMsgBody() != null
                                    && !logsBean.getMsgBody().isEmpty()) {
                                // Teacher entries were already added. This block decides only for
                                // tutors, which need at least two body elements: a TIMTextElem
                                // first and a TIMCustomElem second.
                                if (senderType == TextMessage.TextType.TUTOR
                                        && logsBean.getMsgBody().size() >= 2) {
                                    ChatLogs.DataBean.ChatLogsBean.MsgBodyBean msgBodyBean1 = logsBean.getMsgBody().get(0);
                                    ChatLogs.DataBean.ChatLogsBean.MsgBodyBean msgBodyBean2 = logsBean.getMsgBody().get(1);
                                    if (msgBodyBean1.getMsgType().equals("TIMTextElem") && msgBodyBean2.getMsgType().equals("TIMCustomElem")
                                            && msgBodyBean1.getMsgContent() != null && msgBodyBean2.getMsgContent() != null) {
                                        try {
                                            msgBodyBean1.getMsgContent().getText();
                                            // Parses the second element's data as JSON. For
                                            // example, {"custom":{"team_id":7}} is kept when the
                                            // class plan's team id is 7. A missing "custom" object
                                            // throws, and the catch drops the entry.
                                            JSONObject jsonObject = new JSONObject((String) msgBodyBean2.getMsgContent().getData());
                                            if (jsonObject.optJSONObject("custom").optInt("team_id") == clazzPlan.getTeamId()) {
                                                removeList.add(logsBean);
                                            }
                                        } catch (Exception e) {
                                            Log.d("", "call: " + e.toString());
                                        }
                                    }

                                }
                            }

                        }

                        // removeList holds the entries to keep, in their original order. It
                        // replaces the response's list in place, so the subscriber sees only those
                        // entries.
                        chatLogsResponse.body().getData().getChatLogs().clear();
                        chatLogsResponse.body().getData().getChatLogs().addAll(removeList);
                        return chatLogsResponse;
                    }
                })
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        handleChatLogs((ChatLogs) resultBean);

                    }

                    // Wraps the kept list under key 4. screenPlayback appends it to the content
                    // view, while ijkPlayback binds it.
                    protected void handleChatLogs(@NonNull ChatLogs chatLogsBean) {
                        Cargo cargo = Cargo.create();
                        cargo.put(4, chatLogsBean.getData().getChatLogs());
                        if(screenPlayback!=null){
                            screenPlayback.contentView.appendChatLogs(cargo);
                        }
                        else{
                            ijkPlayback.contentView.bindChatLogs(cargo);
                        }
                    }

                    @Override
                    protected void onFail(int errorCode, String errorMessage) {
                        showToastTip(errorMessage);
                    }
                });
        if(screenPlayback!=null){
            screenPlayback.addSubscription(subscribe, true);
        }
        else{
            ijkPlayback.addSubscription(subscribe, true);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Reports the exit while the view still exists. onDestroyView calls exitReplay again
        // later, and that call also sends a report when clazzPlan and the id are still set.
        exitReplay();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReplaySignMessage replaySignMessage) {
        onSignInCompleted();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayerTypeMessage playerTypeMessage) {
        if (playerTypeMessage.isPlayerType()) {
            // Switches to the adaptive (ijk) player and restarts from the current position.
            screenPlayback.contentView.hideAllVoteViews();
        } else {
            // Switches back to the Tencent player and restarts from the current position.
            screenPlayback.contentView.release();
        }
    }

    private void onSignInCompleted() {
        // Marks the loaded replay as signed in and rewrites the cache. The cached bean is
        // preferred on the next open, so showSignInPrompt then skips the dialog.
        if (liveReplay != null && liveReplay.getData() != null) {
            liveReplay.getData().setHasSignIn(true);
            cacheReplay(liveReplay);
        }
    }

}
