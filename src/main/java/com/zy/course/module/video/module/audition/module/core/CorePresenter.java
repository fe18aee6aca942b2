package com.zy.course.module.video.module.audition.module.core;

import com.zy.course.module.video.BasePresenter;

public class CorePresenter extends BasePresenter<CoreViewManager> implements CoreContract.IPresenter {

    private CoreContract.IModel model;
    private boolean active;

    public CorePresenter(CoreViewManager viewManager) {
        super(viewManager);

        model = new CoreModel(this);
    }

    /**
     * Stores the URL first so that play(), which restartPlayback uses, reopens the same video. The
     * buffering overlay is shown after playback has been started.
     */
    public void setUrlAndPlay(String url) {
        model.setUrl(url);
        viewManager.play(url);
        showBuffering();
    }

    @Override
    public void play() {
        viewManager.play(model.getUrl());
    }

    public void resume() {
        viewManager.resume();
    }

    public void pause() {
        viewManager.pause();
    }

    public void stop() {
        viewManager.stop();
    }

    public void restartPlayback() {
        viewManager.restartPlayback();
    }

    public void showVideo() {
        viewManager.showVideo();
    }

    public void hideVideo() {
        viewManager.hideVideo();
    }

    public void seekProgress(int seekTime) {
        viewManager.seekProgress(seekTime);
    }

    public void setControlsVisible(boolean visible) {
        viewManager.setControlsVisible(visible);
    }

    public void showAssistError() {
        viewManager.showAssistError();
    }

    /**
     * Maps one flag onto the view manager's separate keep and release calls.
     */
    public void setKeepScreenOn(boolean keep) {
        if (keep) {
            viewManager.keepScreenOn();
        } else {
            viewManager.releaseScreenOn();
        }
    }

    /**
     * Marks whether the audition page is in front; the screen is kept on only while it is.
     */
    public void setActive(boolean active) {
        this.active = active;
        setKeepScreenOn(active);
    }

    public boolean isActive() {
        return active;
    }

    /**
     * (Re)starts playback of the stored URL at the last position; does nothing before the first
     * URL has arrived, since loading the data starts playback itself.
     */
    public void start() {
        if (model.getUrl() != null) {
            restartPlayback();
        }
    }

    public void onFragmentShown() {
        showVideo();
    }

    public void onFragmentHidden() {
        hideVideo();
    }

    /**
     * Stops playback for good when the page is destroyed.
     */
    public void release() {
        active = false;
        viewManager.releaseScreenOn();
        viewManager.stop();
    }

    @Override
    public void showBuffering() {
        viewManager.showAssistLoading("正在缓冲...");
    }
}
