/*
 * Connects a TXLivePlayer to the TXCloudVideoView inflated from the layout and forwards listener,
 * playback, mute and screen-on calls to those two objects. Both start methods stop current
 * playback and apply a fresh config before starting, so calling either again switches to a new
 * URL. release stops playback, detaches the view and both listeners from the player, and destroys
 * the cloud view; the fields themselves stay set.
 */
package com.zy.course.module.live.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvevio.course.manage.TXLivePlayerManager;
import com.galvevio.course.module.main.screen.liveroom.helper.LiveTimerHelper;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.zy.course.R;

public class LiveVideoView extends FrameLayout {

    private TXLivePlayer player;
    private TXCloudVideoView cloudVideoView;

    public LiveVideoView(@NonNull Context context) {
        this(context, null);
    }

    public LiveVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.layout_video, this);
        cloudVideoView = layout.findViewById(R.id.view_video);
        // The player is obtained from TXLivePlayerManager rather than constructed here, so release
        // detaches what this view attached instead of discarding the player.
        player = TXLivePlayerManager.getInstance().getPlayer(context);
        player.setPlayerView(cloudVideoView);
        player.setRenderMode(1);
    }

    public void showVideo() {
        cloudVideoView.setVisibility(VISIBLE);
        // The inner surface returned by getVideoView has its own visibility, so it is toggled
        // together with the container.
        cloudVideoView.getVideoView().setVisibility(VISIBLE);
    }

    public void hideVideo() {
        cloudVideoView.setVisibility(GONE);
        cloudVideoView.getVideoView().setVisibility(GONE);
    }

    public void setAudioRawDataListener(TXLivePlayer.ITXAudioRawDataListener listener) {
        player.setAudioRawDataListener(listener);
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        player.setPlayListener(listener);
    }

    public void startLivePlay(String url) {
        LiveTimerHelper.skipFirstReport = true;
        // stopPlay(false) ends the previous stream before the new config is applied, so a second
        // call replaces the running stream instead of overlapping it.
        player.stopPlay(false);

        TXLivePlayConfig config = new TXLivePlayConfig();
        config.setAutoAdjustCacheTime(true);
        // Equal min and max keep the auto-adjusted cache fixed at 1.0 seconds. startBufferedPlay
        // instead allows 1.0 to 2.0 seconds and passes a different play type to startPlay.
        config.setMinAutoAdjustCacheTime(1.0f);
        config.setMaxAutoAdjustCacheTime(1.0f);
        config.setEnableMessage(true);
        player.setConfig(config);
        player.startPlay(url, 0);
    }

    public void startBufferedPlay(String url) {
        LiveTimerHelper.skipFirstReport = true;
        player.stopPlay(false);

        TXLivePlayConfig config = new TXLivePlayConfig();
        config.setAutoAdjustCacheTime(true);
        config.setMinAutoAdjustCacheTime(1.0f);
        config.setMaxAutoAdjustCacheTime(2.0f);
        config.setEnableMessage(true);
        player.setConfig(config);
        player.startPlay(url, 1);
    }

    public void placeholder(){
    }

    public void setMuted(boolean muted) {
        player.setMute(muted);
    }

    public void resumePlay() {
        player.resume();
    }

    public void pausePlay() {
        player.pause();
    }

    public void release() {
        // stopPlay(true) also clears the last rendered frame. The view and both listeners are then
        // detached so the player keeps no reference to this layout's objects before the cloud view
        // is destroyed.
        player.stopPlay(true);
        player.setPlayerView(null);
        player.setPlayListener(null);
        player.setAudioRawDataListener(null);
        cloudVideoView.onDestroy();
    }

    public TXCloudVideoView getTXCloudViewVideo() {
        return cloudVideoView;
    }

    public void mute() {
        player.setMute(true);
    }

    public void unmute() {
        player.setMute(false);
    }

    public void keepScreenOn() {
        // Keep-screen-on is set on the video view, so it applies only while that view is attached
        // to a window and visible.
        cloudVideoView.setKeepScreenOn(true);
    }

    public void allowScreenOff() {
        cloudVideoView.setKeepScreenOn(false);
    }
}
