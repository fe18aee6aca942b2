/*
 * Shows the friends screen and keeps a cached list of the user's masters from getMyMaters, used to
 * turn IM user ids into list positions. Each successful load replaces the cache and sends it to
 * the screen with command 1013. On resume and on command 6, the state looks up peers in that cache
 * and sends their position under key 120 (commands 1014 and 20). Lookups made before the first
 * load completes therefore find nothing.
 */
package com.galvevio.course.module.main.state;

import androidx.annotation.NonNull;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.course.module.main.screen.chat.ScreenFriendsList;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.MasterListBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMUserProfile;
import com.zy.mvvm.function.network.NetworkSubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StateFriendsList extends State {

    private static StateFriendsList instance;
    private ArrayList<TIMUserProfile> friendProfiles = new ArrayList<>();
    /**
     * The contents are replaced on each successful load, and findMasterIndex returns positions in
     * this list.
     */
    private ArrayList<MasterListBean.DataBean> masters = new ArrayList<>();

    private StateFriendsList() {
    }

    public static StateFriendsList getInstance() {
        if (instance == null) {
            instance = new StateFriendsList();
        }
        return instance;
    }

    @Override
    protected void handleExit(ICommandReceiver receiver, StateManager manager, State nextState, IContainer data, IContainer sideData) {
        finishWithOption(receiver, false);
    }

    @Override
    protected void onEnter(ICommandReceiver receiver, StateManager manager, State preState, IContainer data, IContainer sideData) {
        // The screen starts before the first load, so it is shown before any masters arrive.
        startStateWithContainer(ScreenFriendsList.class, null);
        loadMasters();
    }

    @Override
    protected void onResume(ICommandReceiver receiver, StateManager manager, State preState, IContainer data, IContainer sideData) {
        // The lookup uses the masters cached before the reload below, so a master that appears
        // only in the new response is not matched here.
        if (data != null && data.containsKey(6) && findMasterIndex((String) data.get(6)) != -1) {
            Cargo response = Cargo.obtain();
            response.put(120, findMasterIndex((String) data.get(6)));
            sendCommand(1014, response, null);
            response.release();
        }

        // Masters are reloaded on every resume as well as on enter.
        loadMasters();
    }

    @Override
    protected void onPause(ICommandReceiver receiver, StateManager manager, State nextState, IContainer data, IContainer sideData) {
    }

    @Override
    public boolean handleCommand(ICommandReceiver receiver, StateManager manager, int cmd, IContainer data, IContainer sideData) {
        switch (cmd) {
            case 1508:
                // Passes the incoming data unchanged to StatePrivateChat.
                manager.pushState(StatePrivateChat.getInstance(), data, null);
                break;
            case 6:
                // While no masters are cached, the conversation list is ignored.
                if (masters.size() != 0) {
                    for (TIMConversation conversation : (List<TIMConversation>) data.get(37)) {
                        // Only C2C conversations whose peer matches a master send command 20, and
                        // each match sends its own command.
                        if (conversation.getType() == TIMConversationType.C2C && findMasterIndex(conversation.getPeer()) != -1) {
                            int position = findMasterIndex(conversation.getPeer());
                            Cargo req = Cargo.obtain();
                            req.put(120, position);
                            sendCommand(20, req, null);
                            req.release();
                        }
                    }
                }
                break;
        }

        // No case marks the command handled, so every command also reaches the superclass.
        return super.handleCommand(receiver, manager, cmd, data, sideData);
    }

    public void loadMasters() {
        NetService.getInstance().getApi().getMyMaters()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber(receiver) {
                    @Override
                    protected void onSuccess(@NonNull ResultBean bean) {
                        onMastersLoaded((MasterListBean) bean);
                    }

                    protected void onMastersLoaded(@NonNull MasterListBean bean) {
                        // Clearing and then adding keeps the same list object while replacing its
                        // contents, so the positions found later refer to the newest response.
                        masters.clear();
                        masters.addAll(bean.getData());
                        Cargo response = Cargo.obtain();
                        response.put(4, masters);
                        sendCommand(1013, response, null);
                        response.release();
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        showToastTip(msg);
                    }
                });
    }

    // 在导师列表中查找指定id的老师并返回该老师位置
    public int findMasterIndex(String imUserId) {
        // 判空
        if (masters.size() == 0)
            return -1;

        // Each master id is prefixed with "imt_" before comparing; for example, a master with id
        // 42 matches "imt_42". A null imUserId never matches because equals returns false.
        for (MasterListBean.DataBean master : masters) {
            if (("imt_" + master.getMaster_id()).equals(imUserId)) {
                // indexOf gives the position of the first element equal to this master.
                return masters.indexOf(master);
            }
        }
        // Returns -1 when no master matches, which is what callers check for.
        return -1;
    }
}
