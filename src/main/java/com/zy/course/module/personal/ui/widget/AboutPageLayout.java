/*
 * Inflates the about-page layout into this LinearLayout and exposes the version text and the two
 * agreement rows as public fields, so the caller can fill in the version and attach click
 * handlers. The constructor gives both rows their titles and dividers and sets the common
 * background colour.
 */
package com.zy.course.module.personal.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zy.course.R;
import com.zy.course.ui.widget.common.CommonSingleItemLayout;

public class AboutPageLayout extends LinearLayout {
    public TextView versionText;
    public CommonSingleItemLayout userProtocolItem;
    public CommonSingleItemLayout privacyPolicyItem;

    public AboutPageLayout(Context context) {
        super(context);
        View contentView = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_page_personal_about, this);
        versionText = contentView.findViewById(R.id.tv_version);
        userProtocolItem = contentView.findViewById(R.id.item_user_protocol);
        privacyPolicyItem = contentView.findViewById(R.id.item_privacy_policy);
        userProtocolItem.setTitle("用户协议");
        userProtocolItem.showDivider();
        privacyPolicyItem.setTitle("隐私条款");
        privacyPolicyItem.showDivider();

        setBackgroundColor(getResources().getColor(R.color.colorBackgroundCommon));
    }
}
