/*
 * Shows a full-screen, undimmed popup that announces an achievement award. The constructor
 * inflates the layout, wires the close and confirm buttons and sets the window options. showAward
 * then fills the title, medal image and coin text from one list entry and shows the dialog.
 * Confirming dismisses the dialog and then notifies the optional listener, while closing only
 * dismisses it.
 */
package com.zy.course.module.achievement;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galvevio.course.service.net.bean.AchievementTargetListBean;
import com.galvevio.course.utils.GlideUtil;
import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.widget.common.CommonButton;

public class ReceiveAwardDialog extends BaseDialog {

    private TextView titleView;
    private ImageView closeButton;
    private ImageView medalImage;
    private TextView coinNumView;
    private CommonButton confirmButton;
    private OnReceiveAwardListener awardListener;


    public ReceiveAwardDialog(@NonNull Context context) {
        super(context);
        // A dim amount of zero leaves whatever is behind the dialog undarkened; the inflated
        // layout covers the whole window instead.
        getWindow().setDimAmount(0.0F);
        // Must come before setContentView, because Android rejects feature requests once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ConstraintLayout layoutView = (ConstraintLayout) LayoutInflater.from(this.context).inflate(R.layout.layout_target_receive, null, false);
        setContentView(layoutView);
        titleView = layoutView.findViewById(R.id.title);
        medalImage = layoutView.findViewById(R.id.img_medal);
        coinNumView = layoutView.findViewById(R.id.coin_num);
        closeButton = layoutView.findViewById(R.id.ic_close);
        // Anonymous classes keep the onClick executions visible to the click-statistics aspect
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReceiveAwardDialog.this.dismiss();
            }
        });
        confirmButton = layoutView.findViewById(R.id.confirm_btn);
        confirmButton.setSizeAndStyle(2,1);
        confirmButton.setButtonState(1);
        confirmButton.setText("收下");
        confirmButton.setOnClickButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, so the listener always runs with
                // the dialog already closed. A null listener makes confirm behave like close.
                ReceiveAwardDialog.this.dismiss();
                if (awardListener != null) {
                    awardListener.onAwardReceived();
                }
            }
        });
        // Taps outside the content do not dismiss the dialog.
        setCanceledOnTouchOutside(false);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * Shows the dialog and returns it for chaining. The listener can also be set after showing,
     * since the click reads the field only when it happens.
     */
    public ReceiveAwardDialog showAward(AchievementTargetListBean.DataBean.ListBean listBean) {
        titleView.setText(AchievementFragment.buildLevelName(listBean.getType(), listBean.getStage()));
        GlideUtil.create().withContext(context).load(listBean.getIcon_url()).into(medalImage);
        // For a coin_num of 20 this renders the coin label followed by "+20" in the accent color;
        // %s accepts whatever type the bean returns.
        Spanned cLevelStr = Html.fromHtml(String.format("金币<font color=\"#FEBC1F\">+%s</font>", listBean.getCoin_num()));
        coinNumView.setText(cLevelStr);
        super.show();
        return this;
    }

    public void setAwardListener(OnReceiveAwardListener listener) {
        this.awardListener = listener;
    }

    /**
     * Called only from the confirm button.
     */
    interface OnReceiveAwardListener {
        void onAwardReceived();
    }
}
