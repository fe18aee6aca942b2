/*
 * Base for full-screen bottom selection popups: it inflates a shared layout with cancel, confirm
 * and an outer tap area, sizes a five-row selection frame, and leaves the picker views and the
 * results to subclasses. The constructor calls setupContent before setting the content view, so
 * subclasses add their pickers into selectViewContainer there. Cancel and outer taps call
 * onCancel, confirm calls onConfirm, and each then dismisses the popup.
 */
package com.galvevio.course.module.main.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.course.R;

public abstract class AbstractBottomSelectPopupWindow extends PopupWindow implements View.OnClickListener {
    protected Context context;
    protected LinearLayout selectViewContainer;
    protected View topLine, bottomLine;
    public AbstractBottomSelectPopupWindow(Context context) {
        super(context);
        initLayout(context);
    }

    /**
     * This runs inside the constructor, so setupContent is called before any subclass field
     * initializers run. A subclass field assigned in setupContent must not have an initializer, or
     * the initializer overwrites it afterwards. context is stored first so setupContent can use
     * it.
     */
    private void initLayout(Context context) {
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.abstract_bottom_popup_window, null);
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.btn_confirm).setOnClickListener(this);
        contentView.findViewById(R.id.btn_out).setOnClickListener(this);

        int selectedHeight = ResourcesManager.getInstance().dpToPx(50.0F);

        int frameHeight = selectedHeight * 5;


        selectViewContainer = contentView.findViewById(R.id.select_view_container);

        RelativeLayout llSelect = contentView.findViewById(R.id.rl_select);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llSelect.getLayoutParams();
        layoutParams.height = frameHeight; // 确保是5个单位高度
        llSelect.setLayoutParams(layoutParams);

        topLine = llSelect.findViewById(R.id.select_frame_top_line);
        // 需要根据frameHeight  数量等变化
        RelativeLayout.LayoutParams topLineParam = (RelativeLayout.LayoutParams) topLine.getLayoutParams();
        // With 50dp rows the frame is 250dp. The top line gets a bottom margin of (250+50)/2 =
        // 150dp and the bottom line (250-50)/2 = 100dp, so they sit exactly one row apart around
        // the middle row.
        topLineParam.bottomMargin = (frameHeight + selectedHeight) / 2;
        topLine.setLayoutParams(topLineParam);

        bottomLine = llSelect.findViewById(R.id.select_frame_bottom_line);
        // 需要根据frameHeight  数量等变化
        RelativeLayout.LayoutParams bottomLineParam = (RelativeLayout.LayoutParams) bottomLine.getLayoutParams();
        bottomLineParam.bottomMargin = (frameHeight - selectedHeight) / 2;
        bottomLine.setLayoutParams(bottomLineParam);


        setupContent();

        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
    }

    @Override
    public void onClick(View v) {
        // The callback runs before dismiss, so subclasses can still read the popup's views and
        // current selection.
        switch (v.getId()) {
            case R.id.btn_cancel:
            case R.id.btn_out:
                onCancel();
                dismiss();
                break;
            case R.id.btn_confirm:
                onConfirm();
                dismiss();
                break;
        }
    }

    /**
     * The isShowing check stops repeated calls from showing the popup again. It is placed centred
     * in parent's window.
     */
    public void showAt(View parent) {
        if (!isShowing()) {
            this.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }

    protected abstract void setupContent();
    protected abstract void onConfirm();
    protected abstract void onCancel();
}
