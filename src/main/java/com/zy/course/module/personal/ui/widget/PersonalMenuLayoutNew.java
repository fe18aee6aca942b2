/*
 * A menu card whose title can show a red point and which has a count text in a Bebas typeface. The
 * full-shadow background sits on the outer view, and the padding keeps the content inside the
 * visible card. The pressed highlight is applied to the inner item layout, not to the whole card.
 * Callers set the icon, title, red point and count, and hasRedPoint reads back the title's
 * red-point state.
 */
package com.zy.course.module.personal.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galvevio.course.component.TextViewWithRedPoint;
import com.zy.course.R;
import com.zy.course.ui.widget.common.CommonBackgroundHelper;
import com.galvevio.base.util.ScreenUtil;
import com.zy.mvvm.utils.TextUtil;

public class PersonalMenuLayoutNew extends ConstraintLayout {

    private ConstraintLayout itemLayout;
    private ImageView iconImage;
    private TextViewWithRedPoint titleView;
    private TextView numText;

    /**
     * The constructor context is kept because setNum needs it to load the typeface.
     */
    private Context context;

    public PersonalMenuLayoutNew(@NonNull Context context) {
        this(context, null);
    }

    public PersonalMenuLayoutNew(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View content = LayoutInflater.from(getContext()).inflate(R.layout.layout_personal_menu_new, this);
        itemLayout = content.findViewById(R.id.layout_item);
        titleView = content.findViewById(R.id.tv_title);
        numText = content.findViewById(R.id.tv_num);
        iconImage = content.findViewById(R.id.img_menu);

        setBackgroundResource(R.drawable.bg_personal_shadow_full);
        // The padding is asymmetric, and larger at the bottom, to fit inside the shadow drawable.
        // It is converted from dp so that it scales with screen density.
        setPadding(
                ScreenUtil.dpToPx(context, 11.5f),
                ScreenUtil.dpToPx(context, 9.5f),
                ScreenUtil.dpToPx(context, 11.5f),
                ScreenUtil.dpToPx(context, 13.5f));

        // The highlight targets itemLayout and is triggered by presses on this view, so the outer
        // shadow background stays unchanged while it is pressed.
        CommonBackgroundHelper.setPressedResourceOnTarget(this, itemLayout, R.drawable.bg_personal_item_selected, -1);
    }

    public void setIcon(@DrawableRes int drawable){
        iconImage.setImageResource(drawable);
    }

    public void setTitle(String title){
        titleView.setText(title);
    }

    public void setRedPointVisible(boolean visible){
        titleView.setRedPointShow(visible);
    }

    public boolean hasRedPoint(){
        return titleView.isRedPointShow();
    }

    /**
     * A null or empty count shows "0", so the count text is never blank. The typeface is applied
     * again on every call.
     */
    public void setNum(String num){
        if(TextUtils.isEmpty(num)){
            numText.setText("0");
        }
        else {
            numText.setText(num);
        }

        numText.setTypeface(TextUtil.getBebasTypeface(context));
    }
}
