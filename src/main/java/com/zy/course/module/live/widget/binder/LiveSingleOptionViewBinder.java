/*
 * Binds choice options into a list on a live interaction panel, one row per ChoiceOptionBean. Each
 * row shows the option text and uses a selected or unselected background and text color from the
 * bean's selected flag. A debounced click reports the option text to the listener. Selection is
 * not changed here; the caller updates the beans and rebinds.
 */
package com.zy.course.module.live.widget.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.common.component.multitype.ItemViewBinder;
import com.galvevio.course.component.DebounceClickListener;
import com.zy.course.R;
import com.zy.course.module.video.bean.ChoiceOptionBean;

public class LiveSingleOptionViewBinder extends ItemViewBinder {
    private OnItemClickListener itemClickListener;
    private Context context;

    public interface OnItemClickListener {

        void onOptionClick(String text);
    }

    /**
     * The context is kept to resolve text colors during binding.
     */
    public LiveSingleOptionViewBinder(Context context, OnItemClickListener itemClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        return inflateViewHolder(inflater, viewGroup);
    }

    @NonNull
    protected ViewHolder inflateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.item_live_interaction_panel_option, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object data) {

        // The casts expect every item routed here to be a ChoiceOptionBean and the holder to come
        // from inflateViewHolder.
        bindOption((ViewHolder) holder, (ChoiceOptionBean) data);
    }

    protected void bindOption(@NonNull final ViewHolder holder, @NonNull final ChoiceOptionBean option) {
        // The tag is built from the option text, so option "A" gets "layout_option_A".
        holder.optionLayout.setTag("layout_option_" + option.getText());
        holder.optionLayout.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View view) {
                // With no listener, clicks do nothing.
                if (itemClickListener != null) {
                    itemClickListener.onOptionClick(option.getText());
                }
            }
        });

        // Both branches set the background and the text color, so a recycled row never keeps the
        // previous option's look.
        if (option.isSelected()) {
            holder.optionLayout.setBackgroundResource(R.drawable.bg_live_interaction_panel_option_select);
            holder.optionText.setTextColor(context.getResources().getColor(R.color._FFFFFF));
        } else {
            holder.optionLayout.setBackgroundResource(R.drawable.bg_live_interaction_panel_option_unselect);
            holder.optionText.setTextColor(context.getResources().getColor(R.color._999999));
        }

        holder.optionText.setText(option.getText());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout optionLayout;

        private TextView optionText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            optionLayout = (RelativeLayout) itemView.findViewById(R.id.layout_option);

            optionText = (TextView) itemView.findViewById(R.id.tv_option);
        }
    }
}
