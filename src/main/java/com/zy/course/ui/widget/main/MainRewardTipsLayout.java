/*
 * Shows a reward tip banner once per user, and only when the profile allows it and lists rewards.
 * User ids already shown are kept in app preferences as a JSON array of id strings. showIfNeeded
 * marks the id before the banner can be seen, then hides it after a timeout from the profile. The
 * close button records an event and hides the banner. The go button and the banner body share one
 * listener that records a different event, hides, and opens the user info page.
 */
package com.zy.course.ui.widget.main;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.net.bean.ProfileBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.R;
import com.zy.course.ui.widget.common.CommonButton;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

import java.util.ArrayList;
import java.util.List;

public class MainRewardTipsLayout extends ConstraintLayout {

    private ConstraintLayout tipsLayout;
    private ImageView closeButton;
    private CommonButton jumpButton;
    /**
     * Main-thread handler for the auto-hide, created when the tip is shown and set to null by
     * hide.
     */
    private Handler handler;

    private Context context;

    // While true, the tips are never shown
    public static boolean tipsDisabled = true;

    public MainRewardTipsLayout(Context context) {
        super(context);
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View root = inflater.inflate(R.layout.layout_main_reward_tips, this);

        tipsLayout = root.findViewById(R.id.layout_tips);
        closeButton = root.findViewById(R.id.btn_close);
        jumpButton = root.findViewById(R.id.btn_jump_user_info);

        closeButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                SszStatisticsManager.Event().build(new Builder<EventObject.myclass_guide.click.close_button>() {
                    @Override
                    public EventObject.myclass_guide.click.close_button build(EventObject.myclass_guide.click.close_button o) {
                        return fill(o);
                    }

                    public EventObject.myclass_guide.click.close_button fill(EventObject.myclass_guide.click.close_button event) {
                        return event;
                    }
                }).record();
                hide();
            }
        });

        // One listener serves both the go button and the whole tips area, so a tap on either does
        // the same thing.
        DebounceClickListener navigateToProfileListener = new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                SszStatisticsManager.Event().build(new Builder<EventObject.myclass_guide.click.go_fill_button>() {
                    @Override
                    public EventObject.myclass_guide.click.go_fill_button build(EventObject.myclass_guide.click.go_fill_button o) {
                        return fill(o);
                    }

                    public EventObject.myclass_guide.click.go_fill_button fill(EventObject.myclass_guide.click.go_fill_button event) {
                        return event;
                    }
                }).record();

                hide();
                RouteManager.getInstance().parseRoute(new PageRoute.UserInfo(context));
            }
        };
        jumpButton.setText("去填写");
        jumpButton.setSizeAndStyle(2, 1);
        jumpButton.setButtonState(1);
        jumpButton.setOnClickButtonListener(navigateToProfileListener);
        tipsLayout.setOnClickListener(navigateToProfileListener);
    }

    public void showIfNeeded() {
        ProfileBean profileBean = PersonManager.getInstance().getProfile();
        // The static tipsDisabled flag starts true, so nothing shows until other code clears it.
        if (profileBean != null && profileBean.getUser() != null && !tipsDisabled) {
            if (profileBean.getUser().isAllowAwardTips()
                    && profileBean.getUser().getRewardList() != null
                    && profileBean.getUser().getRewardList().size() > 0
                    && !isTipShown(profileBean.getUser().getId())) {
                setVisibility(VISIBLE);
                // The id is saved before any interaction, so the tip never shows again for this
                // user even if it was ignored.
                saveTipShown(profileBean.getUser().getId());

                // Reusing the handler clears any earlier pending hide, so only the latest timeout
                // applies.
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                } else {
                    handler.removeCallbacksAndMessages(null);
                }
                // The timeout is in seconds: a value of 5 posts the hide 5000 ms later, and 0
                // posts it with no delay.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hide();
                    }
                }, profileBean.getUser().getAwardTipTimeout() * 1000);
            }
        }
    }

    /**
     * Cancels the pending auto-hide and drops the handler, so the next showIfNeeded makes a new
     * one.
     */
    public void hide() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        setVisibility(GONE);
    }


    private boolean isTipShown(int id) {
        String allRead = StorageService.getInstance(context).getAppPreferences().getMainUserInfoRewardTips();
        // No stored string means no id has been shown yet.
        if (TextUtils.isEmpty(allRead)) {
            return false;
        }
        Gson gson = new Gson();
        List<String> allReadIds = gson.fromJson(allRead, new TypeToken<List<String>>() {
        }.getType());
        try {
            // Ids are matched as strings, so user 42 matches "42" in the stored list, and any
            // throwable here counts as not shown.
            return allReadIds.contains(String.valueOf(id));
        } catch (Throwable throwable) {
            ExceptionUtil.report(throwable);
            return false;
        }
    }

    private void saveTipShown(int id) {
        Gson gson = new Gson();
        String targetAllReadString;
        String allRead = StorageService.getInstance(context).getAppPreferences().getMainUserInfoRewardTips();
        // The first id saved starts a new one-element list. Later ids are appended to the parsed
        // list and written back as a whole.
        if (TextUtils.isEmpty(allRead)) {
            List<String> allReadIds = new ArrayList<>();
            allReadIds.add(String.valueOf(id));
            targetAllReadString = gson.toJson(allReadIds);
        } else {
            List<String> allReadIds = gson.fromJson(allRead, new TypeToken<List<String>>() {
            }.getType());
            allReadIds.add(String.valueOf(id));
            targetAllReadString = gson.toJson(allReadIds);
        }
        StorageService.getInstance(context).getAppPreferences().setMainUserInfoRewardTips(targetAllReadString);
    }


}
