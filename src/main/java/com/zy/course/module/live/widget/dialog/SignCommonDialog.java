/*
 * Shows a coin notification that the user cannot cancel, built on the base notification dialog,
 * with a sign layout added to its notification area. The caller supplies the confirm action
 * through setConfirmListener.
 */
package com.zy.course.module.live.widget.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.galvevio.course.component.DebounceClickListener;
import com.zy.course.module.live.widget.view.LiveSignCommonNotificationLayout;
import com.zy.course.ui.dialog.DialogGroup;

public class SignCommonDialog extends BaseNotificationDialog<DialogGroup.Live> {

    private LiveSignCommonNotificationLayout notificationLayout;

    public SignCommonDialog(@NonNull Context context, int coin, String message, String buttonText) {
        super(context, coin, message, buttonText);

        setCancelable(false);

        notificationLayout = new LiveSignCommonNotificationLayout(context);
        areaNotification.addView(notificationLayout);

    }

    /**
     * Replaces any earlier handler on the bottom button. The listener is called without a null
     * check, so a null argument throws on the first tap.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        btnBottom.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                listener.onClick(v);
            }
        });
    }
}
