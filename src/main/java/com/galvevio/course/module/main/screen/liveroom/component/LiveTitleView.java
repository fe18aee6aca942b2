/*
 * A top bar that inflates its layout into itself and adds an eye-protection toggle in code. The
 * optional items stay hidden until a caller installs a click listener for them. Back and lock taps
 * go to LiveRoomTitleViewListener. Eye, reload, keyboard reload and setting taps go straight to
 * the OnClickListener each setter installs, and installing that listener is what makes the item
 * visible. show() restarts a 5-second timer on a main-thread handler, and when the timer fires
 * only onTimeOut is called, so hiding the bar is up to the listener. hide() and detaching from the
 * window cancel the timer.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.R;
import com.galvevio.course.component.DebounceClickListener;

/**
 * Title bar of the old playback and video screens: back, title, lock, eye protection, reload,
 * keyboard reload and setting. Once shown, it hides itself after a while and reports onTimeOut.
 */
public class LiveTitleView extends RelativeLayout {

    /**
     * Milliseconds from the last show() to onTimeOut: 5000 ms, that is 5 s.
     */
    private static final long HIDE_DELAY = 5000L;

    private ImageView backButton;
    private TextView titleView;
    private ImageView lockImage;
    private ImageView eyeImage;
    private LinearLayout reloadItem;
    private LinearLayout reloadKeyboardItem;
    private LinearLayout settingItem;

    private LiveRoomTitleViewListener listener;
    /**
     * Bound to the main looper, so hideRunnable runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Only notifies and leaves the visibility unchanged; with no listener set, the timeout passes
     * without effect.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onTimeOut();
            }
        }
    };

    public interface LiveRoomTitleViewListener {
        void onClose();

        void onLock();

        /**
         * The bar has been shown for a while without being hidden.
         */
        void onTimeOut();
    }

    public LiveTitleView(@NonNull Context context) {
        super(context);
        // Inflating with this as the root attaches the layout's views to this bar, so the lookups
        // below search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_live_control_title, this);
        backButton = view.findViewById(R.id.btn_back);
        titleView = view.findViewById(R.id.tv_title);
        lockImage = view.findViewById(R.id.image_lock);
        reloadItem = view.findViewById(R.id.item_reload);
        reloadKeyboardItem = view.findViewById(R.id.itemReloadKeyboard);
        settingItem = view.findViewById(R.id.item_setting);

        // The layout has no eye item, so the eye toggle is added at the right end.
        eyeImage = new ImageView(context);
        // The tag lets the eye view be found with findViewWithTag, since it has no id.
        eyeImage.setTag("item_eye");
        eyeImage.setImageResource(R.drawable.ic_live_title_eye_off);
        eyeImage.setVisibility(GONE);
        // A square of 40 dp on each side, converted to pixels for this screen.
        RelativeLayout.LayoutParams eyeParams = new RelativeLayout.LayoutParams(ScreenUtil.dpToPx(context, 40f), ScreenUtil.dpToPx(context, 40f));
        eyeParams.addRule(ALIGN_PARENT_RIGHT);
        eyeParams.addRule(CENTER_VERTICAL);
        addView(eyeImage, eyeParams);

        // Optional items start hidden; each one becomes visible only when its setter installs a
        // listener.
        reloadItem.setVisibility(GONE);
        reloadKeyboardItem.setVisibility(GONE);
        settingItem.setVisibility(GONE);

        backButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        lockImage.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                if (listener != null) {
                    listener.onLock();
                }
            }
        });
        // The lock icon is visible from the start, in its unlocked image.
        setLock(false);
        setBackgroundResource(R.drawable.bg_video_control_top_bar);
    }

    public void setListener(LiveRoomTitleViewListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(VISIBLE);
    }

    public void setLock(boolean locked) {
        // Every call also makes the icon visible, not only choosing the on or off image.
        lockImage.setVisibility(VISIBLE);
        lockImage.setImageResource(locked ? R.mipmap.ic_live_screen_lock_on : R.mipmap.ic_live_screen_lock_off);
    }

    public void updateItemEyeImage(boolean on) {
        // Only swaps the image; the visibility comes from setOnEyeListener.
        eyeImage.setImageResource(on ? R.drawable.ic_live_title_eye_on : R.drawable.ic_live_title_eye_off);
    }

    public void setOnEyeListener(OnClickListener listener) {
        eyeImage.setVisibility(VISIBLE);
        eyeImage.setOnClickListener(listener);
    }

    public void setOnReloadListener(OnClickListener listener) {
        reloadItem.setVisibility(VISIBLE);
        reloadItem.setOnClickListener(listener);
    }

    public void setOnReloadKeyboardListener(OnClickListener listener) {
        reloadKeyboardItem.setVisibility(VISIBLE);
        reloadKeyboardItem.setOnClickListener(listener);
    }

    public void setOnSettingListener(OnClickListener listener) {
        settingItem.setVisibility(VISIBLE);
        settingItem.setOnClickListener(listener);
    }

    public void show() {
        setVisibility(VISIBLE);
        // Removing before posting restarts the countdown, so repeated show() calls give one
        // onTimeOut, 5 s after the last call.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, HIDE_DELAY);
    }

    public void hide() {
        // Cancelling first means a bar hidden by hand does not report a timeout afterwards.
        handler.removeCallbacks(hideRunnable);
        setVisibility(GONE);
    }

    public boolean isShow() {
        // INVISIBLE counts as not shown, the same as GONE.
        return getVisibility() == VISIBLE;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending timeout so the listener is not called after the view has left the
        // window.
        handler.removeCallbacks(hideRunnable);
    }
}
