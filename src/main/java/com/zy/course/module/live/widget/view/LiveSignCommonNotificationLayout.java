/*
 * Inflates layout_live_sigin_common_notification into this LinearLayout; it keeps no view
 * references and has no other behavior.
 */
package com.zy.course.module.live.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zy.course.R;

public class LiveSignCommonNotificationLayout extends LinearLayout {
    public LiveSignCommonNotificationLayout(Context context) {
        super(context);

        LayoutInflater.from(getContext()).inflate(R.layout.layout_live_sigin_common_notification, this);
    }
}
