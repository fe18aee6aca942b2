/*
 * Replays a class's chat logs in step with video playback. loadChatLogs pages logs from the server
 * starting at a timestamp cursor, filters them on a pool thread, and on the main thread appends
 * unseen logs to history and to the pending queue. dispatchMessages takes the playback position
 * and pops queued logs from the head while the position has reached them, handing each to
 * enqueueLog, which builds a Message on a computation thread and gives it to the presenter on the
 * main thread. Draining the queue requests the next page. resetQueue refills the queue from
 * history so the logs can be shown again.
 */
package com.zy.course.module.video.module.audition.module.chat;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.module.chat.message.CustomMessage;
import com.galvevio.course.module.chat.message.Message;
import com.galvevio.course.module.chat.message.TextMessage;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ChatLogs;
import com.galvevio.course.service.net.bean.LiveReplayBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.utils.ExceptionUtil;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.video.BaseModel;
import com.zy.course.module.video.module.audition.module.AuditionRepository;
import com.zy.mvvm.function.network.NetworkSubscriber;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONObject;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChatModel extends BaseModel<ChatPresenter> implements ChatContract.IModel {

    /**
     * Every log accepted so far, in arrival order; used to skip repeats across pages and to refill
     * the queue on reset.
     */
    private List<ChatLogs.DataBean.ChatLogsBean> history;

    /**
     * Logs fetched but not yet shown, in arrival order; the head is the next log compared with the
     * playback position.
     */
    private Queue<ChatLogs.DataBean.ChatLogsBean> pending;

    /**
     * Cursor of the last page request that failed, or -1 when none is waiting to be requested again.
     */
    private long retryCursor = -1;

    public ChatModel(ChatPresenter presenter) {
        super(presenter);
        history = new ArrayList<>();
        pending = new LinkedList<>();
    }

    @Override
    public void loadChatLogs(final long timestamp) {
        LiveReplayBean liveReplayBean = RepositoryManager.getRepository(AuditionRepository.class).replayBean;
        // Nothing is loaded until the audition reply is stored, since sender names and the team
        // come from its class plan.
        if (liveReplayBean == null) {
            return;
        }
        final LiveReplayBean.DataBean.ClazzPlanBean clazzPlanBean = liveReplayBean.getData().getClazzPlan();

        // Requests up to 100 logs from the cursor timestamp for the repository's audition id.
        NetService.getInstance().getBusinessService().getAuditionChatLogs(
                RepositoryManager.getRepository(AuditionRepository.class).auditionId,
                timestamp,
                100)
                .map(new Func1<Response<ChatLogs>, Response<ChatLogs>>() {
                    @Override
                    public Response<ChatLogs> call(Response<ChatLogs> response) {

                        // Runs on the pool thread before delivery and rewrites the response's own
                        // list in place, so appendLogs sees only kept entries; an empty or missing
                        // page passes through unchanged.
                        if (response.body().getData() != null && response.body().getData().getChatLogs() != null && !response.body().getData().getChatLogs().isEmpty()) {


                            ArrayList arrayList = new ArrayList();
                            for (ChatLogs.DataBean.ChatLogsBean item : response.body().getData().getChatLogs()) {
                                // Logs flagged sensitive (isSensitive == 1) are dropped; a null
                                // flag counts as not sensitive.
                                if (item.getIsSensitive() != null && item.getIsSensitive() == 1) {
                                    continue;
                                }

                                String fromAccount = item.getFromAccount();
                                String userName = null;
                                LiveReplayBean.DataBean.ClazzPlanBean.TutorBean tutorBean = clazzPlanBean.getTutor();
                                TextMessage.TextType textType = TextMessage.TextType.NORMAL;

                                // Sender accounts are "im_" plus an id, e.g. teacher id 42 matches
                                // only "im_42". Teacher logs are kept outright, student logs only
                                // when a listed student with that id has a student record, and
                                // logs from any other account are dropped.
                                if (fromAccount.equals("im_" + clazzPlanBean.getTeacherId())) {
                                    userName = clazzPlanBean.getTeacherName();
                                    textType = TextMessage.TextType.TEACHER;
                                    arrayList.add(item);
                                } else if (tutorBean != null && (fromAccount.equals("im_" + tutorBean.getId()))) {
                                    userName = tutorBean.getUsername();
                                    textType = TextMessage.TextType.TUTOR;
                                } else {
                                    for (LiveReplayBean.DataBean.ClazzPlanBean.StudentUsernameBean usernameBean : clazzPlanBean.getStudentUsernames()) {
                                        if (fromAccount.equals("im_" + usernameBean.getStudentId())) {
                                            if (usernameBean.getStudent() != null) {
                                                arrayList.add(item);
                                            }
                                        }
                                    }
                                }

                                // Tutor messages are kept only when they target this class's team.
                                if (userName != null && (item.getMsgBody() != null) && (!item.getMsgBody().isEmpty()) && (textType == TextMessage.TextType.TUTOR)) {
                                    if (item.getMsgBody().size() >= 2) {

                                        ChatLogs.DataBean.ChatLogsBean.MsgBodyBean firstPart = item.getMsgBody().get(0);
                                        ChatLogs.DataBean.ChatLogsBean.MsgBodyBean secondPart = item.getMsgBody().get(1);

                                        // The tutor message has to be text first and custom data
                                        // second; the custom part is JSON whose "custom" object
                                        // holds team_id. Any other shape, or a JSON error, leaves
                                        // the log out.
                                        if (firstPart.getMsgType().equals("TIMTextElem") && secondPart.getMsgType().equals("TIMCustomElem")) {

                                            if (firstPart.getMsgContent() != null && secondPart.getMsgContent() != null) {
                                                try {
                                                    String text = firstPart.getMsgContent().getText();
                                                    String data = (String) secondPart.getMsgContent().getData();
                                                    JSONObject rootCustomObject = new JSONObject(data);
                                                    JSONObject customObject = rootCustomObject.optJSONObject("custom");

                                                    // optInt yields 0 when team_id is absent, and a
                                                    // missing custom object throws, which the catch
                                                    // below turns into a dropped log.
                                                    int id = customObject.optInt("team_id");
                                                    if (id == clazzPlanBean.getTeamId()) {
                                                        arrayList.add(item);
                                                    }
                                                } catch (Exception e) {
                                                    Log.d("", "call: " + e.toString());
                                                }
                                            }

                                        }

                                    }
                                }

                            }
                            response.body().getData().getChatLogs().clear();
                            response.body().getData().getChatLogs().addAll(arrayList);

                        }
                        return response;
                    }
                })
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean result) {
                        appendLogs((ChatLogs) result);
                    }

                    @Override
                    protected void onFail(int code, String errorMsg) {
                        // The failed cursor is kept so dispatchMessages can request the same page
                        // again once the queue is empty.
                        retryCursor = timestamp;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A stream error is recorded the same way as a failed reply.
                        retryCursor = timestamp;
                    }

                    protected void appendLogs(@NonNull ChatLogs logs) {
                        for (ChatLogs.DataBean.ChatLogsBean log : logs.getData().getChatLogs()) {
                            // A new page starts at the last shown log's timestamp and may repeat
                            // logs, so one already in history, by the bean's equals, is neither
                            // stored again nor queued again.
                            if (!history.contains(log)) {
                                history.add(log);
                                pending.offer(log);
                            }
                        }
                    }
                });
    }

    @Override
    public void dispatchMessages(int currentSeconds) {
        // Does nothing until the audition reply is stored.
        LiveReplayBean liveReplayBean = RepositoryManager.getRepository(AuditionRepository.class).replayBean;
        if (liveReplayBean == null) {
            return;
        }

        LiveReplayBean.DataBean.ClazzPlanBean clazzPlanBean = liveReplayBean.getData().getClazzPlan();

        if (pending == null || clazzPlanBean == null) {
            return;
        }

        ChatLogs.DataBean.ChatLogsBean nextChatLog;

        // realStartTime is added to the playback position to place it on the logs' timeline;
        // seconds are scaled by 1000 to match it.
        long realStartTime = clazzPlanBean.getRealStartTime();

        // Show every queued log the playback has reached; once the queue runs dry, fetch the logs after the last one.
        do {

            // An empty queue with a recorded failure retries that page once; the cursor is cleared
            // first so a further empty dispatch does not request it again while the request is in
            // flight.
            if (pending.peek() == null) {
                if (retryCursor >= 0) {
                    long cursor = retryCursor;
                    retryCursor = -1;
                    loadChatLogs(cursor);
                }
                return;
            }

            nextChatLog = pending.peek();
            // E.g. with realStartTime 1,000,000 and currentSeconds 30 the threshold is 1,030,000:
            // a log at 1,029,500 is shown and the loop moves on, while one at 1,030,500 stays
            // queued and ends this call.
            if ((currentSeconds * 1000 + realStartTime) >= nextChatLog.getMsgTimestamp()) {
                // poll removes the head peeked above, so each log leaves the queue once here.
                enqueueLog(pending.poll());
            } else {
                return;
            }

        } while (!pending.isEmpty());
        // This is reached only when this call drained the queue; an empty queue on entry returns
        // without fetching unless the last page request failed. The last log shown becomes the
        // next page's cursor.
        loadChatLogs(nextChatLog.getMsgTimestamp());
    }

    /**
     * Converts one log into a chat Message off the main thread and shows it; a log whose sender
     * has no name or whose body cannot be shown yields null and is skipped.
     */
    public void enqueueLog(final ChatLogs.DataBean.ChatLogsBean log) {
        LiveReplayBean liveReplayBean = RepositoryManager.getRepository(AuditionRepository.class).replayBean;
        if (liveReplayBean == null) {
            return;
        }
        final LiveReplayBean.DataBean.ClazzPlanBean clazzPlan = liveReplayBean.getData().getClazzPlan();

        // The current user's id is read on the calling thread and passed in, so the sender can be
        // compared with it below.
        Observable.just(StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getUserId())
                .map(new Func1<String, Message>() {

                    @Override
                    public Message call(String self) {
                        Message result = null;

                        String fromAccount = log.getFromAccount();
                        String userName = null;
                        LiveReplayBean.DataBean.ClazzPlanBean.TutorBean tutorBean = clazzPlan.getTutor();
                        TextMessage.TextType textType = TextMessage.TextType.NORMAL;

                        // Sender resolution repeats the page filter and also yields the name shown
                        // with the message; for a student, the last matching entry with a student
                        // record supplies the name.
                        if (fromAccount.equals("im_" + clazzPlan.getTeacherId())) {
                            userName = clazzPlan.getTeacherName();
                            textType = TextMessage.TextType.TEACHER;
                        } else if (tutorBean != null && (fromAccount.equals("im_" + tutorBean.getId()))) {
                            userName = tutorBean.getUsername();
                            textType = TextMessage.TextType.TUTOR;
                        } else {
                            for (LiveReplayBean.DataBean.ClazzPlanBean.StudentUsernameBean usernameBean : clazzPlan.getStudentUsernames()) {
                                if (fromAccount.equals("im_" + usernameBean.getStudentId())) {
                                    if (usernameBean.getStudent() != null) {
                                        userName = usernameBean.getStudent().getUsername();
                                    }
                                }
                            }
                        }

                        // A log that resolves to no name, including one from an unlisted sender,
                        // is not shown.
                        if (userName == null) {
                            return null;
                        }

                        if (log.getMsgBody() == null || log.getMsgBody().isEmpty()) {
                            return null;
                        }

                        // Tutor logs become plain text of the tutor type, and only when their
                        // team_id matches, using the same two-part check as the page filter.
                        if (textType == TextMessage.TextType.TUTOR) {
                            if (log.getMsgBody().size() >= 2) {

                                ChatLogs.DataBean.ChatLogsBean.MsgBodyBean firstPart = log.getMsgBody().get(0);
                                ChatLogs.DataBean.ChatLogsBean.MsgBodyBean secondPart = log.getMsgBody().get(1);

                                if (firstPart.getMsgType().equals("TIMTextElem") && secondPart.getMsgType().equals("TIMCustomElem")) {

                                    if (firstPart.getMsgContent() != null && secondPart.getMsgContent() != null) {
                                        try {
                                            String text = firstPart.getMsgContent().getText();
                                            String data = (String) secondPart.getMsgContent().getData();
                                            JSONObject rootCustomObject = new JSONObject(data);
                                            JSONObject customObject = rootCustomObject.optJSONObject("custom");

                                            int id = customObject.optInt("team_id");
                                            if (id == clazzPlan.getTeamId()) {
                                                result = new TextMessage(text, textType);
                                            }
                                        } catch (Exception e) {
                                            Log.d("", "call: " + e.toString());
                                        }
                                    }

                                }

                            }
                        } else {
                            // For other senders only the first body part decides the form: text
                            // becomes a TIM message carrying that text plus every later custom
                            // part's data, and custom data becomes a notice only when its JSON
                            // sets display to true and the part has text.
                            ChatLogs.DataBean.ChatLogsBean.MsgBodyBean item = log.getMsgBody().get(0);

                            if (item.getMsgType().equals("TIMTextElem")) {

                                if (item.getMsgContent() != null && item.getMsgContent().getText() != null) {
                                    TIMMessage msg = new TIMMessage();

                                    TIMTextElem elem = new TIMTextElem();
                                    elem.setText(item.getMsgContent().getText());
                                    msg.addElement(elem);

                                    for (int i = 1; i < log.getMsgBody().size(); i++) {
                                        ChatLogs.DataBean.ChatLogsBean.MsgBodyBean part = log.getMsgBody().get(i);
                                        if (part.getMsgType().equals("TIMCustomElem")) {
                                            if (part.getMsgContent() != null && part.getMsgContent().getData() != null) {
                                                String data = (String) part.getMsgContent().getData();
                                                TIMCustomElem customElem = new TIMCustomElem();
                                                // getBytes encodes the custom JSON string with the
                                                // platform default charset.
                                                customElem.setData(data.getBytes());
                                                msg.addElement(customElem);
                                            }
                                        }
                                    }

                                    result = new TextMessage(msg);
                                    ((TextMessage) result).setTextType(textType);
                                }

                            } else if (item.getMsgType().equals("TIMCustomElem")) {
                                if (item.getMsgContent() != null && item.getMsgContent().getData() != null) {

                                    String data = (String) item.getMsgContent().getData();

                                    try {
                                        JSONObject customObject = new JSONObject(data);
                                        if (customObject.optBoolean("display") && !TextUtils.isEmpty(item.getMsgContent().getText())) {
                                            // Such notices carry the part's text with the INVALID
                                            // custom type; a JSON parse error leaves result null,
                                            // so nothing is shown.
                                            result = new CustomMessage(item.getMsgContent().getText(), CustomMessage.CustomType.INVALID);
                                        }
                                    } catch (Exception e) {

                                    }

                                }
                            }
                        }


                        if (result != null) {

                            // Direction 1 marks the user's own messages ("im_" plus the stored
                            // user id), 0 everyone else's; the resolved sender name becomes the
                            // display text.
                            if (log.getFromAccount().equals("im_" + self)) {
                                result.setDirection(1);
                            } else {
                                result.setDirection(0);
                            }
                            result.setDisplayText(userName);
                        }
                        return result;
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A conversion error is reported rather than rethrown; the log goes
                        // undisplayed but stays in history.
                        ExceptionUtil.report(e);
                    }

                    @Override
                    public void onNext(Object message) {
                        deliver((Message) message);
                    }


                    public void deliver(Message message) {

                        // A null from the conversion marks a log that cannot be displayed, and it
                        // is dropped silently.
                        if (message != null) {
                            presenter.showMessage(message, true);
                        }

                    }

                });

    }

    @Override
    public void resetQueue() {
        if (pending == null || history == null) {
            return;
        }
        pending.clear();
        pending.addAll(history);
    }
}
