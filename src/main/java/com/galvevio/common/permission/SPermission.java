/*
 * Entry point for runtime permission requests. init stores the activity and sets up the settings
 * service and the shared dialogs. with(code) returns a builder whose request() creates a
 * platform-specific request and a handler, registers the handler under the code, and then either
 * dispatches at once, hands over to a rationale listener or starts the system prompt. The registry
 * is a static map keyed by request code, so callRequestHandler can find the handler for a later
 * result, and reset empties it. Both request and callRequestHandler do nothing until init has
 * supplied an activity.
 */
package com.galvevio.common.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galvevio.common.permission.handler.DefaultRequestHandler;
import com.galvevio.common.permission.handler.RequestHandler;
import com.galvevio.common.permission.listener.BasePermissionRequestCallback;
import com.galvevio.common.permission.listener.RationaleListener;
import com.galvevio.common.permission.request.DefaultBelowMRequest;
import com.galvevio.common.permission.request.DefaultMRequest;
import com.galvevio.common.permission.request.Request;
import com.galvevio.common.permission.service.SettingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SPermission {
    /**
     * Holds one handler per request code; a new request with the same code replaces the earlier
     * handler.
     */
    private static Map<Integer, RequestHandler> requestHandlers = new HashMap<>();
    /**
     * Static reference to the last activity passed to init; every request is built against it.
     */
    private static Activity activity;

    public static void init(@NonNull Activity activity) {
        SPermission.activity = activity;
        SettingService.init(activity);
        SPDialogHelper.init(activity);
    }

    /**
     * Starts building the request whose results come back under requestCode.
     */
    public static RequestBuilder with(int requestCode) {
        return new RequestBuilder(requestCode);
    }

    /**
     * Forgets every registered request, so later results of them are ignored.
     */
    public static void reset() {
        requestHandlers.clear();
    }

    /**
     * Unknown codes, including codes cleared by reset, are ignored silently.
     */
    public static void callRequestHandler(int requestCode) {
        if (activity != null) {
            RequestHandler requestHandler = requestHandlers.get(requestCode);
            if (requestHandler != null) {
                requestHandler.dispatchRequest();
            }
        }
    }

    public static class RequestBuilder {
        private final int requestCode;
        /**
         * Empty by default, so a request without permissions finds nothing denied and dispatches
         * straight away.
         */
        private String[] permissions = new String[0];
        private BasePermissionRequestCallback target;
        private RationaleListener rationale;

        RequestBuilder(int requestCode) {
            this.requestCode = requestCode;
        }

        public RequestBuilder permissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public RequestBuilder target(BasePermissionRequestCallback target) {
            this.target = target;
            return this;
        }

        public RequestBuilder rationale(RationaleListener rationale) {
            this.rationale = rationale;
            return this;
        }

        /**
         * Registers the request under its code. When everything is granted, or below Android 6.0,
         * the result is delivered at once; otherwise the system prompt is shown, preceded by the
         * rationale listener when the user denied these permissions before. The prompt's result
         * is delivered through callRequestHandler.
         */
        public void request() {
            if (activity == null) {
                return;
            }
            // The handler is registered before any prompt is shown, so the result of the prompt
            // started below can find it through callRequestHandler.
            DefaultRequestHandler handler = new DefaultRequestHandler();
            Request request;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                request = new DefaultMRequest(activity, handler, permissions, requestCode);
            } else {
                request = new DefaultBelowMRequest(activity, handler, permissions);
            }
            handler.bind(request, target, requestCode);
            requestHandlers.put(requestCode, handler);

            List<String> denied = new ArrayList<>();
            boolean showRationale = false;
            // Collects every permission not yet granted, and sets the rationale flag if the system
            // advises a rationale for any one of them. Example: camera granted and microphone
            // denied with a rationale advised gives denied = [microphone] and showRationale =
            // true.
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        showRationale = true;
                    }
                }
            }
            // Below Android 6.0 permissions cannot be requested at runtime, so the handler is
            // dispatched whatever the loop found.
            if (denied.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                handler.dispatchRequest();
            } else if (showRationale && rationale != null) {
                // Only the denied permissions are passed on, and the listener also gets the
                // request so that it can start the prompt itself.
                rationale.showRationale(requestCode, request, denied.toArray(new String[denied.size()]));
            } else {
                request.request();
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

        public ActivityPermissionResultEntry(int requestCode, String[] permissions, int[] grantResults) {
            this.requestCode = requestCode;
            this.permissions = permissions;
            this.grantResults = grantResults;
        }
    }


}
