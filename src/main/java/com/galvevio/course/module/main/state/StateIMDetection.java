/*
 * Runs a step-by-step check of the chat service and streams what it finds as log text to the
 * screen. Entry sends the diagnosing flag and a start line, then checkImConnection tests the SDK
 * network status, then whether a user is logged in, then lists the joined groups. When no user is
 * logged in, it logs in and, on success, re-runs the whole check. Each path ends in endDiagnosis,
 * either directly or after that re-run. Text goes out as command 3300 through sendLogText, where
 * printText adds one newline and printLine adds two.
 */
package com.galvevio.course.module.main.state;

import android.text.TextUtils;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.contract.SszTIMCallBack;
import com.galvevio.course.contract.SszValueCallBack;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.main.screen.imdetection.ScreenIMDetection;
import com.galvevio.course.service.storage.StorageService;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMNetworkStatus;
import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;

import java.util.List;

public class StateIMDetection extends State {

    private static StateIMDetection instance;

    public static StateIMDetection getInstance() {
        if (instance == null) {
            instance = new StateIMDetection();
        }
        return instance;
    }

    @Override
    protected void onEnter(ICommandReceiver receiver, StateManager manager, State preState, IContainer preCargo,
            IContainer postCargo) {
        startState(ScreenIMDetection.class);
        startDiagnosis();
        checkImConnection();
    }

    private void startDiagnosis() {
        printLine("开始诊断...");
        // Start sends false and endDiagnosis sends true, both under key 51 via command 3302.
        sendDiagnosing(false);
    }

    private void endDiagnosis() {
        printText("诊断结束");
        sendDiagnosing(true);
    }

    private void checkImConnection() {
        // The network is checked first: when disconnected, no login is tried, command 3303 is sent
        // and the run ends.
        if (TIMManager.getInstance().getNetworkStatus() ==
                TIMNetworkStatus.TIM_NETWORK_STATUS_DISCONNECTED) {
            printText("聊天服务登录状态：未连接");
            receiver.receiveCommand(3303, null, null);
            endDiagnosis();
            return;
        }

        if (TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
            printText("聊天服务登录状态：未登录");

            printText("正在尝试重新登录...");
            // The login id is the stored user id with an "im_" prefix, so a stored id of 123 gives
            // "im_123". The signature comes from PersonManager.
            String idPrefix = StorageService.getInstance(LiveApplicationLike.context).getUserPreferences().getUserId();
            idPrefix = "im_" + idPrefix;
            String userSig = PersonManager.getInstance().getImSig();

            TIMManager.getInstance().login(idPrefix, userSig, new SszTIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    super.onError(code, desc);
                    printLine("登录失败，错误码：" + code + " 错误信息：" + desc);
                    endDiagnosis();
                }

                @Override
                public void onSuccess() {
                    super.onSuccess();
                    printLine("------------登陆成功，重新诊断------------");
                    // After a successful login the check restarts from the top, so the logged-in
                    // branch runs next. If the login user is still empty, it logs in again.
                    checkImConnection();
                }
            });
            // Returns so the group check waits for the login callback instead of running while
            // logged out.
            return;
        }

        printText("聊天服务登录状态：已登录");
        // The prefix is masked before printing, so "im_123" prints as "*****123".
        printLine("用户聊天账号ID：" + TIMManager.getInstance().getLoginUser().replace("im_", "*****"));

        printText("正在尝试获取班群列表...");
        TIMGroupManager.getInstance().getGroupList(new SszValueCallBack() {

            @Override
            public void onError(int code, String desc) {
                super.onError(code, desc);
                printLine("获取班群列表失败，错误码：" + code + " 错误信息：" + desc);
                endDiagnosis();
            }

            @Override
            public void onSuccess(Object obj) {
                handleGroupList((List<TIMGroupBaseInfo>) obj);
            }

            public void handleGroupList(List<TIMGroupBaseInfo> groupInfo) {
                super.onSuccess(groupInfo);
                // A null or empty list prints the no-groups message, and the diagnosis still ends
                // below.
                if (groupInfo == null || groupInfo.isEmpty()) {
                    printLine("尚未加入任何班群，如有疑问请联系客服");
                } else {
                    printText("你已加入的班群有：");
                    int index = 0;
                    for (TIMGroupBaseInfo baseInfo : groupInfo) {
                        // Only groups whose id contains "publicroom1_" are printed. index counts
                        // only those, so numbering runs 1, 2, 3 with skipped groups leaving no
                        // gaps. If none match, the header prints with no entries and the status is
                        // still reported as normal.
                        if (baseInfo != null &&
                                !TextUtils.isEmpty(baseInfo.getGroupId())
                                && baseInfo.getGroupId().contains("publicroom1_")) {
                            index++;
                            printText("    【" + index + "】" + baseInfo.getGroupName());
                        }
                    }
                    printText("");
                    printLine("聊天服务状态正常");
                }
                endDiagnosis();
            }
        });
    }

    private void sendLogText(String line) {
        Cargo cargo = Cargo.obtain();
        cargo.put(74, line);
        // With no receiver, the cargo is still obtained and released and the text is dropped.
        if (receiver != null) {
            receiver.receiveCommand(3300, cargo, null);
        }
        cargo.release();
    }

    private void printText(String text) {
        sendLogText(text + "\n");
    }

    private void printLine(String line) {
        // Through printText this ends in two newlines, leaving a blank line after the text.
        printText(line + "\n");
    }

    private void sendDiagnosing(boolean isDiagnosing) {
        Cargo cargo = Cargo.obtain();
        cargo.put(51, isDiagnosing);
        if (receiver != null) {
            receiver.receiveCommand(3302, cargo, null);
        }
        cargo.release();
    }

    @Override
    protected void handleExit(ICommandReceiver receiver, StateManager manager, State postState, IContainer preCargo,
            IContainer postCargo) {
        super.handleExit(receiver, manager, postState, preCargo, postCargo);
        // The base exit runs first, then the screen is finished with option false.
        finishWithOption(receiver, false);
    }

    @Override
    protected void onResume(ICommandReceiver receiver, StateManager manager, State preState, IContainer preCargo,
            IContainer postCargo) {

    }

    @Override
    protected void onPause(ICommandReceiver receiver, StateManager manager, State postState, IContainer preCargo,
            IContainer postCargo) {

    }
}
