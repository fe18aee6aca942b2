/*
 * Confirm dialog whose body is a bold centered title above a message, built in code rather than
 * inflated from a layout. createContentView builds both text views and keeps references that
 * onShowData, setTitle and setContent later write to, so those methods need it to have run first.
 * onShowData reads the title, the message and both button labels from fixed keys of the data
 * container, and hides the confirm or cancel button when its label key is absent.
 */
package com.galvevio.course.module.main.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.course.R;

public class ContentWithTitleConfirmDialog extends BaseConfirmDialog {

    private TextView titleView;
    private TextView contentView;
    private LinearLayout rootLayout;

    public ContentWithTitleConfirmDialog(Context context) {
        super(context);
    }

    /**
     * Both texts get 15 dp side margins and 16 sp text, converted with spToPx and then set in
     * pixels. The message also gets a 16 dp bottom margin; its gravity centers lines within its
     * own width, while the view itself, unlike the title, has no layout gravity.
     */
    @Override
    protected View createContentView() {
        rootLayout = new LinearLayout(getContext());
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        titleView = new TextView(getContext());
        LinearLayout.LayoutParams titleLayoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        titleLayoutParams.leftMargin = titleLayoutParams.rightMargin = ResourcesManager.getInstance().dpToPx(15f);
        titleLayoutParams.topMargin = ResourcesManager.getInstance().dpToPx(16f);
        titleView.setLayoutParams(titleLayoutParams);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,ResourcesManager.getInstance().spToPx(16f));
        titleView.setTextColor(ResourcesManager.getInstance().getColor(R.color.text_color_dialog_title));
        titleView.setTypeface(Typeface.DEFAULT_BOLD);

        contentView = new TextView(getContext());
        LinearLayout.LayoutParams contentLayoutParmas =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayoutParmas.leftMargin = contentLayoutParmas.rightMargin = ResourcesManager.getInstance().dpToPx(15f);
        contentLayoutParmas.topMargin = contentLayoutParmas.bottomMargin = ResourcesManager.getInstance().dpToPx(16f);
        contentView.setLayoutParams(contentLayoutParmas);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX,ResourcesManager.getInstance().spToPx(16f));
        contentView.setTextColor(ResourcesManager.getInstance().getColor(R.color.text_color_dialog_content));
        contentView.setGravity(Gravity.CENTER_HORIZONTAL);

        rootLayout.addView(titleView);
        rootLayout.addView(contentView);

        return rootLayout;
    }

    @Override
    protected void onShowData(@Nullable IContainer data, @Nullable IContainer extraData) {
        // The title value must be a String; any other type fails the cast.
        if (data.containsKey(-6)) {
            setTitle((String)data.get(-6));
        }

        if (data.containsKey(-4)) {
            // A message that is not a CharSequence, including null, is skipped and the earlier
            // text stays.
            Object content = data.get(-4);
            if (content != null && content instanceof CharSequence) {
                setContent((CharSequence) content);
            }
            if (content != null && content instanceof String) {
                setContent((CharSequence) (String) content);
            }
        }

        // Without key -7 the confirm button is hidden; with it, only the label text is set here,
        // and key -8 works the same way for the cancel button.
        if (data.containsKey(-7)) {
            setConfirmText((String)data.get(-7));

        } else {
            confirmButton.setVisibility(View.GONE);
        }

        if (data.containsKey(-8)) {
            setCancelText((String)data.get(-8));

        } else {
            cancelButton.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing is held that needs releasing on dismissal.
     */
    @Override
    protected void onDismissData(@Nullable IContainer data, @Nullable IContainer extraData) {

    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContent(CharSequence content) {
        contentView.setText(content);
    }
}
