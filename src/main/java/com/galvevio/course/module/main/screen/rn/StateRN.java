/*
 * Drives a React Native screen inside the state machine. Entering reads the module name and
 * class-plan id from the incoming container, opens ScreenRN and, for the LiveLessonDetail module
 * only, subscribes to course download events; exit unsubscribes and clears those fields.
 * handleCommand turns commands from the RN side into router commands, pushed states, answer
 * uploads and Alipay or WeChat payment starts, and reports payment outcomes back to RN as events.
 * paperId and questionNo are set by command 1303 and used by the uploads in commands 45 and 0.
 * Download callbacks are filtered by clazzPlanId and forwarded to RN as download_status events.
 */
package com.galvevio.course.module.main.screen.rn;

import android.content.Intent;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.helper.ActivityThreadManager;
import com.galvevio.common.gson.CustomGson;
import com.galvevio.common.rn.RNUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.manage.UploadSolutionManager;
import com.galvevio.course.module.main.state.StateLivePlayback;
import com.galvevio.course.rn.LiveRNManager;
import com.galvevio.course.service.net.bean.AliPaymentResultBean;
import com.galvevio.course.service.net.bean.WeChatPaymentResultBean;
import com.galvevio.download.db.entity.TaskEntity;
import com.galvevio.download.main.listener.DownloadTaskListener;
import com.galvevio.download.main.tasks.BaseTask;
import com.galvevio.download.util.FileUtils;
import com.galvevio.pay.PayManager;
import com.galvevio.pay.WechatPayParameter;
import com.zy.course.base.GlobalVariable;
import com.zy.mvvm.function.download.CourseDownloader;

import java.io.File;

/**
 * Not a singleton: create() returns a fresh instance for each push, so several RN states can sit
 * on the stack at once.
 */
public class StateRN extends State implements DownloadTaskListener {

    private final static String TAG = "StateRN";

    /**
     * Set from paper_id by command 1303 together with questionNo; uploadSolution does nothing
     * while either is empty, and command 45 clears both after uploading.
     */
    private String paperId;

    private String questionNo;
    /**
     * Starts empty and is set back to empty on exit; only the value LiveLessonDetail turns on
     * download event forwarding, and equals compares states by this field.
     */
    private String module = "";
    /**
     * Compared with each download task's id in sendDownloadStatus; it stays empty when the RN data
     * has no clazz_plan_id key.
     */
    private String clazzPlanId = "";

    protected StateRN() {
    }

    public static State create() {
        return new StateRN();
    }

    /**
     * Unregistering must come before resetParams: unregisterDownloadListener checks module, and
     * once module is cleared the listener would never be removed.
     */
    @Override
    protected void handleExit(ICommandReceiver receiver, StateManager stateManager, State exitState, IContainer inContainer, IContainer outContainer) {
        unregisterDownloadListener();
        resetParams();
        finishWithCommand(receiver, null, null, true);
    }

    @Override
    protected void onEnter(ICommandReceiver receiver, StateManager stateManager, State previousState, IContainer inContainer, IContainer outContainer) {
        // Must run before registerDownloadListener, which decides from the module value set here.
        updateParams(inContainer);
        startStateWithOptions(ScreenRN.class, inContainer, true);
        registerDownloadListener();
    }

    @Override
    protected void onPause(ICommandReceiver receiver, StateManager stateManager, State resumeState, IContainer outContainer, IContainer inContainer) {

    }

    @Override
    protected void onResume(ICommandReceiver receiver, StateManager stateManager, State pauseState, IContainer outContainer, IContainer inContainer) {
    }

    @Override
    public boolean handleCommand(ICommandReceiver router, StateManager manager, int command, IContainer inContainer, IContainer outContainer) {
        // Stays true unless a case or the default sets it false; unhandled commands fall through
        // to State.handleCommand at the end.
        boolean handled = true;
        switch (command) {
            // Commands 16 and 17 are forwarded to the router as 15 and 16.
            case 16:
                router.receiveCommand(15, inContainer, outContainer);
                break;
            case 17:
                router.receiveCommand(16, inContainer, outContainer);
                break;
            // Uploads the path under key 43 for the question set by 1303, then clears the ids so
            // another upload needs a new 1303.
            case 45:
                if (inContainer != null && inContainer.containsKey(43)) {
                    uploadSolution((String) inContainer.get(43));
                    clearQuestion();
                }
                break;
            // Uploads a picked File under key 5; unlike command 45 it leaves paperId and
            // questionNo set.
            case 0: {
                File file = (File) inContainer.get(5);
                if (file != null) {
                    uploadSolution(file.getAbsolutePath());
                }
                break;
            }
            // Adds the download listener again, still only for the LiveLessonDetail module.
            case 22:
                registerDownloadListener();
                break;
            // Commands 43 and 39 both push the shared StateLivePlayback instance with the same
            // container.
            case 43:
                manager.pushState(StateLivePlayback.getInstance(), inContainer, null);
                break;
            case 39:
                ((StateManager) manager).pushState(StateLivePlayback.getInstance(), inContainer, null);
                break;
            // Starts the Intent held by GlobalVariable from the current activity; any failure is
            // printed and the command still counts as handled.
            case -2:
                if (GlobalVariable.getInstance().getIntent() != null) {
                    try {
                        Intent intent = GlobalVariable.getInstance().getIntent();
                        ActivityThreadManager.getInstance().getCurrentActivity().startActivity(intent);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();

                    }
                } else {
                    // without a pending intent the command is left to the base state
                    handled = false;
                }
                break;
            // Stores the ids from the RN map under key 21 and sends 1202; nothing happens when the
            // container or the map is null.
            case 1303:
                if (inContainer != null) {
                    ReadableMap map = (ReadableMap) inContainer.get(21);
                    if (map != null) {
                        paperId = map.getString("paper_id");
                        questionNo = map.getString("question_no");
                        sendCommand(1202, (IContainer) null, (IContainer) null);
                    }
                }
                break;
            case 26:
                sendCommand(21, (IContainer) null, (IContainer) null);
                break;
            case 41:
                // Stacks another RN state carrying the same container.
                manager.pushState(StateRN.create(), inContainer, null);
                break;

            case 38:
                sendCommand(33, inContainer, null);
                break;

            case 34:
                // Only checks whether WeChat is installed and shows a message when it is not; the
                // command counts as handled either way.
                if (!PayManager.getInstance().isWechatInstalled()) {
                    postMessage("请检查是否安装微信");
                }
                break;
            case 35:
                sendCommand(30, (IContainer) null, (IContainer) null);
                break;
            // These commands are marked handled so the base state never receives them.
            case 40:
            case 42:
            case 1703:
            case 1704:
                break;
            case 1300:
                router.receiveCommand(2, null, null);
                break;

            case 1706:
                // Key 57 names the endpoint and key 21 holds the RN data; only pay_payment is
                // acted on. pay_way picks Alipay or WeChat, and the payment field is a JSON string
                // parsed by CustomGson into the matching bean. A null map, a failed parse or any
                // other pay_way ends with a message only.
                String payEndpoint = (String) inContainer.get(57);
                // 拿到了rn传过来的data
                ReadableMap data = (ReadableMap) inContainer.get(21);
                if ("pay_payment".equals(payEndpoint)) {
                    // 开始请求支付
                    if (data != null) {
                        String payWay = data.getString("pay_way");
                        if ("alipay_app".equals(payWay)) {
                            String paymentAli = data.getString("payment");
                            AliPaymentResultBean.AliDataBean aliDataBean = CustomGson.getInstance().fromJson(paymentAli, AliPaymentResultBean.AliDataBean.class);
                            if (aliDataBean != null) {
                                //支付宝支付
                                Cargo paymentCargo = Cargo.obtain();
                                paymentCargo.put(62, aliDataBean.getThirdpartyResponse());
                                paymentCargo.put(59, aliDataBean.getPaymentId() + "");
                                receiver.receiveCommand(10, paymentCargo, null);
                                paymentCargo.release();
                            } else {
                                postMessage("获取订单参数失败");
                            }
                        } else if ("wxpay_app".equals(payWay)) {
                            String paymentWechat = data.getString("payment");
                            WeChatPaymentResultBean.WeChatDataBean weChatDataBean = CustomGson.getInstance().fromJson(paymentWechat, WeChatPaymentResultBean.WeChatDataBean.class);
                            if (weChatDataBean != null && weChatDataBean.getWechatPayParameter() != null) {
                                //微信支付
                                WechatPayParameter parameter = weChatDataBean.getWechatPayParameter();
                                // The payment id is copied into the parameter as a string before
                                // PayManager.wechatPay is called.
                                parameter.setPaymentId("" + weChatDataBean.getPaymentId());
                                boolean requestSuccess = PayManager.getInstance().wechatPay(parameter);
                                // A false return is shown as a WeChat-not-installed message and
                                // also sent to RN as a pay failure event.
                                if (!requestSuccess) {
                                    postMessage("请检查是否安装微信");
                                    LiveRNManager.getsInstance(LiveApplicationLike.context).sendEventToRN("SSZPayFailNotification", null);

                                }
                            } else {
                                postMessage("获取订单参数失败");
                            }
                        } else {
                            postMessage("暂不支持这种支付方式");
                        }
                    } else {
                        postMessage("获取参数失败");
                    }
                }
                break;
            case 1707: {
                // Payment success sends SSZPaySucNotification to RN and shows a message; commands
                // 1708 and 1709 do the same for failure and cancel.
                LiveRNManager.getsInstance(LiveApplicationLike.context).sendEventToRN("SSZPaySucNotification", null);
                String orderNo = (String) inContainer.get(58);
                String paymentId = (String) inContainer.get(59);
                String payChannel = (String) inContainer.get(60);
                String payMessage = (String) inContainer.get(61);
                postMessage("支付成功");
                break;
            }
            case 1708: {
                LiveRNManager.getsInstance(LiveApplicationLike.context).sendEventToRN("SSZPayFailNotification", null);
                String orderNo = (String) inContainer.get(58);
                String paymentId = (String) inContainer.get(59);
                String payChannel = (String) inContainer.get(60);
                String payMessage = (String) inContainer.get(61);
                postMessage("支付失败");
                break;
            }
            case 1709: {
                LiveRNManager.getsInstance(LiveApplicationLike.context).sendEventToRN("SSZPayCancelNotification", null);
                String orderNo = (String) inContainer.get(58);
                String paymentId = (String) inContainer.get(59);
                String payChannel = (String) inContainer.get(60);
                String payMessage = (String) inContainer.get(61);
                postMessage("支付取消");
                break;
            }
            case 1705:
                // Needs an Integer under key -11. With a pending Intent it is started with a
                // backPage extra; otherwise the manager pops backPage states. Without key -11 the
                // command is still marked handled.
                if (inContainer != null && inContainer.containsKey(-11)) {
                    int backPage = (Integer) inContainer.get(-11);
                    if (GlobalVariable.getInstance().getIntent() != null) {
                        try {
                            Intent intent = GlobalVariable.getInstance().getIntent();
                            intent.putExtra("backPage", backPage);
                            ActivityThreadManager.getInstance().getCurrentActivity().startActivity(intent);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();

                        }
                    } else {
                        manager.popStates(backPage, null, null);
                    }
                }

                break;
            default:
                handled = false;
                break;
        }
        // The base handler runs only when no case here handled the command.
        return handled || super.handleCommand(router, manager, command, inContainer, outContainer);
    }

    private void unregisterDownloadListener() {
        // Gated on module, so only LiveLessonDetail pages register and remove the download
        // listener.
        if ("LiveLessonDetail".equals(module)) {
            CourseDownloader.getInstance().removeTaskListener(this);
        }
    }

    private void registerDownloadListener() {
        if ("LiveLessonDetail".equals(module)) {
            CourseDownloader.getInstance().addTaskListener(this);
        }
    }

    private void updateParams(IContainer inContainer) {
        // Key 25 takes priority over the module field of the RN map under key 21; clazzPlanId
        // changes only when the map exists and has clazz_plan_id.
        ReadableMap reactData = (ReadableMap) inContainer.get(21);
        if (inContainer.containsKey(25)) {
            module = (String) inContainer.get(25);
        } else {
            module = RNUtil.getValueAsString(reactData, "module");
        }
        if (reactData != null && reactData.hasKey("clazz_plan_id")) {
            clazzPlanId = RNUtil.getValueAsString(reactData, "clazz_plan_id");
        }
    }

    private void uploadSolution(String path) {
        // Does nothing until command 1303 has supplied both ids.
        if (!TextUtils.isEmpty(paperId) && !TextUtils.isEmpty(questionNo)) {
            UploadSolutionManager.getInstance().uploadSolution(paperId, questionNo, path);
        }
    }

    private void clearQuestion() {
        paperId = null;
        questionNo = null;
    }

    private void resetParams() {
        module = "";
        clazzPlanId = "";
    }

    private void sendDownloadStatus(BaseTask task) {
        TaskEntity taskEntity = task.getEntity();
        // Only the task whose id equals clazzPlanId is reported. Progress is the percent divided
        // by 100 as a float string, so 45 is sent as "0.45"; sizes go out as strings.
        if(taskEntity != null &&  clazzPlanId.equals(taskEntity.getTaskId())){
            WritableMap writableMap = Arguments.createMap();
            int sszStatus = taskEntity.getTaskStatus();
            writableMap.putString("url", taskEntity.getUrl());
            writableMap.putString("progress", String.valueOf(FileUtils.getProgressPercent(taskEntity) / 100F));
            writableMap.putString("totalSize", String.valueOf(taskEntity.getTotalSize()));
            writableMap.putString("downloadSize", String.valueOf(taskEntity.getCompletedSize()));
            // Status is remapped for RN: 0 becomes 1, 6 and 7 both become 6 with a request-failed
            // or low-storage message, 8 becomes 7, and any other status is sent unchanged with an
            // empty msg.
            String msg = "";
            if( sszStatus == 0){
                sszStatus = 1;
            }else if(taskEntity.getTaskStatus() ==  6){
                sszStatus = 6;
                msg = "请求失败";
            }else if(taskEntity.getTaskStatus() == 7 ){
                sszStatus = 6;
                msg = "存储不足";
            }else if(taskEntity.getTaskStatus() == 8 ){
                sszStatus = 7;
            }
            writableMap.putInt("status", sszStatus);
            writableMap.putString("msg", msg);
            LiveRNManager.getsInstance(LiveApplicationLike.context).sendEventToRN("download_status", writableMap);
        }
    }

    /**
     * Each of the seven task callbacks, the error one included, sends the same snapshot, so RN
     * tells the events apart only by the mapped status.
     */
    @Override
    public void onTaskWaiting(BaseTask task) {
        sendDownloadStatus(task);
    }

    @Override
    public void onTaskStart(BaseTask task) {
        sendDownloadStatus(task);
    }

    @Override
    public void onTaskProgress(BaseTask task) {
        sendDownloadStatus(task);
    }

    @Override
    public void onTaskPause(BaseTask task) {
        sendDownloadStatus(task);
    }

    @Override
    public void onTaskCancel(BaseTask task) {
        sendDownloadStatus(task);
    }

    @Override
    public void onTaskComplete(BaseTask task) {
        sendDownloadStatus(task);
    }

    @Override
    public void onTaskError(BaseTask task, int errCode) {
        sendDownloadStatus(task);
    }

    /**
     * Two RN states are equal when their module strings match, whatever their other fields hold.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof StateRN && ((StateRN) obj).module.equals(module);

    }
}
