/*
 * Renders TipsItem rows as a plain TextView built in code rather than inflated from a layout. The
 * styling is applied once, when the holder is created, and each bind only swaps the text.
 */
package com.galvevio.course.module.main.screen.groupmember;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.common.component.multitype.ItemViewBinder;

public class TipsItemViewBinder extends ItemViewBinder {

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindTipsItem((ViewHolder) holder, (TipsItem) item);
    }

    @NonNull
    protected ViewHolder inflateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The parent is not used; the view gets its layout parameters in the holder instead of
        // from inflation.
        TextView textView = new TextView(inflater.getContext());
        return new ViewHolder(textView);
    }

    protected void bindTipsItem(@NonNull ViewHolder holder, @NonNull TipsItem item) {
        // A null text shows an empty line rather than failing.
        holder.textView.setText(item.getText());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;

            // Grey 14sp text; the padding values of 15 on each side, 12 on top and 6 at the bottom
            // are each passed through dpToPx.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
            textView.setTextColor(Color.parseColor("#979797"));
            textView.setPadding(ResourcesManager.getInstance().dpToPx(15.0F), ResourcesManager.getInstance().dpToPx(12.0F),
                    ResourcesManager.getInstance().dpToPx(15.0F), ResourcesManager.getInstance().dpToPx(6.0F));
            // The row spans the full width and its height follows the text, so a long tip wraps
            // onto several lines.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(params);
        }
    }

}
