package com.zy.course.shadow;

import android.net.InetAddresses;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's InetAddresses.isNumericAddress resolves the name, so it calls "localhost" numeric;
 * the OSS SDK then treats a host-name endpoint as an IP one and sends a null Host header. Only
 * IP literals are numeric here, as on a device.
 */
@Implements(InetAddresses.class)
public class ShadowInetAddresses {

    @Implementation
    public static boolean isNumericAddress(String address) {
        return address.matches("\\d{1,3}(\\.\\d{1,3}){3}") || address.contains(":");
    }
}
