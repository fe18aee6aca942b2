/*
 * A clickable row that inflates a shared item layout into itself and shows a title with an
 * optional divider line. The title and divider views are looked up only in the attribute-set
 * constructor, and every setter below works on those views.
 */
package com.zy.course.ui.widget.common;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zy.course.R;

public class CommonTextItemLayout extends ConstraintLayout {
    private TextView titleView;
    private View splitView;

    public CommonTextItemLayout(Context context) {
        super(context);
    }

    public CommonTextItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the item's children to this layout, so the lookups
        // below search inside this row.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_common_text_item, this);
        titleView = rootView.findViewById(R.id.tv_title);
        splitView = rootView.findViewById(R.id.view_split);

        // Gives the row its pressed-state background through CommonBackgroundHelper, using the two
        // color resources.
        CommonBackgroundHelper.setPressedColor(this, R.color.colorBackgroundSelected, R.color._FFFFFF);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * The argument is a color resource id, not an ARGB value, and getColor turns it into the
     * actual color.
     */
    public void setTitleColor(@ColorRes int color) {
        titleView.setTextColor(getResources().getColor(color));
    }

    public void setTitleTypeface(Typeface typeface) {
        titleView.setTypeface(typeface);
    }

    public void showSplit() {
        splitView.setVisibility(View.VISIBLE);
    }
}
