/*
 * Shows a group's member list in one of three modes picked from the previous state: choosing
 * someone to mention after StateChat, plain viewing after StateGroupDetail, and otherwise a mode
 * that also lists team teachers. loadGroupMembers fetches the members and then their profiles. It
 * puts roles 400 and 300 in a teacher list and the rest in a member list, then sends the combined
 * list as command 1500. In the teacher mode, a known team id also lets loadTeamTeachers send the
 * mentor and tutor with a header as command 1501. Command 1900 pops back with the chosen data.
 */
package com.galvevio.course.module.main.state;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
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
import com.zy.mvvm.function.network.NetworkSubscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StateGroupMember extends State {

    private static StateGroupMember instance;
    private String groupId;
    private String teamId;
    /**
     * Chosen in onEnter from the previous state and read by both load callbacks; handleExit resets
     * it along with both ids.
     */
    private GroupMemberStatus memberStatus;

    public static StateGroupMember getInstance() {
        if (instance == null) {
            instance = new StateGroupMember();
        }
        return instance;
    }

    @Override
    protected void handleExit(ICommandReceiver receiver, StateManager manager, State nextState, IContainer data, IContainer sideData) {
        finishWithOption(receiver, false);
        groupId = null;
        teamId = null;
        memberStatus = null;
    }

    @Override
    protected void onEnter(ICommandReceiver receiver, StateManager manager, State preState, IContainer data, IContainer sideData) {
        // Both keys are optional; a missing group id leads to the pop below.
        if (data.containsKey(33)) {
            groupId = (String) data.get(33);
        }

        if (data.containsKey(63)) {
            teamId = (String) data.get(63);
        }

        // The choice depends on the class of the previous state, so any state other than StateChat
        // or StateGroupDetail gets SHOW_TEACHER_DETAIL.
        if (preState instanceof StateChat) {
            memberStatus = GroupMemberStatus.AT_SOMEONE;
        } else if (preState instanceof StateGroupDetail) {
            memberStatus = GroupMemberStatus.JUST_CHECK_MEMBER;
        } else {
            memberStatus = GroupMemberStatus.SHOW_TEACHER_DETAIL;
        }

        // The mode is written into the incoming container under key 64 so the screen receives it
        // with the rest of the data.
        data.put(64, memberStatus);

        startStateWithContainer(ScreenGroupMember.class, data);
        // The screen starts before this check, so an empty or missing group id opens it and then
        // pops.
        if (!TextUtils.isEmpty(groupId)) {
            loadGroupMembers();
        } else {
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
            case 1900:
                handled = true;
                // Without key 4 the command is still consumed but nothing happens.
                if (data != null && data.containsKey(4)) {
                    // Pops and passes the incoming data and sideData to popState, so the earlier
                    // state receives the selection.
                    manager.popState(data, sideData);
                }
                break;

            default:
                break;
        }

        return handled || super.handleCommand(receiver, manager, cmd, data, sideData);
    }

    private void loadGroupMembers() {
        TIMGroupManager.getInstance().getGroupMembers(groupId, new SszValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                super.onSuccess(timGroupMemberInfos);

                if (receiver == null) {
                    return;
                }

                if (timGroupMemberInfos == null || timGroupMemberInfos.isEmpty()) {
                    return;
                }
                List<String> senders = new ArrayList<>();
                for (TIMGroupMemberInfo memberInfo : timGroupMemberInfos) {
                    // When mentioning, the user's own IM id ("im_" plus the stored user id) is
                    // skipped so the user cannot pick themselves.
                    if (memberStatus == GroupMemberStatus.AT_SOMEONE) {
                        if (!memberInfo.getUser().equals("im_" + StorageService.getInstance(LiveApplicationLike.context).getUserPreferences().getUserId())) {
                            senders.add(memberInfo.getUser());
                        }
                    } else {
                        senders.add(memberInfo.getUser());
                    }
                }
                // Profiles are requested only for the collected ids, so in mention mode the user's
                // own profile is absent.
                TIMFriendshipManager.getInstance().getUsersProfile(senders, false, new SszValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                        super.onSuccess(timUserProfiles);

                        List<MemberItem> members = new ArrayList<>();
                        List<MemberItem> teachers = new ArrayList<>();

                        for (int i = 0; i < timUserProfiles.size(); i++) {

                            TIMUserProfile timUserProfile = timUserProfiles.get(i);

                            MemberItem memberItem = new MemberItem(timUserProfile.getIdentifier(), timUserProfile.getNickName(), timUserProfile.getFaceUrl());

                            boolean isTeacher = false;
                            // only the first matching group member decides the role
                            for (TIMGroupMemberInfo timGroupMemberInfo : timGroupMemberInfos) {
                                if (timGroupMemberInfo.getUser().equals(timUserProfile.getIdentifier())) {
                                    String memberRole = null;
                                    // Role 400 becomes "1" and 300 becomes "2". A member with any
                                    // other role goes to the plain member list, and so does a
                                    // profile with no matching member.
                                    if (timGroupMemberInfo.getRole() == 400) {
                                        memberRole = "1";
                                    }
                                    if (timGroupMemberInfo.getRole() == 300) {
                                        memberRole = "2";
                                    }
                                    if (!TextUtils.isEmpty(memberRole)) {
                                        memberItem.setRole(memberRole);
                                        teachers.add(memberItem);
                                        isTeacher = true;
                                    }
                                    break;
                                }
                            }
                            if (!isTeacher) {
                                members.add(memberItem);
                            }
                        }

                        // Example: profiles A (role 300), B (role 400) and C (another role) give
                        // teachers [A "2", B "1"], sorted to [B, A] and placed before C, so the
                        // list sent is [B, A, C]. In SHOW_TEACHER_DETAIL mode the teachers are
                        // left out here and only C is sent.
                        if (!teachers.isEmpty() && memberStatus != GroupMemberStatus.SHOW_TEACHER_DETAIL) {
                            MemberItem[] teacherArr = new MemberItem[teachers.size()];
                            teachers.toArray(teacherArr);
                            sortMembersByRole(teacherArr);
                            // Inserting at index 0 keeps the teachers ahead of all other members.
                            members.addAll(0, Arrays.asList(teacherArr));
                        }

                        if (receiver != null) {
                            Cargo resp = Cargo.obtain();
                            resp.put(4, members);
                            receiver.receiveCommand(1500, resp, null);
                            resp.release();
                        }

                        // Team teachers are fetched only after the 1500 list is sent, and only in
                        // the teacher mode with a team id.
                        if (!TextUtils.isEmpty(teamId) && memberStatus == GroupMemberStatus.SHOW_TEACHER_DETAIL) {
                            loadTeamTeachers();
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        super.onError(i, s);
                        sendCodedMessage(i, s);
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

    private void loadTeamTeachers() {
        NetService.getInstance().getApi().getTeamTeachers(teamId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber(receiver) {
                    @Override
                    protected void onSuccess(@NonNull ResultBean bean) {
                        onTeamTeachersLoaded((TeamTeachersBean) bean);
                    }

                    protected void onTeamTeachersLoaded(@NonNull TeamTeachersBean bean) {
                        // Missing data or a missing team sends nothing.
                        if (bean.getData() == null || bean.getData().getTeam() == null)
                            return;

                        TeamTeachersBean.DataBean.TeamBean.MentorBean mentor = bean.getData().getTeam().getMentor();
                        TeamTeachersBean.DataBean.TeamBean.TutorBean tutor = bean.getData().getTeam().getTutor();

                        List<Object> teacherItems = new ArrayList<>();

                        if (mentor != null) {
                            // String.valueOf followed by replace removes any "imt_" prefix, so
                            // "imt_42" becomes "42". The mentor gets role "1", the same code that
                            // role 400 gets above.
                            TeacherMemberItem teacherMentor = new TeacherMemberItem(String.valueOf(mentor.getId()).replace("imt_", ""), mentor.getUsername(), mentor.getAvatarUrl(), "1", mentor.getIntroSimple());
                            teacherItems.add(teacherMentor);
                        }
                        if (tutor != null) {
                            // The tutor gets role "2", the same code as role 300, and is listed
                            // after the mentor.
                            TeacherMemberItem teacherTutor = new TeacherMemberItem(String.valueOf(tutor.getId()).replace("imt_", ""), tutor.getUsername(), tutor.getAvatarUrl(), "2", tutor.getIntroSimple());
                            teacherItems.add(teacherTutor);
                        }

                        // With neither teacher present, the header is not sent either.
                        if (teacherItems.isEmpty()) {
                            return;
                        }

                        // A header for the student list follows the teachers and separates them
                        // from the members sent with 1500.
                        teacherItems.add(new TipsItem("学生列表"));

                        if (receiver != null) {
                            Cargo resp = Cargo.obtain();
                            resp.put(4, teacherItems);
                            receiver.receiveCommand(1501, resp, null);
                            resp.release();
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        showToastTip(msg);
                    }
                });

    }

    /**
     * Sorts in place with a bubble sort, ascending by the numeric value of the role, so "1" comes
     * before "2".
     */
    private void sortMembersByRole(MemberItem[] items) {
        int i, j;
        int n = items.length;
        for (i = 0; i < n; i++) {
            for (j = 1; j < n - i; j++) {
                // A pair where either role is empty stays in place; every teacher passed in here
                // has a role set.
                if (!TextUtils.isEmpty(items[j - 1].getRole()) && !TextUtils.isEmpty(items[j].getRole())) {
                    // Only a strictly larger role swaps, so teachers with equal roles keep their
                    // profile order. Integer.valueOf needs numeric roles, which the "1" and "2"
                    // set here are.
                    if (Integer.valueOf(items[j - 1].getRole()) > Integer.valueOf(items[j].getRole())) {
                        MemberItem temp = items[j - 1];
                        items[j - 1] = items[j];
                        items[j] = temp;
                    }
                }
            }
        }
    }
}
