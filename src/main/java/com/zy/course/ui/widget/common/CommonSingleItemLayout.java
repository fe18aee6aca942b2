/*
 * Fills the base item layout's shared views (icon, title, content, arrow, divider) from its own
 * inflated layout. It adds a right-hand area that shows a status icon with tips, plain content
 * text or a circular picture. setContentIcon hides the content text and the picture, while
 * setContentWithColor and setContentPicture each hide the status icon and its tips.
 */
package com.zy.course.ui.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zy.course.R;

/**
 * 单行图片及文字两端对齐样式
 */
public class CommonSingleItemLayout extends BaseCommonItemLayout {
    private ImageView contentIcon;
    private TextView contentIconTips;
    private SimpleDraweeView contentPicture;

    public CommonSingleItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.layout_common_single_item, this);

        // These assignments fill fields declared in BaseCommonItemLayout, so its inherited methods
        // act on views from this layout.
        icon = itemView.findViewById(R.id.img_icon);
        titleView = itemView.findViewById(R.id.tv_title);
        contentIcon = itemView.findViewById(R.id.img_content_icon);
        contentIconTips = itemView.findViewById(R.id.tv_content_icon_tips);
        contentView = itemView.findViewById(R.id.tv_content);
        contentPicture = itemView.findViewById(R.id.img_content_picture);
        secondIcon = itemView.findViewById(R.id.img_arrow);
        divider = itemView.findViewById(R.id.view_split);

        // The picture is cropped to a circle and falls back to the default avatar both while
        // loading and on failure.
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        contentPicture.setHierarchy(new GenericDraweeHierarchyBuilder(getResources())
                .setPlaceholderImage(R.mipmap.ic_default_avatar)
                .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP)
                .setFailureImage(R.mipmap.ic_default_avatar)
                .setFailureImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setRoundingParams(roundingParams)
                .build());
        CommonBackgroundHelper.setPressedColor(this, R.color.colorBackgroundSelected, R.color._FFFFFF);
    }

    /**
     * content icon as a kind of status, with status tips<br/>
     * when setContentPicture is invoked, this icon and its tips are hidden
     * @param icon -1 隐藏图标
     * @param tips 状态文案
     * @param textColor 状态文案颜色
     */
    public void setContentIcon(int icon, String tips, @ColorRes int textColor){
        // -1 hides only the icon; the tips below are still shown and set.
        if(icon != -1){
            // Visibility is checked first so that an already visible view is not set again.
            if(contentIcon.getVisibility() != VISIBLE)
                contentIcon.setVisibility(VISIBLE);
            contentIcon.setImageResource(icon);
        }else{
            contentIcon.setVisibility(GONE);
        }
        if(contentIconTips.getVisibility() != VISIBLE){
            contentIconTips.setVisibility(VISIBLE);
        }
        contentIconTips.setText(tips);
        // textColor is a resource id, resolved to a colour here.
        contentIconTips.setTextColor(getResources().getColor(textColor));
        // Text and picture are hidden so the status is the only thing shown in the content area.
        hideContent();
        hideContentPicture();
    }

    public void hideContentIcon() {
        contentIcon.setVisibility(GONE);
        contentIconTips.setVisibility(GONE);
    }

    @Override
    public void setContentWithColor(CharSequence content, int color) {
        super.setContentWithColor(content, color);
        // The base text setter runs first and then the status icon and tips are hidden; the
        // picture keeps whatever visibility it had.
        hideContentIcon();
    }

    public void setContentPicture(String url) {
        // The picture is made visible before its url is loaded, and the status icon is hidden
        // afterwards.
        if (contentPicture.getVisibility() != VISIBLE){
            showContentPicture();
        }
        contentPicture.setImageURI(url);
        hideContentIcon();
    }
    public void showContentPicture(){
        contentPicture.setVisibility(VISIBLE);
    }

    public void hideContentPicture(){
        contentPicture.setVisibility(GONE);
    }


}
