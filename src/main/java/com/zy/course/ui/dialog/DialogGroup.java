/*
 * Marker classes that name dialog groups. Because subgroups inherit from their parent
 * (TeacherPatrol extends Live), DialogManager.dismissByType on a parent group also closes dialogs
 * registered under its subgroups.
 */
package com.zy.course.ui.dialog;

public class DialogGroup {
    /**
     * 视频播放弹窗分类
     */
    public static class Video extends DialogGroup {

    }

    /**
     * 回放弹窗分类
     */
    public static class Playback extends DialogGroup {

    }

    /**
     * 试听弹窗分类
     */
    public static class Audition extends DialogGroup {

    }

    /**
     * 直播间弹窗分类
     */
    public static class Live extends DialogGroup {
        /**
         * 直播间巡课弹窗分类
         */
        public static class TeacherPatrol extends DialogGroup.Live {

        }
    }
}
