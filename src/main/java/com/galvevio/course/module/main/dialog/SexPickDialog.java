/*
 * Shows a full-screen, centered dialog with a single-choice picker of two fixed labels plus cancel
 * and OK buttons, and reports the choice to an optional listener. onCreate sets the layout, binds
 * the fields through ButterKnife, sizes the window to the display, then builds the picker and adds
 * its view into the bound mLayout. Binding must therefore come before the picker is placed. Cancel
 * and OK notify the listener if one is set and then dismiss; a tap on the root layout is ignored.
 */
package com.galvevio.course.module.main.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.qqtheme.framework.picker.SinglePicker;

import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.R;

import java.util.ArrayList;
import java.util.List;

public class SexPickDialog extends SafeShowDialog {

    private OnButtonClickListener listener;

    @BindView(R.id.layoutRoot)
    RelativeLayout mLayoutRoot;
    @BindView(R.id.layout)
    RelativeLayout mLayout;
    @BindView(R.id.tvCancel)
    TextView mTvCancel;
    @BindView(R.id.tvOK)
    TextView mTvOK;

    private Context context;
    SinglePicker<String> picker;

    /**
     * onCreate casts this context to Activity, so it must be an Activity or showing the dialog
     * throws ClassCastException.
     */
    public SexPickDialog(@NonNull Context context) {
        super(context, R.style.dialog_custom);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);

        // requestWindowFeature has to run before setContentView; Android rejects it once content
        // is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.sex_pick_dialog);
        ButterKnife.bind(this);

        // Copies the display's width and height into the window so the root layout covers the
        // whole screen.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = d.getWidth();
        p.height = d.getHeight();
        getWindow().setAttributes(p);
        setCanceledOnTouchOutside(true);

        List<String> sexList = new ArrayList<>();
        sexList.add("男");
        sexList.add("女");

        // The selected index follows list order: 0 for the first label, 1 for the second.
        picker = new SinglePicker<String>((Activity) context, sexList);

        picker.setTextColor(-13421773, -6710887);

        View linePage = picker.getContentView();
        // Only the picker's content view is embedded, at full width and a fixed 156 dp height
        // converted to pixels.
        mLayout.addView(linePage, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(context, 156)));

    }

    @OnClick({R.id.tvCancel, R.id.tvOK, R.id.layoutRoot})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvCancel:
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
                break;
            case R.id.tvOK:
                if (listener != null) {
                    // The listener gets whatever int picker.getSelectedIndex() returns. The dialog
                    // closes even when no listener is set.
                    listener.onConfirm(picker.getSelectedIndex());
                }
                dismiss();
                break;
                default:
                    break;
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public interface OnButtonClickListener {
        void onCancel();

        void onConfirm(int index);
    }
}
