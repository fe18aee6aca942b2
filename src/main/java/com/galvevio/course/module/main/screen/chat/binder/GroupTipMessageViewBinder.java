/*
 * Shows group tips as a system text line instead of a bubble. bindFrame runs before bindContent,
 * so the panels that bindFrame made visible are hidden again here and the summary goes into the
 * frame's systemMessage. The TextView content holder is created and attached but never given text.
 */
package com.galvevio.course.module.main.screen.chat.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvevio.course.module.chat.message.GroupTipMessage;

public class GroupTipMessageViewBinder extends ChatFrameBinder<GroupTipMessage, GroupTipMessageViewBinder.ViewHolder> {

	public GroupTipMessageViewBinder(View.OnLongClickListener longClickListener, View.OnClickListener clickListener) {
		super(longClickListener, clickListener);
	}

	@Override
	protected ContentHolder createContentHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
		return new ViewHolder(new TextView(layoutInflater.getContext()));
	}

	@Override
	protected void bindContent(@NonNull ViewHolder holder, @NonNull GroupTipMessage item) {

		holder.frameHolder.leftPanel.setVisibility(View.GONE);
		holder.frameHolder.rightPanel.setVisibility(View.GONE);
		holder.frameHolder.systemMessage.setVisibility(View.VISIBLE);
		holder.frameHolder.systemMessage.setText(item.getSummary());
	}

	static class ViewHolder extends ContentHolder {

		public TextView textView;

		ViewHolder(View v) {
			super(v);

			textView = (TextView) v;
		}
	}
}
