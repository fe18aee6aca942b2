/*
 * Hosts a full-screen landscape video player as a screen: createContentView builds the
 * VideoPlayContentView, handleCargo or loadVideo pass it a url and title, and the content view
 * calls back into onClose and onLock. checkStatistic and onHidden work as a pair. The first hides
 * the status bar, forces landscape, starts rotation listening and keeps the screen on; the second
 * undoes each of these and releases the player. Every constructor makes a ScreenRotateHelper that
 * reports device rotation, and a reported rotation is applied only while the lock flag is off.
 */
package com.galvevio.course.module.main.screen.videoplay;

import com.galvevio.base.model.IContainer;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.galvevio.base.controler.IObserver;
import com.galvevio.base.ui.BottomBar;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.ui.Screen;
import com.galvevio.base.util.SystemBarCompat;
import com.galvevio.course.constant.PageId;
import com.galvevio.course.helper.ScreenRotateHelper;
import com.galvevio.course.module.main.screen.DefaultScreen;

public class ScreenVideoPlay extends DefaultScreen
        implements ScreenRotateHelper.ScreenRotateListener, VideoPlayContentView.VideoPlayCallback
{
    private VideoPlayContentView contentView;

    private ScreenRotateHelper rotateHelper;
    /**
     * Toggled by onLock; while true, onOrientationChanged ignores reported rotations, so the
     * requested orientation stays where it is.
     */
    private boolean locked = false;

    /**
     * Holds the last non-null url given to loadVideo.
     */
    private String videoUrl;

    public ScreenVideoPlay(Context context)
    {
        super(context);
        rotateHelper = new ScreenRotateHelper(context, this);
    }

    public ScreenVideoPlay(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        rotateHelper = new ScreenRotateHelper(context, this);
    }

    public ScreenVideoPlay(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        rotateHelper = new ScreenRotateHelper(context, this);
    }

    public ScreenVideoPlay(Context context, IObserver observer)
    {
        super(context, observer);
        rotateHelper = new ScreenRotateHelper(context, this);
    }

    @Override
    public void checkStatistic()
    {
        super.checkStatistic();
        // Relies on contentView already existing, so createContentView must have run before this.
        SystemBarCompat.hideStatusBar((Activity) getContext());
        ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        rotateHelper.startListening();
        contentView.setKeepScreenOn(true);

        // Forces the activity's content root to full height; requestLayout runs only when the
        // height actually changes, so a repeated call adds no extra layout pass.
        ViewGroup.LayoutParams layoutParams = ((Activity) getContext()).findViewById(android.R.id.content)
                .getLayoutParams();
        if (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            ((Activity) getContext()).findViewById(android.R.id.content).requestLayout();
        }
    }

    @Override
    public void onHidden()
    {
        super.onHidden();

        // Reverses checkStatistic step by step: status bar back, rotation listening off, portrait
        // requested, screen-on flag cleared, then the player is stopped and its video view
        // destroyed.
        SystemBarCompat.showStatusBar((Activity) getContext());
        rotateHelper.stopListening();
        ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        contentView.setKeepScreenOn(false);
        contentView.releasePlayer();
    }

    /**
     * Plays the video a cargo names: the url under key 18 and the title under 16, the keys the
     * video_play route puts. A null cargo changes nothing.
     */
    public void handleCargo(IContainer cargo)
    {
        if (cargo != null) {
            loadVideo((String) cargo.get(18), (String) cargo.get(16));
        }
    }

    /**
     * Each argument is applied on its own: a null url keeps the current playback and stored
     * videoUrl, a null title keeps the shown title, so loadVideo(null, "x") only changes the
     * title.
     */
    public void loadVideo(String url, String title)
    {
        if (url != null) {
            this.videoUrl = url;
            contentView.playVideo(videoUrl);
        }

        if (title != null) {
            contentView.setTitle(title);
        }
    }

    @Override
    protected ViewGroup createContentView()
    {
        // contentView is assigned only here; the other members dereference it, so this must have
        // run first.
        contentView = new VideoPlayContentView(getContext());
        contentView.setVideoPlayCallback(this);
        return contentView;
    }

    @Override
    public void onOrientationChanged(int orientation)
    {
        // The reported value goes straight to setRequestedOrientation, so the helper has to supply
        // ActivityInfo orientation constants.
        if (!locked) {
            ((Activity) getContext()).setRequestedOrientation(orientation);
        }
    }

    @Override
    public void onClose()
    {
        popFragment();
    }

    @Override
    public void onLock()
    {
        // Each call flips the flag, so a second press unlocks; the title view is given the new
        // state so its lock display matches.
        locked = !locked;
        contentView.setLock(locked);
    }

    @Override
    protected View createStatusBar()
    {
        // Returns null rather than a bar view, as do the action bar, bottom bar and statistic bean
        // methods below.
        return null;
    }

    @Override
    protected MainActionBar createActionBar()
    {
        return null;
    }

    @Override
    protected Screen.ScreenStatisticBean getScreenStatisticBean()
    {
        return null;
    }

    @Override
    protected BottomBar createBottomBar()
    {
        return null;
    }

    @Override
    protected int getPageId()
    {
        return PageId.pageIdSix;
    }

    /**
     * Forwards to contentView, so it must be called after createContentView; passing null turns
     * reporting off, because every report in the content view checks for null first.
     */
    public void setVideoPlayStatisticCallback(VideoPlayContentView.VideoPlayStatisticCallback callback)
    {
        contentView.setVideoPlayStatisticCallback(callback);
    }
}
