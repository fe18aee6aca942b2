// Stand-in for the Tencent IM SDK (v4 TIM API, com.tencent.imsdk); the real SDK needs libImSDK.so.
// Groups live in memory. Joining a group the stand-in has not seen creates it (the backend made
// it on the real server); createGroup makes one with a name. Error codes are the SDK's.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TIMGroupManager {

    private static final int ERR_GROUP_NOT_FOUND = 10010;
    private static final int ERR_NOT_GROUP_MEMBER = 10007;
    private static final int ROLE_NORMAL = 200;
    private static final int ROLE_OWNER = 400;

    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    private final Map<String, Group> groups = new LinkedHashMap<>();

    private TIMGroupManager() {
    }

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    /**
     * An id already in use reuses that group and overwrites its type, name and notification rather
     * than failing, and with no one logged in the call still succeeds, leaving a group with no
     * owner or members; the SDK fails in both cases.
     */
    public void createGroup(CreateGroupParam param, final TIMValueCallBack<String> callback) {
        final String groupId;
        synchronized (this) {
            groupId = param.groupId != null ? param.groupId : "group_" + System.nanoTime();
            Group group = group(groupId);
            group.type = param.type;
            group.name = param.name;
            group.notification = param.notification;
            String user = TIMManager.getInstance().getLoginUser();
            if (!user.isEmpty()) {
                group.owner = user;
                group.join(user, ROLE_OWNER);
            }
        }
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(groupId);
            }
        });
    }

    /**
     * The reason is ignored and membership is granted at once with success, even when no one is
     * logged in (the join is then skipped), where the SDK may leave the application waiting for
     * approval.
     */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack callback) {
        synchronized (this) {
            group(groupId).join(TIMManager.getInstance().getLoginUser(), ROLE_NORMAL);
        }
        succeed(callback);
    }

    public void quitGroup(String groupId, TIMCallBack callback) {
        synchronized (this) {
            Group group = groups.get(groupId);
            if (group == null || group.members.remove(TIMManager.getInstance().getLoginUser()) == null) {
                fail(callback, ERR_NOT_GROUP_MEMBER, "not a group member");
                return;
            }
        }
        succeed(callback);
    }

    /** The groups the current user is a member of. */
    public void getGroupList(final TIMValueCallBack<List<TIMGroupBaseInfo>> callback) {
        final List<TIMGroupBaseInfo> result = new ArrayList<>();
        synchronized (this) {
            String user = TIMManager.getInstance().getLoginUser();
            for (Group group : groups.values()) {
                if (group.members.containsKey(user)) {
                    result.add(new TIMGroupBaseInfo(group.id, group.name, group.type));
                }
            }
        }
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    public void getGroupInfo(List<String> groupIds, final TIMValueCallBack<List<TIMGroupDetailInfo>> callback) {
        final List<TIMGroupDetailInfo> result = new ArrayList<>();
        synchronized (this) {
            for (String id : groupIds) {
                Group group = groups.get(id);
                if (group == null) {
                    fail(callback, ERR_GROUP_NOT_FOUND, "group not found: " + id);
                    return;
                }
                result.add(new TIMGroupDetailInfo(group.id, group.name, group.type, group.owner,
                        group.notification, group.members.size()));
            }
        }
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    public void getGroupMembers(String groupId, final TIMValueCallBack<List<TIMGroupMemberInfo>> callback) {
        final List<TIMGroupMemberInfo> result;
        synchronized (this) {
            Group group = groups.get(groupId);
            if (group == null) {
                fail(callback, ERR_GROUP_NOT_FOUND, "group not found: " + groupId);
                return;
            }
            result = new ArrayList<>(group.members.values());
        }
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    public void getSelfInfo(String groupId, final TIMValueCallBack<TIMGroupSelfInfo> callback) {
        final TIMGroupSelfInfo self;
        synchronized (this) {
            Group group = groups.get(groupId);
            String user = TIMManager.getInstance().getLoginUser();
            if (group == null || !group.members.containsKey(user)) {
                fail(callback, ERR_NOT_GROUP_MEMBER, "not a group member");
                return;
            }
            self = new TIMGroupSelfInfo(group.members.get(user), group.recvOpt(user));
        }
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(self);
            }
        });
    }

    /**
     * Only the receive option is applied, and it can be set for any member named, while the SDK
     * lets a user set it only for themselves.
     */
    public void modifyMemberInfo(ModifyMemberInfoParam param, TIMCallBack callback) {
        synchronized (this) {
            Group group = groups.get(param.groupId);
            if (group == null || !group.members.containsKey(param.identifier)) {
                fail(callback, ERR_NOT_GROUP_MEMBER, "not a group member");
                return;
            }
            if (param.receiveMessageOpt != null) {
                group.recvOpts.put(param.identifier, param.receiveMessageOpt);
            }
        }
        succeed(callback);
    }

    synchronized TIMGroupMemberInfo member(String groupId, String user) {
        Group group = groups.get(groupId);
        return group == null ? null : group.members.get(user);
    }

    synchronized TIMGroupReceiveMessageOpt selfRecvOpt(String groupId) {
        Group group = groups.get(groupId);
        return group == null ? TIMGroupReceiveMessageOpt.ReceiveAndNotify
                : group.recvOpt(TIMManager.getInstance().getLoginUser());
    }

    private Group group(String groupId) {
        Group group = groups.get(groupId);
        if (group == null) {
            group = new Group(groupId);
            groups.put(groupId, group);
        }
        return group;
    }

    private static void succeed(final TIMCallBack callback) {
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    private static void fail(final TIMCallBack callback, final int code, final String desc) {
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }
        });
    }

    private static void fail(final TIMValueCallBack<?> callback, final int code, final String desc) {
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }
        });
    }

    private static final class Group {
        final String id;
        String type = "Public";
        String name = "";
        String owner = "";
        String notification = "";
        final Map<String, TIMGroupMemberInfo> members = new LinkedHashMap<>();
        final Map<String, TIMGroupReceiveMessageOpt> recvOpts = new LinkedHashMap<>();

        Group(String id) {
            this.id = id;
        }

        void join(String user, int role) {
            if (user != null && !user.isEmpty() && !members.containsKey(user)) {
                TIMGroupMemberInfo info = new TIMGroupMemberInfo(user);
                info.setRole(role);
                info.setJoinTime(System.currentTimeMillis() / 1000);
                members.put(user, info);
            }
        }

        TIMGroupReceiveMessageOpt recvOpt(String user) {
            TIMGroupReceiveMessageOpt opt = recvOpts.get(user);
            return opt == null ? TIMGroupReceiveMessageOpt.ReceiveAndNotify : opt;
        }
    }

    public static class CreateGroupParam {

        private final String type;
        private final String name;
        private String groupId;
        private String notification = "";

        public CreateGroupParam(String type, String name) {
            this.type = type;
            this.name = name;
        }

        public CreateGroupParam setGroupId(String groupId) {
            this.groupId = groupId;
            return this;
        }

        public CreateGroupParam setNotification(String notification) {
            this.notification = notification;
            return this;
        }
    }

    public static class ModifyMemberInfoParam {

        private final String groupId;
        private final String identifier;
        private TIMGroupReceiveMessageOpt receiveMessageOpt;

        public ModifyMemberInfoParam(String groupId, String identifier) {
            this.groupId = groupId;
            this.identifier = identifier;
        }

        public ModifyMemberInfoParam setReceiveMessageOpt(TIMGroupReceiveMessageOpt opt) {
            this.receiveMessageOpt = opt;
            return this;
        }
    }
}
