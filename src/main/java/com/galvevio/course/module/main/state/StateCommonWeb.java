/*
 * Drives a web page as a singleton State: lifecycle, payment, window, logout and finish commands
 * are relayed between the page's command receiver and the StateManager, and unmatched commands
 * fall through to the base State. It also uploads answer images. An upload needs uploadAnswerBean
 * set first by command 2509 or 2510, then an image path from StatePhotoEdit on resume or from
 * command 45 or 2511. The OSS path compresses the image, records progress in PersonManager,
 * uploads through NetService, then syncs the key to the server, pushing PersonManager's answer
 * JSON to the page after each step. The server path uploads directly and reports only the final
 * result to the page.
 */
package com.galvevio.course.module.main.state;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.common.gson.CustomGson;
import com.galvevio.common.oss.OSSManager;
import com.galvevio.course.contract.BaseSubscriber;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.main.dialog.SingleContentTipDialog;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.GetUploadAnswerPictureResultBean;
import com.galvevio.course.service.net.bean.UploadAnswerStatus;
import com.galvevio.course.service.storage.file.FileUtil;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.utils.BitmapUtil;
import com.galvevio.course.utils.ConfigUtil;
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.course.utils.TimeUtil;
import com.galvevio.statistics.LogUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class StateCommonWeb extends State {
    /**
     * Page URL taken from key 28 on entry; because the instance is shared, a value from an earlier
     * entry remains when key 28 is absent.
     */
    private String url = "";

    /**
     * Created on the first getInstance call and then reused, including by command 2512, which
     * pushes this same instance for a new page, so url, uploadAnswerBean and useServerUpload are
     * shared across those pages.
     */
    private static State instance;

    /**
     * Identifies the paper and question for the next upload and is replaced by commands 2509 and
     * 2510. While it is null, uploadImageToOss shows a tip and uploadImageToServer returns without
     * any message.
     */
    private UploadAnswerPictureBean uploadAnswerBean; //更新答案的图片
    /**
     * Set to the state this one was entered from, and cleared on exit.
     */
    private State previousState;

    /**
     * 默认为 oss 上传
     */
    private boolean useServerUpload = false;

    /**
     * Protected so the singleton can be subclassed; other callers go through getInstance.
     */
    protected StateCommonWeb() {
    }

    public static State getInstance() {
        if (instance == null) {
            instance = new StateCommonWeb();
        }
        return instance;
    }

    @Override
    public void onExit(ICommandReceiver commandReceiver, StateManager stateManager, State fromState, IContainer fromParam, IContainer fromResult) {
        // Sends 2101 to the receiver on every exit, before clearing previousState.
        commandReceiver.receiveCommand(2101, null, null);
        previousState = null;
    }

    @Override
    public void onPause(ICommandReceiver commandReceiver, StateManager stateManager, State toState, IContainer toParam, IContainer toResult) {}

    @Override
    public void onEnter(ICommandReceiver commandReceiver, StateManager stateManager, State fromState, IContainer fromParam, IContainer fromResult) {
        previousState = fromState;

        // fromParam must not be null here, since containsKey is called on it without a check.
        if (fromParam.containsKey(28)) {
            url = (String) fromParam.get(28);
        }

        // 2100 goes out before 2102, and only 2102 also carries the incoming result.
        commandReceiver.receiveCommand(2100, fromParam, null);
        commandReceiver.receiveCommand(2102, fromParam, fromResult);
    }

    @Override
    public void onResume(ICommandReceiver commandReceiver, StateManager stateManager, State toState, IContainer toParam, IContainer toResult) {
        // Returning from StatePhotoEdit with an edited image under key 43 starts an upload for
        // whatever uploadAnswerBean currently holds; any other resume does nothing.
        if (toState instanceof StatePhotoEdit && toParam != null && toParam.containsKey(43)) {
            String imagePath = (String) toParam.get(43);
            if (!useServerUpload) {
                uploadImageToOss(imagePath);
            } else {
                uploadImageToServer(imagePath);
            }
        }
    }

    @Override
    public boolean handleCommand(ICommandReceiver commandReceiver, StateManager stateManager, int command, IContainer commandBody, IContainer paramState) {
        // Starts true so that each matched case counts as handled; only the default case clears
        // it, which lets super.handleCommand see unknown commands.
        boolean hasHandle = true;

        switch (command) {
            case 0: {
                // The file under key 5 is forwarded as a file Uri under key 42 with 2104 only when
                // it exists; a missing file is dropped without a message. Each Cargo obtained in
                // this method is released right after the call that reads it.
                File file = (File) commandBody.get(5);
                if (file != null && file.exists()) {
                    Cargo cargo = Cargo.obtain();
                    cargo.put(42, Uri.fromFile(file));
                    receiver.receiveCommand(2104, cargo, null);
                    cargo.release();
                }
                break;
            }

            case 8: {
                // Cases 8, 28 and 29 log the lifecycle event and relay it as 38, 22 and 23
                // respectively.
                LogUtil.debug("web", "On_Resume");
                sendCommand(38, null, null);
                break;
            }

            case 28: {
                LogUtil.debug("web", "On_Start");
                sendCommand(22, null, null);
                break;
            }

            case 29: {
                LogUtil.debug("web", "On_Stop");
                sendCommand(23, null, null);
                break;
            }

            case 45: {
                // Makes the same upload choice as onResume, but the path comes from the command
                // body under key 43.
                if (commandBody != null && commandBody.containsKey(43)) {
                    String imagePath = (String) commandBody.get(43);
                    if (!useServerUpload) {
                        uploadImageToOss(imagePath);
                    } else {
                        uploadImageToServer(imagePath);
                    }
                }
                break;
            }

            // Payment results 1707, 1708 and 1709 are relayed with their body as 2111, 2112 and
            // 2113, and then a matching tip dialog is shown.
            case 1707: {
                sendCommand(2111, commandBody, null);
                showTipDialog("支付成功");
                break;
            }
            case 1708: {
                sendCommand(2112, commandBody, null);
                showTipDialog("支付失败");
                break;
            }
            case 1709: {
                sendCommand(2113, commandBody, null);
                showTipDialog("支付取消");
                break;
            }

            case 2500: {
                finishIfNeeded(commandBody);
                break;
            }

            case 2501: {
                sendCommand(2107, null, null);
                break;
            }

            // Marked handled with no action, so 2502 never reaches the base State.
            case 2502:
                break;

            // Parsed with the opt methods, so a missing paper_id gives "" and a missing is_redo
            // gives false. On malformed JSON the error is reported and the page is still notified
            // with paperId "" and redo false. Example: {"paper_id":"p1","is_redo":true} calls
            // notifyUploadStatus("p1", true).
            case 2504: {
                String json = (String) commandBody.get(102);
                if (!TextUtils.isEmpty(json)) {
                    String paperId = "";
                    boolean redo;
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        paperId = jsonObject.optString("paper_id");
                        redo = jsonObject.optBoolean("is_redo");
                    } catch (JSONException e) {
                        ExceptionUtil.report(e);
                        redo = false;
                    }
                    notifyUploadStatus(paperId, redo);
                }
                break;
            }

            // Unlike 2504, getString and getBoolean throw on a missing key. Values read before the
            // throw are kept, the rest stay "" or false, and cancelUpload and removeAnswer still
            // run. Example: with question_id missing, paperId holds its value, questionId is ""
            // and redo is false.
            case 2505: {
                String json = (String) commandBody.get(102);
                if (!TextUtils.isEmpty(json)) {
                    String paperId = "";
                    String questionId = "";
                    boolean redo;
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        paperId = jsonObject.getString("paper_id");
                        questionId = jsonObject.getString("question_id");
                        redo = jsonObject.getBoolean("is_redo");
                    } catch (JSONException e) {
                        ExceptionUtil.report(e);
                        redo = false;
                    }
                    OSSManager.getInstance().cancelUpload(questionId);
                    PersonManager.getInstance().removeAnswer(paperId, questionId, redo);
                }
                break;
            }

            // Forces the OSS path for later uploads.
            case 2507:
                useServerUpload = false;
                break;

            case 2509: {
                // Replaces the bean even when the JSON yields null, which stops later uploads
                // until another 2509 or 2510 arrives.
                uploadAnswerBean = UploadAnswerPictureBean.fromJson((String) commandBody.get(102));
                break;
            }

            case 2510: {
                uploadAnswerBean = UploadAnswerPictureBean.fromJson((String) commandBody.get(102));
                // 2108 is forwarded only when the JSON produced a bean.
                if (uploadAnswerBean != null) {
                    commandReceiver.receiveCommand(2108, commandBody, paramState);
                }
                break;
            }

            case 2511: {
                // The path here comes from key 9, not key 43, and is not null-checked; each upload
                // method handles a null path itself.
                String imagePath = (String) commandBody.get(9);
                if (!useServerUpload) {
                    uploadImageToOss(imagePath);
                } else {
                    uploadImageToServer(imagePath);
                }
                break;
            }

            case 2512: {
                try {
                    String json = (String) commandBody.get(102);

                    if (!TextUtils.isEmpty(json)) {
                        JsOpenWindowBean openWindowBean = CustomGson.getGson().fromJson(json, JsOpenWindowBean.class);

                        // Type "web" pushes this same singleton with params.url under key 28; any
                        // other type forwards the raw JSON under key 4 with command 24. Malformed
                        // JSON or a missing params object throws, and the exception is caught and
                        // reported below.
                        if ("web".equals(openWindowBean.getType())) {
                            Cargo cargo = Cargo.obtain();
                            cargo.put(28, openWindowBean.getParams().getUrl());
                            stateManager.pushState(getInstance(), cargo, null);
                            cargo.release();
                        } else {
                            Cargo cargo = Cargo.obtain();
                            cargo.put(4, json);
                            receiver.receiveCommand(24, cargo, null);
                            cargo.release();
                        }
                    }
                } catch (Exception e) {
                    ExceptionUtil.report(e);
                }
                break;
            }

            case 2513: {
                String json = (String) commandBody.get(102);
                // Forwards the JSON with command 24 without looking at its type.
                if (!TextUtils.isEmpty(json)) {
                    Cargo cargo = Cargo.obtain();
                    cargo.put(4, json);
                    receiver.receiveCommand(24, cargo, null);
                    cargo.release();
                }
                break;
            }

            case 2514: {
                String json = (String) commandBody.get(102);
                // The body is relayed as 35, and the page's logout hook is requested via 2109,
                // before the JSON is parsed, so both happen even when the JSON is empty or
                // malformed.
                receiver.receiveCommand(35, commandBody, null);

                Cargo cargo = Cargo.obtain();
                cargo.put(142, "javascript:if (ssz.user_did_logout && ssz.user_did_logout instanceof Function) {ssz.user_did_logout();}");
                commandReceiver.receiveCommand(2109, cargo, null);
                cargo.release();

                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // StateLogin is pushed only when need_pop_login is present and true.
                        if (jsonObject.has("need_pop_login") && jsonObject.getBoolean("need_pop_login")) {
                            stateManager.pushState(StateLogin.getInstance(), commandBody, paramState);
                        }
                    } catch (JSONException e) {
                        ExceptionUtil.report(e);
                    }
                }
                break;
            }

            case 2515: {
                sendCommand(2110, commandBody, null);
                break;
            }

            case 2516: {
                sendCommand(2114, commandBody, null);
                break;
            }

            default:
                hasHandle = false;
        }


        // Short-circuits, so the base State handles a command only when no case above matched.
        return hasHandle || super.handleCommand(commandReceiver, stateManager, command, commandBody, paramState);
    }

    /**
     * Used only by the server upload path: 1700 shows the text under key 26, and 1701 hides it.
     */
    private void showUploadingTip() {
        Cargo cargo = Cargo.obtain();
        cargo.put(26, "正在上传答案...");
        receiver.receiveCommand(1700, cargo, null);
        cargo.release();
    }

    private void hideUploadingTip() {
        receiver.receiveCommand(1701, null, null);
    }

    private void uploadImageToOss(final String imagePath) {
        // Checks run in this order: bean, storage, path. Storage and path failures are also
        // recorded as error statistics with the paper and question ids.
        if (uploadAnswerBean == null) {
            showTipDialog("mUploadAnswerPictureBean 为 null！");
            return;
        }

        final String paperId = uploadAnswerBean.getPaperId();
        final String questionId = uploadAnswerBean.getQuestionId();
        // Only a redo code of exactly 1 means redo; 0, 2 or any other value gives false.
        final boolean isRedo = uploadAnswerBean.getRedoCode() == 1;

        if (!FileUtil.isStorageAvailable()) {
            showTipDialog("请检查是否授予该应用存储权限或SD卡是否可用！");
            SszStatisticsManager.ErrorReport().HomeWork()
                    .setEventName("error_upload_image")
                    .setId(paperId)
                    .setQuestionId(questionId)
                    .setErrorMessage("请检查是否授予该应用存储权限或SD卡是否可用！")
                    .setFailStep("存储权限或SD卡错误")
                    .record();
            return;
        }

        if (imagePath == null) {
            showTipDialog("imagePath 为 null！");
            SszStatisticsManager.ErrorReport().HomeWork()
                    .setEventName("error_upload_image")
                    .setId(paperId)
                    .setQuestionId(questionId)
                    .setErrorMessage("imagePath 为 null！")
                    .setFailStep("图片路径为空")
                    .record();
            return;
        }

        isAttached();

        // Both maps run on an io thread and the subscriber runs on the main thread; an exception
        // thrown in either map arrives in onError.
        Observable.just(imagePath).map(new Func1() {
            @Override
            public Object call(Object o) {
                return prepareFile((String) o);
            }

            public OssFileBean prepareFile(String rawImagePath) {
                String tempFilePath = FileUtil.getTempImagePath();

                String imagePath;

                // Compression writes to a fresh temp path; if it fails, the original file is
                // uploaded unchanged.
                if (BitmapUtil.compressImage(rawImagePath, tempFilePath, false)) {
                    imagePath = tempFilePath;
                } else {
                    imagePath = rawImagePath;
                }

                String key;
                try {
                    // Example: user id 42 at millis 12345 gives the key "Android/answer/42_12345".
                    // A failure while reading the user id is rethrown through Exceptions.propagate
                    // so that it reaches onError.
                    key = "Android/answer/" + PersonManager.getInstance().getUserId() + "_"
                            + String.valueOf(System.currentTimeMillis());
                } catch (Exception e) {
                    throw Exceptions.propagate(e);
                }

                return new OssFileBean(key, imagePath);
            }

        }).map(new Func1() {
            @Override
            public Object call(Object o) {
                return recordOssBean((OssFileBean) o);
            }

            // Writes the initial record (progress 10, status 1) and pushes it to the page before
            // the OSS upload starts.
            public OssFileBean recordOssBean(OssFileBean ossFileBean) {
                String filePath;
                if (ossFileBean != null) {
                    filePath = ossFileBean.filePath;
                } else {
                    filePath = "";
                }

                setUploadAnswerStatus(paperId, questionId, isRedo, filePath);
                notifyUploadStatus(paperId, isRedo);
                return ossFileBean;
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Failures before the OSS upload are recorded with httpCode 0 and step 1, and the
                // status is pushed to the page after the error statistic.
                if (e == null || e.getClass() == null || e.getClass().getName() == null) {
                    notifyUploadFailure(0, isRedo, paperId, questionId, "上传图片到OSS失败", 1);
                } else {
                    notifyUploadFailure(0, isRedo, paperId, questionId, "上传图片到OSS失败 " + e.getClass().getName() + e.toString(), 1);
                }

                SszStatisticsManager.ErrorReport().HomeWork()
                        .setEventName("error_upload_image")
                        .setId(paperId)
                        .setQuestionId(questionId)
                        .setErrorMessage(e != null ? e.getLocalizedMessage() : "上传图片到OSS失败")
                        .setFailStep("上传到OSS 1")
                        .record();

                notifyUploadStatus(paperId, isRedo);
            }

            @Override
            public void onNext(Object o) {
                uploadToOss((OssFileBean) o);
            }

            public void uploadToOss(OssFileBean ossFileBean) {
                // A null bean ends the chain silently, with no record update.
                if (ossFileBean == null) {
                    return;
                }

                NetService.getInstance().uploadToOss(questionId, ossFileBean.key, ossFileBean.filePath, new OSSManager.UploadListener() {
                    @Override
                    public void onProgress(float process) {
                        // Each progress callback rewrites the record with status 1 and the
                        // reported progress, then pushes the status JSON to the page.
                        PersonManager.getInstance().updateAnswer(0, isRedo, paperId, questionId, process, 1, "", "", -1);
                        notifyUploadStatus(paperId, isRedo);
                    }

                    @Override
                    public void onSuccess(int httpCode) {
                        // Must be set before syncAnswerToServer, which calls the server only for a
                        // bean that is marked uploaded and has a non-empty key.
                        ossFileBean.uploaded = true;
                        syncAnswerToServer(httpCode, paperId, questionId,
                                isRedo, ossFileBean);
                    }

                    @Override
                    public void onFailure(int httpCode, String errorMessage) {
                        // OSS upload failures are recorded as step 2, with the HTTP code from the
                        // callback.
                        notifyUploadFailure(httpCode, isRedo, paperId, questionId, errorMessage, 2);
                        SszStatisticsManager.ErrorReport().HomeWork()
                                .setEventName("error_upload_image")
                                .setId(paperId)
                                .setQuestionId(questionId)
                                .setErrorMessage(errorMessage)
                                .setFailStep("上传到OSS 2")
                                .record();

                        notifyUploadStatus(paperId, isRedo);

                    }

                    @Override
                    public void onCancel(int httpCode) {
                        // Cancellation is also recorded as a step 2 failure and shows a dialog.
                        notifyUploadFailure(httpCode, isRedo, paperId, questionId, "已取消上传图片", 2);
                        showTipDialog("已取消上传图片");
                        SszStatisticsManager.ErrorReport().HomeWork()
                                .setEventName("error_upload_image")
                                .setId(paperId)
                                .setQuestionId(questionId)
                                .setErrorMessage("已取消上传图片")
                                .setFailStep("上传到OSS 2")
                                .record();

                    }
                });
            }
        });
    }

    @Override
    protected void showTipDialog(String msg) {
        // Key -4 holds the message and key -5 the button text.
        Cargo cargo = Cargo.obtain();
        cargo.put(-4, msg);
        cargo.put(-5, "确定");

        // -7 shows the dialog class under -14.
        cargo.put(-14, SingleContentTipDialog.class);
        sendCommand(-7, cargo, null);
        cargo.release();
    }

    /**
     * 同步答案至服务器
     *
     * @param redo 是否改错
     */
    private void syncAnswerToServer(final int httpCode,
                                    final String paperId,
                                    final String questionId,
                                    final boolean redo,
                                    final OssFileBean ossFileBean) {
        // Runs the server sync on an io thread and delivers its results on the main thread.
        // fetchAnswerResult returns the request only for a non-null bean that is marked uploaded
        // and has a non-empty key, and null otherwise.
        Observable.just(ossFileBean).flatMap(new Func1<OssFileBean, Observable<GetUploadAnswerPictureResultBean>>() {
            @Override
            public Observable<GetUploadAnswerPictureResultBean> call(OssFileBean ossFileBean) {
                return fetchAnswerResult(ossFileBean);
            }

            public Observable<GetUploadAnswerPictureResultBean> fetchAnswerResult(OssFileBean ossFileBean) {
                if (ossFileBean != null) {
                    String key = ossFileBean.key;
                    if (ossFileBean.uploaded && !TextUtils.isEmpty(key)) {
                        return NetService.getInstance().uploadAnswerPicture(key, paperId, questionId, redo);
                    }
                }
                return null;
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Sync results, success or failure, are applied only while isAttached()
                // returns true.
                if (!isAttached()) {
                    return;
                }

                if (e == null || e.getClass() == null || e.getClass().getName() == null) {
                    // Errors while syncing with the server are recorded as step 3, carrying the
                    // HTTP code from the OSS upload.
                    notifyUploadFailure(httpCode, redo, paperId, questionId, "同步到果肉服务器失败", 3);
                } else {
                    notifyUploadFailure(httpCode, redo, paperId, questionId, "同步到果肉服务器失败" + e.getClass().getName() + e.toString(), 3);
                }

                SszStatisticsManager.ErrorReport().HomeWork()
                        .setEventName("error_upload_image")
                        .setId(paperId)
                        .setQuestionId(questionId)
                        .setErrorMessage(e != null ? e.getLocalizedMessage() : "同步到果肉服务器失败")
                        .setFailStep("同步到果肉服务器 3")
                        .record();

                notifyUploadStatus(paperId, redo);
            }

            @Override
            public void onNext(Object o) {
                handleResult((GetUploadAnswerPictureResultBean) o);
            }

            public void handleResult(GetUploadAnswerPictureResultBean data) {
                // Detachment is checked only for an ok response; a non-ok response is recorded and
                // pushed either way.
                if (data.isOk()) {
                    if (!isAttached()) {
                        return;
                    }

                    GetUploadAnswerPictureResultBean.DataBean dataBean = data.getData();
                    // An ok response without data or without a URL counts as a step 4 failure.
                    // Otherwise the record is completed with the URL, and the page's success
                    // callback receives redo as 1 or 0.
                    if (dataBean == null || dataBean.getUrl() == null) {
                        notifyUploadFailure(httpCode, redo, paperId, questionId, "同步到果肉服务器失败", 4);
                        SszStatisticsManager.ErrorReport().HomeWork()
                                .setEventName("error_upload_image")
                                .setId(paperId)
                                .setQuestionId(questionId)
                                .setErrorMessage("同步到果肉服务器失败")
                                .setFailStep("同步到果肉服务器 4")
                                .record();
                    } else {
                        notifyUploadComplete(httpCode, redo, paperId, questionId, dataBean.getUrl());
                        notifyUploadSuccess(questionId, dataBean.getUrl(), dataBean.getStudentUploadAnswerId(), paperId, redo ? 1 : 0);
                    }

                    notifyUploadStatus(paperId, redo);
                } else {
                    // The server's message is appended to the failure text.
                    notifyUploadFailure(httpCode, redo, paperId, questionId, "同步到果肉服务器失败" + data.getMsg(), 4);
                    SszStatisticsManager.ErrorReport().HomeWork()
                            .setEventName("error_upload_image")
                            .setId(paperId)
                            .setQuestionId(questionId)
                            .setErrorMessage("同步到果肉服务器失败" + data.getMsg())
                            .setFailStep("同步到果肉服务器 4")
                            .record();

                    notifyUploadStatus(paperId, redo);
                }
            }
        });

    }

    private void setUploadAnswerStatus(final String paperId,
                                       final String questionId,
                                       final boolean redo,
                                       final String filePath) {
        // The initial record holds progress 10, status 1, an empty URL and message, the current
        // time and the local file path being uploaded.
        PersonManager.getInstance().putAnswer(paperId, redo,
                new UploadAnswerStatus(questionId, 10.0F, 1, "", redo, System.currentTimeMillis(), filePath));
    }

    private void notifyUploadComplete(int httpCode, boolean redo, String paperId, String questionId, String url) {
        // Status 3 with progress 100 and the final URL marks completion; step -1 is the same value
        // the progress callbacks pass.
        PersonManager.getInstance().updateAnswer(httpCode, redo, paperId, questionId, 100.0F, 3, url, "", -1);
    }

    private void notifyUploadFailure(int httpCode, boolean redo, String paperId, String questionId, String msg, int step) {
        // Status 2 with progress -1 marks failure. Step tells where it failed: 1 before the OSS
        // upload, 2 during it, 3 on a sync error, 4 on a bad sync response.
        PersonManager.getInstance().updateAnswer(httpCode, redo, paperId, questionId, -1.0F, 2, "", msg, step);
    }

    protected void finishIfNeeded(IContainer commandBody) {
        // Does nothing while detached.
        if (!isAttached()) {
            return;
        }

        boolean needFinish = false;
        if (commandBody != null) {
            // Only a Boolean TRUE under key 51 forces a finish; a null body or any other value
            // falls back to asking the receiver.
            needFinish = Boolean.TRUE.equals(commandBody.get(51));
        }

        // 2103 is sent only when no finish is forced, and the state finishes when the receiver
        // returns false. Example: a body without key 51 and a receiver that returns true leave the
        // state in place.
        if (needFinish || !receiver.receiveCommand(2103, null, null)) {
            super.finish();
        }
    }

    private void notifyUploadStatus(String paperId, boolean redo) {
        // The answer JSON is escaped to sit inside the single-quoted argument. A null JSON becomes
        // the text null inside the quotes, because escapeJs returns null and String.format prints
        // it as "null".
        evaluateJavascript(String.format("javascript:window.sszClient.setUploadStatusData('%s')",
                escapeJs(PersonManager.getInstance().getAnswerJson(paperId, redo))));
    }

    private void notifyUploadSuccess(String questionId, String url, int uploadAnswerId, String paperId, int redo) {
        // String values are quoted and escaped, while uploadAnswerId and redo are inserted as bare
        // numbers.
        evaluateJavascript(String.format("javascript:window.sszClient.uploadProcessSuccess('%s','%s',%d ,'%s', %d)",
                escapeJs(questionId), escapeJs(url), uploadAnswerId, escapeJs(paperId), redo));
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(Object value) {
        // Null passes through as null rather than becoming a string.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added for quotes and line breaks are
        // not doubled again. Example: a\b becomes a\\b, and it's becomes it\'s.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    private void evaluateJavascript(final String script) {
        // Posting to the main looper lets callers on any thread use this method. The attached
        // check happens when the post runs, not when it is queued.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Empty scripts, and scripts that run after detachment, are dropped; otherwise the
                // script goes out under key 52 with 2105.
                if (!TextUtils.isEmpty(script) && isAttached()) {
                    Cargo cargo = Cargo.obtain();
                    cargo.put(52, script);
                    receiver.receiveCommand(2105, cargo, null);
                    cargo.release();
                }
            }
        });
    }

    /**
     * Bean for the OSS path; uploaded becomes true only in the OSS success callback.
     */
    class OssFileBean {
        public String key;
        public String filePath;
        public boolean uploaded;

        public OssFileBean(String key, String filePath) {
            this.key = key;
            this.filePath = filePath;
        }
    }

    /**
     * Gson target for commands 2509 and 2510, read from paper_id, question_id and is_redo_answer.
     * The OSS path turns redoCode into a boolean, while the server path passes the raw int to the
     * page.
     */
    static class UploadAnswerPictureBean {
        @SerializedName("paper_id")
        private String paperId;

        @SerializedName("question_id")
        private String questionId;

        @SerializedName("is_redo_answer")
        private int redoCode;

        public String getPaperId() {
            return paperId;
        }

        public String getQuestionId() {
            return questionId;
        }

        public int getRedoCode() {
            return redoCode;
        }

        public static UploadAnswerPictureBean fromJson(String json) {
            return CustomGson.getGson().fromJson(json, UploadAnswerPictureBean.class);
        }
    }

    /**
     * Gson target for command 2512; only type and params.url are read.
     */
    static class JsOpenWindowBean {
        @SerializedName("type")
        private String type;

        @SerializedName("params")
        private ParamsBean params;

        public String getType() {
            return type;
        }

        public ParamsBean getParams() {
            return params;
        }

        public static class ParamsBean {

            @SerializedName("url")
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }

    private void uploadImageToServer(final String imagePath) {
        // Unlike the OSS path, a null bean or path returns silently, and no error statistics are
        // recorded on this path.
        if (!FileUtil.isStorageAvailable()) {
            showTipDialog("请检查是否授予该应用存储权限或SD卡是否可用！");
            return;
        }

        if (uploadAnswerBean == null || imagePath == null) {
            return;
        }

        final String paperId = uploadAnswerBean.getPaperId();
        final String questionId = uploadAnswerBean.getQuestionId();
        final int redo = uploadAnswerBean.getRedoCode();

        if (isAttached()) {
            showUploadingTip();
        }

        Observable.just(imagePath).map(new Func1<String, AnswerOssFileBean>() {
            @Override
            public AnswerOssFileBean call(String imagePath) {
                String tempFilePath = FileUtil.getTempImagePath();
                if (BitmapUtil.compressImage(imagePath, tempFilePath, false)) {
                    imagePath = tempFilePath;
                }

                // The default key is kept if reading the user id or formatting the date throws.
                // Example: user id "42" at millis 12345 gives "Android/answer/" +
                // TimeUtil.formatDate(12345) + "/42/12345".
                String key = "Android/answer/";
                try {
                    String userId = PersonManager.getInstance().getUserIdString();
                    long time = System.currentTimeMillis();
                    key = "Android/answer/" + TimeUtil.formatDate(time) + "/" + userId
                            + "/" + String.valueOf(time);
                } catch (Exception e) {
                    // keep the default key
                }

                return new AnswerOssFileBean(StateCommonWeb.this, key, imagePath);
            }

        }).map(new Func1<AnswerOssFileBean, AnswerOssFileBean>() {
            @Override
            public AnswerOssFileBean call(AnswerOssFileBean answerOssFileBean) {
                if (answerOssFileBean != null) {
                    NetService netService = NetService.getInstance();
                    // uploadFile runs synchronously on the io thread, and its return value becomes
                    // the uploaded flag.
                    answerOssFileBean.uploaded = netService.uploadFile(answerOssFileBean.key, answerOssFileBean.filePath);
                } else {
                    answerOssFileBean.uploaded = false;
                }
                return answerOssFileBean;
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber() {
            @Override
            public void onCompleted() {
                // Hides the uploading tip when the stream finishes, if the state is still
                // attached.
                if (isAttached()) {
                    hideUploadingTip();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The exception is reported only when ConfigUtil.configEnabled is set; the tip is
                // hidden and the retry dialog shown only while attached.
                if (ConfigUtil.configEnabled && e != null) {
                    ExceptionUtil.report(e);
                }
                if (isAttached()) {
                    hideUploadingTip();
                    showTipDialog("上传答案失败，请检查网络后重试！");
                }
            }

            @Override
            public void onNext(Object o) {
                handleUploadedBean((AnswerOssFileBean) o);
            }

            public void handleUploadedBean(AnswerOssFileBean answerOssFileBean) {
                if (!isAttached()) {
                    return;
                }

                // On success the page receives the upload key as the URL, 1 as the upload answer
                // id and the raw redo code; this path writes no PersonManager record.
                if (answerOssFileBean.uploaded) {
                    notifyUploadSuccess(questionId, answerOssFileBean.key, 1, paperId, redo);
                } else {
                    showTipDialog("上传答案失败!");
                }
            }
        });
    }
}
