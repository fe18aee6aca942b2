// Stand-in for Huawei Mobile Services push (HMS Core); the real SDK needs the HMS Core app and its service.
// Without HMS Core, turning push on fails with an ApiException.
package com.huawei.hms.push;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;

public class HmsMessaging {

    /** HMS Core is missing (SERVICE_MISSING in HMS's availability codes). */
    private static final int SERVICE_MISSING = 1;

    private HmsMessaging() {
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging();
    }

    public Task<Void> turnOnPush() {
        return new Task<>(null, new ApiException(SERVICE_MISSING, "HMS Core is not installed"));
    }
}
