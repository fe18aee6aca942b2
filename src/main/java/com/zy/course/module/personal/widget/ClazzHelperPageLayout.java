/*
 * Inflates the same class-settings layout that ClazzHelperFragment uses and gives its three rows
 * the same titles, switch and dividers. It is a plain view with public fields, no listeners and no
 * stored switch state, so whoever holds it must wire the behaviour and set the eye-protection
 * switch.
 */
package com.zy.course.module.personal.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zy.course.R;
import com.zy.course.ui.widget.common.CommonDoubleItemLayout;
import com.zy.course.ui.widget.common.CommonSingleItemLayout;

public class ClazzHelperPageLayout extends LinearLayout {

    public CommonDoubleItemLayout eyeProtectionItem;
    public CommonSingleItemLayout noDisturbingItem;
    public CommonSingleItemLayout liveExperienceItem;

    public ClazzHelperPageLayout(Context context) {
        super(context);
        // Inflating with this view as root puts the layout's views under this LinearLayout, so the
        // lookups below search that subtree.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_page_personal_clazz_helper, this);

        eyeProtectionItem = rootView.findViewById(R.id.item_eye_protection);
        noDisturbingItem = rootView.findViewById(R.id.item_no_disturbing);
        liveExperienceItem = rootView.findViewById(R.id.item_live_experience);

        eyeProtectionItem.setTitle("护眼模式");
        eyeProtectionItem.setContent("开启后所有页面默认打开护眼模式");
        eyeProtectionItem.showSwitch();
        eyeProtectionItem.showDivider();
        noDisturbingItem.setTitle("上课免打扰");
        noDisturbingItem.showDivider();
        liveExperienceItem.setTitle("一分钟了解怎么上课");
        liveExperienceItem.showDivider();

        setBackgroundColor(getResources().getColor(R.color.colorBackgroundCommon));
    }
}
