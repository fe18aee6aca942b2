/*
 * Settings page built in code: it inflates a fixed layout of six setting rows and keeps each row
 * in a public field so the caller can attach actions. Each row gets its title and initial look
 * here. The two update rows start with fixed status text in the common content color and a button
 * with fixed text. The rows stack vertically on the common background color.
 */
package com.zy.course.module.personal.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zy.course.R;
import com.zy.course.ui.widget.common.CommonDoubleItemLayout;
import com.zy.course.ui.widget.common.CommonSingleItemLayout;
import com.zy.course.ui.widget.common.CommonTextItemLayout;

public class SettingPageLayout extends LinearLayout {

    public CommonSingleItemLayout networkCheckItem;
    public CommonSingleItemLayout deviceCheckItem;
    public CommonDoubleItemLayout resourceUpdateItem;
    public CommonDoubleItemLayout versionUpdateItem;
    public CommonTextItemLayout resetItem;
    public CommonTextItemLayout logoutItem;

    public SettingPageLayout(Context context) throws Throwable {
        super(context);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_page_personal_setting, this);

        networkCheckItem = view.findViewById(R.id.item_network_check);
        deviceCheckItem = view.findViewById(R.id.item_device_check);
        resourceUpdateItem = view.findViewById(R.id.item_resource_update);
        versionUpdateItem = view.findViewById(R.id.item_version_update);
        resetItem = view.findViewById(R.id.item_reset);
        logoutItem = view.findViewById(R.id.item_logout);

        // The network, device and resource rows show a divider and the version row does not; the
        // reset and logout rows show a split instead.
        networkCheckItem.setTitle("网络诊断");
        networkCheckItem.showDivider();
        deviceCheckItem.setTitle("设备检测");
        deviceCheckItem.showDivider();
        resourceUpdateItem.setTitle("资源更新");
        resourceUpdateItem.setContentWithColor("当前资源为最新版本", R.color.textContentCommon);
        // The style and state codes are passed straight to CommonDoubleItemLayout; both update
        // rows use the same values.
        resourceUpdateItem.setButtonStyle(3, 2);
        resourceUpdateItem.setButtonState(1);
        resourceUpdateItem.setButtonText("查看");
        resourceUpdateItem.showDivider();
        versionUpdateItem.setTitle("版本更新");
        versionUpdateItem.setContentWithColor("当前为最新版本", R.color.textContentCommon);
        versionUpdateItem.setButtonStyle(3, 2);
        versionUpdateItem.setButtonState(1);
        versionUpdateItem.setButtonText("查看");
        resetItem.setTitle("重启APP");
        resetItem.showSplit();
        logoutItem.setTitle("退出登录");
        logoutItem.showSplit();

        setOrientation(VERTICAL);

        setBackgroundColor(getResources().getColor(R.color.colorBackgroundCommon));
    }
}
