/*
 * Shows one DisCountClazzLayout per activity card. Each card is built in code, not inflated, and
 * given a 15 dp left margin. The adapter keeps its own list: setActivityCards copies the given
 * entries and does not notify, so the caller must notify afterwards. bindItem hands each card and
 * its position to the layout.
 */
package com.zy.course.module.main.shop.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.service.net.bean.HomeBannerResultBean;
import com.zy.course.module.main.shop.component.DisCountClazzLayout;

import java.util.ArrayList;
import java.util.List;

public class DisCountClazzListAdapter extends RecyclerView.Adapter {

    /**
     * The adapter's own copy starts empty, so getItemCount is 0 until setActivityCards runs.
     */
    private List<HomeBannerResultBean.ActivityClazzCardBean> activityCards = new ArrayList<>();

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @NonNull
    public ViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.LayoutParams layoutParamsClazz = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        layoutParamsClazz.leftMargin = ScreenUtil.dpToPx(parent.getContext(),15);
        DisCountClazzLayout layout = new DisCountClazzLayout(parent.getContext());
        layout.setLayoutParams(layoutParamsClazz);
        return new ViewHolder(layout);
    }

    public void bindItem(@NonNull ViewHolder card, int position) {
        // Items after the first overlap the item above by 10 dp through a negative top margin.
        if(position != 0){
            ((RecyclerView.LayoutParams) card.itemView.getLayoutParams()).topMargin = -ScreenUtil.dpToPx(card.itemView.getContext(),10);
        }
        card.layout.bindData(activityCards.get(position),position);
    }

    public void setActivityCards(List<HomeBannerResultBean.ActivityClazzCardBean> activityCards) {
        this.activityCards.clear();
        // Copies the given entries, so later changes to the caller's list do not affect this
        // adapter. The list must be non-null.
        this.activityCards.addAll(activityCards);
    }

    @Override
    public int getItemCount() {
        return activityCards.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        DisCountClazzLayout layout;
        ViewHolder(View itemView) {
            super(itemView);
            // The cast holds because createItemHolder always builds a DisCountClazzLayout as the
            // item view.
            layout = (DisCountClazzLayout) itemView;
        }
    }
}
