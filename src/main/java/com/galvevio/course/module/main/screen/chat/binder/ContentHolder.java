/*
 * Wraps a message's content view; frameHolder is set when FrameHolder links it to its frame.
 */
package com.galvevio.course.module.main.screen.chat.binder;

import android.view.View;

import androidx.annotation.NonNull;

public class ContentHolder {

	ChatFrameBinder.FrameHolder frameHolder;
	public final View view;

	public ContentHolder(@NonNull View view) {
		this.view = view;
	}
}
