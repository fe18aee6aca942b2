/*
 * Shows the details of one IM group. initData reads the group id from the "cargo" argument and
 * starts three independent SDK requests: group info, the member list (which then chains into a
 * profile lookup), and the current user's own membership settings. Each callback packs its result
 * into a Cargo and passes it to ScreenGroupDetail.handleEvent under its own event code (1400, 1402
 * or 1401). ChatMessage events arrive over EventBus, and code 2000 carries a notification toggle
 * that is written back through updateReceiveOpt. initData dereferences screen, so it relies on
 * createEmptyView having already built the view.
 */
package com.zy.course.module.chat;

import android.os.Bundle;
import android.view.View;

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
import com.zy.course.base.IMFragment;
import com.zy.course.event.ChatMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupDetailFragment extends IMFragment {

    /**
     * Created in createEmptyView. The SDK callbacks check it for null before handing results to
     * it.
     */
    private ScreenGroupDetail screen;

    /**
     * Set from cargo key 33 in initData and read by every request method. If the key is missing it
     * stays null, and no load is started.
     */
    private String              groupId;

    @Override
    protected void initViews(View targetView) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        screen.reportPageScene();
        screen.checkStatistic();
        // Registration happens whether or not a group id is found, so the unregister call in
        // onDestroyView always has a matching register.
        EventBus.getDefault()
                .register(this);
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments Bundle; the Cargo under "cargo" may be absent.
        Cargo cargo = (Cargo) getArguments().getSerializable("cargo");
        // Without key 33 nothing loads, and the screen stays as it was constructed.
        if (cargo != null && cargo.containsKey(33)) {
            groupId = (String) cargo.get(33);
            // The three requests do not depend on each other. Their callbacks can arrive in any
            // order, and each one updates the screen through its own event code.
            loadGroupInfo();
            loadGroupMembers();
            loadSelfInfo();
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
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
        // Releases the screen's subscriptions and the EventBus registration made in initData. This
        // comes after super.onDestroyView().
        screen.unsubscribeAll();
        screen.onHidden();
        EventBus.getDefault()
                .unregister(this);
    }

    @Override
    protected View createEmptyView() {
        screen = new ScreenGroupDetail(getContext());
        return screen;
    }

    /**
     * Delivered on the main thread, so updateReceiveOpt and any screen updates start from the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChatMessage event) {
        int code = event.getCode();
        IContainer container = event.getData();
        switch (code) {
            // Key 34 holds a boolean: true asks for ReceiveAndNotify, false for ReceiveNotNotify.
            // An event without that key is ignored.
            case 2000:
                if (container != null && container.containsKey(34)) {
                    boolean status = (boolean) container.get(34);
                    updateReceiveOpt(status);
                }
                break;
            case 2001:
                Cargo cargo = Cargo.create();
                cargo.put(33, groupId);
                cargo.clear();
                break;
            case 2002:
                Cargo reportCargo = Cargo.create();
                reportCargo.put(33, groupId);
                reportCargo.clear();
                break;
            default:
                break;
        }
    }

    /**
     * Requests info for a one-element list holding groupId. The first returned entry goes to the
     * screen as event 1400 under key 4.
     */
    private void loadGroupInfo() {
        TIMGroupManager.getInstance()
                .getGroupInfo(Arrays.asList(groupId), new SszValueCallBack<List<TIMGroupDetailInfo>>() {
                    @Override
                    public void onSuccess(List<TIMGroupDetailInfo> infos) {
                        handleGroupInfo(infos);
                    }

                    @Override
                    public void onError(int code, String text) {
                        // Calls the base callback's error handling, then forwards the SDK code and
                        // text to sendIMMessage from IMFragment.
                        super.onError(code, text);
                        sendIMMessage(code, text);
                    }

                    // Calls super.onSuccess here because the overriding onSuccess above does not,
                    // so the base SszValueCallBack handling still runs once per response.
                    public void handleGroupInfo(List<TIMGroupDetailInfo> infos) {
                        super.onSuccess(infos);
                        if (screen == null) {
                            return;
                        }
                        if (infos != null && !infos.isEmpty()) {
                            Cargo cargo = Cargo.create();
                            // Only the first entry is passed on, since the request names a single
                            // group. A null or empty result sends nothing.
                            cargo.put(4, infos.get(0));
                            screen.handleEvent(1400, cargo, null);
                            cargo.clear();
                        }
                    }
                });
    }

    /**
     * Fetches the current user's membership record in this group and reduces its receive option to
     * a single boolean for the screen.
     */
    private void loadSelfInfo() {
        TIMGroupManager.getInstance()
                .getSelfInfo(groupId, new SszValueCallBack<TIMGroupSelfInfo>() {
                    @Override
                    public void onSuccess(TIMGroupSelfInfo timGroupSelfInfo) {
                        handleSelfInfo(timGroupSelfInfo);
                    }

                    @Override
                    public void onError(int code, String text) {
                        super.onError(code, text);
                        sendIMMessage(code, text);
                    }

                    public void handleSelfInfo(TIMGroupSelfInfo timGroupSelfInfo) {
                        super.onSuccess(timGroupSelfInfo);
                        if (screen == null) {
                            return;
                        }
                        if (timGroupSelfInfo != null && timGroupSelfInfo.getRecvOpt() != null) {
                            Cargo cargo = Cargo.create();
                            // True only when the option's value equals ReceiveAndNotify's value.
                            // Any other option, for example ReceiveNotNotify, gives false. Event
                            // 1401 is the same code updateReceiveOpt sends after a successful
                            // change, so both paths give the screen the same key-34 boolean.
                            cargo.put(34,
                                    timGroupSelfInfo.getRecvOpt()
                                            .getValue() == TIMGroupReceiveMessageOpt.ReceiveAndNotify.getValue());
                            screen.handleEvent(1401, cargo, null);
                            cargo.clear();

                        }
                    }
                });
    }

    /**
     * Two-stage load: the member list comes first, then the member ids are used in a profile
     * request. A null or empty member list stops before the second request is made.
     */
    private void loadGroupMembers() {
        TIMGroupManager.getInstance()
                .getGroupMembers(groupId, new SszValueCallBack<List<TIMGroupMemberInfo>>() {
                    @Override
                    public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                        handleMembers(timGroupMemberInfos);
                    }

                    @Override
                    public void onError(int code, String text) {
                        super.onError(code, text);
                        sendIMMessage(code, text);
                    }

                    public void handleMembers(List<TIMGroupMemberInfo> infos) {
                        super.onSuccess(infos);
                        if (screen == null) {
                            return;
                        }
                        if (infos == null || infos.isEmpty()) {
                            return;
                        }
                        List<String> usernames = new ArrayList<>();
                        for (TIMGroupMemberInfo info : infos) {
                            // Ids keep the order of the member list. Members a, b, c produce the
                            // request list [a, b, c].
                            usernames.add(info.getUser());
                        }
                        TIMFriendshipManager.getInstance()
                                .getUsersProfile(usernames, false, new SszValueCallBack<List<TIMUserProfile>>() {
                                    @Override
                                    public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                                        handleProfiles(timUserProfiles);
                                    }

                                    @Override
                                    public void onError(int code, String text) {
                                        super.onError(code, text);
                                        // Errors from the profile lookup are shown as a toast
                                        // using the text alone, unlike the other requests, which
                                        // go through sendIMMessage.
                                        showToast(text);
                                    }

                                    public void handleProfiles(List<TIMUserProfile> profiles) {
                                        super.onSuccess(profiles);
                                        if (screen == null) {
                                            return;
                                        }
                                        if (profiles == null || profiles.isEmpty()) {
                                            return;
                                        }
                                        Cargo cargo = Cargo.create();
                                        // The whole profile list is sent as event 1402. An empty
                                        // or null list sends nothing.
                                        cargo.put(4, profiles);
                                        screen.handleEvent(1402, cargo, null);
                                        cargo.clear();
                                    }
                                });
                    }
                });
    }

    /**
     * Maps the boolean to an SDK option: true becomes ReceiveAndNotify, false becomes
     * ReceiveNotNotify. It then modifies the logged-in user's member record in groupId.
     */
    private void updateReceiveOpt(final boolean receiveAndNotify) {
        TIMGroupReceiveMessageOpt option;
        if (receiveAndNotify) {
            option = TIMGroupReceiveMessageOpt.ReceiveAndNotify;
        } else {
            option = TIMGroupReceiveMessageOpt.ReceiveNotNotify;
        }
        // The parameter targets the member entry of the current login user within this group.
        TIMGroupManager.ModifyMemberInfoParam param = new TIMGroupManager.ModifyMemberInfoParam(groupId,
                TIMManager.getInstance()
                        .getLoginUser());
        param.setReceiveMessageOpt(option);
        TIMGroupManager.getInstance()
                .modifyMemberInfo(param, new SszTIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        super.onError(i, s);
                        sendIMMessage(i, s);
                    }

                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                        // The screen gets the new value only after the server accepts it. On error
                        // no event is sent, and the code and text go to sendIMMessage.
                        if (screen != null) {
                            Cargo cargo = Cargo.create();
                            cargo.put(34, receiveAndNotify);
                            screen.handleEvent(1401, cargo, null);
                            cargo.clear();
                        }
                    }
                });
    }

}
