/*
 * Shows a full-screen dialog on a black window background holding one welcome image, sized from
 * the screen's landscape dimensions. Its height is the smaller of the screen height and the 16:9
 * height for the screen width, and its width follows from that height at a 1344:750 ratio.
 */
package com.zy.course.module.video.module.audition.ui.dialog;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.galvevio.base.util.ScreenUtil;
import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.dialog.DialogGroup;

public class AuditionWelcomeDialog extends BaseDialog<DialogGroup.Audition> {

    private ImageView welcomeImage;

    public AuditionWelcomeDialog(@NonNull Context context) {
        super(context);

        getWindow().setBackgroundDrawableResource(R.color._000000);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_audition_welcome);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        hideStatusBar();
        welcomeImage = findViewById(R.id.img_welcome);

        int width = ScreenUtil.getScreenWidth(getContext());
        int height = ScreenUtil.getScreenHeight(getContext());
        // Measure in landscape orientation
        if (width < height) {
            // Swapping makes the size the same whichever way the device is held when the dialog is
            // built.
            int temp = width;
            width = height;
            height = temp;
        }
        // On a screen wider than 16:9, the height is the limit: 2400x1080 (ratio 2.22) gives 1080.
        // Otherwise the width sets it, so 1920x1200 gives 1920 / (16/9) = 1080.
        if (width / (float) height > 16 / 9f) {
            welcomeImage.getLayoutParams().height = height;
        } else {
            welcomeImage.getLayoutParams().height = (int) (width / (16 / 9f));
        }
        // A height of 1080 gives 1080 * 1344 / 750 = 1935.36, truncated to 1935.
        welcomeImage.getLayoutParams().width = (int) (welcomeImage.getLayoutParams().height * 1344 / 750f);

        welcomeImage.setImageResource(R.drawable.bg_video_audition_welcome);
    }

}
