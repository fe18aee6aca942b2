package com.zy.course.module.video.module.audition.module.core;

import com.zy.course.module.video.BasePresenter;

public class CorePresenter extends BasePresenter<CoreViewManager> implements CoreContract.IPresenter {

    private CoreContract.IModel model;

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

    @Override
    public void showBuffering() {
        viewManager.showAssistLoading("正在缓冲...");
    }
}
