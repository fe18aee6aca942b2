/*
 * A shadowed menu card with an icon, a title and a content line. Its setters write directly to the
 * child views that the attribute constructor finds, and its shadow switches to a selected variant
 * while pressed.
 */
package com.zy.course.module.personal.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zy.course.R;
import com.zy.course.ui.widget.common.CommonBackgroundHelper;

public class PersonalMenuLayout extends ConstraintLayout {
    private ImageView iconImage;
    private TextView titleText;
    private TextView contentText;

    /**
     * This constructor skips inflation, so the child fields stay null. Only the attribute
     * constructor prepares them for the setters.
     */
    public PersonalMenuLayout(@NonNull Context context) {
        super(context);
    }

    public PersonalMenuLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View content = LayoutInflater.from(getContext()).inflate(R.layout.layout_personal_menu, this);
        iconImage = content.findViewById(R.id.img_icon);
        titleText = content.findViewById(R.id.tv_title);
        contentText = content.findViewById(R.id.tv_content);
        setBackgroundResource(R.drawable.bg_common_shadow);
        CommonBackgroundHelper.setPressedBackgroundResource(this,R.drawable.bg_common_shadow_selected,R.drawable.bg_common_shadow);
    }

    public void setIcon(@DrawableRes int drawable){
        iconImage.setImageResource(drawable);
    }

    public void setTitle(String title){
        titleText.setText(title);
    }

    public void setContent(String content){
        contentText.setText(content);
    }
}
