/*
 * Groups the mic module's interfaces. `IStatistics` and `IView` declare nothing. `IModel` holds
 * the link and queue flags and the calls that join, leave and queue. `IPresenter` is what the
 * picker dialog and other callers use to request permission, enqueue, like and set up local video.
 */
package com.zy.course.module.live.module.mic;

import android.content.Context;

import com.galvevio.course.module.chat.message.custom.MicSpeakerBean;

import io.agora.rtc.RtcEngine;

public class MicContract {
    public interface IStatistics {
    }

    public interface IView {
    }


    public interface IModel {
        void requestPermission(Context context);

        String getChannelName();

        void joinChannel();


        void fetchChannelInfo();

        void releaseMic();

        int getStudentId();

        /**
         * The connecting flag means this student is the current speaker on the mic channel; it is
         * separate from being queued.
         */
        void setConnecting(boolean connecting);

        boolean isConnecting();

        void setQueued(boolean queued);

        boolean isQueued();

        void setWasConnected(boolean wasConnected);

        boolean isWasConnected();

        void unbindCore();

        void reset();

        void setConnectId(int connectId);

        /**
         * Takes an int but returns a String, so callers compare ids as text.
         */
        String getConnectId();

        void setVideo(boolean isVideo);

        void setSpeaker(MicSpeakerBean speaker);

        MicSpeakerBean getSpeaker();

        void enqueue(boolean isVideo);

        void dequeue();

        void sendLike();
    }


    public interface IPresenter {
        void requestPermission(Context context);

        void setupLocalVideo(RtcEngine engine, int connectId);

        /**
         * 申请加入连麦队列
         *
         * @param isVideo 是否视频连麦
         */
        void updateEnqueue(boolean isVideo);

        void onLikeClicked();
    }
}
