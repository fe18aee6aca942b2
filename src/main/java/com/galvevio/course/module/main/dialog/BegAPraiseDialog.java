/*
 * Full-screen, undimmed prompt asking the user to rate the app in the store. Once the user agrees
 * it never shows again; otherwise it shows no more often than every 30 days. show checks two
 * stored preferences: a flag set when confirm is tapped, and a timestamp set when cancel is
 * tapped. Confirm also opens the store page for this package and records a statistics event chosen
 * by the source given to setSource beforehand.
 */
package com.galvevio.course.module.main.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvevio.course.R;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.AppUtil;
import com.galvevio.common.utils.ScoreUtil;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.widget.common.CommonButton;

public class BegAPraiseDialog extends BaseDialog {
    private CommonButton confirmButton;
    private TextView cancelButton;
    private String source;

    public BegAPraiseDialog(@NonNull Context context) {
        super(context);
        // setupWindow must run before the findViewById calls, because it sets the layout that
        // contains both buttons.
        setupWindow();
        confirmButton = findViewById(R.id.confirm_btn);
        confirmButton.setSizeAndStyle(1, 1);
        confirmButton.setButtonState(1);
        confirmButton.setText("去好评");
        cancelButton = findViewById(R.id.cancel_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ScoreUtil.openAppStore(getContext(), AppUtil.getPackageName(getContext()));
                // Once this flag is set, show returns early every time, so the prompt never
                // appears again.
                StorageService.getInstance(getContext()).getAppPreferences().setHasShowBegPraise(true);
                recordSourceClick();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("BegAPraiseDialog", "onClick: " + System.currentTimeMillis());
                // Storing the dismissal time starts the 30-day wait that show checks.
                StorageService.getInstance(getContext()).getAppPreferences().setShowBegPraiseTimeStamp(System.currentTimeMillis());
                dismiss();
            }
        });
    }

    private void recordSourceClick() {
        // A null or empty source, or any value other than the three cases below, records nothing.
        if (TextUtils.isEmpty(source)) {
            return;
        }
        switch (source){
            case "know_guo_rou":
                SszStatisticsManager.Event().build(new Builder<EventObject.activity.popup.popup_kown_click>() {
                    @Override
                    public EventObject.activity.popup.popup_kown_click build(EventObject.activity.popup.popup_kown_click builder) {
                        return builder;
                    }
                }).record();
                break;
            case "share_medal":
                SszStatisticsManager.Event()
                        .build((Builder<EventObject.activity.popup.popup_medal_click>) builder -> {
                            return toMedalClick(builder);
                        })
                        .record();
                break;
            case "share_target":
                SszStatisticsManager.Event()
                        .build((Builder<EventObject.activity.popup.popup_goal_click>) builder -> {
                            return toGoalClick(builder);
                        })
                        .record();
                break;
        }
    }

    /**
     * Returns this for chaining, for example new
     * BegAPraiseDialog(ctx).setSource("share_medal").show(). It must be set before the confirm tap
     * to affect which event is recorded.
     */
    public BegAPraiseDialog setSource(String source) {
        this.source = source;
        return this;
    }

    private static EventObject.activity.popup.popup_goal_click toGoalClick(EventObject.activity.popup.popup_goal_click builder) {
        return builder;
    }

    private static EventObject.activity.popup.popup_medal_click toMedalClick(EventObject.activity.popup.popup_medal_click builder) {
        return builder;
    }

    private void setupWindow() {
        // Zero dim leaves the activity behind fully visible. requestWindowFeature must precede
        // setContentView.
        getWindow().setDimAmount(0f);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_beg_parse_dialog);
        setCanceledOnTouchOutside(false);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void show() {
        // Overriding show lets callers call it unconditionally, because the stored checks decide
        // whether the dialog appears.
        if (StorageService.getInstance(getContext()).getAppPreferences().isHasShowBegPraise()) {
            return;
        }
        // The wait is 30L * 24 * 60 * 60 * 1000 = 2,592,000,000 ms. The L suffix keeps the product
        // in long, since it exceeds Integer.MAX_VALUE (2,147,483,647). The gap must be strictly
        // greater, so exactly 30 days is not enough.
        long lastAskTimeStamp = StorageService.getInstance(getContext()).getAppPreferences().getShowBegPraiseTimeStamp();
        // Ask again only after 30 days have passed
        if (System.currentTimeMillis() - lastAskTimeStamp > 30L * 24 * 60 * 60 * 1000) {
                super.show();
        }
    }

    public interface Form {
    }
}
