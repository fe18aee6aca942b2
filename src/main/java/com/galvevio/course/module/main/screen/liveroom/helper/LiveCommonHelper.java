/*
 * Holds a static Context that the live-room helpers use to show dialogs and toasts. It returns
 * null before setContext and after clearContext, and each caller checks for that. It also maps tip
 * type codes to header drawables and shows a CommonTipsDialog using the mapped icon.
 */
package com.galvevio.course.module.main.screen.liveroom.helper;

import android.content.Context;

import com.galvevio.course.R;
import com.zy.course.ui.dialog.other.CommonTipsDialog;

import java.util.HashMap;
import java.util.Map;

public class LiveCommonHelper {
    private static Context appContext; // static context, use with caution

    public static void setContext(Context context) {
        appContext = context;
    }

    public static void clearContext() {
        appContext = null;
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * Keys -1 through 5 map to header backgrounds. Key 0 is the default.
     */
    private static Map<Integer, Integer> tipsIconMap = new HashMap<>();

    static {
        tipsIconMap.put(-1, R.drawable.bg_common_tips_top_teacher);
        tipsIconMap.put(0, R.drawable.bg_common_tips_top_default);
        tipsIconMap.put(1, R.drawable.bg_common_tips_top_sensitive);
        tipsIconMap.put(2, R.drawable.bg_common_tips_top_pornographic);
        tipsIconMap.put(3, R.drawable.bg_common_tips_top_warning);
        tipsIconMap.put(4, R.drawable.bg_common_tips_top_bonus);
        tipsIconMap.put(5, R.drawable.bg_common_tips_top_punish);
    }

    public interface TipsTopType {
    }

    /**
     * Unknown types fall back to key 0. For example, type 9 gets the default header.
     */
    private static int getTipsIcon(int type) {
        if (tipsIconMap.containsKey(type)) {
            return tipsIconMap.get(type);
        }
        return tipsIconMap.get(0);
    }

    public static void showCommonTips(String tip, CommonTipsDialog.OnButtonClickListener listener,
                                      int type) {
        if (getContext() != null) {
            // Only the tip text and the icon are passed to the model; its other two fields are
            // null.
            CommonTipsDialog dialog = new CommonTipsDialog(getContext(),
                    new CommonTipsDialog.Model(tip, null, null, getTipsIcon(type)));
            dialog.setOnButtonClickListener(listener);
            dialog.show();
        }
    }

}
