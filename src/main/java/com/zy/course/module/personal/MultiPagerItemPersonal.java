/*
 * Builds the personal-center tab for a multi-page pager and keeps it in step with the user's
 * profile and the stored "me" client config. getView creates the layout and wires each menu row to
 * a handler that mostly records a statistics event and routes to a page. Config-driven rows read
 * the config at tap time. onSelected and onDeselected time the visit for statistics, and
 * onSelected refetches the profile. onAttach and updateProfile render a login or logout state onto
 * the layout. getView has to run before updateBalanceCouponVisibility, which uses pageLayout
 * directly, while updateProfile returns early until a layout exists.
 */
package com.zy.course.module.personal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import com.galvevio.base.component.pager.MultiPagerItem;
import com.galvevio.base.component.pager.MultiViewPager;
import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.contract.BaseSubscriber;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.net.bean.ClientConfigResultBean;
import com.galvevio.course.service.net.bean.ProfileBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.zy.course.R;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.module.personal.state.BaseLoginState;
import com.zy.course.module.personal.state.LoginState;
import com.zy.course.module.personal.state.LogoutState;
import com.zy.course.module.personal.ui.widget.PersonalPageLayoutNew;
import com.zy.course.module.trialtalk.TrialTalkClazzFragment;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.function.FunctionRoute;
import com.zy.mvvm.function.route.page.PageRoute;
import com.zy.mvvm.function.route.page.helper.JumpHelper;
import com.zy.mvvm.function.task.TaskManager;

public class MultiPagerItemPersonal implements MultiPagerItem, ICommandReceiver, PersonalContract.IView {

    /**
     * Used both to build views and as the host screen: several handlers cast it to
     * FragmentContainerActivity, so it must be one when those rows are tapped.
     */
    private Context context;

    /**
     * Replaced with a fresh LoginState or LogoutState on every updateProfile call; only the newest
     * one is rendered.
     */
    private BaseLoginState loginState;

    /**
     * Null until getView runs; updateProfile checks for that, updateBalanceCouponVisibility does
     * not.
     */
    private PersonalPageLayoutNew pageLayout;

    public MultiPagerItemPersonal(Context context) {
        this.context = context;
    }

    @Override
    public View getView() {
        // Each call builds a new layout and overwrites the field, so later profile and visibility
        // updates reach only the most recent view.
        pageLayout = new PersonalPageLayoutNew(context);
        // userItem and userTopLayout record the same event and open the same user info page, so
        // both areas act as one target.
        pageLayout.userItem.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                SszStatisticsManager.Click().setEventClass("personal_center").setEventName("personal_modify_profile").record();
                RouteManager.getInstance().parseRoute(new PageRoute.UserInfo(context));
            }
        });
        pageLayout.userTopLayout.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                SszStatisticsManager.Click().setEventClass("personal_center").setEventName("personal_modify_profile").record();
                RouteManager.getInstance().parseRoute(new PageRoute.UserInfo(context));
            }
        });
        pageLayout.coinMenu.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                // The config is read at tap time rather than when the view is built, so a config
                // stored after the view appeared is still used; with no config or no coin entry
                // the tap is ignored and no event is recorded.
                ClientConfigResultBean.DataBean.MeConfigBaseBean config =
                        StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getMeConfigBase();
                if(config != null && config.getMyCoin() != null){
                    // The event name comes from the config entry's tag, not a fixed string.
                    SszStatisticsManager.Click().setEventClass("personal_center").setEventName(config.getMyCoin().getTag()).record();
                    JumpHelper.getInstance().jumpFromPersonalTab(
                            (FragmentContainerActivity) context,
                            config.getMyCoin());
                }
            }
        });
        pageLayout.orderMenu.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                ClientConfigResultBean.DataBean.MeConfigBaseBean config =
                        StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getMeConfigBase();
                if(config != null && config.getMyOrder() != null){
                    SszStatisticsManager.Click().setEventClass("payment").setEventName("pay_order_list").record();
                    // Only a Long tag is saved as the latest order id; any other tag, or none,
                    // skips the save but still jumps.
                    if(v.getTag() instanceof Long){
                        StorageService.getInstance(context).getUserPreferences().setUserLastedOrderId((Long)v.getTag());
                    }
                    JumpHelper.getInstance().jumpFromPersonalTab((FragmentContainerActivity) context,
                            config.getMyOrder());
                }
            }
        });
        pageLayout.balanceItem.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                ClientConfigResultBean.DataBean.MeConfigBaseBean config =
                        StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getMeConfigBase();
                // Unlike the coin, order and coupon rows, a balance tap records no statistics
                // event.
                if(config != null && config.getMyBalance() != null){
                    JumpHelper.getInstance().jumpFromPersonalTab((FragmentContainerActivity) context,
                            config.getMyBalance());
                }
            }
        });

        pageLayout.couponItem.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                ClientConfigResultBean.DataBean.MeConfigBaseBean config =
                        StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getMeConfigBase();
                if(config != null && config.getMyCoupon() != null){
                    SszStatisticsManager.Click().setEventClass("payment").setEventName("my_cash_coupon").record();
                    JumpHelper.getInstance().jumpFromPersonalTab((FragmentContainerActivity) context,
                            config.getMyCoupon());
                }
            }
        });
        pageLayout.downloadItem.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                SszStatisticsManager.Click().setEventClass("personal_center").setEventName("my_video_download").record();
                RouteManager.getInstance().parseRoute(new PageRoute.ClazzDownloadCollect(context));
            }
        });
        pageLayout.helpItem.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                ClientConfigResultBean.DataBean.MeConfigBaseBean config =
                        StorageService.getInstance(context).getUserPreferences().getMeConfigBase();
                // Help is the one config-driven row with a fallback: without a config or help
                // entry it opens customer service instead of ignoring the tap.
                if(config != null && config.getHelpCenter() != null){
                    JumpHelper.getInstance().jumpFromPersonalTab((FragmentContainerActivity) context,
                            config.getHelpCenter());
                }else{
                    RouteManager.getInstance().parseRoute(new FunctionRoute.OpenCustomerService(context));
                }
            }
        });

        pageLayout.settingItem.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                SszStatisticsManager.Click().setEventClass("personal_center").setEventName("page_setting").record();
                RouteManager.getInstance().parseRoute(new PageRoute.Setting(context));
            }
        });

        pageLayout.aboutItem.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                SszStatisticsManager.Click().setEventClass("personal_center").setEventName("about_us").record();
                RouteManager.getInstance().parseRoute(new PageRoute.About(context));
            }
        });

        pageLayout.auditionItem.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                ((FragmentContainerActivity) context).startFragment(TrialTalkClazzFragment.class, null);
            }
        });

        return pageLayout;
    }

    @Override
    public Drawable getIcon() {
        return ResourcesManager.getInstance().getDrawable(R.drawable.ic_bottom_bar_personal_unselected);
    }

    @Override
    public String getTitle() {
        return "我";
    }


    @Override
    public String getLottieFile() {
        return "mine/";
    }

    @Override
    public int getLottieLoop() {
        return R.raw.anim_mine;
    }

    @Override
    public void onSelected() {
        // 2 is the index of this tab in the main pager
        if (MultiViewPager.currentPage != 2) {
            return;
        }
        // Runs on every confirmed selection of this tab, before the timing check below.
        TaskManager.getInstance().setStatus("LiveShoppingMall", false);
        // Position 2 is used as the marker that the timer already belongs to this tab, so
        // selecting it again while it is still the recorded tab neither restarts the timer nor
        // records a second entry event.
        if (SszStatisticsManager.EventStorage().getMainTabPosition() != 2) {
            SszStatisticsManager.EventStorage().setMainTabPosition(2);
            SszStatisticsManager.EventStorage().setMainTabStartTime(System.currentTimeMillis());
            SszStatisticsManager.Page().setEventClass("personal_center").setEventName("personal_center_income").record();
        }
        // Fetches the profile again on every confirmed selection and renders it in onNext; errors
        // go to BaseSubscriber's own handling and leave the current render in place.
        PersonManager.getInstance().fetchProfile().subscribe(new BaseSubscriber<ProfileBean>() {
            public void handleProfile(ProfileBean profileBean) {
                MultiPagerItemPersonal.this.updateProfile(profileBean);
            }

            @Override
            public void onNext(ProfileBean profileBean) {
                handleProfile(profileBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            // Nothing to do on completion, because rendering already happened in onNext.
            @Override
            public void onCompleted() {

            }
        });
    }

    @Override
    public void onDeselected() {
        // -1 means no running timer. The duration is sent in whole seconds: a start of 10000 ms
        // and a current time of 75500 ms gives 65500 / 1000 = 65. Resetting to -1 afterwards makes
        // a second deselect send nothing.
        if (SszStatisticsManager.EventStorage().getMainTabStartTime() != -1) {
            SszStatisticsManager.Scan().setEventClass("personal_center").setEventName("personal_center_duration").setKey1("time",
                    String.valueOf((int) ((System.currentTimeMillis() - SszStatisticsManager.EventStorage().getMainTabStartTime()) / 1000))).record();
            SszStatisticsManager.EventStorage().setMainTabStartTime(-1);
        }
    }

    @Override
    public void onAttach() {
        // Renders the cached profile without a network call and then applies the config-driven row
        // visibility; this relies on getView having created the layout.
        refreshProfile();
        updateBalanceCouponVisibility();
    }

    @Override
    public void onDestroy() {
    }

    public void refreshProfile() {
        // Uses whatever profile PersonManager already holds, which may be null and then renders
        // the logged-out state.
        updateProfile(PersonManager.getInstance().getProfile());
    }

    public void updateProfile(@Nullable ProfileBean profile) {
        if (pageLayout == null) {
            return;
        }
        // A null profile is treated as logged out, and LogoutState still receives that null.
        if (profile != null) {
            loginState = new LoginState(pageLayout, profile);
        } else {
            loginState = new LogoutState(pageLayout, profile);
        }
        loginState.render();
    }

    public void updateBalanceCouponVisibility(){
        ClientConfigResultBean.DataBean.MeConfigBaseBean config =
                StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getMeConfigBase();
        // With no stored config, both rows keep their current visibility; with a config, each row
        // is shown only when its entry exists, matching the null checks in the click handlers.
        if(config != null){
            pageLayout.balanceItem.setVisibility(config.getMyBalance() != null ? View.VISIBLE : View.GONE);
            pageLayout.couponItem.setVisibility(config.getMyCoupon() != null ? View.VISIBLE : View.GONE);
        }
    }

}
