/*
 * Shows a small banner at the top centre of the screen with a transparent background and no
 * dimming. It is 455 by 58 dp and sits 16 dp below the top edge. An icon chosen by type sits
 * beside the given message.
 */
package com.zy.course.module.live.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntDef;

import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.dialog.DialogGroup;
import com.galvevio.base.util.ScreenUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TeacherCorrectTipsDialog extends BaseDialog<DialogGroup.Live.TeacherPatrol> {

    private ImageView typeImage;
    private TextView messageText;

    public TeacherCorrectTipsDialog(Context context, @DialogType int type, String message) {
        super(context);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_live_teacher_correct_tips);
        // With top gravity, the y offset set below is measured down from the top edge.
        getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = ScreenUtil.dpToPx(context, 455);
        layoutParams.height = ScreenUtil.dpToPx(context, 58);
        layoutParams.y = ScreenUtil.dpToPx(context, 16);

        getWindow().setAttributes(layoutParams);

        hideStatusBar();

        typeImage = findViewById(R.id.img_type);
        messageText = findViewById(R.id.tv_message);

        // Type 1 shows the right icon and type 2 the warning icon. Any other value leaves the
        // layout's default image.
        switch (type) {
            case 1:
                typeImage.setImageResource(R.drawable.ic_teacher_correct_tips_right);
                break;
            case 2:
                typeImage.setImageResource(R.drawable.ic_teacher_correct_tips_warning);
                break;
        }

        messageText.setText(message);
    }

    /**
     * Has source retention only, so it lets lint flag other ints but does nothing at run time.
     */
    @IntDef({ 1, 2 })
    @Retention(RetentionPolicy.SOURCE)
    public @interface DialogType {
    }
}
