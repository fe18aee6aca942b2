/*
 * Binds custom messages as a plain TextView showing the message id inside the sender's bubble. The
 * bubble background is set on the frame through the frameHolder back-reference. Muted-user notices
 * never reach here because bindFrame returns before bindContent for them.
 */
package com.galvevio.course.module.main.screen.chat.binder;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.course.R;
import com.galvevio.course.module.chat.message.CustomMessage;

public class CustomMessageViewBinder extends ChatFrameBinder<CustomMessage, CustomMessageViewBinder.ViewHolder> {

	public CustomMessageViewBinder(View.OnLongClickListener longClickListener, View.OnClickListener clickListener) {
		super(longClickListener, clickListener);
	}

	@Override
	protected ContentHolder createContentHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
		return new ViewHolder(new TextView(layoutInflater.getContext()));
	}

	@Override
	protected void bindContent(@NonNull ViewHolder holder, @NonNull CustomMessage item) {

		// Own messages use the bg_bubble_blue drawable on the right bubble, and others use
		// bg_bubble_white on the left one.
		if (item.isSelf()) {
			holder.frameHolder.rightMessage.setBackgroundResource(R.drawable.bg_bubble_blue);
		} else {
			holder.frameHolder.leftMessage.setBackgroundResource(R.drawable.bg_bubble_white);
		}

		// 2dp padding and 18sp text; the text is white on own messages and grey otherwise.
		int padding = ResourcesManager.getInstance().dpToPx(2.0F);
		holder.textView.setPadding(padding, padding, padding, padding);
		holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		holder.textView.setTextColor(item.isSelf() ? Color.WHITE : Color.parseColor("#444444"));
		holder.textView.setText(item.getMessageId());

	}

	static class ViewHolder extends ContentHolder {

		public TextView textView;

		ViewHolder(View v) {
			super(v);

			textView = (TextView) v;
		}
	}
}
