package com.galvevio.course.module.main.screen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the WeChat app.
 */
public class WeChatHelp {

    /**
     * Throws ActivityNotFoundException when WeChat is not installed; callers turn that into a
     * hint to install it.
     */
    public static void openWeChat(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
