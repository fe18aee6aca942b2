/*
 * Shows a centered dialog that tells the user a like gesture succeeded, and closes itself after
 * three seconds. onCreate picks one of two fixed title and subtitle pairs from isSelfTarget.
 * show() schedules the automatic dismiss on a Handler, and dismiss() cancels it and drops the
 * Handler.
 */
package com.galvevio.course.module.main.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvevio.course.R;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.dialog.DialogGroup;

public class LikeConnectSuccessDialog extends BaseDialog<DialogGroup.Live> {
    private TextView titleView;
    private TextView subTitleView;

    private final boolean isSelfTarget;
    private final String targetName;
    /**
     * Created in the constructor and set to null by dismiss(). While it is null, show() schedules
     * no automatic dismiss.
     */
    private Handler handler;

    public LikeConnectSuccessDialog(@NonNull Context context, boolean isSelfTarget, String targetName) {
        super(context, R.style.dialog_custom);
        this.isSelfTarget = isSelfTarget;
        this.targetName = targetName;
        // The no-argument Handler uses the Looper of the thread that builds the dialog, so
        // construction must happen on a thread that has one, normally the main thread.
        handler = new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);

        setContentView(R.layout.like_connect_success_view);
        setCanceledOnTouchOutside(true);
        titleView = findViewById(R.id.tvTitle);
        subTitleView = findViewById(R.id.tvSubTitle);

        if (isSelfTarget) {
            titleView.setText("你给自己比了个心");
            subTitleView.setText("自己动手丰衣足食");
        } else {
            // Only the other-person case puts targetName into the title, via %s; a null name
            // prints as the text "null".
            titleView.setText(String.format(("你给%s比了个心"), targetName));
            subTitleView.setText("比比心，感情深");
        }
    }

    @Override
    public void show() {
        super.show();
        if (handler != null) {
            // Clears any pending dismiss first, so showing again restarts the timer: shown at 0 s
            // and again at 2 s, it closes at 5 s, not 3 s.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    dismiss();
                }
            }, 3000);
        }
    }

    @Override
    public void dismiss() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // After this, showing the same instance again leaves it open until closed by hand.
            handler = null;
        }
        super.dismiss();
    }
}
