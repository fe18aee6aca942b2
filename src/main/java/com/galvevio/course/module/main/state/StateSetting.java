/*
 * Opens ScreenSetting and turns its commands into navigation or a change to the voice setting.
 * Four commands push another singleton state on the manager, and one forwards command 8 to the
 * receiver. Two commands deal with the voice flag kept in app preferences: one reports it, and one
 * flips it and stores the new value. Both voice commands send the current value under key 132 as
 * commands 2606 and 2607, sharing one cargo.
 */
package com.galvevio.course.module.main.state;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.module.main.screen.ScreenSetting;
import com.galvevio.course.service.storage.StorageService;

/**
 * Describe:设置
 */
public class StateSetting extends State {

    private static StateSetting instance;


    @Override
    protected void handleExit(ICommandReceiver iCommandReceiver, StateManager stateManager, State toState, IContainer enterContainer, IContainer exitOption) {
        // The base exit handling runs before finishWith, so both take effect on every exit.
        super.handleExit(iCommandReceiver, stateManager, toState, enterContainer, exitOption);
        finishWith(iCommandReceiver);
    }

    @Override
    protected void onPause(ICommandReceiver iCommandReceiver, StateManager stateManager, State fromState, IContainer enterContainer, IContainer enterOption) {

    }

    @Override
    protected void onResume(ICommandReceiver iCommandReceiver, StateManager stateManager, State fromState, IContainer enterContainer, IContainer enterOption) {

    }

    @Override
    protected void onEnter(ICommandReceiver iCommandReceiver, StateManager stateManager, State fromState, IContainer enterContainer, IContainer enterOption) {
        startState(ScreenSetting.class);
    }

    public static StateSetting getInstance() {
        if (instance == null) {
            instance = new StateSetting();
        }
        return instance;
    }

    @Override
    public boolean handleCommand(ICommandReceiver iCommandReceiver, StateManager stateManager, int cmdId, IContainer params, IContainer response) {
        boolean isConsume = false;
        switch (cmdId) {
            case 3901:

                stateManager.pushState(StateFriendsList.getInstance(), null, null);
                isConsume = true;
                break;
            case 3902:
                // The same cargo goes out with 2606 and 2607, so both receive an identical key 132
                // value.
                Cargo voiceCargo = Cargo.obtain();
                voiceCargo.put(132, (boolean) StorageService.getInstance(LiveApplicationLike.appContext).getAppPreferences().isVoiceOpen());
                sendCommand(2606, voiceCargo, null);
                sendCommand(2607, voiceCargo, null);
                isConsume = true;
                break;
            case 3903:
                // Example: with voice stored as open, 3903 writes false, reads it back and sends
                // false under key 132 to both 2606 and 2607.
                boolean openState = StorageService.getInstance(LiveApplicationLike.appContext).getAppPreferences().isVoiceOpen();
                StorageService.getInstance(LiveApplicationLike.appContext).getAppPreferences().setVoiceOpen(!openState);//保存到本地
                Cargo voiceCargo1 = Cargo.obtain();
                voiceCargo1.put(132, (boolean) StorageService.getInstance(LiveApplicationLike.appContext).getAppPreferences().isVoiceOpen());
                sendCommand(2606, voiceCargo1, null);
                sendCommand(2607, voiceCargo1, null);
                isConsume = true;
                break;
            case 3900:
                stateManager.pushState(StateDeviceTest.getInstance(), null, null);
                isConsume = true;
                break;
            case 3904:
                stateManager.pushState(StateLiveExperience.getInstance(), null, null);
                isConsume = true;
                break;
            case 3905:
                // Command 8 goes directly to the receiver with no payload rather than through
                // sendCommand.
                receiver.receiveCommand(8,null,null);
                isConsume = true;

                break;
        }
        return isConsume || super.handleCommand(iCommandReceiver, stateManager, cmdId, params, response);
    }

}
