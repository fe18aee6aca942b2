/*
 * Tab cell that inflates a layout holding a number text and a title text and gives itself a
 * pressed-state background; callers fill the two texts through setNum and setTitle.
 */
package com.zy.course.module.personal.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zy.course.R;
import com.zy.course.ui.widget.common.CommonBackgroundHelper;

public class PersonalTabLayout extends ConstraintLayout {
    private TextView numText;
    private TextView titleText;

    public PersonalTabLayout(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout and binds numText and titleText, which setNum and
     * setTitle write to.
     */
    public PersonalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_personal_tab, this);
        numText = view.findViewById(R.id.tv_num);
        titleText = view.findViewById(R.id.tv_title);

        CommonBackgroundHelper.setPressedColor(this, R.color.colorBackgroundSelected, R.color.colorBackgroundTransparent);
    }

    public void setNum(int num) {
        numText.setText(String.valueOf(num));
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }
}
