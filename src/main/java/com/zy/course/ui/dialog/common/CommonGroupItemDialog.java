/*
 * Bottom-anchored dialog with a title, an optional tip line and a CommonGroupLayout filled from
 * the given model. Item selection is handled by the group layout and reached through
 * setOnSelectItemListener; the close button only dismisses.
 */
package com.zy.course.ui.dialog.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvevio.course.component.DebounceClickListener;
import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.widget.common.CommonGroupLayout;

public class CommonGroupItemDialog extends BaseDialog {

    private TextView titleView;
    private TextView tipsView;
    private ImageView closeButton;
    private CommonGroupLayout groupLayout;

    public CommonGroupItemDialog(@NonNull Context context, String title, CommonGroupLayout.ModelBean model) {
        // Same dialog without a tip line.
        this(context, title, null, model);
    }

    public CommonGroupItemDialog(@NonNull Context context, String title, String tips, CommonGroupLayout.ModelBean model) {
        super(context, R.style.AllowStatusBarDialog);

        getWindow()
                .setWindowAnimations(R.style.CommonGroupItemDialogAnim);
        getWindow()
                .setDimAmount(0.5f);

        setContentView(R.layout.dialog_common_group_item);
        getWindow()
                .setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow()
                .setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);

        titleView = findViewById(R.id.tv_title);
        tipsView = findViewById(R.id.tv_title_tips);
        closeButton = findViewById(R.id.btn_close);
        groupLayout = findViewById(R.id.layout_group);

        titleView.setText(title);

        // With an empty or null tips string, the tip view keeps whatever visibility the layout
        // gives it.
        if (!TextUtils.isEmpty(tips)) {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(tips);
        }
        groupLayout.setModel(model);


        // Closing reports nothing to any listener, unlike the buttons of the other dialogs in this
        // package.
        closeButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * Forwards straight to the group layout; the dialog keeps no reference to the listener itself.
     */
    public void setOnSelectItemListener(CommonGroupLayout.OnSelectItemListener listener) {
        groupLayout.setOnSelectItemListener(listener);
    }
}
