/*
 * Returns a best-effort device location from cached fixes, without waiting for a new one. A single
 * shared instance keeps the application context. getLocation prefers the GPS provider's last known
 * fix and falls back to requestNetworkLocation. That method asks for one network update through a
 * shared listener and then reads the network provider's cached fix. Failures are logged, and null
 * is returned.
 */
package com.zy.mvvm.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

public class LocationUtil {

    private static LocationUtil instance;
    private Context context;

    private LocationUtil(Context context) {
        this.context = context;
    }

    public static LocationUtil getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the shared instance does not hold on to an
            // activity; only the first caller's context is ever stored.
            instance = new LocationUtil(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 获取位置
     */
    @SuppressLint("MissingPermission")
    public Location getLocation() {
        Location location = null;
        try {
            if (context == null)
                return null;
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null)
                return null;
            // 获取GPS信息
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // A cached fix can be stale. Null here means GPS has no fix yet, so the network
                // provider is tried next.
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location == null) {
                    location = requestNetworkLocation();
                }
            } else {
                // With GPS off, the network provider is the only source tried.
                location = requestNetworkLocation();
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return location;
    }

    /**
     * 使用网络定位
     */
    @SuppressLint("MissingPermission")
    private Location requestNetworkLocation() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            // 获取网络定位信息
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // Requests a single network update, which is removed once it arrives. The callback
                // comes on the calling thread's Looper. The last-known read below does not wait for
                // it and may be null.
                locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, null);
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return location;
    }

    /**
     * Shared by every request; it receives the single update but does nothing with it, and only
     * logs provider status changes.
     */
    private static LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.d(TAG, "onStatusChanged");
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.d(TAG, "onProviderEnabled");
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.d(TAG, "onProviderDisabled");
        }
    };

    /**
     * Static order initializes this after the listener, but it is read only when a callback or
     * catch block runs, by which time it is set.
     */
    private static String TAG = "LocationUtil";
}
