/*
 * Device and window helpers for brand checks, the soft keyboard, volume and brightness steps, and
 * device identifiers. The brand checks read Build fields through getManufacturer, which never
 * returns null. Each call moves volume or brightness one step up or down, and resetBrightness
 * hands the window back to the system setting. getUniqueDeviceId picks the first available
 * identifier and returns its MD5 as uppercase hex through md5.
 */
package com.zy.mvvm.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;

import com.galvevio.course.helper.Installation;
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.statistics.LogUtil;
import com.tencent.imsdk.utils.IMFunc;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

public class SystemUtil {

    private final static String SAMSUNG = "samsung";

    /**
     * <p>
     * 判断是否是SAMSUNG
     * </p>
     */
    public static boolean isSamsung() {
        // A substring match on the lowercased name, so a manufacturer string with extra words
        // around it still matches.
        String manufacturer = SystemUtil.getManufacturer().toLowerCase();
        return manufacturer.contains(SAMSUNG);
    }

    public static boolean isOnePlus() {
        // True if any one of three checks holds: the imported brand helper, or Build.BOARD or
        // Build.MANUFACTURER equal to "OnePlus" with exact case.
        return  IMFunc.isBrandOppo() || "OnePlus".equals(Build.BOARD) || "OnePlus".equals(Build.MANUFACTURER);
    }
    public static boolean isOppo() {
        return SystemUtil.getManufacturer().toLowerCase().contains("oppo");
    }

    /**
     * Hides the soft keyboard of the activity the context belongs to.
     */
    public static void hideSoftInput(Context context) {
        // Only an Activity has a window to take a token from; any other context is ignored.
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        View view = activity.getCurrentFocus();
        if (view == null) {
            // When nothing has focus, the decor view still supplies the window token the call
            // needs.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static String getManufacturer() {
        // Null becomes an empty string, so callers can call toLowerCase without a check.
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.trim();
    }

    public static void adjustVolume( Context context, boolean direction ) {
        try {
            AudioManager audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            int maxVolume = audioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC );
            int currentVolume = audioManager.getStreamVolume( AudioManager.STREAM_MUSIC);

            // One step is a fifteenth of the range, using integer division. A maximum of 30 gives
            // 2 per call, and a maximum of 15 gives 1.
            int preLight = maxVolume/15;

            if (direction) {
                currentVolume += preLight;
            } else {
                currentVolume -= preLight;
            }

            LogUtil.info("dev", String.format("maxVolume:%s currentVolume:%s", maxVolume, currentVolume));

            // FLAG_SHOW_UI shows the system volume panel, and FLAG_PLAY_SOUND plays the feedback
            // tone.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);

        } catch ( Throwable e ){
            e.printStackTrace();
        }
    }

    public static void adjustBrightness( Context context, boolean direction ) {
        try {
            // The cast needs an Activity context. Any other context throws ClassCastException,
            // which is caught and reported below.
            Window window = ((Activity) context).getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Brightness is scaled to 0..255. A negative value means the system setting applies,
            // so that setting is read instead.
            int screenBrightness = lp.screenBrightness < 0
                    ? Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS)
                    : (int) (lp.screenBrightness * 255);

            // A step of 17 is a fifteenth of 255, so 15 steps span the whole range.
            int preLight = 17;

            int adjustLight;
            if (direction) {
                adjustLight = screenBrightness + preLight;
            } else {
                adjustLight = screenBrightness - preLight;
            }

            int brightness = adjustLight;
            // Clamped to 1..255. For example, 10 stepped down gives -7, which is stored as 1. 100
            // stepped up gives 117, which is stored as 117/255, about 0.46.
            if (adjustLight <= 0 ){
                brightness = 1;
            } else if (adjustLight > 255) {
                brightness = 255;
            }

            lp.screenBrightness = brightness / 255f; // 0 ~ 255 ==> 0 ~ 1

            LogUtil.info("dev", String.format(
                    "lp.screenBrightness:%s  direction:%s  adjustLight:%s currentBright：%s  preLight: %s",
                    lp.screenBrightness, direction, adjustLight, screenBrightness, preLight));
            // Applies only to this window; the system brightness setting is not written.
            window.setAttributes(lp);
        } catch ( Exception e ){
            ExceptionUtil.report( e );
        }
    }

    public static void resetBrightness( Context context ) {
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Undoes adjustBrightness for this window by making it follow the system setting again.
        lp.screenBrightness = -1;
        window.setAttributes(lp);
    }

    public static String getImei( Context context ) {
        String imei = null;
        try {
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            // If READ_PHONE_STATE is not granted, the method returns null.
            if (ActivityCompat.checkSelfPermission( context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                // getImei exists from API 26; older releases use getDeviceId.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    imei = telephonyManager.getImei();
                } else {
                    imei = telephonyManager.getDeviceId();
                }
            }
        } catch ( Throwable t ) {
            // Any failure, including a null telephony service, is reported and gives null.
            ExceptionUtil.report( t );
        }

        return imei;
    }

    public static String getWlanMacAddress(){

        List<NetworkInterface> interfaces = null;
        try {
            // Only the interface named wlan0 is read, and the loop returns at the first match.
            interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface intf : interfaces) {
                if(!intf.getName().equalsIgnoreCase("wlan0")){
                    continue;
                }

                byte[] mac = intf.getHardwareAddress();
                // Returns "" when the interface has no hardware address. The method returns null
                // when no wlan0 exists or listing the interfaces throws.
                if (mac==null) return "";

                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac)
                    buf.append(String.format("%02X:",aMac));
                if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
                return buf.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


    public static String getUniqueDeviceId(Context context) {
        String deviceId = "";
        try {
            TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // Order of preference: ANDROID_ID, then the telephony device id, then the id from
            // Installation.
            if (!TextUtils.isEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID))) {
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } else if (!TextUtils.isEmpty(telephonyMgr.getDeviceId())) {
                deviceId = telephonyMgr.getDeviceId();
            } else {
                deviceId = Installation.getInstallationId(context);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // If a step throws, deviceId keeps the value it had before the hash. The MD5 hex is
        // uppercased here.
        return md5(deviceId).toUpperCase();
    }

    private static final String md5( String string ) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            messageDigest.update(string.getBytes());
            byte messageDigestMD5[] = messageDigest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigestMD5.length; i++) {
                // Masking with 0xFF makes a negative byte positive. Byte 0x0F gives "f", which is
                // padded to "0f", so each byte yields two digits.
                String temp = Integer.toHexString( 0xFF & messageDigestMD5[ i ] );
                while (temp.length() < 2){
                    temp = "0" + temp;
                }

                hexString.append( temp );
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
