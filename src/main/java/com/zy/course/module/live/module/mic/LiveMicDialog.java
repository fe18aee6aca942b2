/*
 * A full-screen, untitled dialog with a transparent background that lets the user pick how to join
 * the mic queue. Tapping the audio image enqueues with `presenter.updateEnqueue(false)` and the
 * video image with `true`, and either tap then closes the dialog. Tapping the content area only
 * closes it, without enqueuing.
 */
package com.zy.course.module.live.module.mic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.zy.course.R;
import com.zy.course.ui.dialog.BaseAnimDialog;

public class LiveMicDialog extends BaseAnimDialog {

    private MicContract.IPresenter presenter;

    public LiveMicDialog(@NonNull Context context, MicContract.IPresenter presenter) {
        super(context);
        this.presenter = presenter;

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The platform requires `requestWindowFeature` to run before `setContentView`, so this
        // order must be kept.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_mic_type);
        // The layout is set after the content view so the dialog covers the whole screen instead
        // of wrapping its content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        hideStatusBar();

        findViewById(R.id.image_audio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.updateEnqueue(false);
                dismiss();
            }
        });
        findViewById(R.id.image_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.updateEnqueue(true);
                dismiss();
            }
        });
        findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
