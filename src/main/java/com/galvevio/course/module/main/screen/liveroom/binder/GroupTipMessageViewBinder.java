/*
 * Binds group tip messages by writing their summary into the same row layout and text view ID that
 * CustomMessageViewBinder uses.
 */
package com.galvevio.course.module.main.screen.liveroom.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.course.R;
import com.galvevio.course.module.chat.message.GroupTipMessage;

public class GroupTipMessageViewBinder extends BaseMessageItemViewBinder<GroupTipMessage, GroupTipMessageViewBinder.ViewHolder> {

    @Override protected void onBindViewHolder(
            @NonNull GroupTipMessageViewBinder.ViewHolder holder,
            @NonNull GroupTipMessage tipMessage) {
        bindGroupTipMessage(holder, tipMessage);
    }

    @NonNull @Override protected GroupTipMessageViewBinder.ViewHolder onCreateViewHolder(
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull protected ViewHolder createViewHolder(
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.item_custom_message, parent, false);
        return new ViewHolder(rootView);
    }

    protected void bindGroupTipMessage(
            @NonNull ViewHolder holder,
            @NonNull GroupTipMessage tipMessage) {
        // Applies the base binder's last-row bottom margin before the text is set.
        super.onBindViewHolder(holder, tipMessage);
        // Unlike the custom-message binder, this never changes visibility. The text view keeps the
        // visibility the inflated layout gives it, and an empty summary shows as an empty row.
        holder.textView.setText(tipMessage.getSummary());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        ViewHolder(View rootView) {
            super(rootView);
            textView = (TextView) rootView.findViewById(R.id.text_custom);
        }
    }
}
