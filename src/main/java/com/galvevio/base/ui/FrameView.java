/*
 * Fixes the screen container to the concrete Screen type so it can be created directly.
 */
package com.galvevio.base.ui;

import android.content.Context;

import androidx.annotation.NonNull;

import com.galvevio.base.controler.IObserver;

/**
 * screen管理容器.
 */
public class FrameView extends BaseFrameView<Screen> {

	public FrameView(@NonNull Context context, IObserver observer) {
		super(context, observer);
	}
}
