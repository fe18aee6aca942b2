/*
 * Draws one answer option as a round outlined label with a small corner marker, which is either an
 * icon for correct, wrong or half correct, or a coloured text tag. Both GradientDrawables are
 * built in the constructor and kept, so the colour setters later recolour them in place rather
 * than replacing backgrounds. Setting a tag and setting a correctness status each hide the other
 * marker, and the gray state hides both.
 */
package com.zy.course.ui.widget.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galvevio.course.application.LiveApplicationLike;
import com.zy.course.R;
import com.galvevio.base.util.ScreenUtil;

public class CommonOptionView extends ConstraintLayout{
    private TextView optionText;
    private ImageView tagIcon;
    private TextView tagText;
    private Context context;

    private GradientDrawable optionDrawable;
    private GradientDrawable tagDrawable;
    /**
     * Pixel sizes are computed once, when the class loads, from the application context.
     */
    private static final int defaultSize = ScreenUtil.dpToPx(LiveApplicationLike.application, 38);
    public static final int smallSize = ScreenUtil.dpToPx(LiveApplicationLike.application, 63);
    public static final int mediumSize = ScreenUtil.dpToPx(LiveApplicationLike.application, 43);
    public CommonOptionView(Context context) {
        this(context, defaultSize);
    }

    public CommonOptionView(Context context, int size) {
        super(context);
        this.context = context;
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.layout_common_option, this);
        optionText = itemView.findViewById(R.id.tv_option);
        tagText = itemView.findViewById(R.id.tv_tag);
        tagIcon = itemView.findViewById(R.id.img_tag);

        optionDrawable = new GradientDrawable();
        // A corner radius of half the side turns the square into a circle; for example, size 100
        // px gives radius 50. Odd sizes lose half a pixel to integer division.
        optionDrawable.setSize(size, size);
        optionDrawable.setShape(GradientDrawable.RECTANGLE);
        optionDrawable.setStroke(ScreenUtil.dpToPx(this.context, 1), Color.parseColor("#DFE3E8"));
        optionDrawable.setCornerRadius(size / 2);
        optionText.setBackground(optionDrawable);
        // This replaces the stroke colour set above with the _DFE3E8 resource and sets the white
        // fill and grey text. It touches only optionDrawable and optionText, so it can run before
        // tagDrawable exists.
        setGrayStatus(false);

        tagDrawable = new GradientDrawable();
        tagDrawable.setSize(ScreenUtil.dpToPx(this.context, 40), ScreenUtil.dpToPx(this.context, 15));
        tagDrawable.setShape(GradientDrawable.RECTANGLE);
        tagDrawable.setCornerRadius(ScreenUtil.dpToPx(this.context, 7.5f));
        tagText.setBackground(tagDrawable);
    }

    public void setCorrectStatus(boolean isTrue){
        setCorrectStatus(isTrue ? 1f : 0f);
    }

    public void setCorrectStatus(float isTrue){
        tagText.setVisibility(GONE);
        tagIcon.setVisibility(VISIBLE);
        // This is an exact comparison: 1f shows the correct icon, 0f the wrong icon, and any other
        // value, such as 0.5f, the third icon.
        if(isTrue == 1f){
            tagIcon.setImageResource(R.drawable.ic_common_option_correct);
        }else if(isTrue == 0f){
            tagIcon.setImageResource(R.drawable.ic_common_option_wrong);
        }else{//半对
            tagIcon.setImageResource(R.drawable.ic_common_option_half_correct);
        }
    }

    public void setGrayStatus(boolean isGray){
        if(isGray){
            tagText.setVisibility(GONE);
            tagIcon.setVisibility(GONE);
            setOptionBackGroundColor(R.color._E5E5E5);
            setOptionStrokeColor(R.color._E5E5E5);
            setOptionTextColor(R.color._FFFFFF);
        }else{
            setOptionBackGroundColor(R.color._FFFFFF);
            setOptionStrokeColor(R.color._DFE3E8);
            setOptionTextColor( R.color._666666);
        }
    }

    public void setTag(String tag, int colorRes){
        tagIcon.setVisibility(GONE);
        tagText.setVisibility(VISIBLE);
        tagText.setText(tag);
        // colorRes is a resource id resolved here, and the fill goes on the shared tagDrawable.
        tagDrawable.setColor(context.getResources().getColor(colorRes));
    }

    public void setOptionText(String txt){
        optionText.setText(txt);
    }

    public void setTypeFace(Typeface face){
        optionText.setTypeface(face);
    }

    public void setOptionTextColor(int colorRes){
        optionText.setTextColor(context.getResources().getColor(colorRes));
    }

    public void setOptionBackGroundColor(int colorRes){
        optionDrawable.setColor(context.getResources().getColor(colorRes));
    }
    public void setOptionStrokeColor(int colorRes){
        // The 1 dp width is passed again on each call because setStroke takes width and colour
        // together.
        optionDrawable.setStroke(ScreenUtil.dpToPx(context , 1), context.getResources().getColor(colorRes));
    }
}
