/*
 * Shows a full-screen gesture tips image over a transparent window background, with no title and
 * the status bar hidden.
 */
package com.zy.course.module.video.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.galvevio.course.component.DebounceClickListener;
import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.dialog.DialogGroup;

public class VideoGestureTipsDialog extends BaseDialog<DialogGroup>
{
    private ImageView tipsImage;

    public VideoGestureTipsDialog(@NonNull Context context)
    {
        super(context);
        getWindow().setBackgroundDrawableResource(R.color._00000000);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_video_gesture_tips);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        hideStatusBar();
        tipsImage = findViewById(R.id.img_tips);
        // Tapping the tips image is the dismissal path set up here; the cancel settings are left
        // as the base dialog has them.
        tipsImage.setOnClickListener(new DebounceClickListener()
        {
            @Override
            protected void onDebounceClick(View v)
            {
                dismiss();
            }
        });
    }
}
