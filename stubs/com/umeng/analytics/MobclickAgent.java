// Stand-in for Umeng analytics (com.umeng.umsdk:common). The served jar is obfuscated bytecode
// without stack map frames, which fails verification on the JVM, and it reports to Umeng's
// servers. Only the page-session calls the project makes; nothing is sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
