package com.zy.course.ui.dialog.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.qqtheme.framework.picker.DatePicker;

import com.zy.course.R;
import com.zy.mvvm.utils.DisplayUtil;
import com.zy.mvvm.utils.ToastUtil;

import java.util.Calendar;

public class CommonDateSelectDialog extends BaseFunctionDialog {

    private DatePicker datePicker;

    private OnDateSelectListener dateSelectListener;

    public CommonDateSelectDialog(@NonNull Context context) {
        super(context);

        setupDoubleButton(new OnDoubleButtonClickListener() {
            @Override
            public void onCancelClick(View v) {
                if (dateSelectListener != null) {
                    dateSelectListener.onCancel();
                }
            }

            @Override
            public void onConfirmClick(View v) {
                if (datePicker != null && dateSelectListener != null) {
                    ToastUtil.showToast(CommonDateSelectDialog.this.context,
                            datePicker.a() + "." + datePicker.b() + "." + datePicker.c());
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Integer.parseInt(datePicker.a())
                            , Integer.parseInt(datePicker.b()) - 1
                            , Integer.parseInt(datePicker.c()));
                    dateSelectListener.onDateSelected(calendar.getTimeInMillis());
                }
            }
        });
    }

    @Override
    protected View createContentView() {
        datePicker = new DatePicker((Activity) context);
        datePicker.c(1979, 1, 1);
        datePicker.d(Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH) + 1,
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        );

        datePicker.a(0xFF333333, 0xFF999999);
        datePicker.b(ContextCompat.getColor(context, R.color._F79807));
        datePicker.a(ContextCompat.getColor(context, R.color._F79807));
        datePicker
                .i()
                .setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        DisplayUtil.dp2px(context, 220f)
                ));
        return datePicker.i();
    }

    public void setOnDateSelectListener(OnDateSelectListener listener) {
        this.dateSelectListener = listener;
    }

    public interface OnDateSelectListener {
        void onDateSelected(long timeInMills);

        void onCancel();
    }
}
