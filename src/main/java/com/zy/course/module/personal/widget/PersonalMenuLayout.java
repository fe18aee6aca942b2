/*
 * Builds a shadowed menu card that inflates an icon, a title and a content text. It gives itself a
 * pressed background through CommonBackgroundHelper, and its setters write straight into those
 * views.
 */
package com.zy.course.module.personal.widget;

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
    private ImageView iconView;
    private TextView titleView;
    private TextView contentView;

    public PersonalMenuLayout(@NonNull Context context) {
        super(context);
    }

    /**
     * The XML inflater calls this constructor. It is the only one that inflates the layout and
     * finds the views the setters use.
     */
    public PersonalMenuLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_personal_menu, this);

        iconView = rootView.findViewById(R.id.img_icon);
        titleView = rootView.findViewById(R.id.tv_title);
        contentView = rootView.findViewById(R.id.tv_content);

        // The plain shadow is set first as the resting background. The helper then pairs the
        // selected shadow for the pressed state with that same plain one.
        setBackgroundResource(R.drawable.bg_common_shadow);
        CommonBackgroundHelper.setPressedBackgroundResource(this, R.drawable.bg_common_shadow_selected, R.drawable.bg_common_shadow);

    }

    public void setIcon(@DrawableRes int res) {
        iconView.setImageResource(res);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }
}
