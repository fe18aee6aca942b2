/*
 * A settings overlay for the live room with an eye-protection icon and two player labels, default
 * and adapt. updatePlayer records which player is current and marks that label selected. show
 * reads that state and the switch permission to decide whether the label for the other player is
 * visible. Tapping the non-current label posts a PlayerTypeMessage on the default EventBus (0 for
 * default, 1 for adapt), so call updatePlayer and setAllowSwitchPlayer before show.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvevio.course.R;
import com.galvevio.course.component.DebounceClickListener;
import com.zy.course.event.PlayerTypeMessage;

import org.greenrobot.eventbus.EventBus;

public class LiveSettingView extends FrameLayout {

    private final Context mContext;

    private TextView mTvEye;
    private TextView mTvDefault;
    private TextView mTvAdapt;

    /**
     * True when the adapt player is current; only updatePlayer writes it, and show and both click
     * handlers read it.
     */
    private boolean mIsAdapt;
    private ImageView mIvEye;
    private boolean mIsOpenEyeProtect;
    /**
     * Starts true, so show offers the other player's label until setAllowSwitchPlayer(false) is
     * called.
     */
    private boolean mIsAllowSwitchPlayer = true;

    public LiveSettingView(@NonNull Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.live_setting, this);
        mIvEye = findViewById(R.id.ivEye);
        mTvEye = findViewById(R.id.tvEye);
        mTvDefault = findViewById(R.id.tvDefault);
        mTvAdapt = findViewById(R.id.tvAdapt);
        initListener();
    }

    private void initListener() {
        mTvDefault.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts only when adapt is current, so tapping the already selected default label
                // sends nothing.
                if (mIsAdapt) {
                    EventBus.getDefault().post(new PlayerTypeMessage(0));
                }
            }
        });
        mTvAdapt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the default handler: posts 1 only while the default player is current.
                if (!mIsAdapt) {
                    EventBus.getDefault().post(new PlayerTypeMessage(1));
                }
            }
        });
    }

    /**
     * Only the non-current player's label is changed. For example, with mIsAdapt true and
     * switching disallowed, tvDefault becomes GONE while tvAdapt keeps whatever visibility it had.
     */
    public void show() {
        if (mIsAdapt) {
            mTvDefault.setVisibility(mIsAllowSwitchPlayer ? VISIBLE : GONE);
        } else {
            mTvAdapt.setVisibility(mIsAllowSwitchPlayer ? VISIBLE : GONE);
        }
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void updateItemEyeImage(boolean isOpenEyeProtect) {
        mIsOpenEyeProtect = isOpenEyeProtect;
        mIvEye.setImageResource(isOpenEyeProtect ? R.drawable.ic_live_title_eye_on : R.drawable.ic_live_title_eye_off);
    }

    public void setOnEyeListener(final OnClickListener listener) {
        // Each call replaces the earlier click listener, and clicks reach the given listener
        // through onDebounceClick.
        mIvEye.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                listener.onClick(v);
            }
        });
    }

    public void updatePlayer(boolean isAdapt) {
        mIsAdapt = isAdapt;
        // The two selected states are always opposite, so exactly one label looks selected.
        mTvAdapt.setSelected(isAdapt);
        mTvDefault.setSelected(!isAdapt);
    }

    public void setAllowSwitchPlayer(boolean allowSwitchPlayer) {
        this.mIsAllowSwitchPlayer = allowSwitchPlayer;
    }
}
