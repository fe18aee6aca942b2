/*
 * Runs one-time SDK setup on IntentService's worker thread: start() sends an intent with the
 * "init_action" action, onHandleIntent initialises the IM and Udesk SDKs, then broadcasts the same
 * action so receivers know setup has finished.
 */
package com.galvevio.course.service.intent;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.galvevio.course.module.main.screen.KefuHelp;
import com.zy.course.manager.IMManager;

public class InitializeService extends IntentService {

    public InitializeService() {
        super("InitializeService");
    }

    /**
     * The name argument is ignored; the worker thread is always named "InitializeService".
     */
    public InitializeService(String name) {
        super("InitializeService");
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, InitializeService.class);
        intent.setAction("init_action");
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Intents with any other action, or a null intent, do nothing.
        if (intent != null && "init_action".equals(intent.getAction())) {
            initComponents();
            // The broadcast goes out only after both SDK calls return, so a receiver can rely on
            // them having run.
            sendInitBroadcast();
        }
    }

    private void initComponents() {
        IMManager.initSdk(getApplicationContext());
        KefuHelp.initUdesk(getApplicationContext());
    }

    private void sendInitBroadcast() {
        Intent intent = new Intent("init_action");
        getApplicationContext().sendBroadcast(intent);
    }
}
