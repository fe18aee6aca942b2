/*
 * Inflates the class-helper settings page and exposes its three rows as public fields for the
 * caller to wire up. The constructor sets each row's title and divider, adds a switch and
 * description to the eye-protection row, and sets the common background colour.
 */
package com.zy.course.module.personal.ui.widget;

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
        // The layout is inflated with this as the parent, so the rows become children of this view
        // and findViewById on the result finds them.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_page_personal_clazz_helper, this);
        eyeProtectionItem = contentView.findViewById(R.id.item_eye_protection);
        noDisturbingItem = contentView.findViewById(R.id.item_no_disturbing);
        liveExperienceItem = contentView.findViewById(R.id.item_live_experience);
        // Only the eye-protection item is a double item with a content line, and showSwitch is
        // called on it alone, after its text is set.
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
