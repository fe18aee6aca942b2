/*
 * Renders a text chat message as a bare TextView built in code rather than inflated from a layout.
 * createContentHolder wraps that view in a ViewHolder. bindContent then sets its size, colour,
 * width cap, padding and styled text, and gives the frame's right or left bubble a background
 * depending on whether the message was sent by the current user.
 */
package com.galvevio.course.module.main.screen.chat.binder;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.R;
import com.galvevio.course.module.chat.message.TextMessage;

public class TextMessageViewBinder extends ChatFrameBinder<TextMessage,TextMessageViewBinder.ViewHolder> {


    public TextMessageViewBinder(View.OnLongClickListener longClickListener,View.OnClickListener clickListener) {
        super(longClickListener,clickListener);
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(new TextView(inflater.getContext()));
    }

    @Override
    protected void bindContent(@NonNull ViewHolder holder, @NonNull TextMessage message) {
        // Every styling value is set on each bind, so a reused holder never keeps values from the
        // message it showed before; own messages get white text, others a fixed grey.
        holder.messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        holder.messageText.setTextColor(message.isSelf() ? Color.WHITE :  Color.parseColor("#444444"));
        // The screen width is divided by 20 before multiplying, so integer division truncates
        // first: on a 1080 px screen the cap is 1080/20 = 54, times 11 = 594 px, about 55% of the
        // width.
        holder.messageText.setMaxWidth(((ScreenUtil.getScreenWidth(holder.view.getContext())/20)) *11);
        // Two dp are converted to pixels once and used for all four sides.
        int padding2 = ResourcesManager.getInstance().dpToPx(2.0F);
        holder.messageText.setPadding(padding2,padding2,padding2,padding2);
        SpannableStringBuilder spannableStringBuilder = message.buildStyledText(holder.messageText.getContext());
        // When the message reports no text, a leading space is prepended, so the view still gets
        // one character to measure and the bubble does not collapse.
        if (!message.hasText()) {
            spannableStringBuilder.insert(0, " ");
        }
        // Only one side's bubble gets a background here; own messages use the right bubble in
        // blue, others the left bubble in white.
        if (message.isSelf()) {
            holder.frameHolder.rightMessage.setBackgroundResource(R.drawable.bg_bubble_blue);
        } else {
            holder.frameHolder.leftMessage.setBackgroundResource(R.drawable.bg_bubble_white);
        }
        holder.messageText.setText(spannableStringBuilder);
    }


    static class ViewHolder extends ContentHolder {
        public TextView messageText;

        ViewHolder(View itemView) {
            super(itemView);
            messageText = (TextView) itemView;
        }
    }

}
