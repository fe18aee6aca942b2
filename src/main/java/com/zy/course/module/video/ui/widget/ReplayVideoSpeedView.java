/*
 * Shows a vertical list of playback speed labels and highlights the one passed to the constructor.
 * The labels default to five built-in values but are replaced by the speed list from stored client
 * configuration whenever that list is non-null. Tapping a row sends its label to the listener, if
 * one is set, and then removes this view from its parent. The same list object feeds both the
 * adapter and the tap handler, so a tapped position always maps to the label shown.
 */
package com.zy.course.module.video.ui.widget;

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
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.helper.SafeLinearLayoutManager;
import com.galvevio.course.service.net.bean.ClientConfigResultBean;
import com.galvevio.course.service.storage.StorageService;
import com.zy.course.R;

import java.util.Arrays;
import java.util.List;

public class ReplayVideoSpeedView extends FrameLayout {

    /**
     * These defaults are used only when the configured speed list is null.
     */
    private List<String> speeds = Arrays.asList("0.8X", "1.0X", "1.2X", "1.5X", "2.0X");
    private RecyclerView speedList;
    private SpeedAdapter speedAdapter;

    private String selectedSpeed;

    private PlaybackSpeedListener speedListener;

    /**
     * selectedSpeed is fixed for the life of the view; showing another selection takes a new
     * instance.
     */
    public ReplayVideoSpeedView(@NonNull Context context,String selectedSpeed) {
        super(context);

        this.selectedSpeed = selectedSpeed;
        initViews();
    }

    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.layout_video_speed, this);
        speedList = (RecyclerView) findViewById(R.id.rv_speed);
        speedList.setLayoutManager(new SafeLinearLayoutManager(getContext()));

        ClientConfigResultBean.DataBean.FunctionSwitch.PlaybackSpeed playbackSpeed =
                StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getFunctionSwitch().getPlaybackSpeed();
        // Only null is checked here, so an empty configured list replaces the defaults and leaves
        // no rows. getPlaybackSpeed() itself must return a non-null value.
        if(playbackSpeed.getSpeedList() != null) {
            speeds = playbackSpeed.getSpeedList();
        }

        speedAdapter = new SpeedAdapter(speeds);
        speedList.setAdapter(speedAdapter);
        speedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(speedListener != null){
                    speedListener.onSpeedSelected(speeds.get(position));
                }
                // Removing itself makes the view one-shot: each tap dismisses it, whether or not a
                // listener was set.
                if(getParent() != null){
                    ((ViewGroup)getParent()).removeView(ReplayVideoSpeedView.this);
                }
            }
        });
    }

    public void setPlaybackSpeedListener(PlaybackSpeedListener speedListener){
        this.speedListener = speedListener;
    }

    public interface PlaybackSpeedListener{
        void onSpeedSelected(String speed);
    }

    private class SpeedAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

        public SpeedAdapter(@Nullable List<String> data) {
            super(R.layout.play_back_speed_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            TextView tvSpeed = helper.getView(R.id.tvSpeed);
            tvSpeed.setText(item);
            // The match is an exact string comparison, so "1.0x" does not highlight "1.0X", and a
            // null selectedSpeed highlights no row.
            if(item.equals(selectedSpeed)){
                tvSpeed.setSelected(true);
            }else {
                tvSpeed.setSelected(false);
            }
        }
    }
}
