/*
 * Binds custom chat messages into a single text row. Mute notices aimed at the current user get a
 * fixed muted or unmuted text. Every other custom message shows its summary, and the row is hidden
 * when that summary is empty.
 */
package com.galvevio.course.module.main.screen.liveroom.binder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.course.R;
import com.galvevio.course.module.chat.message.CustomMessage;
import com.galvevio.course.module.chat.message.custom.ShutupUserElem;

public class CustomMessageViewBinder extends BaseMessageItemViewBinder<CustomMessage, CustomMessageViewBinder.ViewHolder> {

    @Override protected void onBindViewHolder(
            @NonNull CustomMessageViewBinder.ViewHolder holder,
            @NonNull CustomMessage customMessage) {
        bindCustomMessage(holder, customMessage);
    }

    @NonNull @Override protected CustomMessageViewBinder.ViewHolder onCreateViewHolder(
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

    protected void bindCustomMessage(
            @NonNull ViewHolder holder,
            @NonNull CustomMessage customMessage) {
        // This class overrides onBindViewHolder and routes it here, so the base binder is called
        // directly to apply the last-row margin.
        super.onBindViewHolder(holder, customMessage);

        // The cast to ShutupUserElem is reached only after the type check passes, because &&
        // short-circuits.
        if (customMessage.getType() == CustomMessage.CustomType.SHUTUP_USER && ((ShutupUserElem) customMessage.getElem()).isSelf()) {
            // A value of 1 selects the muted text; any other value, including 0, selects the
            // unmuted text.
            if (((ShutupUserElem) customMessage.getElem()).getIsShutup() == 1) {
                holder.textView.setVisibility(View.VISIBLE);
                holder.textView.setText("你已被老师禁言");
            } else {
                holder.textView.setVisibility(View.VISIBLE);
                holder.textView.setText("你已被老师解除禁言");
            }
        } else {
            String summary = customMessage.getSummary();
            if (TextUtils.isEmpty(summary)) {
                // GONE collapses the row entirely. Every other branch sets VISIBLE explicitly
                // because a recycled holder may arrive hidden.
                holder.textView.setVisibility(View.GONE);
            } else {
                holder.textView.setVisibility(View.VISIBLE);
                holder.textView.setText(summary);
            }
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        ViewHolder(View rootView) {
            super(rootView);
            textView = (TextView) rootView.findViewById(R.id.text_custom);
        }
    }
}
