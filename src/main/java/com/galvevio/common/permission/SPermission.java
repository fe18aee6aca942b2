package com.galvevio.common.permission;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.galvevio.common.permission.handler.RequestHandler;
import com.galvevio.common.permission.service.SettingService;

import java.util.HashMap;
import java.util.Map;

/**
 * Static entry point. callRequestHandler does nothing until init has stored an Activity.
 */
public class SPermission {
    private static Map<Integer, RequestHandler> requestHandlers = new HashMap<>();
    private static Activity activity;

    /**
     * Each call replaces the stored Activity, but SPDialogHelper keeps the one from its first
     * init.
     */
    public static void init(@NonNull Activity activity) {
        SPermission.activity = activity;
        SettingService.init(activity);
        SPDialogHelper.init(activity);
    }

    /**
     * Does nothing before init, or when no handler is registered for requestCode.
     */
    public static void callRequestHandler(int requestCode) {
        if (activity != null) {
            RequestHandler requestHandler = requestHandlers.get(requestCode);
            if (requestHandler != null) {
                requestHandler.dispatchRequest();
            }
        }
    }

    public static class ActivityPermissionResultEntry {
        int requestCode;
        String[] permissions;

        public int getRequestCode() {
            return requestCode;
        }

        int[] grantResults;

        /**
         * Stores the arrays as given, without copying them.
         */
        public ActivityPermissionResultEntry(int requestCode, String[] permissions, int[] grantResults) {
            this.requestCode = requestCode;
            this.permissions = permissions;
            this.grantResults = grantResults;
        }
    }


}
