/*
 * Shows a dialog listing resources, one row per ResourceModel, either with an update-status label
 * (resource mode) or with a plain bullet (version mode). createContentView inflates the layout and
 * finds the row container. The constructor then builds each row through buildResourceItem or
 * buildVersionItem, and both of those delegate inflation and text binding to createItemView.
 */
package com.zy.course.module.personal.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvevio.course.service.net.bean.ClientGameConfig;
import com.zy.course.R;
import com.zy.course.module.personal.utils.ResourceUpdateManager;
import com.zy.course.ui.dialog.BaseCommonDialog;

import java.util.List;

public class ResourceUpdateDialog extends BaseCommonDialog{

    protected View contentView;
    private LinearLayout resourceList;

    /**
     * resourceList is assigned only in createContentView, so this loop needs that method to have
     * run inside super(context). The field has no initializer that could reset it after the super
     * call.
     */
    public ResourceUpdateDialog(@NonNull Context context, boolean isResourceDialog, List<ResourceUpdateManager.ResourceModel> resourceModelList) {
        super(context);

        for (ResourceUpdateManager.ResourceModel resourceModel : resourceModelList) {
            if(isResourceDialog){
                resourceList.addView(buildResourceItem(resourceModel));
            }else {
                resourceList.addView(buildVersionItem(resourceModel));
            }
        }
    }

    @Override
    protected View createContentView() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_personal_resource_update,null);
        resourceList = contentView.findViewById(R.id.layout_resource);
        return contentView;
    }

    /**
     * Game configs are cast to ClientGameConfig so the name can prefix the text: name "Math" with
     * version "2.1" gives "Math版本 v2.1". Any other type gets the keyboard-resource prefix. The tip
     * and its color come from isNeedUpDate, using the alert color when an update is pending and
     * the minor color otherwise.
     */
    private LinearLayout buildResourceItem(ResourceUpdateManager.ResourceModel resourceModel){
        String version;
        if(resourceModel.getType().equals("game")){
            ClientGameConfig bean = (ClientGameConfig) resourceModel.getConfig();
            version = bean.getName() + "版本 v" + resourceModel.getConfig().getVersion();
        }else {
            version = "键盘资源版本 v" + resourceModel.getConfig().getVersion();
        }
        String tips;
        int color;
        if(resourceModel.getConfig().isNeedUpDate){
            tips = "待更新";
            color = getContext().getResources().getColor(R.color.textContentAlert);
        }else {
            tips = "最新版";
            color = getContext().getResources().getColor(R.color.textContentMinor);
        }
        return createItemView(tips, color, version);
    }

    /**
     * Builds the same version text as buildResourceItem, but the tip is always a bullet in the
     * minor color, with no update state shown.
     */
    private LinearLayout buildVersionItem(ResourceUpdateManager.ResourceModel resourceModel){
        String version;
        if(resourceModel.getType().equals("game")){
            ClientGameConfig bean = (ClientGameConfig) resourceModel.getConfig();
            version = bean.getName() + "版本 v" + resourceModel.getConfig().getVersion();
        }else {
            version = "键盘资源版本 v" + resourceModel.getConfig().getVersion();
        }

        int color = getContext().getResources().getColor(R.color.textContentMinor);
        return createItemView("·", color, version);
    }

    private LinearLayout createItemView(String tips, int tipsColor, String version){
        LinearLayout item = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_personal_resource_update,null);
        // Inflating with a null parent drops the XML root's layout params, so they are set here
        // explicitly.
        item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tv_tips = item.findViewById(R.id.tv_tips);
        TextView tv_version = item.findViewById(R.id.tv_version);
        tv_tips.setText(tips);
        tv_tips.setTextColor(tipsColor);
        tv_version.setText(version);
        return item;
    }
}
