package com.example.coursepush;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushToken;
import com.tencent.imsdk.utils.IMFunc;

/**
 * Holds the vendor push token of this device and hands it to the IM SDK, which pushes offline
 * messages through that vendor. The upload needs an IM login, so it is repeated after each login.
 */
public class ThirdPushTokenMgr {

    private static final String TAG = "ThirdPushTokenMgr";

    /**
     * Push certificate ids that the IM console assigns per vendor.
     */
    private static final long BUSSID_XIAOMI = 0L;
    private static final long BUSSID_HUAWEI = 0L;
    private static final long BUSSID_OPPO = 0L;
    private static final long BUSSID_VIVO = 0L;

    private static final ThirdPushTokenMgr instance = new ThirdPushTokenMgr();

    private String pushToken;

    private ThirdPushTokenMgr() {
    }

    public static ThirdPushTokenMgr getInstance() {
        return instance;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    /**
     * Does nothing without a token or while the IM is logged out.
     */
    public void uploadPushToken() {
        if (TextUtils.isEmpty(pushToken) || TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
            return;
        }
        TIMOfflinePushToken param = new TIMOfflinePushToken(getBussId(), pushToken);
        TIMManager.getInstance().setOfflinePushToken(param, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "setOfflinePushToken failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
                Log.i(TAG, "setOfflinePushToken success");
            }
        });
    }

    private long getBussId() {
        if (IMFunc.isBrandXiaoMi()) {
            return BUSSID_XIAOMI;
        } else if (IMFunc.isBrandHuawei()) {
            return BUSSID_HUAWEI;
        } else if (BrandUtil.isOnePlus()) {
            return BUSSID_OPPO;
        } else if (IMFunc.isBrandVivo()) {
            return BUSSID_VIVO;
        }
        return 0L;
    }
}
