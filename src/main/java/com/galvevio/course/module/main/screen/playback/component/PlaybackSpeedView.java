/*
 * Builds a vertical list of playback speed labels and highlights the label equal to the speed
 * passed at construction. The list comes from VideoControlLayout.playbackSpeeds when that is set,
 * and from the built-in five values otherwise. Tapping a row reports that label to the registered
 * listener, then removes the view from its parent, so each instance serves one choice.
 */
package com.galvevio.course.module.main.screen.playback.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvevio.course.R;
import com.galvevio.course.helper.SafeLinearLayoutManager;

import java.util.Arrays;
import java.util.List;

/**
 * 回放直播倍速弹窗
 *
 * @ClassName: PlaybackSpeedView
 */
public class PlaybackSpeedView extends FrameLayout {

    /**
     * Fallback labels, used only when VideoControlLayout has not yet filled its static speed list.
     */
    private List<String> speeds = Arrays.asList("0.8X", "1.0X", "1.2X", "1.5X", "2.0X");
    private RecyclerView recyclerView;
    private SpeedAdapter adapter;
    private PlaybackSpeedListener listener;
    private String currentSpeed;

    /**
     * currentSpeed is read each time a row is bound, to mark the matching row; a selection made in
     * this view does not change it.
     */
    public PlaybackSpeedView(@NonNull Context context, String currentSpeed) {
        super(context);
        this.currentSpeed = currentSpeed;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.play_back_speed_view, this);

        recyclerView = findViewById(R.id.rv_speed);
        recyclerView.setLayoutManager(new SafeLinearLayoutManager(getContext()));

        // The static list is assigned in VideoControlLayout.initSpeedButton, so it stays null
        // until a control layout has inflated and read the stored configuration.
        if (VideoControlLayout.playbackSpeeds != null) {
            speeds = VideoControlLayout.playbackSpeeds;
        }
        adapter = new SpeedAdapter(speeds);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    // The label is taken from the same list the adapter was built from, so it
                    // matches the tapped row.
                    listener.onSpeedSelected(speeds.get(position));
                }
                // The listener runs first, while the view is still attached; removing the view
                // then closes the popup.
                if (getParent()!= null) {
                    ((ViewGroup)getParent()).removeView(PlaybackSpeedView.this);
                }
            }
        });


    }

    public void setPlaybackSpeedListener(PlaybackSpeedListener listener) {
        this.listener = listener;
    }

    public interface PlaybackSpeedListener {
        void onSpeedSelected(String speed);
    }

    private class SpeedAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            convertSpeed(helper, item);
        }

        public SpeedAdapter(@Nullable List<String> data) {
            super(R.layout.play_back_speed_item, data);
        }

        protected void convertSpeed(BaseViewHolder holder, String speed) {
            TextView speedTv = holder.getView(R.id.tvSpeed);
            speedTv.setText(speed);
            // The match is an exact string match, so a current speed written as "1X" marks no row
            // when the list holds "1.0X".
            if (speed.equals(currentSpeed)) {
                speedTv.setSelected(true);
            } else {
                speedTv.setSelected(false);
            }
        }
    }
}
