/*
 * Declares the two sides of the mic-session feature. The view manager shows and hides the panel,
 * the speaker and the like control. The repository holds the session data and handles reset and
 * like actions coming from the view.
 */
package com.zy.course.module.video.contract.mic;

import com.galvevio.course.module.chat.message.custom.MicSpeakerBean;
import com.zy.course.module.video.bean.MicInfoBean;

public class MicContract {

    /**
     * MicViewManager implements this, and its like button calls back into IRepository.like.
     */
    public interface IViewManager {

        /**
         * 显示麦上课
         */
        void show();

        /**
         * 显示上麦学生信息
         */
        void showSpeaker(MicSpeakerBean micSpeakerBean);

        /**
         * 设置点赞是否可见
         *
         * @param visible true：可见；false：不可见
         */
        void setMicEnabled(boolean visible);

        /**
         * 隐藏麦上课
         */
        void hide();
    }


    /**
     * MicBaseRepository supplies getMicInfo and setMicInfo; reset and like are declared here but
     * not implemented there.
     */
    public interface IRepository {

        /**
         * 获取麦上课数据
         */
        MicInfoBean getMicInfo();

        /**
         * 设置麦上课数据
         */
        void setMicInfo(MicInfoBean micInfoBean);

        /**
         * 恢复麦上课状态
         */
        void reset();

        /**
         * 学生点赞操作
         */
        void like();
    }

}
