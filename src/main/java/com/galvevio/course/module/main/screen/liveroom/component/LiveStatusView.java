/*
 * Three warning marks for the im link, the Nats link and X5, inflated from live_status_view and
 * bound by ButterKnife. Each mark is VISIBLE when its state is bad. When the state is good the
 * mark is INVISIBLE, so it keeps its space in the row. Callers pass the im and Nats states, while
 * setX5 reads its flag from the app preferences.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvevio.course.R;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.service.storage.StorageService;

/**
 * X5 im Nats 指示
 */
public class LiveStatusView extends LinearLayout {
    @BindView(R.id.im)
    View mIm;

    @BindView(R.id.nats)
    View mNats;

    @BindView(R.id.x5)
    View mX5;

    public LiveStatusView(Context context) {
        this(context, null);
    }

    public LiveStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initComponent();
    }

    private void initComponent() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.live_status_view, this);
        // Must follow inflate, because the bound views are looked up among the inflated children;
        // until then the setters would hit null fields.
        ButterKnife.bind(this);
    }

    public void setIm(boolean isGood) {
        mIm.setVisibility(isGood ? View.INVISIBLE : View.VISIBLE);
    }

    public void setNats(boolean isGood) {
        mNats.setVisibility(isGood ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Rereads the stored preference on each call, so call it again after the X5 setting changes.
     */
    public void setX5() {
        boolean isX5Enable = StorageService.getInstance(LiveApplicationLike.application).getAppPreferences().isX5();
        mX5.setVisibility(isX5Enable ? View.INVISIBLE : View.VISIBLE);
    }

    public void release() {

    }
}
