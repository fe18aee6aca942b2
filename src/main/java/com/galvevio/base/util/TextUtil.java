/*
 * Static string helpers: masking phone numbers, falling back from empty strings, formatting a
 * duration as minutes and seconds, and hashing text to lowercase MD5 hex. The methods do not
 * depend on each other, except that md5Hex builds its output through hex.
 */
package com.galvevio.base.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TextUtil {
    public static String maskPhoneNumber(String phone){
        if (phone == null){
            return "";
        }
        int len = phone.length();
        // Eleven or more characters keep the first three and everything from index 7 on, so
        // 13812345678 becomes 138****5678.
        if (len >= 11){
            return phone.substring(0,3)+"****"+phone.substring(7);
        }else if (len >= 4){
            return phone.substring(0,len - 4)+"****";
        }else {
            return "****";
        }
    }

    public static String valueOrDefault(String s, String defaultValue){
        return TextUtils.isEmpty(s) ? defaultValue : s;
    }

    public static String formatDuration(int duration, int scale) {
        StringBuilder sb = new StringBuilder();
        // Integer division gives whole seconds, so 125000 with scale 1000 gives 125 s, shown as
        // 2′5″; seconds are not zero-padded.
        int seconds =  duration / scale;
        int minites = (int) (seconds / 60.0f);
        if (minites > 0) {
            sb.append(minites + "′");
        }
        sb.append(seconds % 60 + "″");
        return sb.toString();
    }

    public static String md5Hex(String message) {
        try {
            MessageDigest md =
                    MessageDigest.getInstance("MD5");
            return hex(md.digest(message.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 or UTF-8 is unavailable. A null message throws
        // NullPointerException from getBytes instead.
        return null;
    }

    private static String hex(byte[] array) {
        StringBuilder sb = new StringBuilder(array.length * 2);
        for (byte b : array) {
            int value = b & 0xFF;
            // The masked byte is 0..255; a value below 16 gets a leading zero so each byte gives
            // two digits, e.g. 0x0a gives 0a.
            if (value < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(value));
        }
        return sb.toString();
    }
}
