/*
 * Wraps one LiveEnglishReportUserInfoLayout and forwards to it. renderSpeak and renderConversation
 * make this view visible, then hand the speaking or conversation result to the matching report
 * method. clearAudioService asks the layout to stop playback. setType only records the live or
 * replay flag.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvevio.course.service.net.bean.SpeakerResultBean;
import com.galvevio.course.service.net.bean.xunfei.ConversationTestBean;
import com.zy.course.module.live.widget.view.LiveEnglishReportUserInfoLayout;

/**
 * The user's own row of a speaking or conversation result: score, answer and the recording to play
 * back. It shows the live room's LiveEnglishReportUserInfoLayout.
 */
public class LiveRoomSpeakerResultAnswerComponent extends FrameLayout {

    private LiveEnglishReportUserInfoLayout userInfoLayout;
    /**
     * 1 live, 2 replay.
     */
    private int type = 1;

    public LiveRoomSpeakerResultAnswerComponent(@NonNull Context context) {
        // Delegates with null attributes, so views built in code take the same setup path as
        // inflated ones.
        this(context, null);
    }

    public LiveRoomSpeakerResultAnswerComponent(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        userInfoLayout = new LiveEnglishReportUserInfoLayout(context);
        // Full width; the height follows the report's content.
        addView(userInfoLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setType(int type) {
        this.type = type;
    }

    public void renderSpeak(SpeakerResultBean.DataBean dataBean) {
        // Visibility is set first, so a view hidden earlier shows again with the new result.
        setVisibility(VISIBLE);
        userInfoLayout.showSpeakingReport(dataBean);
    }

    public void renderConversation(ConversationTestBean.DataBean dataBean) {
        setVisibility(VISIBLE);
        userInfoLayout.showConversationReport(dataBean);
    }

    /**
     * Stops a recording that is playing.
     */
    public void clearAudioService() {
        userInfoLayout.stopPlayback();
    }
}
