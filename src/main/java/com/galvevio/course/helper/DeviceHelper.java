/*
 * Returns an upper-case hex MD5 of the first non-empty id among the Android ID, the telephony
 * device id and an installation id.
 */
package com.galvevio.course.helper;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceHelper {

    public static String getDeviceId(Context context) {
        String id = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Fallback order: Android ID, then telephony device id, then the installation id.
        id = md5(!TextUtils.isEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID))
                ? Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                : !TextUtils.isEmpty(tm.getDeviceId())
                ? tm.getDeviceId()
                : Installation.getInstallationId(context));

        // md5 yields lower-case hex, for example bytes 10 and 255 give "0aff", which becomes
        // "0AFF".
        return id.toUpperCase();
    }

    /**
     * Gives 32 lower-case hex characters, or an empty string if MD5 is unavailable.
     */
    private static final String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            // getBytes uses the platform default charset, so the hash depends on that encoding.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF treats the byte as unsigned: byte -1 becomes "ff" rather than
                // "ffffffff".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                // Pads to two digits, so byte 10 gives "0a" instead of "a" and every byte adds
                // exactly two characters.
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
        }
        return "";
    }
}
