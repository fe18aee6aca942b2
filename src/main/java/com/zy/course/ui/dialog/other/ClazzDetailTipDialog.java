/*
 * Shows a tip banner across the top of the screen behind a half dim, with a single acknowledgement
 * button, and clears the stored detail-tip flag in person preferences whenever the dialog closes.
 */
package com.zy.course.ui.dialog.other;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.galvevio.course.service.storage.StorageService;
import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.widget.common.CommonButton;

public class ClazzDetailTipDialog extends BaseDialog{

    public ClazzDetailTipDialog(@NonNull Context context) {
        super(context, R.style.AllowStatusBarDialog);
        getWindow().setDimAmount(0.5f);
        setContentView(R.layout.dialog_clazz_detail_tip);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.TOP);
        // The back key does not cancel, but a touch outside does. Both the button and the outside
        // touch end in dismiss(), so the flag is cleared either way.
        setCancelable(false);
        setCanceledOnTouchOutside(true);

        CommonButton btn = findViewById(R.id.btn);
        btn.setSizeAndStyle(1, 1);
        btn.setText("我知道了");
        btn.setButtonState(1);
        btn.setOnClickButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // Written before super.dismiss() on every close path.
        StorageService.getInstance(context).getPersonPreferences().setClazzDetailTip(false);
        super.dismiss();
    }
}
