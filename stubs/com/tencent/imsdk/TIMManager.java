// Stand-in for the Tencent IM SDK (v4 TIM API, com.tencent.imsdk); the real SDK needs libImSDK.so.
// It keeps conversations, groups and messages in memory. Callbacks and listeners run on the main
// Looper, as the SDK's do. deliverFromServer is the stand-in's own entry point (see there).
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {

    private static final TIMManager INSTANCE = new TIMManager();

    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private final Map<String, TIMConversation> conversations = new LinkedHashMap<>();
    private boolean inited;
    private TIMUserConfig userConfig;
    private String loginUser = "";

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, TIMSdkConfig config) {
        inited = true;
        return true;
    }

    public boolean isInited() {
        return inited;
    }

    public void setUserConfig(TIMUserConfig config) {
        this.userConfig = config;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public void login(String identifier, String userSig, final TIMCallBack callBack) {
        loginUser = identifier == null ? "" : identifier;
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess();
                }
                if (userConfig != null && userConfig.connListener != null) {
                    userConfig.connListener.onConnected();
                }
            }
        });
    }

    public void logout(final TIMCallBack callBack) {
        loginUser = "";
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        });
    }

    /** The current user, "" when no one is logged in. */
    public String getLoginUser() {
        return loginUser;
    }

    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + "/" + peer;
        TIMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    public void setOfflinePushSettings(TIMOfflinePushSettings settings) {
    }

    /** The stand-in's server takes the token; it sends no offline pushes. */
    public void setOfflinePushToken(TIMOfflinePushToken token, final TIMCallBack callBack) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        });
    }

    public void setOfflinePushListener(TIMOfflinePushListener listener) {
    }

    /** The stand-in's server is reachable once the SDK is initialised. */
    public TIMNetworkStatus getNetworkStatus() {
        return inited ? TIMNetworkStatus.TIM_NETWORK_STATUS_CONNECTED
                : TIMNetworkStatus.TIM_NETWORK_STATUS_DISCONNECTED;
    }

    /**
     * Stand-in entry point, not part of the SDK: tests and the backend stand-in call it to deliver
     * a message as if it came from the server. The message is stored in the conversation of the
     * given type and peer (counted as unread there) and handed to the message listeners; a group
     * tips element also goes to the user config's group event listener. The sender is the one set
     * with setSender, else the peer.
     */
    public void deliverFromServer(TIMConversationType type, String peer, final TIMMessage message) {
        TIMConversation conversation = getConversation(type, peer);
        if (message.getSender() == null) {
            message.setSender(peer);
        }
        conversation.receive(message);
        post(new Runnable() {
            @Override
            public void run() {
                if (userConfig != null && userConfig.groupEventListener != null) {
                    for (int i = 0; i < message.getElementCount(); i++) {
                        if (message.getElement(i) instanceof TIMGroupTipsElem) {
                            userConfig.groupEventListener.onGroupTipsEvent((TIMGroupTipsElem) message.getElement(i));
                        }
                    }
                }
                List<TIMMessage> list = new ArrayList<>(Collections.singletonList(message));
                for (TIMMessageListener listener : messageListeners) {
                    if (listener.onNewMessages(list)) {
                        break;
                    }
                }
            }
        });
    }

    /** Runs a callback on the main Looper, or at once where there is none. */
    static void post(Runnable runnable) {
        Looper looper = Looper.getMainLooper();
        if (looper == null) {
            runnable.run();
        } else {
            new Handler(looper).post(runnable);
        }
    }
}
