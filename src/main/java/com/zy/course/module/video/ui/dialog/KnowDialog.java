/*
 * Shows a full-screen dialog on a transparent background with up to three pill-shaped option
 * buttons built from the given OptionsBean list, and reports the chosen option's key to an
 * OnChoiceOptionListener. The constructor sets up the window, makes a title tap close the dialog
 * without any callback, and builds one button per non-null option through createOptionButton. Each
 * button dismisses the dialog and then notifies the listener, so a choice is reported only if
 * setOnChoiceOptionListener was called before the tap.
 */
package com.zy.course.module.video.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.common.component.CustomButton;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.service.net.bean.OptionsBean;
import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.dialog.DialogGroup;

import java.util.List;

public class KnowDialog extends BaseDialog<DialogGroup.Video>
{
    private TextView         titleView;
    private LinearLayout     optionsLayout;
    /**
     * Null until setOnChoiceOptionListener is called; a button tap with no listener still
     * dismisses the dialog.
     */
    private OnChoiceOptionListener optionListener;

    public KnowDialog(@NonNull Context context, List<OptionsBean> options)
    {
        super(context);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setWindowAnimations(R.style.DialogAnim);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_video_know);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        hideStatusBar();
        setCanceledOnTouchOutside(false);
        titleView = findViewById(R.id.tv_title);
        optionsLayout = findViewById(R.id.layout_options);
        // Tapping the title closes the dialog without calling optionListener, so no choice is
        // reported.
        titleView.setOnClickListener(new DebounceClickListener()
        {
            @Override
            protected void onDebounceClick(View v)
            {
                dismiss();
            }
        });
        // at most three non-null options are shown
        int optionCount = 0;
        // optionCount is both the stop counter and the 1-based position passed to
        // createOptionButton. For [a, null, b, c, d], a, b and c get 1, 2 and 3, and the loop
        // breaks before d.
        for (OptionsBean option : options)
        {
            if (option != null)
            {
                optionCount++;
                CustomButton button = createOptionButton(option, optionCount);
                optionsLayout.addView(button);
            }
            if (optionCount >= 3)
            {
                break;
            }
        }
    }

    public void setOnChoiceOptionListener(OnChoiceOptionListener listener)
    {
        this.optionListener = listener;
    }

    private CustomButton createOptionButton(OptionsBean option, int optionCount)
    {
        CustomButton button = new CustomButton(getContext());
        // The two fixed option texts get the tags btn_unknow and btn_know; any other option is
        // tagged by its position, so the second button shown becomes btn_index_2.
        if (option.getKey().equals("没听懂") || option.getKey().equals("听懂了"))
        {
            button.setTag("btn_" + (option.getKey().equals("没听懂") ? "unknow" : "know"));

        }
        else
        {
            button.setTag("btn_index_" + optionCount);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ResourcesManager.getInstance().dpToPx(160.0F), ResourcesManager.getInstance().dpToPx(43.0F)
        );
        params.topMargin = params.bottomMargin = ResourcesManager.getInstance().dpToPx(7.0F);
        button.setLayoutParams(params);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(Color.parseColor("#ED8013"));
        button.setSolidColor(Color.parseColor("#FFF1E2"));
        button.setStrokeColor(Color.parseColor("#FF9933"));
        button.setStrokeWidth(1);
        button.setText(option.getKey());
        // A 22dp radius on a 43dp-high button rounds both ends into a pill shape.
        button.setRadius(ResourcesManager.getInstance().dpToPx(22.0F));
        button.setOnClickListener(new DebounceClickListener()
        {
            @Override
            protected void onDebounceClick(View v)
            {
                // option is captured from the enclosing call, so each button reports its own key,
                // after the dialog has been asked to close.
                dismiss();
                if (optionListener != null)
                {
                    optionListener.onOptionChosen(option.getKey());
                }
            }
        });
        return button;
    }

    public interface OnChoiceOptionListener
    {
        void onOptionChosen(String option);
    }
}
