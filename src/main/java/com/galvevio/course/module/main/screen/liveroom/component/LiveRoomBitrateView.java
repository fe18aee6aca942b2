/*
 * Shows an overlay menu of bitrate choices, one row per PlayUrl title. show fills the list and
 * marks the currently selected title. Tapping a row hides the overlay and passes that title to the
 * listener, and tapping the root area just hides it. The layout is inflated into this view and
 * bound with ButterKnife before the adapter is attached.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvevio.common.component.CustomButton;
import com.galvevio.course.R;
import com.galvevio.course.service.net.bean.ClazzPlanDetailBean;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomBitrateView extends FrameLayout {

    @BindView(R.id.rvBitrate)
    RecyclerView mRvBitrate;
    @BindView(R.id.layoutRoot)
    RelativeLayout mLayoutRoot;

    private BaseQuickAdapter<ClazzPlanDetailBean.DataBean.ClazzPlanBean.PlayUrl, BaseViewHolder> mAdapter;
    /**
     * Backing list handed to the adapter at creation. show later replaces the adapter's data with
     * the given list.
     */
    private List<ClazzPlanDetailBean.DataBean.ClazzPlanBean.PlayUrl> mData = new ArrayList<>();

    /**
     * Title of the current bitrate, compared with each row's title to choose its colours.
     */
    private String mSelectedBitrate;

    public LiveRoomBitrateView(@NonNull Context context) {
        super(context);

        initComponent();
    }

    private void initComponent() {
        LayoutInflater.from(getContext()).inflate(R.layout.liveroom_bitrate_view, this);
        // Binding must come after inflation, because the bound ids only exist in the inflated
        // layout.
        ButterKnife.bind(this);

        mRvBitrate.setLayoutManager(new LinearLayoutManager(getContext()));

        mAdapter = new BaseQuickAdapter<ClazzPlanDetailBean.DataBean.ClazzPlanBean.PlayUrl, BaseViewHolder>(
                R.layout.item_liveroom_bitrate, mData) {
            @Override
            protected void convert(BaseViewHolder helper, ClazzPlanDetailBean.DataBean.ClazzPlanBean.PlayUrl item) {
                CustomButton customButton = (CustomButton) helper.getView(R.id.bitrate);
                customButton.setText(item.getTitle());
                // The selected row gets a highlight colour for both stroke and text. The others
                // get a fully transparent stroke and opaque white text.
                if (mSelectedBitrate.equals(item.getTitle())) {
                    customButton.setStrokeColor(0xfffd9808);
                    customButton.setTextColor(0xfffd9808);
                } else {
                    customButton.setStrokeColor(0x00000000);
                    customButton.setTextColor(0xffffffff);
                }

                customButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides first, then reports the title. Without a listener the tap only
                        // closes the menu.
                        hide();
                        if (mListener != null) {
                            mListener.onMenuClick(item.getTitle());
                        }
                    }
                });
            }
        };
        mRvBitrate.setAdapter(mAdapter);

    }

    /**
     * A tap on the backdrop closes the menu without choosing anything.
     */
    @OnClick(R.id.layoutRoot)
    public void onViewClicked() {
        this.hide();
    }

    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    public void show(List<ClazzPlanDetailBean.DataBean.ClazzPlanBean.PlayUrl> data, String selectedBitrate) {
        // With null or empty data, or an empty selected title, the call does nothing and the view
        // keeps its current visibility and rows.
        if (data != null && data.size() >= 1 && !TextUtils.isEmpty(selectedBitrate)) {

            setVisibility(VISIBLE);

            mAdapter.setNewData(data);
            mSelectedBitrate = selectedBitrate;
        }
    }

    public void hide() {
        // INVISIBLE keeps the view in its parent's layout, unlike GONE.
        setVisibility(INVISIBLE);
    }

    public void setListener(LiveRoomBitrateView.Listener listener) {
        mListener = listener;
    }

    /**
     * Set by setListener and may stay null. Row taps check it before use.
     */
    private LiveRoomBitrateView.Listener mListener;

    public interface Listener {
        void onMenuClick(String bitrate);
    }
}
