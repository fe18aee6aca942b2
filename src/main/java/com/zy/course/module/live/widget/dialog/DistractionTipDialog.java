/*
 * Shows a full-screen, undimmed notice bearing the current user's real name, dismissed by a tap on
 * its root layout. playSound picks a voice clip by sex, then calls showForDuration with 4500 ms.
 */
package com.zy.course.module.live.widget.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.sound.SoundService;
import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.dialog.DialogGroup;

import pl.droidsonroids.gif.GifImageView;

public class DistractionTipDialog extends BaseDialog<DialogGroup.Live> {

    private LinearLayout rootLayout;
    private GifImageView gifImage;
    private TextView nameText;

    public DistractionTipDialog(@NonNull Context context) {
        super(context);

        getWindow().setDimAmount(0.0f);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_live_distraction);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        hideStatusBar();
        setCanceledOnTouchOutside(true);

        rootLayout = (LinearLayout) findViewById(R.id.layout_root);
        gifImage = (GifImageView) findViewById(R.id.img_gif);
        nameText = (TextView) findViewById(R.id.tv_name);

        rootLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The name is read once here, so a later change in PersonManager does not show up in this
        // instance.
        nameText.setText(PersonManager.getInstance().getRealName());
    }

    /**
     * Only 0 and 1 play a clip; any other value plays nothing, yet showForDuration(4500L) still
     * runs. The clip goes through SoundService with the application context rather than the
     * dialog's context.
     */
    public void playSound(int sex) {
        if (sex == 0) {
            SoundService.getInstance(LiveApplicationLike.application).play(R.raw.sound_distraction_male);
        } else if (sex == 1) {
            SoundService.getInstance(LiveApplicationLike.application).play(R.raw.sound_distraction_female);
        }
        showForDuration(4500L);
    }
}
