/*
 * Shows a full-screen vote dialog with a transparent background, holding at most three option
 * buttons built from the pushed vote. Tapping an option reports its key to the listener set
 * through setOptionListener without closing the dialog. Tapping the title dismisses it, and
 * touches outside the content are ignored.
 */
package com.zy.course.module.live.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.common.component.CustomButton;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.module.chat.message.custom.VotePushElem;
import com.galvevio.course.service.net.bean.OptionsBean;
import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.dialog.DialogGroup;

/**
 * 知识点投票
 */
public class VoteKnowDialog extends BaseDialog<DialogGroup.Live> {

    public interface OnChoiceOptionListener {
        /**
         * 选择选项的事件
         *
         * @param choiceOption 选择的选项的内容
         */
        void onOptionChosen(String choiceOption);
    }

    private TextView        titleView;
    private LinearLayout    optionsLayout;

    /**
     * Read when a button is tapped, so it may be set after construction. If it is null, taps do
     * nothing.
     */
    private OnChoiceOptionListener          optionListener;

    public VoteKnowDialog(@NonNull Context context, VotePushElem votePushElem) {
        super(context);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setWindowAnimations(R.style.DialogAnim);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_live_vote_know);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        hideStatusBar();

        setCanceledOnTouchOutside(false);

        titleView = findViewById(R.id.tv_title);
        optionsLayout = findViewById(R.id.layout_options);

        titleView.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                dismiss();
            }
        });

        // Only non-null options are counted and turned into buttons, and the loop stops after the
        // third. With options A, null, B, C, D, the buttons get indexes 1, 2 and 3 for A, B and C,
        // and D is ignored.
        int index = 0;
        if (votePushElem != null &&
                votePushElem.getOptions() != null && !votePushElem.getOptions().isEmpty()) {
            for (OptionsBean optionsBean : votePushElem.getOptions()) {
                if (optionsBean != null) {
                    index++;
                    optionsLayout.addView(createOptionButton(optionsBean, index));
                }
                if (index >= 3) break;
            }
        }

    }

    public void setOptionListener(OnChoiceOptionListener listener) {
        optionListener = listener;
    }

    /**
     * Tags the two fixed keys as btn_unknow and btn_know, and any other key as btn_index_ plus its
     * position. Each button is 160 by 43 dp with 7 dp top and bottom margins.
     */
    private CustomButton createOptionButton(OptionsBean optionsBean, int index) {
        CustomButton optionButton = new CustomButton(getContext());
        if (optionsBean.getKey().equals("没听懂") || optionsBean.getKey().equals("听懂了")) {
            optionButton.setTag("btn_" + (optionsBean.getKey().equals("没听懂") ? "unknow" : "know"));
        } else {
            optionButton.setTag("btn_index_" + index);
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ResourcesManager.getInstance().dpToPx(160), // width
                ResourcesManager.getInstance().dpToPx(43));  // height
        layoutParams.topMargin = layoutParams.bottomMargin = ResourcesManager.getInstance().dpToPx(7);
        optionButton.setLayoutParams(layoutParams);
        optionButton.setGravity(Gravity.CENTER);

        optionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        optionButton.setTextColor(Color.parseColor("#ED8013"));
        optionButton.setSolidColor(Color.parseColor("#FFF1E2"));
        optionButton.setStrokeColor(Color.parseColor("#FF9933"));
        optionButton.setStrokeWidth(1);
        optionButton.setText(optionsBean.getKey());
        // A 22 dp radius is about half the 43 dp height, which rounds the ends fully.
        optionButton.setRadius(ResourcesManager.getInstance().dpToPx(22));

        // Passes the option's key text to the listener. Closing the dialog is left to the caller.
        optionButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                if (optionListener != null) {
                    optionListener.onOptionChosen(optionsBean.getKey());
                }
            }
        });

        return optionButton;
    }

}
