/*
 * Turns taps on a single ranking-list icon into a toggle request for a registered listener. It
 * also offers show and hide, which switch only this view's own visibility. The icon is looked up
 * and wired once after inflation, so the listener can be set before or after that point.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvevio.course.R;

public class LiveRoomRankingListMenuView extends FrameLayout {
    private ImageView mIvRankingList;

    private LiveRoomRankingListMenuViewListener mListener;

    public interface LiveRoomRankingListMenuViewListener {
        void onToggleRankingListView();
    }

    public LiveRoomRankingListMenuView(@NonNull Context context) {
        super(context);
    }

    public LiveRoomRankingListMenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveRoomRankingListMenuView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mIvRankingList = findViewById(R.id.iv_ranking_list);
        // The click only forwards to the listener and does not change visibility itself, so the
        // receiver of onToggleRankingListView decides what to show or hide. If no listener is set,
        // taps do nothing.
        mIvRankingList.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mListener != null) {
                    mListener.onToggleRankingListView();
                }
            }
        });
    }

    public boolean isShow() {
        return getVisibility() == View.VISIBLE;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        // INVISIBLE rather than GONE keeps the view's layout space while it is hidden; isShow then
        // reports false.
        setVisibility(View.INVISIBLE);
    }

    public void setListener(LiveRoomRankingListMenuViewListener listener) {
        mListener = listener;
    }
}
