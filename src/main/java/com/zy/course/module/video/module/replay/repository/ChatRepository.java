/*
 * Replays a class's chat in step with video playback. setClazzPlan resets the chat view and
 * requests the tutor's display name, and when that request completes it requests chat logs from
 * the class start. Each batch is filtered off the main thread, keeping teacher messages, listed
 * students' messages and tutor messages for this team. enqueueLogs appends each new log once to a
 * FIFO queue. setPosition is called with the playback offset and drains every queued log whose
 * time has been reached, turning each into a Message for the chat view and asking for more when
 * the queue runs dry.
 */
package com.zy.course.module.video.module.replay.repository;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.chat.message.CustomMessage;
import com.galvevio.course.module.chat.message.Message;
import com.galvevio.course.module.chat.message.TextMessage;
import com.galvevio.course.module.chat.message.TextMessage.TextType;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ChatLogs;
import com.galvevio.course.service.net.bean.LiveReplayBean;
import com.galvevio.course.service.net.bean.MasterName;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.utils.ExceptionUtil;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.zy.course.module.video.base.BaseVideoRouterManager;
import com.zy.course.module.video.contract.im.BaseChatRepository;
import com.zy.mvvm.function.network.NetworkSubscriber;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChatRepository extends BaseChatRepository {

    /**
     * Every log queued since the last reset; enqueueLogs checks it so that a log returned by
     * overlapping requests is queued only once.
     */
    private ArrayList<ChatLogs.DataBean.ChatLogsBean> seenLogs = new ArrayList<>();
    /**
     * Logs not yet shown, in the order they were received; setPosition only ever inspects the
     * head, so entries are shown strictly in queue order.
     */
    private LinkedList<ChatLogs.DataBean.ChatLogsBean> pendingLogs = new LinkedList<>();
    /**
     * The plan being replayed; setPosition and loadChatLogs do nothing while it is null.
     */
    private LiveReplayBean.DataBean.ClazzPlanBean clazzPlan;
    /**
     * Tutor name from the server; loadChatLogs keeps tutor logs only once this is non-null.
     */
    private String tutorName;
    /**
     * Set when the tutor name request ends, whether it completes or fails. Until then setPosition
     * will not start a log request on an empty queue, so the first batch waits for the name.
     */
    private boolean tutorNameLoaded;

    public ChatRepository(BaseVideoRouterManager router) {
        super(router);
    }

    @Override
    public void setClazzPlan(LiveReplayBean.DataBean.ClazzPlanBean clazzPlanBean) {
        clazzPlan = clazzPlanBean;
        router.chatViewManager.setChatState(16);
        router.chatViewManager.showEmptyView();
        // Cleared before the request so that setPosition does not fetch logs for the new plan
        // before its tutor name is known.
        tutorNameLoaded = false;
        loadTutorName(this.clazzPlan.getClazzId(), this.clazzPlan.getTeam().getId());
        router.chatViewManager.setTitle(clazzPlan.getTitle());
    }

    @Override
    public void setPosition(int secondOffset) {
        if (pendingLogs != null && clazzPlan != null) {
            long realStartTimeMillis = clazzPlan.getRealStartTime();
            // Emit every queued message whose timestamp has been reached by the playback position
            while (pendingLogs.peek() != null) {
                ChatLogs.DataBean.ChatLogsBean msgWrapper = pendingLogs.peek();
                // Example: a realStartTime of 1,000,000 ms and a secondOffset of 5 give 1,005,000.
                // A head stamped 1,004,000 is emitted, while one stamped 1,006,000 stays queued
                // and the loop breaks.
                long currentMillis = realStartTimeMillis + secondOffset * 1000;
                if (currentMillis >= msgWrapper.getMsgTimestamp()) {
                    emitMessage(pendingLogs.poll());
                    if (!pendingLogs.isEmpty()) {
                        continue;
                    }
                    // The last queued log was just shown, so logs are requested from its timestamp
                    // onward to keep the replay going; the request is asynchronous, so the loop
                    // breaks instead of waiting.
                    loadChatLogs(msgWrapper.getMsgTimestamp());
                }
                // Reached when the head is not yet due, or after the refill request; nothing
                // behind the head is examined.
                break;
            }
            // Once the tutor name request has finished, an empty queue also triggers a request
            // from the class start. Anything already seen is filtered out by enqueueLogs.
            if (pendingLogs.peek() == null && tutorNameLoaded) {
                loadChatLogs(realStartTimeMillis);
            }
        }
    }

    /**
     * Runs the name request on the pool and handles results on the main thread; an exception
     * thrown while building the request is reported instead of propagated.
     */
    private void loadTutorName(int clazzId, int teamId) {

        try {
            NetService.getInstance().getApi().getMasterName(clazzId, teamId)
                    .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetworkSubscriber() {
                        @Override
                        protected void onSuccess(@NonNull ResultBean resultBean) {
                            onMasterNameLoaded((MasterName) resultBean);
                        }

                        // tutorName stays null when the response carries no data, and loadChatLogs
                        // then drops every tutor log.
                        protected void onMasterNameLoaded(@NonNull MasterName name) {
                            if (name.getData() != null)
                                tutorName = name.getData().getName();
                        }

                        @Override
                        protected void onFail(int code, String message) {
                            showToastTip(message);
                        }


                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // Marked done even on error, so that setPosition can still start
                            // loading logs from the class start on its next call.
                            tutorNameLoaded = true;
                        }

                        @Override
                        public void onCompleted() {
                            super.onCompleted();
                            // Completion starts the first log request itself, so chat appears
                            // without waiting for another position update.
                            tutorNameLoaded = true;
                            if (clazzPlan != null)
                                loadChatLogs(clazzPlan.getRealStartTime());
                        }
                    });
        } catch (Exception e) {
            ExceptionUtil.report(e);
        }
    }

    /**
     * Requests logs from the given time in milliseconds and filters the batch in a map step. That
     * step runs on the pool thread because subscribeOn applies upstream. The kept logs reach
     * enqueueLogs on the main thread.
     */
    private void loadChatLogs(long realStartTimeMillis) {

        if (clazzPlan == null) return;
        String chatroomId = clazzPlan.getLiveroom().getChatroomId();
        String clazzplanId = String.valueOf(clazzPlan.getId());
        NetService.getInstance().getApi().getChatLogs(chatroomId, clazzplanId, realStartTimeMillis, 150)
                .map(new Func1<Response<ChatLogs>, Response<ChatLogs>>() {
            @Override
            public Response<ChatLogs> call(Response<ChatLogs> logs) {
                if (clazzPlan == null) return null;
                if (logs.body().getData() != null
                        && logs.body().getData().getChatLogs() != null
                        && !logs.body().getData().getChatLogs().isEmpty()) {
                    List<ChatLogs.DataBean.ChatLogsBean> filterList = new ArrayList<>();
                    Iterator<ChatLogs.DataBean.ChatLogsBean> iterator = logs.body().getData().getChatLogs().iterator();
                    while (iterator.hasNext()) {
                        ChatLogs.DataBean.ChatLogsBean log = iterator.next();
                        // Only a flag equal to 1 drops the log; null or any other value lets it
                        // through.
                        if (log.getIsSensitive() != null && log.getIsSensitive() == 1)
                            continue;
                        String fromAccount = log.getFromAccount();
                        LiveReplayBean.DataBean.ClazzPlanBean.TutorBean tutorBean = clazzPlan.getTutor();
                        String displayTargetString = null;
                        TextType textType = TextType.NORMAL;
                        // Sender accounts are "im_" followed by the id, so for teacher id 42 the
                        // account must be "im_42".
                        if (fromAccount.equals("im_" + clazzPlan.getTeacherId())) {
                            displayTargetString = clazzPlan.getTeacherName();
                            textType = TextType.TEACHER;
                            // Teacher logs are kept here unconditionally; the checks below can end
                            // their iteration but cannot remove them from filterList.
                            filterList.add(log);
                        } else if (tutorBean != null && fromAccount.equals("im_" + tutorBean.getId())) {
                            // tutorName is null until loadTutorName succeeds with data; while it
                            // is null, the check below skips the log.
                            displayTargetString = tutorName;
                            textType = TextType.TUTOR;
                        } else {
                            for (LiveReplayBean.DataBean.ClazzPlanBean.StudentUsernameBean studentBean : clazzPlan.getStudentUsernames()) {
                                if (fromAccount.equals("im_" + studentBean.getStudentId())) {
                                    if (studentBean.getStudent() == null) {
                                        continue;
                                    }
                                    // Student logs are kept when the account matches a listed
                                    // student whose student record is present. displayTargetString
                                    // stays null for them, so the continue below only ends their
                                    // iteration.
                                    filterList.add(log);
                                }
                            }
                        }
                        if (displayTargetString == null) continue;
                        if (log.getMsgBody() == null || log.getMsgBody().isEmpty()) continue;

                        // Tutor messages are kept only when they are addressed to this team
                        if (textType == TextType.TUTOR) {
                            if (log.getMsgBody().size() >= 2) {
                                ChatLogs.DataBean.ChatLogsBean.MsgBodyBean textBody = log.getMsgBody().get(0);
                                ChatLogs.DataBean.ChatLogsBean.MsgBodyBean customBody = log.getMsgBody().get(1);
                                if (textBody.getMsgType().equals("TIMTextElem") && customBody.getMsgType().equals("TIMCustomElem")
                                        && textBody.getMsgContent() != null
                                        && customBody.getMsgContent() != null) {
                                    try {
                                        String messageText = textBody.getMsgContent().getText();
                                        String data = (String) customBody.getMsgContent().getData();
                                        JSONObject customJson = new JSONObject(data).optJSONObject("custom");
                                        // Example: custom data {"custom":{"team_id":7}} keeps the
                                        // log when the plan's team id is 7 and drops it otherwise.
                                        // Data without a "custom" object leaves customJson null,
                                        // and the exception that follows is caught and the log
                                        // dropped.
                                        int teamId = customJson.optInt("team_id");
                                        if (teamId == clazzPlan.getTeamId()) {
                                            filterList.add(log);
                                        }
                                    } catch (Exception e) {
                                        Log.d("", "call: " + e.toString());
                                    }
                                }
                            }
                        }
                    }
                    // The filtered list replaces the response's list in place, so the subscriber
                    // below sees only kept logs.
                    logs.body().getData().getChatLogs().clear();
                    logs.body().getData().getChatLogs().addAll(filterList);
                }
                return logs;
            }
        }).subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        onChatLogsLoaded((ChatLogs) resultBean);
                    }

                    protected void onChatLogsLoaded(@NonNull ChatLogs logs) {
                        if (logs != null && logs.getData() != null)
                            enqueueLogs(logs.getData().getChatLogs());
                    }

                    @Override
                    protected void onFail(int code, String message) {
                        showToastTip(message);
                    }

                });
    }

    /**
     * Converts one log into a chat Message on the computation scheduler and shows it on the main
     * thread. The user id, taken from PersonManager or from stored preferences when that is null,
     * marks the user's own messages.
     */
    private void emitMessage(ChatLogs.DataBean.ChatLogsBean msgWrapper) {
        Observable.just(PersonManager.getInstance().getUserIdString()).flatMap(new Func1<String, Observable<String>>() {
            @Override
            public Observable<String> call(String s) {
                return s == null ? StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().observeUserId() : Observable.just(s);
            }
        }).map(new Func1<String, Message>() {
            @Override
            public Message call(String userId) {
                Message message = null;
                String fromAccount = msgWrapper.getFromAccount();
                LiveReplayBean.DataBean.ClazzPlanBean.TutorBean tutorBean = clazzPlan.getTutor();
                String displayTargetString = null;
                TextType textType = TextType.NORMAL;
                if (fromAccount.equals("im_" + clazzPlan.getTeacherId())) {
                    displayTargetString = clazzPlan.getTeacherName();
                    textType = TextType.TEACHER;
                } else if (tutorBean != null && fromAccount.equals("im_" + tutorBean.getId())) {
                    // Unlike loadChatLogs, which depends on tutorName, the name shown here is the
                    // tutor's username from the plan.
                    displayTargetString = tutorBean.getUsername();
                    textType = TextType.TUTOR;
                } else {
                    for (LiveReplayBean.DataBean.ClazzPlanBean.StudentUsernameBean studentBean : clazzPlan.getStudentUsernames()) {
                        if (fromAccount.equals("im_" + studentBean.getStudentId())) {
                            if (studentBean.getStudent() == null) {
                                continue;
                            }
                            displayTargetString = studentBean.getStudent().getUsername();
                        }
                    }
                }
                // A null result is passed on as a null item, which showMessage ignores, so unknown
                // senders and empty bodies show nothing.
                if (displayTargetString == null) return null;
                if (msgWrapper.getMsgBody() == null || msgWrapper.getMsgBody().isEmpty()) return null;
                // Tutor messages become plain TUTOR text only when the same team check as in
                // loadChatLogs passes.
                if (textType == TextType.TUTOR) {
                    if (msgWrapper.getMsgBody().size() >= 2) {
                        ChatLogs.DataBean.ChatLogsBean.MsgBodyBean textBody = msgWrapper.getMsgBody().get(0);
                        ChatLogs.DataBean.ChatLogsBean.MsgBodyBean customBody = msgWrapper.getMsgBody().get(1);
                        if (textBody.getMsgType().equals("TIMTextElem") && customBody.getMsgType().equals("TIMCustomElem")
                                && textBody.getMsgContent() != null
                                && customBody.getMsgContent() != null) {
                            try {
                                String messageText = textBody.getMsgContent().getText();
                                String data = (String) customBody.getMsgContent().getData();
                                JSONObject customJson = new JSONObject(data).optJSONObject("custom");
                                int teamId = customJson.optInt("team_id");
                                if (teamId == clazzPlan.getTeamId()) {
                                    message = new TextMessage(messageText, textType);
                                }
                            } catch (Exception e) {
                                Log.d("", "call: " + e.toString());
                            }
                        }
                    }
                } else {
                    // For every other sender the first body element decides the kind of message.
                    // Text builds a TIMMessage holding that text plus each later custom element
                    // whose data is present, converted to bytes with the platform default charset.
                    ChatLogs.DataBean.ChatLogsBean.MsgBodyBean bodyBean = msgWrapper.getMsgBody().get(0);
                    if (bodyBean.getMsgType().equals("TIMTextElem")) {
                        if (bodyBean.getMsgContent() != null && bodyBean.getMsgContent().getText() != null) {
                            TIMMessage timMessage = new TIMMessage();
                            TIMTextElem timTextElem = new TIMTextElem();
                            timTextElem.setText(bodyBean.getMsgContent().getText());
                            timMessage.addElement(timTextElem);
                            for (int i = 1; i < msgWrapper.getMsgBody().size(); i++) {
                                ChatLogs.DataBean.ChatLogsBean.MsgBodyBean bean = msgWrapper.getMsgBody().get(i);
                                if (bean.getMsgType().equals("TIMCustomElem") && bean.getMsgContent() != null
                                        && bean.getMsgContent().getData() != null) {
                                    String data = (String) bean.getMsgContent().getData();
                                    TIMCustomElem timCustomElem = new TIMCustomElem();
                                    timCustomElem.setData(data.getBytes());
                                    timMessage.addElement(timCustomElem);
                                }
                            }
                            message = new TextMessage(timMessage);
                            ((TextMessage) message).setTextType(textType);
                        }
                    } else if (bodyBean.getMsgType().equals("TIMCustomElem")
                            && bodyBean.getMsgContent() != null
                            && bodyBean.getMsgContent().getData() != null) {
                        // A leading custom element is shown only when its JSON has "display" set
                        // to true and the content has text; for example {"display":true} with text
                        // "hi" yields a CustomMessage. Unparsable JSON yields nothing.
                        String data = (String) bodyBean.getMsgContent().getData();
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            boolean display = jsonObject.optBoolean("display");
                            if (display && !TextUtils.isEmpty(bodyBean.getMsgContent().getText())) {
                                message = new CustomMessage(bodyBean.getMsgContent().getText(), CustomMessage.CustomType.INVALID);
                            }
                        } catch (Exception e) {
                            // JSONObject parse failure
                        }
                    }
                }
                if (message != null) {
                    // 1 for messages sent by the current user, 0 for everyone else
                    if (msgWrapper.getFromAccount().equals("im_" + userId)) {
                        message.setDirection(1);
                    } else {
                        message.setDirection(0);
                    }
                    message.setDisplayText(displayTargetString);
                    // the chat list tells rows apart by seq, as the live room's poll sets it
                    message.setSeq(Long.valueOf(msgWrapper.getMsgSeq()));
                }
                return message;
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Message>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                // Any exception thrown while building the message ends this one-item stream and is
                // reported; nothing is shown for that log.
                ExceptionUtil.report(throwable);
            }

            @Override
            public void onNext(Message message) {
                showMessage(message);
            }

            private void showMessage(Message message) {
                if (message != null) {
                    // The empty view set up by setClazzPlan is hidden by the first message
                    // actually shown.
                    router.chatViewManager.hideEmptyView();
                    router.chatViewManager.showMessage(message, true);
                }
            }
        });
    }

    /**
     * Appends logs in list order, skipping any already in seenLogs as judged by the bean's equals.
     * contains is a linear scan, so cost grows with the number of logs seen since the last reset.
     */
    public void enqueueLogs(List<ChatLogs.DataBean.ChatLogsBean> chatLogs) {
        for (ChatLogs.DataBean.ChatLogsBean log : chatLogs) {
            if (!seenLogs.contains(log)) {
                seenLogs.add(log);
                pendingLogs.offer(log);
            }
        }
    }

    @Override
    public void reset() {

        // Clearing seenLogs lets logs fetched afterwards be queued again even if they were shown
        // before; clazzPlan, tutorName and tutorNameLoaded are kept.
        pendingLogs.clear();
        seenLogs.clear();
        router.chatViewManager.reset();

    }
}
