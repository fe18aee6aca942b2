/*
 * Debug-settings state: entering opens ScreenDebug and sends the current account id, media server,
 * region code and test-playback flag to the receiver as command -1602. The debug screen's commands
 * then change those settings. Media server and region code are written both to the stored app
 * preferences and to ConstDef, while the test-playback flag goes only to preferences. After each
 * of these two kinds of change, commands 36 and 8 are sent to the receiver. Any command not in the
 * switch falls through to State.handleCommand.
 */
package com.galvevio.course.module.main.state;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.common.utils.RestartUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.constant.ConstDef;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.main.screen.debug.ScreenDebug;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.statistics.LogUtil;

public class StateDebug extends State {

    /**
     * Created on the first getInstance call and reused afterwards, so every entry into this state
     * runs on the same object.
     */
    private static StateDebug instance;

    public static StateDebug getInstance() {
        if (instance == null) {
            instance = new StateDebug();
        }
        return instance;
    }

    @Override protected void onResume(ICommandReceiver receiver, StateManager stateManager, State childState, IContainer param, IContainer result) {

    }

    @Override protected void onPause(ICommandReceiver receiver, StateManager stateManager, State childState, IContainer param, IContainer result) {

    }

    @Override
    protected void handleExit(ICommandReceiver receiver, StateManager stateManager, State childState, IContainer variable, IContainer constant) {
        finishWith(receiver);
    }

    @Override
    protected void onEnter(ICommandReceiver receiver, StateManager stateManager, State preState, IContainer param, IContainer result) {
        // The screen is started first, and only then are the current settings pushed to it through
        // sendDebugSettings.
        startState(ScreenDebug.class);
        sendDebugSettings();
        // preState is dereferenced, so this state must be entered from some previous state and not
        // with a null one.
        LogUtil.log("stateName", "state: " + preState.getClass().getName());
    }

    @Override
    public boolean handleCommand(ICommandReceiver receiver, StateManager stateManager, int commandId, IContainer param, IContainer result) {
        boolean isProcessed = false;
        switch (commandId) {
            case -1309:
                // Forwarded as command 1201 with no payload.
                receiver.receiveCommand(1201, null, null);
                isProcessed = true;
                break;
            case -1302:
                // Switch to the given account with a fixed debug password
                if (param != null && param.containsKey(1)) {
                    // Key 1 carries the account id. The same param is then filled in under key 2
                    // and forwarded as command 0, and it is released here afterwards, so the
                    // caller must not use it again.
                    String accountId = param.get(1);
                    // Shows the chosen account id as a message before the switch.
                    postMessage(accountId);
                    param.put(2, "111111");
                    receiver.receiveCommand(0, param, result);
                    param.release();
                }
                isProcessed = true;
                break;
            case -1303:
                if (param != null) {
                    // Keys 113 and 114 hold the new media server and region code. The -1602
                    // payload built in sendDebugSettings uses the same keys.
                    String media = param.get(113);
                    String regionCode = param.get(114);
                    // Both the stored preferences and the ConstDef values are updated, so the
                    // stored and in-memory settings match.
                    StorageService.getInstance(LiveApplicationLike.context).getAppPreferences().setMediaServer(media);
                    StorageService.getInstance(LiveApplicationLike.context).getAppPreferences().setRegionCode(regionCode);

                    ConstDef.setMediaServer(media);
                    ConstDef.setRegionCode(regionCode);

                    // Command 36 is sent before command 8, in the same order as in the -1304
                    // branch.
                    receiver.receiveCommand(36, null, null);
                    receiver.receiveCommand(8, null, null);

                }
                isProcessed = true;
                break;
            case -1304:
                if (param != null && param.containsKey(51)) {
                    // Key 51 holds the flag, the same key sendDebugSettings uses. Unlike the
                    // server settings, this flag is not copied to ConstDef.
                    boolean testPlay = param.get(51);
                    StorageService.getInstance(LiveApplicationLike.context).getAppPreferences().setTestPlayback(testPlay);
                    receiver.receiveCommand(36, null, null);
                    receiver.receiveCommand(8, null, null);
                }
                isProcessed = true;
                break;
            case 11:
                // Passes the application context and a delay argument of 500 to RestartUtil.
                RestartUtil.restart(LiveApplicationLike.context.getApplicationContext(), 500);
                isProcessed = true;
                break;
        }
        // The base class is asked only when no case above handled the command.
        return isProcessed || super.handleCommand(receiver, stateManager, commandId, param, result);
    }

    private void sendDebugSettings() {
        // The Cargo is obtained here and released right after receiveCommand returns.
        Cargo data = Cargo.obtain();
        String accountID = "";
        // Key 1 is put in both branches, holding the user id or an empty string. All four keys are
        // therefore present whether or not someone is logged in.
        if (PersonManager.getInstance().isLoggedIn()) {
            accountID = PersonManager.getInstance().getUserIdString();
            data.put(1, accountID);
        } else {
            data.put(1, accountID);
        }
        data.put(113, StorageService.getInstance(LiveApplicationLike.context).getAppPreferences().getMediaServer());
        data.put(114, StorageService.getInstance(LiveApplicationLike.context).getAppPreferences().getRegionCode());
        data.put(51, StorageService.getInstance(LiveApplicationLike.context).getAppPreferences().isTestPlayback());
        receiver.receiveCommand(-1602, data, null);
        data.release();
    }
}
