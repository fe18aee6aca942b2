/*
 * Tip dialog whose body is a single text view made in createContentView. At show time, key -4 of
 * the first container sets the body text and key -5 goes to setMessage. createContentView must run
 * before onShowData or setContentText, since both write to the view it creates.
 */
package com.galvevio.course.module.main.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.course.R;

public class SingleContentTipDialog extends BaseTipDialog  {

    private TextView contentView;

    public SingleContentTipDialog(Context context) {
        super(context);
    }

    @Override
    protected View createContentView() {
        // Text gravity is left at its default, so multi-line text keeps the view's own alignment
        // while the view itself is centered horizontally.
        contentView = new TextView(getContext());

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = layoutParams.bottomMargin = ResourcesManager.getInstance().dpToPx(29);
        layoutParams.leftMargin = layoutParams.rightMargin = ResourcesManager.getInstance().dpToPx(15);

        contentView.setLayoutParams(layoutParams);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourcesManager.getInstance().spToPx(16f));
        contentView.setTextColor(ResourcesManager.getInstance().getColor(R.color.text_color_dialog_content));

        return contentView;
    }

    @Override
    protected void onShowData(@Nullable IContainer arg, @Nullable IContainer arg1) {
        // arg is used without a null check, so a container must be passed. A String matches both
        // checks; only the CharSequence setter exists here, so it is called twice with the same
        // text.
        if (arg.containsKey(-4)) {
            Object tipData = arg.get(-4);
            if (tipData != null && tipData instanceof CharSequence) {
                setContentText((CharSequence) tipData);
            }
            if (tipData != null && tipData instanceof String) {
                setContentText((String) tipData);
            }
        }

        if (arg.containsKey(-5)) {
            // The value must be a String, or the cast throws ClassCastException.
            setMessage((String)arg.get(-5));
        }
    }

    public void setContentText(CharSequence text) {
        contentView.setText(text);
    }

    @Override
    protected void onDismissData(@Nullable IContainer arg, @Nullable IContainer arg1) {

    }
}
