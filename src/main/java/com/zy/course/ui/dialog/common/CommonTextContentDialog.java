/*
 * Shows one block of body text in the common dialog frame. createContentView builds a TextView,
 * centered by default, with 35dp side margins and a text size taken from a dimension resource. The
 * text color is picked each time the dialog is shown, based on whether the title is visible.
 * setContentGravity can override the centered alignment.
 */
package com.zy.course.ui.dialog.common;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zy.course.R;
import com.zy.course.ui.dialog.BaseCommonDialog;
import com.galvevio.base.util.ScreenUtil;

/**
 * <p>
 * 正文内容dialog
 */
public class CommonTextContentDialog extends BaseCommonDialog {

    /**
     * Assigned only in createContentView; it stays null if that has not run.
     */
    private TextView contentText;

    /**
     * contentText has no field initializer, so a view created by createContentView during
     * super(context) is kept. If it was not created there, the content is not applied.
     */
    public CommonTextContentDialog(@NonNull Context context, String content) {
        super(context);
        if (contentText != null) {
            contentText.setText(content);
        }
    }

    @Override
    protected View createContentView() {
        contentText = new TextView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // dpToPx converts the 35dp margin to pixels for the current screen density.
        params.leftMargin = ScreenUtil.dpToPx(context, 35.0F);
        params.rightMargin = ScreenUtil.dpToPx(context, 35.0F);
        contentText.setLayoutParams(params);
        contentText.setGravity(Gravity.CENTER);
        // getDimension already returns pixels, so the unit is PX; using SP here would scale the
        // size a second time.
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.text_content));
        return contentText;
    }

    /**
     * Overrides the CENTER gravity set at creation; needs contentText to be non-null, so it must
     * be called after the content view exists.
     */
    public void setContentGravity(int gravity){
        contentText.setGravity(gravity);
    }

    @Override
    public void show() {
        // The color is set after super.show(), so titleView's visibility is read as it is at
        // display time. With a visible title the body uses the content color; without one it takes
        // the title color, since the text stands alone.
        super.show();
        if (titleView.getVisibility() == View.VISIBLE) {
            contentText.setTextColor(getContext().getResources().getColor(R.color.textContentCommon));
        }else {
            contentText.setTextColor(getContext().getResources().getColor(R.color.textTitleMain));
        }
    }
}
