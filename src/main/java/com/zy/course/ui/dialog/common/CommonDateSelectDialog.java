/*
 * Shows a date wheel limited to 1979-01-01 through today and reports the confirmed day as epoch
 * milliseconds. The picker is created during the superclass constructor through createContentView
 * and is read back by the confirm handler; cancel only forwards onCancel.
 */
package com.zy.course.ui.dialog.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.qqtheme.framework.picker.DatePicker;

import com.zy.course.R;
import com.galvevio.base.util.ScreenUtil;
import com.zy.mvvm.utils.ToastUtil;

import java.util.Calendar;

public class CommonDateSelectDialog extends BaseFunctionDialog {

    /**
     * Must stay without an initializer: it is assigned inside the superclass constructor, and an
     * initializer would run afterwards and reset it to null.
     */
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
                // Nothing is reported unless a listener has been set; either way the base class
                // dismisses the dialog afterwards.
                if (datePicker != null && dateSelectListener != null) {
                    ToastUtil.showToast(CommonDateSelectDialog.this.context,
                            datePicker.getSelectedYear() + "." + datePicker.getSelectedMonth() + "." + datePicker.getSelectedDay());
                    Calendar calendar = Calendar.getInstance();
                    // The picker's month string is one-based while Calendar months start at zero,
                    // so a picked month of 3 becomes Calendar month 2 (March); the hour, minute
                    // and second keep the current time of day.
                    calendar.set(Integer.parseInt(datePicker.getSelectedYear())
                            , Integer.parseInt(datePicker.getSelectedMonth()) - 1
                            , Integer.parseInt(datePicker.getSelectedDay()));
                    dateSelectListener.onDateSelected(calendar.getTimeInMillis());
                }
            }
        });
    }

    @Override
    protected View createContentView() {
        // The dialog's context must be an Activity, or this cast throws ClassCastException.
        datePicker = new DatePicker((Activity) context);
        datePicker.setRangeStart(1979, 1, 1);
        // Calendar.MONTH is zero-based, hence the +1 to match the one-based months used by
        // setRangeStart.
        datePicker.setRangeEnd(Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH) + 1,
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        );

        datePicker.setTextColor(0xFF333333, 0xFF999999);
        datePicker.setDividerColor(ContextCompat.getColor(context, R.color._F79807));
        datePicker.setLabelTextColor(ContextCompat.getColor(context, R.color._F79807));
        // Fixes the wheel height at 220dp converted to pixels and fills the width of the function
        // area.
        datePicker
                .getContentView()
                .setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        ScreenUtil.dpToPx(context, 220f)
                ));
        return datePicker.getContentView();
    }

    public void setOnDateSelectListener(OnDateSelectListener listener) {
        this.dateSelectListener = listener;
    }

    public interface OnDateSelectListener {
        void onDateSelected(long timeInMills);

        void onCancel();
    }
}
