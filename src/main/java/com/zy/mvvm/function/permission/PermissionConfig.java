/*
 * Holds a static map from permission tip labels to their drawable resources, filled once when the
 * class loads; the nested interfaces declare no members.
 */
package com.zy.mvvm.function.permission;

import com.zy.course.R;

import java.util.HashMap;
import java.util.Map;

public class PermissionConfig {

    public interface FUNCTION {
    }

    public interface SCENE {
    }
    public interface PERMISSION_TIPS {
    }

    public interface WARNING {
    }

    /**
     * The first three keys match the labels that LaunchPermissionManager adds to its tips list.
     */
    public static Map<String, Integer> tipIcons = new HashMap<>();
    static {
        tipIcons.put("存储", R.drawable.ic_permission_tips_storage);
        tipIcons.put("定位", R.drawable.ic_permission_tips_location);
        tipIcons.put("手机状态", R.drawable.ic_permission_tips_phone);
        tipIcons.put("麦克风", R.drawable.ic_permission_tips_mic);
        tipIcons.put("相机", R.drawable.ic_permission_tips_camera);
    }
}
