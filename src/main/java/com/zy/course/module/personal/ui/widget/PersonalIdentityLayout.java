/*
 * A card for choosing an identity, built from a selection mark, an identity image, a title and a
 * content line. It has a shadow background that changes while pressed. Callers set its state and
 * text through the four setters, which write straight to the child views found at construction.
 */
package com.zy.course.module.personal.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zy.course.R;
import com.zy.course.ui.widget.common.CommonBackgroundHelper;

public class PersonalIdentityLayout extends ConstraintLayout {
    private ImageView selectImage;
    private ImageView identityImage;
    private TextView titleText;
    private TextView contentText;

    /**
     * This constructor inflates nothing, so the child fields stay null. Only the attribute
     * constructor, which LayoutInflater calls for XML, sets them up.
     */
    public PersonalIdentityLayout(@NonNull Context context) {
        super(context);
    }

    public PersonalIdentityLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View content = LayoutInflater.from(getContext()).inflate(R.layout.layout_personal_identity, this);
        selectImage = content.findViewById(R.id.img_select);
        identityImage = content.findViewById(R.id.img_identity);
        titleText = content.findViewById(R.id.tv_title);
        contentText = content.findViewById(R.id.tv_content);
        setBackgroundResource(R.drawable.bg_common_shadow);
        // The pressed helper gets the selected shadow and the normal shadow, so the card switches
        // between them while touched.
        CommonBackgroundHelper.setPressedBackgroundResource(this,R.drawable.bg_common_shadow_selected,R.drawable.bg_common_shadow);
    }

    /**
     * Only the selection icon changes; the background is left to the pressed helper.
     */
    public void setSelectState(boolean selected){
        selectImage.setImageResource(selected ? R.drawable.ic_personal_identity_selected : R.drawable.ic_personal_identity_unselected);
    }

    public void setTitle(String title){
        titleText.setText(title);
    }

    public void setContent(String content){
        contentText.setText(content);
    }

    /**
     * Identity 0 picks the student image; any other value, such as 1, picks the parent image.
     */
    public void setIdentityImage(int identity){
        identityImage.setImageResource(identity == 0 ? R.drawable.ic_personal_identity_student : R.drawable.ic_personal_identity_parent);
    }
}
