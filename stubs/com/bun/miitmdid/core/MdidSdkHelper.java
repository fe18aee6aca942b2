// Stand-in for the MSA OAID SDK (com.bun.miitmdid); the real SDK needs its native library and a supporting device.
// The device does not support the identifiers: InitSdk returns the SDK's
// ErrorCode.INIT_ERROR_DEVICE_NOSUPPORT and the listener gets isSupport=false and no supplier.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {

    private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, null);
        }
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
