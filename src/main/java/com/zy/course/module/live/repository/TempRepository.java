/*
 * Process-wide holder of live-room settings, timings and runtime flags, kept as public static
 * fields that any code may read or write. There is no synchronization and no reset, so values last
 * for the life of the loaded class and carry from one session to the next until overwritten.
 */
package com.zy.course.module.live.repository;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class TempRepository {

    public static int pcmDataLength;
    public static int liveRoomStatus;

    /**
     * Shared mutable set; this class never removes entries, so it grows until a caller clears it.
     */
    public static Set<String> seenKeys = new HashSet<>();


    public static long serverTimeOffset;
    public static long liveInfoLoadedTime;
    public static long netDelay;
    public static long pcmDataTime;
    public static long gameStartTime;
    public static long lastPlayTime;
    public static long heartbeatInterval;


    /**
     * These four longs and the initialized fields below start with non-zero or true defaults;
     * every other field starts at 0, false or null.
     */
    public static long lowMemoryThreshold = 300;
    public static long checkPlayerStatusIntervalSec = 60;
    public static long playerVoiceVideoThreshold = 1200;
    public static long netSpeedLimit = 110;

    public static int livePushStatus = 2;
    public static int refreshResultIntervalSec = 10;
    public static int clearErrorCardCoinNum;

    public static boolean prerogativeEnabled;
    public static boolean isRecording;
    public static boolean isPaused;
    public static boolean isDebug;
    public static boolean autoPlayEnabled = true;
    public static boolean autoSubmitEnabled = true;
    public static boolean forceRefresh = false;
    public static boolean isForeground = true;
    public static boolean clazzPlanLoaded = true;
    public static boolean needShowClearErrorCard;

    public static String clazzPlanId;
    public static String explainImageUrl;
    public static String videoRatio;

    /**
     * Plain HashMaps with no synchronization, so concurrent writers must coordinate outside this
     * class.
     */
    public static HashMap<String, String> savedTitles = new HashMap<>();
    public static HashMap<String, String> savedBitrates = new HashMap<>();
}
