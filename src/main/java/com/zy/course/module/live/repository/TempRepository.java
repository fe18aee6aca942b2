package com.zy.course.module.live.repository;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class TempRepository {

    public static int currentIndex;
    public static int selectedIndex;

    public static Set<String> seenKeys = new HashSet<>();


    public static long startTime;
    public static long endTime;
    public static long elapsedTime;
    public static long lastUpdateTime;
    public static long timeoutMillis;
    public static long lastPlayTime;
    public static long lastSyncTime;


    public static long heartbeatIntervalSec = 300;
    public static long retryIntervalSec = 60;
    public static long sessionTimeoutSec = 1200;
    public static long recordDurationSec = 110;

    public static int maxConcurrentTasks = 2;
    public static int maxRetryCount = 10;
    public static int clearErrorCardCoinNum;

    public static boolean isMuted;
    public static boolean isRecording;
    public static boolean isPaused;
    public static boolean isDebug;
    public static boolean autoPlayEnabled = true;
    public static boolean autoSubmitEnabled = true;
    public static boolean forceRefresh = false;
    public static boolean showHints = true;
    public static boolean enableCache = true;
    public static boolean needShowClearErrorCard;

    public static String lastRequestUrl;
    public static String userToken;
    public static String deviceId;

    public static HashMap<String, String> cachedValues = new HashMap<>();
    public static HashMap<String, String> extraValues = new HashMap<>();
}
