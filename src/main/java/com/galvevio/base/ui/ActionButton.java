/*
 * Action bar button that stores its own action id and builds its label as a centered, white,
 * single-line TextView. createTextView assigns the inherited textView field and returns that same
 * view.
 */
package com.galvevio.base.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvevio.base.component.actionbar.BaseActionButton;
import com.galvevio.base.ui.helper.ResourcesManager;

public class ActionButton extends BaseActionButton{

    // 按钮id
    private int actionId;

    public ActionButton(Context context) {
        super(context);
    }

    @Override
    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    @Override
    public int getActionId() {
        return actionId;
    }

    @Override
    protected View createTextView() {
        textView = new TextView(this.getContext());
        // ResourcesManager converts the size to pixels, and COMPLEX_UNIT_PX stops TextView from
        // scaling it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourcesManager.getInstance().spToPx(14));
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        // Long labels stay on one line and end in an ellipsis instead of wrapping.
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // Sized to its text and centered by gravity inside a FrameLayout parent.
        textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return textView;
    }
}
