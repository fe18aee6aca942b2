/*
 * Declares the contract for the live core module: IModel lists the playback settings and state
 * that CorePresenter reads and writes through CoreModel. IPresenter and IStatistics are
 * implemented by CorePresenter and CoreStatistics, and like IView they declare no members.
 */
package com.zy.course.module.live.module.core;

import com.galvevio.course.service.net.bean.ClazzPlanDetailBean;
import com.zy.course.module.live.repository.LayoutRepository;

import java.util.List;

public class CoreContract {
    public interface IView{
    }
    public interface IPresenter{

    }
    public interface IModel{
        /**
         * CoreModel returns early on a null or empty list, keeping the urls, bitrate and title
         * already stored.
         */
        void setPlayUrls(List<ClazzPlanDetailBean.DataBean.ClazzPlanBean.PlayUrl> playUrls);
        void setBufferThreshold(long threshold);
        void setUseLiveUrl(boolean useLiveUrl);
        boolean isUseLiveUrl();
        String getDefinition();//清晰度
        String getBackupUrl();//备用播放地址
        String getLiveUrl();//直播地址
        void setNetworkState(int networkState);//老师端网络情况
        int getNetworkState();
        long getBufferThreshold();
        void setDownloadSpeed(int downloadSpeed);//下载速度
        int getDownloadSpeed();
        LayoutRepository.LayoutDataBean getLayoutData();//布局信息
        void setTimestamps(long lastTimestamp,long elapsedTime);//播放时间戳
        void setTeacherOnline(boolean online);//老师在线状态
        void setPlayerReady(boolean ready);
        void checkPlayerStatus();//播放器状态
        void cancelPlayerStatusCheck();//播放器状态
        void setSyncOffset(int syncOffset);//播放器状态
    }
    public interface IStatistics{
    }

}
