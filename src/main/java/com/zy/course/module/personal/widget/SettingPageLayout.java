/*
 * Inflates the settings page as a vertical list and gives its six rows titles and starting states.
 * There are two check rows with dividers, two update rows that show an up-to-date message and a
 * "查看" button, and two text rows separated by splits. The holder attaches actions and changes the
 * update status through the public fields.
 */
package com.zy.course.module.personal.widget;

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

    public SettingPageLayout(Context context) {
        super(context);

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_page_personal_setting, this);
        networkCheckItem = rootView.findViewById(R.id.item_network_check);
        deviceCheckItem = rootView.findViewById(R.id.item_device_check);
        resourceUpdateItem = rootView.findViewById(R.id.item_resource_update);
        versionUpdateItem = rootView.findViewById(R.id.item_version_update);
        resetItem = rootView.findViewById(R.id.item_reset);
        logoutItem = rootView.findViewById(R.id.item_logout);

        networkCheckItem.setTitle("网络诊断");
        networkCheckItem.showDivider();
        deviceCheckItem.setTitle("设备检测");
        deviceCheckItem.showDivider();
        resourceUpdateItem.setTitle("资源更新");
        resourceUpdateItem.setContentWithColor("当前资源为最新版本", R.color.textContentCommon);
        // Both update rows get the same button style values, state and "查看" label, so they look
        // alike until the holder changes one.
        resourceUpdateItem.setButtonStyle(3, 2);
        resourceUpdateItem.setButtonState(1);
        resourceUpdateItem.setButtonText("查看");
        resourceUpdateItem.showDivider();
        // Unlike the rows above it, the version row gets no showDivider call.
        versionUpdateItem.setTitle("版本更新");
        versionUpdateItem.setContentWithColor("当前为最新版本", R.color.textContentCommon);
        versionUpdateItem.setButtonStyle(3, 2);
        versionUpdateItem.setButtonState(1);
        versionUpdateItem.setButtonText("查看");
        resetItem.setTitle("重启APP");
        resetItem.showSplit();
        logoutItem.setTitle("退出登录");
        logoutItem.showSplit();

        // LinearLayout is horizontal by default. Setting vertical here, after inflation but before
        // any layout pass, still makes the rows stack.
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.colorBackgroundCommon));
    }
}
