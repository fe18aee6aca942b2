// Stand-in for the Tencent IM SDK (v4 TIM API, com.tencent.imsdk); the real SDK needs libImSDK.so.
// Profiles live in memory: a user has the nick and face set with modifySelfProfile, else empty ones.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMFriendshipManager {

    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    private final Map<String, TIMUserProfile> profiles = new HashMap<>();

    private TIMFriendshipManager() {
    }

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    /**
     * forceUpdate is ignored, and every identifier gets a profile from memory, a new one holding
     * only the identifier if none exists yet, where the SDK can pull profiles from the server.
     */
    public void getUsersProfile(List<String> identifiers, boolean forceUpdate,
                                final TIMValueCallBack<List<TIMUserProfile>> callback) {
        final List<TIMUserProfile> result = new ArrayList<>();
        for (String identifier : identifiers) {
            result.add(profile(identifier));
        }
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    public int getSelfProfile(final TIMValueCallBack<TIMUserProfile> callback) {
        final TIMUserProfile self = profile(TIMManager.getInstance().getLoginUser());
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(self);
            }
        });
        return 0;
    }

    /**
     * Only the nick and face URL keys take effect; other keys are dropped while the call still
     * succeeds, whereas the SDK sets those profile fields too.
     */
    public void modifySelfProfile(HashMap<String, Object> profileMap, final TIMCallBack callback) {
        TIMUserProfile self = profile(TIMManager.getInstance().getLoginUser());
        for (Map.Entry<String, Object> entry : profileMap.entrySet()) {
            String value = entry.getValue() == null ? "" : entry.getValue().toString();
            if (TIMUserProfile.TIM_PROFILE_TYPE_KEY_NICK.equals(entry.getKey())) {
                self.nickName = value;
            } else if (TIMUserProfile.TIM_PROFILE_TYPE_KEY_FACEURL.equals(entry.getKey())) {
                self.faceUrl = value;
            }
        }
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    private synchronized TIMUserProfile profile(String identifier) {
        TIMUserProfile profile = profiles.get(identifier);
        if (profile == null) {
            profile = new TIMUserProfile();
            profile.setIdentifier(identifier);
            profiles.put(identifier, profile);
        }
        return profile;
    }
}
