/*
 * Inflates the about page into itself and keeps the version text and the two policy rows in public
 * fields. It titles the rows and sets the common background. The version text and any click
 * handling are left to the code that creates it.
 */
package com.zy.course.module.personal.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zy.course.R;
import com.zy.course.ui.widget.common.CommonSingleItemLayout;

public class AboutPageLayout extends LinearLayout {

    public TextView tvVersion;
    public CommonSingleItemLayout userProtocolItem;
    public CommonSingleItemLayout privacyPolicyItem;

    public AboutPageLayout(Context context) {
        super(context);

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_page_personal_about, this);

        tvVersion = rootView.findViewById(R.id.tv_version);
        userProtocolItem = rootView.findViewById(R.id.item_user_protocol);
        privacyPolicyItem = rootView.findViewById(R.id.item_privacy_policy);

        userProtocolItem.setTitle("用户协议");
        userProtocolItem.showDivider();
        privacyPolicyItem.setTitle("隐私条款");
        privacyPolicyItem.showDivider();

        // Set on this root after inflation, so the colour sits behind every inflated child.
        setBackgroundColor(getResources().getColor(R.color.colorBackgroundCommon));
    }
}
