/*
 * Shows the notification screen for one group. On entry it reads a group id from the incoming
 * cargo under key 33 and asks the IM SDK's group manager for that group's details. The first
 * result goes to the receiver as command 1900 under key 4. If the id is absent or the lookup
 * returns nothing, the state pops itself; lookup errors go out through sendCodedMessage. The id
 * stays in a field from entry to exit and is cleared on exit.
 */
package com.galvevio.course.module.main.state;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.course.contract.SszValueCallBack;
import com.galvevio.course.module.main.screen.groupnotification.ScreenGroupNotification;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;

import java.util.Arrays;
import java.util.List;

public class StateGroupNotification extends State {

    private static StateGroupNotification instance;

    public static StateGroupNotification getInstance() {
        // Creates one shared instance on first use. Fields such as groupId live on that instance
        // across entries until handleExit resets them.
        if (instance == null) {
            instance = new StateGroupNotification();
        }
        return instance;
    }

    private String groupId;

    @Override
    protected void onEnter(ICommandReceiver receiver, StateManager manager, State preState, IContainer preCargo,
            IContainer postCargo) {
        // The screen starts before the id check, so a cargo without key 33 still starts the screen
        // and then pops it.
        startState(ScreenGroupNotification.class);
        if (preCargo != null && preCargo.containsKey(33)) {
            groupId =  (String) preCargo.get(33);
            loadGroupInfo();
        } else {
            pop();
        }
    }

    private void loadGroupInfo() {
        // getGroupInfo takes a list, so the single id is wrapped in a one-element list. The reply
        // arrives later through the callback, not inside this call.
        TIMGroupManager.getInstance().getGroupInfo(Arrays.asList(groupId), new SszValueCallBack() {
            @Override
            public void onError(int code, String desc) {
                super.onError(code, desc);
                sendCodedMessage(code, desc);
            }

            @Override
            public void onSuccess(Object obj) {
                handleGroupInfo((List<TIMGroupDetailInfo>) obj);
            }

            public void handleGroupInfo(List<TIMGroupDetailInfo> groupInfo) {
                super.onSuccess(groupInfo);
                // With no receiver attached when the reply arrives, the result is dropped without
                // popping.
                if (receiver == null) {
                    return;
                }

                // An empty or null reply leaves nothing to show, so the state leaves.
                if (groupInfo == null || groupInfo.isEmpty()) {
                    pop();
                    return;
                }

                Cargo cargo = Cargo.obtain();
                // Only the first entry is sent, since exactly one id was requested.
                cargo.put(4, groupInfo.get(0));
                receiver.receiveCommand(1900, cargo, null);
                // The cargo is released once receiveCommand returns.
                cargo.release();
            }
        });
    }

    @Override
    protected void handleExit(ICommandReceiver receiver, StateManager manager, State postState, IContainer preCargo,
            IContainer postCargo) {
        finishWith(receiver);
        groupId = null;
    }

    @Override
    protected void onPause(ICommandReceiver receiver, StateManager manager, State postState, IContainer preCargo,
            IContainer postCargo) {

    }

    @Override
    protected void onResume(ICommandReceiver receiver, StateManager manager, State preState, IContainer preCargo,
            IContainer postCargo) {

    }
}
