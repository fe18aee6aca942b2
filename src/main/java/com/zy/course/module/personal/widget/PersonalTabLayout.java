/*
 * A tappable tab that shows a number and a title, with a pressed background colour set through
 * CommonBackgroundHelper. Its values arrive through setNum and setTitle.
 */
package com.zy.course.module.personal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zy.course.R;
import com.zy.course.ui.widget.common.CommonBackgroundHelper;

public class PersonalTabLayout extends ConstraintLayout {
    private TextView numView;
    private TextView titleView;

    public PersonalTabLayout(Context context) {
        super(context);
    }

    /**
     * Only this constructor, the one the XML inflater uses, inflates the layout and finds the two
     * text views.
     */
    public PersonalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_personal_tab, this);

        numView = rootView.findViewById(R.id.tv_num);
        titleView = rootView.findViewById(R.id.tv_title);

        CommonBackgroundHelper.setPressedColor(this, R.color.colorBackgroundSelected, R.color.colorBackgroundTransparent);
    }

    public void setNum(int num) {
        // TextView.setText(int) would treat the number as a string resource id, so String.valueOf
        // is what makes setNum(5) show "5".
        numView.setText(String.valueOf(num));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
