/*
 * Non-cancellable floating tip for network problems, whose text and button depend on the tip id.
 */
package com.zy.course.ui.dialog.other;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.zy.course.ui.dialog.BaseFloatingDialog;

public class NetErrorTipsDialog extends BaseFloatingDialog {

    public NetErrorTipsDialog(@NonNull Context context, int netTipsId, View.OnClickListener settingListener) {
        super(context);
        setCancelable(false);

        // Only id 1 gets the check button wired to settingListener. Every other id shows the
        // unstable-connection text with a listener-less button.
        if (netTipsId == 1) {
            setInfoText("无网络连接，请检查网络设置");
            setButton("检查", settingListener);
        } else {
            setInfoText("网络连接不稳定");
            setButton("我知道了", null);
        }
    }

    public void showTips() {
        // Passes 5000L to showForDuration.
        showForDuration(5000L);
    }
}
