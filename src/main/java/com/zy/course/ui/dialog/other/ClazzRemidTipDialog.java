/*
 * Asks the user to turn on class reminders in a centred dialog that neither the back key nor an
 * outside touch can cancel, so it closes only through its two controls. The button dismisses,
 * requests calendar permission through ClazzRemindUtil with no result listener, and records the
 * open event. The text dismisses and records the next-time event. Every dismiss clears the
 * remind-tip flag in user preferences.
 */
package com.zy.course.ui.dialog.other;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.ClazzRemindUtil;
import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.widget.common.CommonButton;
import com.zy.mvvm.function.permission.PermissionManager;

public class ClazzRemidTipDialog extends BaseDialog {

    public ClazzRemidTipDialog(@NonNull Context context) {
        super(context, R.style.AllowStatusBarDialog);
        getWindow().setDimAmount(0.5f);
        setContentView(R.layout.dialog_clazz_remind_tip);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        CommonButton btn = findViewById(R.id.btn);
        btn.setSizeAndStyle(1, 1);
        btn.setText("开启通知");
        btn.setButtonState(1);
        btn.setOnClickButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Dismissing first clears the preference and removes the dialog before the
               // permission request starts. The request's outcome is not observed here because the
               // listener is null.
               dismiss();
               // The cast picks the PermissionManager.OnPermissionListener overload for the null
               // argument.
               ClazzRemindUtil.requestCalendarPermission((PermissionManager.OnPermissionListener) null);
               SszStatisticsManager.Event().build(new Builder<EventObject.myclass.click.myclass_click_calender_permission_open_btn>() {
                   @Override
                   public EventObject.myclass.click.myclass_click_calender_permission_open_btn build(EventObject.myclass.click.myclass_click_calender_permission_open_btn event) {
                       // The event carries no fields; recording it is enough to mark the click.
                       return event;
                   }
               }).record();

            }
        });

        TextView tv = findViewById(R.id.tv);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                SszStatisticsManager.Event().build(new Builder<EventObject.myclass.click.myclass_click_calender_permission_open_nexttime>() {
                    @Override
                    public EventObject.myclass.click.myclass_click_calender_permission_open_nexttime build(EventObject.myclass.click.myclass_click_calender_permission_open_nexttime event) {
                        return event;
                    }
                }).record();
            }
        });
    }

    @Override
    public void dismiss() {
        // Uses user preferences, unlike ClazzDetailTipDialog, which uses person preferences. It
        // runs before super.dismiss on both exits.
        StorageService.getInstance(context).getUserPreferences().setClazzRemindTip(false);
        super.dismiss();
    }
}
