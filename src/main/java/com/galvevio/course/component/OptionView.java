/*
 * Builds an answer option as a RelativeLayout with three children: a centred 40dp square text
 * label with a rounded, stroked background, a commute icon, and a correct/wrong icon. The callers
 * style the label through setters that change the shared GradientDrawable. They also toggle the
 * two icons through setCommuteStatus and setCorrectStatus.
 */
package com.galvevio.course.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.R;

public class OptionView extends RelativeLayout {

    private TextView optionText;
    private GradientDrawable optionBackground;
    private ImageView commuteIcon;
    private ImageView correctIcon;

    public OptionView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        RelativeLayout.LayoutParams optionLayoutParams = new RelativeLayout.LayoutParams(ScreenUtil.dpToPx(getContext(), 40), ScreenUtil.dpToPx(getContext(), 40));
        optionLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        optionText = new TextView(getContext());
        // The label needs an id so that the correct icon's ALIGN_END and ALIGN_BOTTOM rules can
        // point at it. The id is the current time in whole seconds.
        optionText.setId((int) (System.currentTimeMillis() / 1000));
        optionText.setGravity(Gravity.CENTER);
        optionBackground = new GradientDrawable();
        optionBackground.setSize(ScreenUtil.dpToPx(getContext(), 44), ScreenUtil.dpToPx(getContext(), 44));
        optionBackground.setShape(GradientDrawable.RECTANGLE);
        optionBackground.setStroke(ScreenUtil.dpToPx(getContext(), 1), Color.parseColor("#ffd7dde2"));
        // An 18dp radius on the 40dp box leaves only a short straight edge, so the label looks
        // almost round.
        optionBackground.setCornerRadius(ScreenUtil.dpToPx(getContext(), 18));
        optionText.setBackground(optionBackground);
        addView(optionText, optionLayoutParams);

        RelativeLayout.LayoutParams communateLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only horizontal centring is set, so the icon sits at the top of the layout above the
        // centred label.
        communateLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        commuteIcon = new ImageView(getContext());
        commuteIcon.setImageResource(R.drawable.ic_commute);
        // The icon stays hidden until setCommuteStatus(true) is called.
        commuteIcon.setVisibility(View.GONE);
        addView(commuteIcon, communateLayoutParams);

        RelativeLayout.LayoutParams correctIconLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Aligning both end and bottom with the label pins this icon to the label's bottom-end
        // corner, overlapping it.
        correctIconLayoutParam.addRule(ALIGN_END, optionText.getId());
        correctIconLayoutParam.addRule(ALIGN_BOTTOM, optionText.getId());
        correctIcon = new ImageView(getContext());
        // No image is set here, so the icon shows nothing until setCorrectStatus picks the correct
        // or wrong drawable.
        addView(correctIcon, correctIconLayoutParam);
    }

    public void setOptionText(String text) {
        optionText.setText(text);
    }

    public void setTypeFace(Typeface typeFace){
        optionText.setTypeface(typeFace);
    }

    public void setOptionTextColor(int color) {
        optionText.setTextColor(color);
    }

    public void setOptionBackGroundColor(int color) {
        optionBackground.setColor(color);
    }


    public void setOptionStrokeColor(int color) {
        // GradientDrawable.setStroke takes both width and colour, so the same 1dp width is given
        // again to keep the border thickness unchanged.
        optionBackground.setStroke(ScreenUtil.dpToPx(getContext(), 1), color);
    }

    public void setCommuteStatus(boolean commuteStatus) {
        if (commuteStatus) {
            commuteIcon.setVisibility(View.VISIBLE);
        } else {
            commuteIcon.setVisibility(View.GONE);
        }
    }

    public void setCorrectStatus(boolean correct){
        if (correct){
            correctIcon.setImageResource(R.drawable.ic_common_option_correct);
        }else {
            correctIcon.setImageResource(R.drawable.ic_common_option_wrong);
        }
    }
}
