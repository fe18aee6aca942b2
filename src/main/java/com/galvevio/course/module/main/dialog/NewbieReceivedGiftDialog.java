/*
 * Shows a full-screen dialog whose button and root layout both dismiss it when clicked, each
 * recording its own click event under the "login_register" class. Showing the dialog records a
 * page event. The constructor must configure the window and set the content before
 * ButterKnife.bind, because binding looks up views inside that content.
 */
package com.galvevio.course.module.main.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.BaseDialog;
import com.galvevio.course.R;
import com.galvevio.course.statistic.SszStatisticsManager;

/**
 * 用户注册领取赠课dialog
 */
public class NewbieReceivedGiftDialog extends BaseDialog {
    @BindView(R.id.newbieReceivedGiftBtn)
    ImageView mNewbieReceivedGiftBtn;
    @BindView(R.id.layoutRoot)
    RelativeLayout mLayoutRoot;

    public NewbieReceivedGiftDialog(@NonNull Context context) {
        super(context);
        initDialog();
    }

    private void initDialog() {
        getWindow().setBackgroundDrawableResource(R.color.dialog_bg);
        getWindow().setWindowAnimations(R.style.DialogAnim);
        // Android requires window features to be requested before setContentView adds content.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_newbie_received_gift);
        // Applied after setContentView so the window fills the whole screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        ButterKnife.bind(this);
    }

    /**
     * A tap anywhere on the root layout and a tap on the button both land here; the view's id
     * chooses the event name.
     */
    @OnClick({R.id.layoutRoot, R.id.newbieReceivedGiftBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layoutRoot:
                // Dismissal comes before recording, so a tap closes the dialog whichever branch
                // runs.
                dismiss();
                SszStatisticsManager.Click().setEventClass("login_register")
                        .setEventName("register_receive_shut").record();
                break;
            case R.id.newbieReceivedGiftBtn:
                dismiss();
                SszStatisticsManager.Click().setEventClass("login_register")
                        .setEventName("register_receive_sure").record();
                break;
        }
    }

    @Override
    protected void onShowData(@Nullable IContainer d, @Nullable IContainer p) {
        SszStatisticsManager.Page().setEventClass("login_register")
                .setEventName("register_receive_pop").record();
    }

    @Override
    protected void onDismissData(@Nullable IContainer d, @Nullable IContainer p) {

    }

}
