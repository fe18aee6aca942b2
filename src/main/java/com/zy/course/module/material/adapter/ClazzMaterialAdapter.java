/*
 * Lists class materials in a RecyclerView, one row per list bean, each showing a type icon, the
 * name, and a line with the creation time and formatted size. createItemViewHolder inflates each
 * row, bindItem fills it from the list passed to setItems, and row taps go to the one listener set
 * through setOnItemClickListener.
 */
package com.zy.course.module.material.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.course.service.net.bean.ClazzMaterialResultBean;
import com.galvevio.course.utils.MemoryUtil;
import com.zy.course.R;
import com.zy.course.ui.widget.common.CommonBackgroundHelper;

import java.util.List;

public class ClazzMaterialAdapter extends RecyclerView.Adapter {
    /**
     * Must be set before the list is laid out, because getItemCount and bindItem read it without a
     * null check.
     */
    private List<ClazzMaterialResultBean.DataBean.ListBean> items;

    private OnItemClickListenter itemClickListener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder is created by createItemViewHolder.
        bindItem((ViewHolder) holder,position);
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }
    public @NonNull
    ClazzMaterialAdapter.ViewHolder createItemViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_item_material, viewGroup, false);
        // Gives each row a background that changes while it is pressed.
        CommonBackgroundHelper.setPressedColor(view,R.color.colorBackgroundSelected,R.color.colorBackgroundTransparent);
        return new ClazzMaterialAdapter.ViewHolder(view);
    }

    public void setItems(List<ClazzMaterialResultBean.DataBean.ListBean> items) {
        // Only swaps the reference and does not notify the RecyclerView, so the caller must
        // refresh it.
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListenter listener){
        this.itemClickListener = listener;
    }

    public void bindItem(@NonNull ClazzMaterialAdapter.ViewHolder viewHolder, int i) {
        final ClazzMaterialResultBean.DataBean.ListBean item = items.get(i);
        // 1: picture, 2: video, 3: pdf
        switch (item.getFile_type()){
            case 1:
                viewHolder.icon.setImageResource(R.drawable.ic_material_pic);
                break;
            case 2:
                viewHolder.icon.setImageResource(R.drawable.ic_material_video);
                break;
            case 3:
                viewHolder.icon.setImageResource(R.drawable.ic_material_pdf);
                break;
           default:
                viewHolder.icon.setImageResource(R.drawable.ic_unknow);
        }
        viewHolder.title.setText(item.getName());
        // The stored size is multiplied by MemoryUtil.BYTES_PER_KB and formatted with the "0.0"
        // pattern, so the bean's value is read as a count of kilobytes.
        viewHolder.subtitle.setText(String.format("%s %s", item.getCreate_time(),
                MemoryUtil.formatSizeWithPattern(item.getSize() * MemoryUtil.BYTES_PER_KB, "0.0")));
        // A new listener is set on each bind and captures this position and item. The listener
        // field is checked only at tap time, so a listener registered after binding still receives
        // taps.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener!=null){
                    itemClickListener.onItemClick(viewHolder,i,item);
                }
            }
        });
    }

    public interface OnItemClickListenter{
        void onItemClick(ViewHolder holder,int position,ClazzMaterialResultBean.DataBean.ListBean item);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView subtitle;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.file_icon);
            title = itemView.findViewById(R.id.file_title);
            subtitle = itemView.findViewById(R.id.sub_title);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
