/*
 * A menu row with an icon and a title, inflated from a layout. Its only background is the pressed
 * highlight set through CommonBackgroundHelper. The setters write directly to the two child views.
 */
package com.zy.course.module.personal.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zy.course.R;
import com.zy.course.ui.widget.common.CommonBackgroundHelper;

public class PersonalItemLayout extends ConstraintLayout {
    private ImageView iconImage;
    private TextView titleText;

    /**
     * Delegates with null attributes, so code-built rows get the same inflation as rows declared
     * in XML.
     */
    public PersonalItemLayout(Context context) {
        this(context, null);
    }

    public PersonalItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_personal_item, this);
        iconImage = contentView.findViewById(R.id.img_item);
        titleText = contentView.findViewById(R.id.tv_item);
        // No base background is set; -1 is passed where the other widgets pass their normal
        // drawable.
        CommonBackgroundHelper.setPressedBackgroundResource(this, R.drawable.bg_personal_item_selected, -1);
    }

    public void setIcon(@DrawableRes int res){
        iconImage.setImageResource(res);
    }

    public void setTitle(String title){
        titleText.setText(title);
    }
}
