/*
 * Starts the Bugly SDK once per process through a builder. Builder collects the context, app id,
 * debug flag, version code and an optional BuglyStrategy. build() creates the single shared
 * BuglyManager, whose constructor checks the input, logs the settings when debug is on, calls
 * Bugly.init and then CrashReport.closeNativeReport. Later build() calls return the first
 * instance, and their own settings have no effect.
 */
package com.galvevio.common.bugly;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.crashreport.CrashReport;

public class BuglyManager {
    private static final String TAG = "BuglyManager";
    private static BuglyManager instance;
    private boolean debug;
    private int versionCode;


    /**
     * Both checks run before anything is stored or initialised. A missing context or a null or
     * empty appId throws and leaves instance null, so a later build() can try again.
     */
    private BuglyManager(Builder builder) {
        if (null == builder.context)
            throw new IllegalArgumentException("context未被初始化");
        if (TextUtils.isEmpty(builder.appId))
            throw new IllegalArgumentException("appId未被初始化");

        debug = builder.debug;
        versionCode = builder.versionCode;

        if (debug) {
            Log.d(TAG, "appId:" + builder.appId);
            Log.d(TAG, "versionCode:" + builder.versionCode);
            Log.d(TAG, "autoInit:" + builder.autoInit);
            Log.d(TAG, "autoCheckUpgrade:" + builder.autoCheckUpgrade);
            Log.d(TAG, "initDelay:" + builder.initDelay);
            Log.d(TAG, "enableNotification:" + builder.enableNotification);
            Log.d(TAG, "autoDownloadOnWifi:" + builder.autoDownloadOnWifi);
            Log.d(TAG, "canShowApkInfo:" + builder.canShowApkInfo);
            Log.d(TAG, "enableHotfix:" + builder.enableHotfix);
        }

        // init Bugly
        if (builder.strategy != null) {
            // With a strategy set, the four-argument init passes it along; otherwise the
            // three-argument form is used.
            Bugly.init(builder.context, builder.appId, debug, builder.strategy);
        } else {
            Bugly.init(builder.context, builder.appId, debug);
        }
        // Runs after either init branch, whatever strategy was given.
        CrashReport.closeNativeReport();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Context context;
        private String appId; // 应用ID
        private boolean debug; // 是否显示日志, 默认false
        private int versionCode;
        /**
         * autoInit through enableHotfix keep these defaults, as no setter changes them; the
         * constructor only writes them to the debug log.
         */
        private boolean autoInit = true; // 是否自动初始化, 默认 true
        private boolean autoCheckUpgrade = true; // 是否自动检测升级, 默认 true
        private long initDelay = 3000;// 延迟初始化, 默认 3000
        private boolean enableNotification = true; // 是否显示通知, 默认 true
        private boolean autoDownloadOnWifi = true;// 是否在wifi下自动下载, 默认 true
        private boolean canShowApkInfo = false;   // 是否显示apk信息, 默认 false
        private boolean enableHotfix = true; // 是否拉取热更新, 默认 true
        private BuglyStrategy strategy;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setVersionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public Builder setStrategy(BuglyStrategy strategy) {
            this.strategy = strategy;
            return this;
        }

        /**
         * Double-checked lock on Builder.class. The first call whose constructor completes creates
         * the instance, and every later call, from any Builder, returns that same object.
         */
        public BuglyManager build() {
            if (instance == null) {
                synchronized (Builder.class) {
                    if (instance == null) {
                        instance = new BuglyManager(this);
                    }
                }
            }
            return instance;
        }
    }

    public interface OnUpgradeStatusListener {
    }


}
