/*
 * Reads display metrics into static fields and uses them for screen sizes, dp conversion,
 * aspect-ratio checks and a per-activity density override. It also probes for notches, status bar
 * height and tablet size. initMentricInfo fills the fields, and each getter calls it only while
 * its own field is still 0, so values come from the first Context given and are not refreshed. The
 * Activity-only fields such as realWidth stay 0 for a non-Activity context, so their getters rerun
 * the read on every call.
 */
package com.galvevio.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ScreenUtil {
    /**
     * These three come from the resources' display metrics, so they reflect the orientation at the
     * time of the first read.
     */
    private static int cachedWidth;
    private static int cachedHeight;
    private static float cachedDensity;
    /**
     * These public fields are set only from an Activity context, and screenWidth holds the shorter
     * side.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static float density;
    public static int densityDpi;
    public static int realHeight;

    public static int realWidth;

    private static void initMentricInfo(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        cachedWidth = displayMetrics.widthPixels;
        cachedHeight = displayMetrics.heightPixels;
        cachedDensity = displayMetrics.density;
        // Only an Activity gives a display here; for any other context the public fields keep
        // their previous values.
        if (context instanceof Activity) {
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);

            densityDpi = metrics.densityDpi;
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
            // Keep width as the shorter side
            if (screenWidth > screenHeight) {
                // Swaps the two ints without a temporary: with 1920 and 1080, width becomes 3000,
                // height 3000 - 1080 = 1920, and width 3000 - 1920 = 1080.
                screenWidth = screenWidth + screenHeight;
                screenHeight = screenWidth - screenHeight;
                screenWidth = screenWidth - screenHeight;
            }
            density = metrics.density;
            // Start as the shorter-side-first size. The real-metrics call below overwrites them
            // without swapping, so when it succeeds they follow the current orientation.
            realWidth = screenWidth;
            realHeight = screenHeight;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    // Called through reflection; on success it fills the same metrics object with
                    // the full display size, system decoration areas included.
                    Display.class.getMethod("getRealMetrics", DisplayMetrics.class)
                            .invoke(display, metrics);
                    realWidth = metrics.widthPixels;
                    realHeight = metrics.heightPixels;
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        // A cached 0 means the value has not been read yet, so initMentricInfo runs again until a
        // nonzero value arrives.
        if (cachedWidth == 0) {
            initMentricInfo(context);
        }
        return cachedWidth;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        if (cachedHeight == 0) {
            initMentricInfo(context);
        }
        return cachedHeight;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getRealWidth(Context context) {
        if (realWidth == 0) {
            initMentricInfo(context);
        }
        return realWidth;
    }

    /**
     * 获取屏幕高度
     */
    public static int getRealHeight(Context context) {
        if (realHeight == 0) {
            initMentricInfo(context);
        }
        return realHeight;
    }

    /**
     * 获取像素密度值
     *
     * @param context 不为null
     */
    public static float getDensity(Context context) {
        if (cachedDensity == 0.0f) {
            initMentricInfo(context);
        }
        return cachedDensity;
    }

    /**
     * 适配分辨率转换接口
     */
    public static int dpToPx(Context context, float n) {
        // Rounds to the nearest pixel: 15dp at density 2.625 gives 39.375 + 0.5, which is cast to
        // 39.
        return (int) (n * getDensity(context) + 0.5f);
    }

    /**
     * Pixels to dp, rounded to the nearest integer.
     */
    public static int px2dp(Context context, float px) {
        // 100px at density 2.625 gives 38.1 + 0.5, which is cast to 38.
        return (int) (px / getDensity(context) + 0.5f);
    }

    /**
     * Height of one line of text drawn with the paint (descent minus ascent), in pixels.
     */
    public static float getTextHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // ascent is negative, so subtracting it adds its size: a descent of 5 and an ascent of -20
        // give 25.
        return fontMetrics.descent - fontMetrics.ascent;
    }

    /**
     * Scales the activity's display metrics so that the screen's shorter side is 360dp, making its
     * layouts render at the same proportions on every screen. Affects only this activity's
     * resources.
     */
    public static void adaptScreen(Activity activity) {
        DisplayMetrics appMetrics = activity.getApplication().getResources().getDisplayMetrics();
        DisplayMetrics activityMetrics = activity.getResources().getDisplayMetrics();
        int shortSide = Math.min(appMetrics.widthPixels, appMetrics.heightPixels);
        // The short side comes from the application's metrics: 1080px gives targetDensity 3.0 and
        // densityDpi 480.
        float targetDensity = shortSide / 360f;
        // Keeps the user's font scale: app density 2.75 with scaledDensity 3.025 is a ratio of
        // 1.1, so a target of 3.0 gives 3.3.
        float targetScaledDensity = targetDensity * (appMetrics.scaledDensity / appMetrics.density);
        activityMetrics.density = targetDensity;
        activityMetrics.scaledDensity = targetScaledDensity;
        activityMetrics.densityDpi = (int) (160 * targetDensity);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * A phone, not a tablet, held in landscape.
     */
    public static boolean isPhoneLandscape(Context context) {
        return !isTablet(context) && isLandscape(context);
    }

    /**
     * 将sp转换为像素
     */
    public static int spToPx(Context context, float n) {
        // Reads scaledDensity on every call instead of from the cache, so it follows font-scale
        // changes.
        return (int) (n * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static boolean hasNotch(Context context) {
        // True when the vendor system property reads 1 or the vendor notch API reports a notch; on
        // devices with neither, both checks fail quietly.
        if (getSystemPropertyInt("ro.miui.notch", context) == 1 || hasHuaweiNotch(context)) {
            return true;
        }
        return false;
    }

    public static int getSystemPropertyInt(String propName, Context context) {
        // The property is read only when the manufacturer check passes; every other device gets 0.
        if (isXiaomi()) {

            try {
                ClassLoader cl = context.getClassLoader();
                // SystemProperties is a hidden framework class, so it is loaded by name and its
                // static getInt(String, int) is invoked with a default of 0.
                Class SystemProperties = cl.loadClass("android.os.SystemProperties");
                Method method = SystemProperties.getMethod("getInt", String.class, int.class);
                return (Integer) method.invoke(SystemProperties, new String(propName), new Integer(0));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        // An unset property gives the default 0, and reflection failures are printed and also end
        // here with 0.
        return 0;
    }

    public static int getStatusBarHeight(Context context) {
        int statusHeight = 0;
        // getIdentifier returns 0 when the resource does not exist, which leaves the height at 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusHeight;
    }

    public static boolean hasHuaweiNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // A static method, so the receiver passed to invoke is ignored. Any failure, including
            // the class not existing, leaves false.
            ret = (Boolean) get.invoke(HwNotchSizeUtil);
        } catch (Throwable e) {
        }
        return ret;
    }

    public static int getHuaweiNotchHeight(Context context) {
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);

        } catch (Exception e) {
        }
        // Index 1 of the returned array is used as the height; when the call fails, the default
        // {0, 0} gives 0.
        return ret[1];
    }

    public static boolean isXiaomi() {
        return "Xiaomi".equals(android.os.Build.MANUFACTURER);
    }

    /* 获取刘海屏高度,如果为非刘海屏将返回0 */
    public static int getNotchHeight(Context context) {
        // When both checks would report a notch, the property check comes first and the status bar
        // height is returned.
        if (getSystemPropertyInt("ro.miui.notch", context) == 1) {
            return getStatusBarHeight(context);
        }
        if (hasHuaweiNotch(context)) {
            return getHuaweiNotchHeight(context);
        }
        return 0;
    }

    public static boolean isTablet(Context context) {
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);

            // Screen diagonal in inches
            double diagonalPixels =
                    Math.sqrt(Math.pow(metrics.widthPixels / metrics.xdpi, 2) + Math.pow(metrics.heightPixels / metrics.ydpi, 2));
            // The tablet threshold is a diagonal of 7 inches; any failure is printed and returns
            // false.
            return diagonalPixels >= 7.0;
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return false;
    }

    public static boolean isFullScreenRatio(Context context) {
        // Uses the cached real size: 2340/1080 is about 2.17, above 16/9 (about 1.78), so the
        // result is true. If the first read was in landscape, height is the shorter side and the
        // ratio falls below 1.
        float ratio = getRealHeight(context) * 1.0f / ((float) getRealWidth(context)) * 1.0f;
        if (ratio > LAYOUT_RATIO_16_9) {
            return true;
        }
        return false;
    }

    public static boolean isTallRatio(Context context) {
        float ratio = getRealHeight(context) * 1.0f / ((float) getRealWidth(context)) * 1.0f;
        // 4/3 is a lower bar: 1920/1080, about 1.78, passes here but not in isFullScreenRatio.
        if (ratio > LAYOUT_RATIO_4_3) {
            return true;
        }
        return false;
    }

    /**
     * Static initialization sets these before any method can run, so declaring them after their
     * uses is valid.
     */
    private static final float LAYOUT_RATIO_16_9 = (16 * 1.0f) / (9 * 1.0f);
    private static final float LAYOUT_RATIO_4_3 = (4 * 1.0f) / (3 * 1.0f);
}
