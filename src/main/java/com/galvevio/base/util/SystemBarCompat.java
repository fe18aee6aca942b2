/*
 * Controls the status bar: full-screen flags, its background color and dark icons, using vendor
 * reflection or platform flags depending on the API level. setStatusBarMode tries the vendor paths
 * in order and records in systemBarMode which path succeeded. The color path either sets the
 * window's status bar color or puts a colored view of status-bar height into the content view.
 * statusBarHeight overrides the system value in getStatusBarHeight whenever it is larger.
 */
package com.galvevio.base.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SystemBarCompat {

    /**
     * Values stored in systemBarMode by setStatusBarMode; DEFAULT_MODE stays below KitKat.
     */
    public final static int DEFAULT_MODE = 0;
    public final static int MIUI_MODE = 1;
    public final static int METIZU_MODE = 2;
    public final static int ANDROIDM_MODE = 3;
    public final static int GENERIC_MODE = 4;

    /**
     * Lower bound used by getStatusBarHeight; it is 0 unless a caller assigns it.
     */
    public static int statusBarHeight;

    public static int systemBarMode;

    public static void hideStatusBar(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void showStatusBar(Activity activity) {
        // The mask limits the change to FLAG_FULLSCREEN and the value has that bit cleared, so
        // full screen is turned off and all other window flags stay as they are.
        activity.getWindow().setFlags(0XFFFFFFFF & (~WindowManager.LayoutParams.FLAG_FULLSCREEN), WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 设置通知栏颜色
     */
    public static void setStatusBarColor(Activity activity, int color) {
        try {
            // Above KitKat the layout extends under the status bar, so content draws behind the
            // color set next. If this throws, the color is not applied and the error is swallowed.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            applyStatusBarColor(activity, color);
        } catch (Throwable th) {
        }
    }

    /**
     * 应用statusbar的颜色
     */
    private static void applyStatusBarColor(Activity activity, int color) {
        // Only API 22 and above, since the check is strictly greater than Lollipop, use the
        // window's status bar color; lower levels paint a view instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        } else {
            ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
            View statusBarView = contentView.getChildAt(0);
            // Recolors the content view's first child when its measured height equals the status
            // bar height; otherwise a new bar view is appended at the end of the content view.
            if (statusBarView != null && statusBarView.getMeasuredHeight() == getStatusBarHeight(activity)) {
                statusBarView.setBackgroundColor(color);
                return;
            }
            statusBarView = new View(activity);
            ViewGroup.LayoutParams lP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
            statusBarView.setBackgroundColor(color);
            contentView.addView(statusBarView, lP);
        }
    }

    /**
     * 获取statusbar的高度
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // At KitKat and below the resource is not read, so the result is statusBarHeight alone.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        // Takes the larger of the override and the resource value: an override of 0 and a resource
        // of 63 give 63.
        return statusBarHeight > result ? statusBarHeight : result;
    }

    public static View createStatusBarView(Context context, int color) {
        View statusBarView = null;
        // Returns null at KitKat and below, so callers must check before adding the view.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            statusBarView = new View(context);
            // The width fills the parent and the height is the status bar height; the params type
            // suits a LinearLayout parent.
            LinearLayout.LayoutParams lP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(context));
            statusBarView.setLayoutParams(lP);
            statusBarView.setBackgroundColor(color);
        }
        return statusBarView;
    }

    /**
     * 设置状态bar显示文字黑色的情况
     *
     * @return 所采用的模式
     */
    public static int setStatusBarMode(Activity activity) {
        // Reset first, so a call below KitKat reports DEFAULT_MODE even after an earlier call set
        // another mode.
        systemBarMode = DEFAULT_MODE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Each path is tried only when the one before it failed. A vendor path that succeeds
            // skips the platform flags below.
            if (setMiuiStatusBarDarkIcon(activity, true)) {
                systemBarMode = MIUI_MODE;
            } else if (setMeizuStatusBarDarkIcon(activity.getWindow(), true)) {
                systemBarMode = METIZU_MODE;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Replaces every existing system UI flag with light-status-bar plus
                // layout-fullscreen, because the value is set rather than ORed in.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                systemBarMode = ANDROIDM_MODE;
            } else {
                systemBarMode = GENERIC_MODE;
                setGenericStatusBarDarkIcon(true, activity);
            }
        }
        return systemBarMode;
    }

    /**
     * 设置魅族状态栏图标颜色
     *
     * @param dark 是否黑色
     */
    private static boolean setMeizuStatusBarDarkIcon(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Vendor additions to WindowManager.LayoutParams; where they do not exist,
                // getDeclaredField throws and the method returns false.
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The bit is a static constant, so getInt(null) reads it. It is then set or
                // cleared in the params' flag field, and the params are reapplied with
                // setAttributes.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * 设置MIUI状态栏图标颜色
     *
     * @param dark 是否是黑色
     */
    private static boolean setMiuiStatusBarDarkIcon(Activity activity, boolean dark) {
        boolean result = false;
        Window window = activity.getWindow();
        if (null != window) {
            Class clazz = window.getClass();
            int darkModeFlag;
            try {
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // Reads a static field, so the object passed to getInt is ignored.
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod(
                        "setExtraFlags", int.class, int.class);
                if (dark) {
                    // Dark mode passes the flag as both arguments; the else branch passes 0 with
                    // the flag.
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
            } catch (Exception e) {
                // When the vendor class or method is missing, false is returned and the window
                // flags below are left alone.
                return result;
            }

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (dark) {
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        // The second setSystemUiVisibility call replaces the first, so the final
                        // flags are light-status-bar plus layout-fullscreen.
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        window.getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        );
                    } else {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        // Here too the second call wins, leaving SYSTEM_UI_FLAG_VISIBLE, which
                        // clears every system UI flag.
                        window.getDecorView().setSystemUiVisibility(~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        window.getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_VISIBLE
                        );
                    }
                }
            } catch (Exception ex) {

            }

            // Reached whenever the vendor flag call succeeded, even if the platform-flag step
            // threw.
            result = true;
        }
        return result;
    }

    /**
     * 设置通用的状态栏图标颜色
     */
    private static void setGenericStatusBarDarkIcon(boolean dark, Activity activity) {
        Window window = activity.getWindow();
        // The light-status-bar flag takes effect only when the window draws its own system bar
        // backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Starts from the current flags, so only the one bit changes and the rest are kept.
        int vis = window.getDecorView().getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (dark) {
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (dark) {
                vis |= 0x10;
            } else {
                vis &= ~0x10;
            }
        }
        // Below Lollipop vis is unchanged, so this call only reapplies the current flags.
        window.getDecorView().setSystemUiVisibility(vis);
    }
}
