/*
 * Small overlay button for the live room: it inflates its layout, binds the iv_honor image with
 * ButterKnife, and reports each click on that image to an optional Listener through onMenuClick.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvevio.course.R;

public class LiveRoomHonorMenuView extends FrameLayout {


    @BindView(R.id.iv_honor)
    ImageView mIvHonor;

    public LiveRoomHonorMenuView(@NonNull Context context) {
        super(context);
        initComponent();
    }

    private void initComponent() {
        inflate(getContext(), R.layout.liveroom_honor_menu_view, this);
        ButterKnife.bind(this);
    }

    public boolean isShow() {
        return getVisibility() == View.VISIBLE;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        // INVISIBLE keeps the view's space in the layout, and isShow then returns false.
        setVisibility(View.INVISIBLE);
    }


    private Listener mListener;

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    @OnClick(R.id.iv_honor)
    public void onViewClicked() {
        // Without a listener set, clicks are simply dropped.
        if (mListener != null) {
            mListener.onMenuClick();
        }
    }

    public interface Listener {
        void onMenuClick();
    }

}
