// Stand-in for the Tencent IM SDK (v4 TIM API, com.tencent.imsdk); the real SDK needs libImSDK.so.
package com.tencent.imsdk.utils;

import android.os.Build;

public class IMFunc {

    public static boolean isBrandXiaoMi() {
        return brandIs("xiaomi");
    }

    public static boolean isBrandHuawei() {
        return brandIs("huawei") || brandIs("honor");
    }

    public static boolean isBrandOppo() {
        return brandIs("oppo") || brandIs("realme") || brandIs("oneplus");
    }

    public static boolean isBrandVivo() {
        return brandIs("vivo");
    }

    private static boolean brandIs(String name) {
        return name.equalsIgnoreCase(Build.BRAND) || name.equalsIgnoreCase(Build.MANUFACTURER);
    }
}
