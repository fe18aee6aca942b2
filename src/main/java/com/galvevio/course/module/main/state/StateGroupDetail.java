/*
 * Backs the group profile screen. onEnter reads the group id from key 33, opens ScreenGroupDetail
 * and starts three independent IM SDK requests. Their results reach the screen as commands 1400
 * (group info), 1401 (notification on or off) and 1402 (member profiles). The id is held in a
 * field until exit, and the callbacks check the inherited receiver before sending. Screen commands
 * push StateGroupMember or StateGroupNotification with the same id, or change this user's receive
 * option, which sends 1401 again on success.
 */
package com.galvevio.course.module.main.state;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.course.contract.SszTIMCallBack;
import com.galvevio.course.contract.SszValueCallBack;
import com.galvevio.course.module.main.screen.groupdetail.ScreenGroupDetail;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// 用户查看群资料页面的状态
public class StateGroupDetail extends State {

    private static StateGroupDetail instance;
    /**
     * Set in onEnter and read by every request and push; it is null again after handleExit.
     */
    private String groupId;

    public static StateGroupDetail getInstance() {
        if (instance == null) {
            instance = new StateGroupDetail();
        }
        return instance;
    }

    @Override
    protected void handleExit(ICommandReceiver receiver, StateManager manager, State nextState, IContainer data, IContainer sideData) {
        // The screen is closed before the id is cleared.
        finishWithOption(receiver, false);
        groupId = null;
    }

    @Override
    protected void onEnter(ICommandReceiver receiver, StateManager manager, State preState, IContainer data, IContainer sideData) {
        // The screen opens before the id check, so a missing id opens it and then pops right away.
        startState(ScreenGroupDetail.class);
        if (data != null && data.containsKey(33)) {
            groupId = (String) data.get(33);
            // The three requests run independently, and their results may reach the screen in any
            // order.
            loadGroupInfo();
            loadGroupMembers();
            loadSelfInfo();
        } else {
            // Without a group id no request is made and the state leaves.
            pop();
        }
    }

    @Override
    protected void onResume(ICommandReceiver receiver, StateManager manager, State preState, IContainer data, IContainer sideData) {
    }

    @Override
    protected void onPause(ICommandReceiver receiver, StateManager manager, State nextState, IContainer data, IContainer sideData) {
    }

    @Override
    public boolean handleCommand(ICommandReceiver receiver, StateManager manager, int cmd, IContainer data, IContainer sideData) {
        boolean handled = false;
        switch (cmd) {
            case 2001: {
                handled = true;
                Cargo param = Cargo.obtain();
                param.put(33, groupId);
                // StateGroupMember entered from this state chooses its view-only member mode.
                manager.pushState(StateGroupMember.getInstance(), param, null);
                // The container from Cargo.obtain is released once pushState returns.
                param.release();
                break;
            }
            case 2002: {
                handled = true;
                Cargo param = Cargo.obtain();
                param.put(33, groupId);
                // Same id hand-off as command 2001, but to the notification state.
                manager.pushState(StateGroupNotification.getInstance(), param, null);
                param.release();
                break;
            }
            case 2000:
                handled = true;
                if (data != null && data.containsKey(34)) {
                    // The Boolean under key 34 is unboxed into the boolean parameter of
                    // setMessageNotify.
                    setMessageNotify((Boolean) data.get(34));
                }
                break;

            default:
                break;

        }
        // The three known commands are consumed here; any other command goes to the superclass.
        return handled || super.handleCommand(receiver, manager, cmd, data, sideData);
    }

    private void loadGroupInfo() {
        // The SDK takes a list of ids, so the single id is wrapped in one.
        TIMGroupManager.getInstance().getGroupInfo(Arrays.asList(groupId), new SszValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onSuccess(final List<TIMGroupDetailInfo> timGroupDetailInfos) {
                super.onSuccess(timGroupDetailInfos);
                if (receiver == null) {
                    return;
                }

                // A null or empty result closes the state instead of leaving the screen without
                // data.
                if (timGroupDetailInfos == null || timGroupDetailInfos.isEmpty()) {
                    pop();
                    return;
                }
                Cargo resp = Cargo.obtain();
                // Only the first entry is sent, matching the single id that was requested.
                resp.put(4, timGroupDetailInfos.get(0));
                receiver.receiveCommand(1400, resp, null);
                resp.release();
            }

            @Override
            public void onError(int i, String s) {
                super.onError(i, s);
                // Errors are forwarded with their code and, unlike an empty result, do not pop the
                // state.
                sendCodedMessage(i, s);
            }
        });
    }

    private void loadSelfInfo() {
        TIMGroupManager.getInstance().getSelfInfo(groupId, new SszValueCallBack<TIMGroupSelfInfo>() {
            @Override
            public void onSuccess(TIMGroupSelfInfo timGroupSelfInfo) {
                super.onSuccess(timGroupSelfInfo);
                if (receiver == null) {
                    return;
                }

                // With no option returned nothing is sent, so the screen's toggle stays as it was.
                if (timGroupSelfInfo != null && timGroupSelfInfo.getRecvOpt() != null) {
                    Cargo resp = Cargo.obtain();
                    // True only for ReceiveAndNotify; any other option, such as ReceiveNotNotify,
                    // gives false.
                    boolean notify = timGroupSelfInfo.getRecvOpt().getValue() == TIMGroupReceiveMessageOpt.ReceiveAndNotify.getValue();
                    resp.put(34, notify);
                    receiver.receiveCommand(1401, resp, null);
                    resp.release();
                }
            }

            @Override
            public void onError(int i, String s) {
                super.onError(i, s);
                sendCodedMessage(i, s);
            }
        });
    }

    private void loadGroupMembers() {
        TIMGroupManager.getInstance().getGroupMembers(groupId, new SszValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onSuccess(final List<TIMGroupMemberInfo> timGroupMemberInfos) {
                super.onSuccess(timGroupMemberInfos);
                if (receiver == null) {
                    return;
                }

                // An empty member list sends no 1402 at all.
                if (timGroupMemberInfos == null || timGroupMemberInfos.isEmpty()) {
                    return;
                }
                // Each member's user id is collected so all the profiles can be fetched in one
                // call.
                List<String> senders = new ArrayList<>();
                for (TIMGroupMemberInfo timGroupMemberInfo : timGroupMemberInfos) {
                    senders.add(timGroupMemberInfo.getUser());
                }
                TIMFriendshipManager.getInstance().getUsersProfile(senders, false, new SszValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                        super.onSuccess(timUserProfiles);
                        if (receiver == null) {
                            return;
                        }

                        if (timUserProfiles == null || timUserProfiles.isEmpty()) {
                            return;
                        }

                        Cargo resp = Cargo.obtain();
                        resp.put(4, timUserProfiles);
                        receiver.receiveCommand(1402, resp, null);
                        resp.release();
                    }

                    @Override
                    public void onError(int i, String s) {
                        super.onError(i, s);
                        // Unlike the other failures here, a failed profile fetch shows the plain
                        // message and closes the state.
                        postMessage(s);
                        pop();
                    }
                });
            }

            @Override
            public void onError(int i, String s) {
                super.onError(i, s);
                sendCodedMessage(i, s);
            }
        });
    }

    private void setMessageNotify(final boolean notify) {
        // true maps to ReceiveAndNotify and false to ReceiveNotNotify.
        TIMGroupReceiveMessageOpt opt = notify ? TIMGroupReceiveMessageOpt.ReceiveAndNotify : TIMGroupReceiveMessageOpt.ReceiveNotNotify;
        // The change targets the logged-in user's own membership in this group.
        TIMGroupManager.ModifyMemberInfoParam request = new TIMGroupManager.ModifyMemberInfoParam(groupId, TIMManager.getInstance().getLoginUser());
        request.setReceiveMessageOpt(opt);
        TIMGroupManager.getInstance().modifyMemberInfo(request, new SszTIMCallBack() {
            @Override
            public void onError(int i, String s) {
                super.onError(i, s);
                sendCodedMessage(i, s);
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                if (receiver != null) {
                    Cargo resp = Cargo.obtain();
                    // Sends the requested value with the same command and key as loadSelfInfo, so
                    // the screen updates the same way it does on load.
                    resp.put(34, notify);
                    receiver.receiveCommand(1401, resp, null);
                    resp.release();
                }
            }
        });
    }
}
