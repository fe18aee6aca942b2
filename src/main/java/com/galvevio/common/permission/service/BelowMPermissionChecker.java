/*
 * Infers permission state on systems without runtime grants by trying to use the matching resource
 * and treating a failure or exception as denial. Each check is independent and keeps no state; the
 * camera and audio checks open the hardware briefly and release it before returning.
 */
package com.galvevio.common.permission.service;

import android.content.Context;
import android.hardware.Camera;
import android.location.LocationManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.List;

/**
 * <pre>
 *  判断是否获得权限
 * </pre>
 */
public class BelowMPermissionChecker {
    /**
     * 相机权限检查
     *
     * @return 是否获得相机使用权限
     */
    public static boolean isCameraAvailable() {
        Camera camera = null;
        boolean isAvaiable = true;
        try {
            // Opening the camera and writing its parameters back fails when access is refused; the
            // camera is released afterwards whether or not this succeeded.
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            camera.setParameters(parameters);
        } catch (Exception e) {
            isAvaiable = false;
        }
        if (camera != null) {
            try {
                camera.release();
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
        return isAvaiable;
    }

    /**
     * 外存使用权限检查
     *
     * @return 是否获得外存使用权限
     */
    public static boolean isExternalStorageMounted() {
        // Reports only whether external storage is mounted, not a grant for this app.
        return Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 录音权限检查
     *
     * @return 是否获得录音使用权限
     */
    public static boolean isRecordAudioAvailable() {
        boolean result = true;

        AudioRecord audioRecord = null;
        try {
            // Opens the microphone at 44100 Hz mono with a buffer of 44100 bytes. A recorder that
            // is not stopped before start, or is not recording after it, counts as denied.
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_DEFAULT, 44100);
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
                result = false;
            }
            audioRecord.startRecording();
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                result = false;
                audioRecord.stop();
            }
            audioRecord.stop();
        } catch (Exception e) {
            result = false;
        } finally {
            // Released in finally so the microphone is freed even when a step throws.
            if (null != audioRecord) {
                audioRecord.release();
            }
        }
        return result;
    }

    /**
     * 定位提供者检查
     *
     * @param provider 定位提供者
     * @return 是否存在该定位提供者
     */
    private static boolean isLocationProviderEnabled(String provider, Context context) {
        boolean result = false;
        try {
            LocationManager locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                // getAllProviders lists known providers whether or not they are enabled, so this
                // tests only that the provider exists; any error yields false.
                List<String> providers = locationManager.getAllProviders();
                if (providers.contains(provider)) {
                    result = true;
                }
            }
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * 电话权限检查
     */
    public static boolean isPhoneStateAvailable(Context context) {
        boolean result = false;
        try {
            TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing or empty device ID, or any exception such as a refused access, yields
            // false.
            String deviceId = mgr.getDeviceId();
            result = !TextUtils.isEmpty(deviceId);
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * 定位权限检查
     */
    public static boolean isLocationAvailable(Context context) {
        boolean result = false;
        if (context != null) {
            try {
                LocationManager lm = (LocationManager) context
                        .getSystemService(Context.LOCATION_SERVICE);
                String provider = null;
                // Prefers GPS over network. The last known location is discarded, so only an
                // exception from that call changes the outcome.
                if (isLocationProviderEnabled(
                        LocationManager.GPS_PROVIDER, context)) {
                    provider = LocationManager.GPS_PROVIDER;
                } else if (isLocationProviderEnabled(
                        LocationManager.NETWORK_PROVIDER, context)) {
                    provider = LocationManager.NETWORK_PROVIDER;
                }
                if (!TextUtils.isEmpty(provider)) {
                    lm.getLastKnownLocation(provider);
                }
                // Reached whenever nothing threw, including when neither provider exists; a null
                // context gives false.
                result = true;
            } catch (Throwable e) {
            }
        }
        return result;
    }
}
