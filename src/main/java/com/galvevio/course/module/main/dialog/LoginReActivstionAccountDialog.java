/*
 * Shows a full-screen, non-cancelable notice with one acknowledge button. The constructor sets up
 * the window, sets the layout and binds the two fields with ButterKnife. It then recolors part of
 * the layout's own text. The only way out is tapping tv_Iknow, which dismisses the dialog.
 */
package com.galvevio.course.module.main.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvevio.course.R;
import com.zy.course.ui.dialog.BaseDialog;

public class LoginReActivstionAccountDialog extends BaseDialog {

    @BindView(R.id.tv_Iknow)
    TextView tv_Iknow;

    @BindView(R.id.text_content)
    TextView text_content;

    public LoginReActivstionAccountDialog(@NonNull Context context) {
        super(context);
        getWindow().setBackgroundDrawableResource(R.color.dialog_bg);
        getWindow().setWindowAnimations(R.style.DialogAnim);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_re_activation_account);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        hideStatusBar();
        // The back key cannot close the notice, so the acknowledge button is the only way to
        // dismiss it.
        setCancelable(false);
        // Must follow setContentView, because binding looks the views up in the content. Until
        // then both fields are null.
        ButterKnife.bind(this);

        // The cast requires the layout's text to come back as a plain String rather than styled
        // text.
        String content =(String) text_content.getText();
        Spannable spannable = new SpannableString(content);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FD9808"));
        // Characters 7 through 12 get the color: the start is inclusive and the end is exclusive,
        // so six characters. Text shorter than 13 characters makes setSpan throw
        // IndexOutOfBoundsException.
        spannable.setSpan(foregroundColorSpan, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text_content.setText(spannable);
    }

    @OnClick({R.id.tv_Iknow})
    public void onViewClicked(View view) {
        // The binding only sends tv_Iknow clicks here, so the id check always matches as wired
        // now.
        if (view.getId() == R.id.tv_Iknow) {
            dismiss();
        }

    }
}
