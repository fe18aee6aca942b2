/*
 * Lists the members of an IM group. The member list for chatroomId is loaded, then the users'
 * profiles are fetched and turned into MemberItem rows for ScreenGroupMember.setMembers. Members
 * with SDK role 400 or 300 are tagged "1" or "2" and separated from regular members. Outside
 * SHOW_TEACHER_DETAIL mode they are sorted by tag and placed first; in that mode they are left
 * out. In SHOW_TEACHER_DETAIL mode with a team id, the team's mentor and tutor are then fetched
 * from the backend and passed to prependMembers with a header row. initData fixes status before
 * loading, and the callbacks read it later.
 */
package com.zy.course.module.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.contract.SszValueCallBack;
import com.galvevio.course.module.main.screen.groupmember.GroupMemberStatus;
import com.galvevio.course.module.main.screen.groupmember.MemberItem;
import com.galvevio.course.module.main.screen.groupmember.ScreenGroupMember;
import com.galvevio.course.module.main.screen.groupmember.TeacherMemberItem;
import com.galvevio.course.module.main.screen.groupmember.TipsItem;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.TeamTeachersBean;
import com.galvevio.course.service.storage.StorageService;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMUserProfile;
import com.zy.course.base.IMFragment;
import com.zy.course.event.ChatMessage;
import com.zy.mvvm.function.network.NetworkSubscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

public class GroupMemberFragment extends IMFragment {

    /**
     * Built in createEmptyView before initData uses it.
     */
    private ScreenGroupMember screen;

    /**
     * Read from the "chatroom_id" argument. If that key is absent it stays null and is still
     * passed to getGroupMembers.
     */
    private String            chatroomId;

    /**
     * Decides whether the current user is filtered out and where admin rows go. It must be set
     * before loadMembers, because the callbacks read it.
     */
    private GroupMemberStatus status;

    /**
     * Read from "team_id". When it is null or empty, loadTeamTeachers is skipped.
     */
    private String            teamId;

    @Override
    protected void initViews(View targetView) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        screen.reportPageScene();
        screen.checkStatistic();
        // Paired with the unregister call in onDestroyView.
        EventBus.getDefault()
                .register(this);
        if (getArguments().containsKey("chatroom_id")) {
            // String.valueOf turns a null value stored under the key into the four-character text
            // "null".
            chatroomId = String.valueOf(getArguments().getString("chatroom_id"));
        }
        if (getArguments().containsKey("team_id")) {
            teamId = String.valueOf(getArguments().getString("team_id"));
        }
        // Assigned before loadMembers, so the member callbacks run in SHOW_TEACHER_DETAIL mode.
        status = GroupMemberStatus.SHOW_TEACHER_DETAIL;
        loadMembers();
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
        screen.unsubscribeAll();
        screen.onHidden();
        EventBus.getDefault()
                .unregister(this);
    }

    @Override
    protected View createEmptyView() {
        screen = new ScreenGroupMember(getContext());
        return screen;
    }

    private void loadMembers() {
        TIMGroupManager.getInstance()
                .getGroupMembers(chatroomId, new SszValueCallBack<List<TIMGroupMemberInfo>>() {
                    @Override
                    public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                        handleMembers(timGroupMemberInfos);
                    }

                    @Override
                    public void onError(int code, String text) {
                        super.onError(code, text);
                        sendIMMessage(code, text);
                    }

                    // Calls super.onSuccess because the overriding onSuccess skips it.
                    public void handleMembers(List<TIMGroupMemberInfo> infos) {
                        super.onSuccess(infos);
                        // A null or empty member list ends the load, and nothing is sent to the
                        // screen.
                        if (infos == null || infos.isEmpty()) {
                            return;
                        }
                        List<String> usernames = new ArrayList<>();
                        for (TIMGroupMemberInfo info : infos) {
                            // In AT_SOMEONE mode the current user is matched as "im_" plus the
                            // stored user id. A stored id of 42 leaves member "im_42" out of the
                            // profile request.
                            if (status == GroupMemberStatus.AT_SOMEONE) {
                                // leave out the current user when picking someone to mention
                                if (!info.getUser()
                                        .equals("im_" + StorageService.getInstance(
                                                        LiveApplicationLike.application)
                                                .getUserPreferences()
                                                .getUserId())) {
                                    usernames.add(info.getUser());
                                }
                            } else {
                                usernames.add(info.getUser());
                            }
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
                                        sendIMMessage(code, text);
                                    }

                                    // Called back once profiles arrive. The member list infos from
                                    // the outer callback is still in scope, which is how role data
                                    // is joined to profiles.
                                    public void handleProfiles(List<TIMUserProfile> profiles) {
                                        super.onSuccess(profiles);
                                        List<MemberItem> items = new ArrayList<>();
                                        List<MemberItem> managerItems = new ArrayList<>();
                                        // Profiles are processed in returned order. Each profile
                                        // becomes one MemberItem, which goes into either
                                        // managerItems or items.
                                        for (int i = 0; i < profiles.size(); i++) {
                                            boolean managerStatus = false;
                                            TIMUserProfile userProfile = profiles.get(i);
                                            MemberItem memberItem = new MemberItem(userProfile.getIdentifier(),
                                                    userProfile.getNickName(), userProfile.getFaceUrl());
                                            // Finds the member record whose user equals the
                                            // profile identifier to read its role. A profile with
                                            // no matching record stays a regular item.
                                            for (TIMGroupMemberInfo memberInfo : infos) {
                                                if (memberInfo.getUser()
                                                        .equals(userProfile.getIdentifier())) {
                                                    String role = null;
                                                    // SDK roles are mapped to tags: 400 becomes "1" and
                                                    // 300 becomes "2". Any other role leaves role null,
                                                    // so the member stays in items.
                                                    if (memberInfo.getRole() == 400) {
                                                        // 超级管理员
                                                        role = "1";
                                                    }
                                                    if (memberInfo.getRole() == 300) {
                                                        // 普通管理员
                                                        role = "2";
                                                    }
                                                    if (!TextUtils.isEmpty(role)) {
                                                        memberItem.setRole(role);
                                                        managerItems.add(memberItem);
                                                        managerStatus = true;
                                                    }
                                                    // Stops at the first matching record, so a duplicate
                                                    // member entry cannot add the same profile twice.
                                                    break;
                                                }
                                            }
                                            if (!managerStatus) {
                                                items.add(memberItem);
                                            }
                                        }
                                        // Admins are prepended only outside SHOW_TEACHER_DETAIL.
                                        // Example: A with role 400, B with another role, C with
                                        // role 300 gives [A, C, B] in other modes, but only [B] in
                                        // SHOW_TEACHER_DETAIL, since admins sit in neither list
                                        // there.
                                        if (!managerItems.isEmpty() && status != GroupMemberStatus.SHOW_TEACHER_DETAIL) {
                                            MemberItem[] itemArray = new MemberItem[managerItems.size()];
                                            managerItems.toArray(itemArray);
                                            sortByRole(itemArray);
                                            items.addAll(0, Arrays.asList(itemArray));
                                        }
                                        Cargo cargo = Cargo.create();
                                        cargo.put(4, items);
                                        screen.setMembers(cargo);
                                        cargo.clear();

                                        // loadTeamTeachers starts only after setMembers, so its
                                        // later prependMembers call comes after the member list is
                                        // on the screen.
                                        if (!TextUtils.isEmpty(teamId) && status == GroupMemberStatus.SHOW_TEACHER_DETAIL) {
                                            loadTeamTeachers();
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * Bubble sort in place, ascending by numeric role tag. Example: ["2","1"] becomes ["1","2"]. A
     * pair is swapped only when both tags are non-empty. Integer.valueOf needs numeric tags, and
     * the only caller passes items tagged "1" or "2".
     */
    private void sortByRole(MemberItem[] items) {
        int length = items.length;
        // After pass i, the largest tag among the first length-i items has moved to the end, so
        // the inner loop bound length-i shrinks each pass.
        for (int i = 0; i < length; i++) {
            for (int j = 1; j < length - i; j++) {
                if (!TextUtils.isEmpty(items[j - 1].getRole()) && !TextUtils.isEmpty(items[j].getRole())) {
                    int role1 = Integer.valueOf(items[j - 1].getRole());
                    int role2 = Integer.valueOf(items[j].getRole());
                    if (role1 > role2) {
                        MemberItem item = items[j - 1];
                        items[j - 1] = items[j];
                        items[j] = item;
                    }
                }
            }
        }
    }

    /**
     * Fetches the team's mentor and tutor. The request runs on the shared thread pool, and results
     * are delivered on the Android main thread so the screen can be updated directly.
     */
    private void loadTeamTeachers() {
        NetService.getInstance()
                .getBusinessService()
                .getTeamTeachers(teamId)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        // The cast assumes this endpoint's result is a TeamTeachersBean.
                        handleTeachers((TeamTeachersBean) resultBean);
                    }

                    protected void handleTeachers(@NonNull TeamTeachersBean resultBean) {
                        // A response without data or team ends silently, and the member list stays
                        // as already shown.
                        if (resultBean.getData() == null || resultBean.getData()
                                .getTeam() == null) {
                            return;
                        }
                        TeamTeachersBean.DataBean.TeamBean.MentorBean mentor = resultBean.getData()
                                .getTeam()
                                .getMentor();
                        TeamTeachersBean.DataBean.TeamBean.TutorBean tutor = resultBean.getData()
                                .getTeam()
                                .getTutor();
                        List<Object> items = new ArrayList<>();
                        if (mentor != null) {
                            // Builds the teacher id with String.valueOf and removes any "imt_"
                            // prefix, so "imt_7" becomes "7". The mentor is tagged "1" and the
                            // tutor "2".
                            items.add(new TeacherMemberItem(String.valueOf(mentor.getId())
                                    .replace("imt_", ""), mentor.getUsername(),
                                    mentor.getAvatarUrl(), "1", mentor.getIntroSimple()));
                        }
                        if (tutor != null) {
                            items.add(new TeacherMemberItem(String.valueOf(tutor.getId())
                                    .replace("imt_", ""), tutor.getUsername(),
                                    tutor.getAvatarUrl(), "2", tutor.getIntroSimple()));
                        }
                        // The header TipsItem goes after the teacher rows, giving the order
                        // mentor, tutor, header. Nothing is prepended when neither teacher exists.
                        if (!items.isEmpty()) {
                            items.add(new TipsItem("学生列表"));
                            Cargo cargo = Cargo.create();
                            cargo.put(4, items);
                            screen.prependMembers(cargo);
                            cargo.clear();
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        // A failed request only shows msg as a toast tip, and the member list
                        // stays unchanged.
                        showToastTip(msg);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChatMessage event) {
        int code = event.getCode();
        IContainer container = event.getData();
        if (code == 1900) {
            if (container != null && container.containsKey(4)) {

            }
        }
    }

}
