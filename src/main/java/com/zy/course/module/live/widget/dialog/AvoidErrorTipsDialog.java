/*
 * A full-screen, centered dialog that tells the user how many coins an exchange costs, with the
 * amount highlighted. Tapping the background dismisses it and then runs the caller's listener.
 * Tapping the cancel image only dismisses it. Each time it is shown, it records in user
 * preferences that this tip has been shown and clears TempRepository.isPaused.
 */
package com.zy.course.module.live.widget.dialog;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.service.storage.StorageService;
import com.zy.course.R;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.dialog.DialogGroup;

public class AvoidErrorTipsDialog extends BaseDialog<DialogGroup.Live> {

    private ImageView imgBackground;
    private TextView tvCoin;
    private ImageView btnCancel;

    public AvoidErrorTipsDialog(@NonNull Context context, int coinCost, View.OnClickListener listener) {
        super(context);

        getWindow().setGravity(Gravity.CENTER);
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_live_avoid_error_tips);
        // The layout is set after the content view so the window fills the screen instead of
        // wrapping the dialog's content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        hideStatusBar();
        setCanceledOnTouchOutside(true);

        imgBackground = (ImageView) findViewById(R.id.img_background);
        tvCoin = (TextView) findViewById(R.id.tv_coin);
        btnCancel = (ImageView) findViewById(R.id.btn_cancel);

        // The int cost is inserted through %d inside a font tag, and Html.fromHtml turns that tag
        // into a colored span; a cost of 50 shows the coin phrase for 50 in the highlight color.
        tvCoin.setText(Html.fromHtml(String.format("需要用<font color='#FFD400'>%d金币</font>兑换哦", coinCost)));

        imgBackground.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                // The dialog closes first; the caller's listener then receives the tapped
                // background view.
                dismiss();
                listener.onClick(v);
            }
        });

        btnCancel.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show(), so the preference flag is written on every show, not only the
        // first.
        StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().setTipedClearErrorCardDesc(true);
        TempRepository.isPaused = false;
    }
}
