/*
 * Confirm dialog whose body is a single centered text view, created through createContentView and
 * filled from show-time data in onShowData. Key -4 sets the body text, -7 the confirm button label
 * and -8 the cancel label. The confirm, cancel and dismiss hooks here do nothing.
 */
package com.galvevio.course.module.main.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.course.R;

public class SingleContentConfirmDialog extends BaseConfirmDialog {

    private TextView contentView;

    public SingleContentConfirmDialog(Context context) {
        super(context);
    }

    @Override
    protected View createContentView() {
        // contentView exists only after this runs, so setContentText must not be called before
        // createContentView.
        contentView = new TextView(getContext());

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Margins are 29 dp above and below and 15 dp at the sides, converted to pixels by
        // ResourcesManager.
        layoutParams.topMargin = layoutParams.bottomMargin = ResourcesManager.getInstance().dpToPx(29);
        layoutParams.leftMargin = layoutParams.rightMargin = ResourcesManager.getInstance().dpToPx(15);

        contentView.setLayoutParams(layoutParams);
        // The size is already in pixels, so COMPLEX_UNIT_PX stops Android from scaling it a second
        // time.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourcesManager.getInstance().spToPx(16f));
        contentView.setTextColor(ResourcesManager.getInstance().getColor(R.color.text_color_dialog_content));
        contentView.setGravity(Gravity.CENTER);

        return contentView;
    }

    @Override
    protected void onShowData(IContainer arg, IContainer arg1) {
        // arg is used without a null check, so a container must always be passed. A String value
        // passes both instanceof checks and is set twice with the same text.
        if (arg.containsKey(-4)) {
            Object tipData = arg.get(-4);
            if (tipData != null && tipData instanceof CharSequence) {
                setContentText((CharSequence) tipData);
            }
            if (tipData != null && tipData instanceof String) {
                setContentText((String) tipData);
            }
        }

        if (arg.containsKey(-7)) {
            // The cast needs a String; any other value under -7 or -8 throws ClassCastException.
            setConfirmText((String)arg.get(-7));
        }

        if (arg.containsKey(-8)) {
            setCancelText((String)arg.get(-8));
        }
    }

    public void setContentText(String content) {
        contentView.setText(content);
    }

    public void setContentText(CharSequence content) {
        contentView.setText(content);
    }

    @Override
    protected void onDismissData(IContainer arg, IContainer arg1) {

    }

    @Override
    public void onConfirmAction() {

    }

    @Override
    public void onCancelAction() {

    }
}
