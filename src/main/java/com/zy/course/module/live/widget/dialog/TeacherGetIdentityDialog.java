/*
 * Shows a full-screen prompt that the user cannot cancel, offering to receive an identity. The OK,
 * cancel and show paths each record a statistic event carrying the class plan id from
 * TempRepository and the receive id. OK forwards to the listener set through setReceiveListener,
 * while cancel dismisses the dialog itself.
 */
package com.zy.course.module.live.widget.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvevio.common.component.CustomButton;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.zy.course.R;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.dialog.DialogGroup;

public class TeacherGetIdentityDialog extends BaseDialog<DialogGroup.Live.TeacherPatrol> {

    private CustomButton okButton;
    private TextView cancelButton;

    private View.OnClickListener clickListener;
    /**
     * Fixed at construction and sent as "id" with every statistic event from this dialog.
     */
    private final int receiveId;

    public TeacherGetIdentityDialog(@NonNull Context context, int receiveId) {
        super(context);

        this.receiveId = receiveId;

        getWindow().setBackgroundDrawableResource(R.color.dialog_bg);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.small_teacher_receive_dialog);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        hideStatusBar();

        setCancelable(false);

        okButton = findViewById(R.id.btnOK);
        cancelButton = findViewById(R.id.btnCancel);

        // Records the receive event, then calls the stored listener if there is one. With no
        // listener set, the tap only records. The dialog is not dismissed here.
        okButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                SszStatisticsManager.Click().setEventClass("liveroom")
                        .setEventName("steacher_shenfen_windows_receive")
                        .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                        .put("id", String.valueOf(receiveId))
                        .record();

                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });

        cancelButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                SszStatisticsManager.Click().setEventClass("liveroom")
                        .setEventName("steacher_shenfen_windows_cancel")
                        .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                        .put("id", String.valueOf(receiveId))
                        .record();

                dismiss();
            }
        });

    }

    /**
     * The page event is recorded after super.show, once for each call to show.
     */
    @Override
    public void show() {
        super.show();

        SszStatisticsManager.Page().setEventClass("liveroom")
                .setEventName("steacher_shenfen_windows_income")
                .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                .put("id", String.valueOf(receiveId))
                .record();
    }

    /**
     * Read at click time, so it may be set any time before the OK tap.
     */
    public void setReceiveListener(View.OnClickListener listener) {
        clickListener = listener;
    }
}
