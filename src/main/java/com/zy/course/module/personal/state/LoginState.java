/*
 * Renders the personal page for a signed-in user in two passes. render() first fills the avatar,
 * name, grade, staff items and reward total straight from the profile. It then requests the
 * personal summary, whose main-thread callback fills the coin and order counts, the order red
 * point, the banner, and the replay and redeem items. postTapTips runs at the end of render() and
 * again after the summary arrives, because the red point it reads is set only by that asynchronous
 * callback. showBanner records an exposure event, sizes the banner for tablet or phone, and plays
 * an animation or loads a Glide image.
 */
package com.zy.course.module.personal.state;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.constant.Grade;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ClientConfigResultBean;
import com.galvevio.course.service.net.bean.PersonalDataResultBean;
import com.galvevio.course.service.net.bean.ProfileBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.event.UserMessage;
import com.zy.course.module.personal.ui.widget.PersonalPageLayoutNew;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.function.personal.GradeManager;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.helper.JumpHelper;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;

public class LoginState extends BaseLoginState {

    public LoginState(PersonalPageLayoutNew page, ProfileBean profile) {
        super(page, profile);
    }

    @Override
    public void render() {

        // profile and its user are used without null checks, so this state needs a profile that
        // carries a user.
        ProfileBean.UserBean userBean = profile.getUser();

        page.avatarImage.setImageURI(userBean.getAvatarUrl());
        page.topAvatarImage.setImageURI(userBean.getAvatarUrl());

        String displayName = userBean.getDisplayName();
        // TextUtils.isEmpty treats null and "" alike, so either one shows the fixed placeholder
        // name in both the main and the top header.
        page.userNameText.setText(TextUtils.isEmpty(displayName) ? "果肉学员" : displayName);
        page.topUserNameText.setText(TextUtils.isEmpty(displayName) ? "果肉学员" : displayName);

        if (userBean.getGrade() != null) {
            // The stored grade number is an ordinal into Grade, and its label is shown after a
            // fixed prefix; a null grade clears the text instead.
            String grade = Grade.fromOrdinal(userBean.getGrade().intValue()).getLabel();
            page.userContentText.setText("年级：" + grade);
        } else {
            page.userContentText.setText("");
        }

        // The summary is requested with GradeManager's initial grade, and render() continues and
        // returns before the response arrives.
        NetService.getInstance().getBusinessService().getPersonalSummary(GradeManager.getInstance().getInitGrade())
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        handleSummary((PersonalDataResultBean) resultBean);
                    }

                    protected void handleSummary(@NonNull PersonalDataResultBean data) {
                        // If page is null when the response arrives, none of the summary fields
                        // are applied.
                        if (page == null) {
                            return;
                        }

                        // The order tip shows until the latest order of this user has been seen
                        if (!StorageService.getInstance(page.getContext()).getUserPreferences().getUserLastedOrderId()
                                .equals(String.format("%s_%s", PersonManager.getInstance().getUserId(), data.getData().getLastest_order_id()))) {
                            // Example: user 42 with latest order 7 builds the key "42_7"; any
                            // stored value other than that shows the red point and tags the menu
                            // with 7.
                            page.orderMenu.setRedPointVisible(true);
                            page.orderMenu.setTag(data.getData().getLastest_order_id());
                        } else {
                            page.orderMenu.setRedPointVisible(false);
                        }

                        page.coinMenu.setNum(String.valueOf(data.getData().getCoinNum())); // 课币
                        page.orderMenu.setNum(String.valueOf(data.getData().getOrderNum())); // 订单

                        showBanner(data);

                        try {
                            // The replay item needs all three of these: a stored client config,
                            // its myPlayback entry, and hasRefundClazz equal to 1. An exception
                            // while reading them is reported and leaves the item as it was.
                            ClientConfigResultBean.DataBean.MeConfigBaseBean meConfigBaseBean =
                                    StorageService.getInstance(LiveApplicationLike.application).
                                            getUserPreferences().getMeConfigBase();
                            if (meConfigBaseBean == null || meConfigBaseBean.getMyPlayback() == null ||
                                    data.getData().getHasRefundClazz() != 1) {
                                page.replayItem.setVisibility(View.GONE);
                            } else {
                                page.replayItem.setVisibility(View.VISIBLE);
                                DebounceClickListener debounceClickListener = new DebounceClickListener() {
                                    @Override
                                    protected void onDebounceClick(View v) {
                                        // Navigates with the myPlayback value read when the
                                        // summary arrived, which the listener captures.
                                        JumpHelper.getInstance().jumpFromPersonalTab((FragmentContainerActivity) page.getContext(), meConfigBaseBean.getMyPlayback());
                                    }
                                };
                                page.replayItem.setOnClickListener(debounceClickListener);
                            }
                        } catch (Exception e) {
                            ExceptionUtil.report(e);
                        }

                        // The redeem item is shown only when redeem_code exists and is flagged to
                        // show, and its click follows the route only when one is set.
                        if (data.getData().getRedeem_code() == null || !data.getData().getRedeem_code().isIsShow()) {
                            page.exchangeItem.setVisibility(View.GONE);
                        } else {
                            page.exchangeItem.setVisibility(View.VISIBLE);
                            DebounceClickListener clickListener = new DebounceClickListener() {
                                @Override
                                protected void onDebounceClick(View v) {
                                    if (data.getData().getRedeem_code().getRoute() != null) {
                                        RouteManager.getInstance().parseRoute(page.getContext(), data.getData().getRedeem_code().getRoute());
                                    }
                                }
                            };
                            page.exchangeItem.setOnClickListener(clickListener);
                        }

                        // Posted again here because the red point is known only now; the
                        // postTapTips at the end of render() ran before this response arrived.
                        postTapTips(userBean);
                    }

                    @Override
                    protected void onFail(int errorCode, String msg) {
                        // A failed summary shows zero coins and zero orders, and the red point,
                        // banner and items keep their current state.
                        page.coinMenu.setNum("0");
                        page.orderMenu.setNum("0");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                    }
                });

        // Only isStaff values 1 and 2 show the item container, and any other value hides it.
        if (userBean.getIsStaff() == 1 || userBean.getIsStaff() == 2) {
            page.itemContainer.setVisibility(View.VISIBLE);
        } else {
            page.itemContainer.setVisibility(View.GONE);
        }

        // A null or empty reward list hides the reward row.
        if (userBean.getRewardList() == null || userBean.getRewardList().size() <= 0) {
            page.rewardLayout.setVisibility(View.GONE);
        } else {
            page.rewardLayout.setVisibility(View.VISIBLE);

            // Example: rewards of 10 and 5 coins add up to 15, which is shown as "+15".
            int totalCoin = 0;

            for (ProfileBean.PersonalInfoReward reward : userBean.getRewardList()) {
                totalCoin += reward.getCoin();
            }

            page.rewardCoinText.setText("+" + totalCoin);
        }

        // Uses whatever red point the order menu shows at this moment, before the summary callback
        // can update it.
        postTapTips(userBean);
    }

    /**
     * Posts true when there is at least one reward or the order menu shows a red point, and posts
     * false otherwise.
     */
    public void postTapTips(ProfileBean.UserBean userBean) {
        if ((userBean.getRewardList() != null && userBean.getRewardList().size() > 0) ||
                page.orderMenu.hasRedPoint()) {
            EventBus.getDefault().post(new UserMessage.TapTips(true));
        } else {
            EventBus.getDefault().post(new UserMessage.TapTips(false));
        }
    }

    private void showBanner(PersonalDataResultBean data) {
        // A missing context, null data, or a null or empty banner list hides the banner and
        // records no event.
        if (page.getContext() == null || data == null || data.getData().getBanner() == null || data.getData().getBanner().size() <= 0) {
            page.bannerAnimation.setVisibility(View.GONE);
            return;
        }

        // Only the first banner in the list is used.
        PersonalDataResultBean.BannerBean banner = data.getData().getBanner().get(0);

        // An exposure event with the banner id and A/B test id is recorded on each summary
        // response that has a banner to show.
        SszStatisticsManager.Event().build(new Builder<EventObject.activity.banner.banner_my_page>() {
            @Override
            public EventObject.activity.banner.banner_my_page build(EventObject.activity.banner.banner_my_page banner_my_page) {
                banner_my_page.banner_id = banner.getId();
                banner_my_page.ab_test_id = banner.getAbTestId();
                return banner_my_page;
            }
        }).record();

        page.bannerAnimation.setVisibility(View.VISIBLE);

        // Before layout the width is 0 and no maximum height is set; for example, a width of 1000
        // and an imgRate of 0.2 cap the height at 200.
        int width = page.bannerAnimation.getWidth();
        if (width > 0) {
            page.bannerAnimation.setMaxHeight((int) (width * banner.getImgRate()));
        }

        // A source_type of 3 plays a zip animation from zip_url, and any other type loads imgUrl
        // as an image through Glide.
        if (banner.getSource_type() == 3) {
            ViewGroup.LayoutParams params = page.bannerAnimation.getLayoutParams();
            Context context = page.getContext();
            page.bannerAnimation.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (ScreenUtil.isTablet(context)) { //是否平板

                // Tablet: 80% of the screen width, with height equal to width divided by
                // 5.5833335; for example, a 1200 screen gives 960 by 171.
                params.width = (int) (ScreenUtil.getScreenWidth(context) * 0.8f);
                params.height = (int) (params.width / 5.5833335f);
            } else {
                // Phone: scales a 335 by 60 box from a 375-wide reference, so a 1080 screen gives
                // 964 by 172 after truncation.
                params.width = (int) (ScreenUtil.getScreenWidth(context) / 375.0 * 335.0);
                params.height = (int) (ScreenUtil.getScreenWidth(context) / 375.0 * 60.0);
            }
            page.bannerAnimation.loadAnimation(banner.getZip_url(), "me_banner", true);
        } else
            Glide.with(page.getContext())
                    .load(banner.getImgUrl())
                    .placeholder(com.zy.course.R.drawable.udesk_defalut_image_loading)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Returning false leaves failure handling to Glide.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            try {
                                if (page.bannerAnimation == null) {
                                    return false;
                                }
                                if (page.bannerAnimation.getScaleType() != ImageView.ScaleType.FIT_XY) {
                                    page.bannerAnimation.setScaleType(ImageView.ScaleType.FIT_XY);
                                }
                                ViewGroup.LayoutParams params = page.bannerAnimation.getLayoutParams();
                                Context context = page.getContext();
                                if (ScreenUtil.isTablet(context)) { //是否平板

                                    params.width = (int) (ScreenUtil.getScreenWidth(context) * 0.8f);
                                    params.height = (int) (params.width / 5.5833335f);
                                } else {
                                    // Phone: the screen width minus 20dp on each side; for
                                    // example, 1080px with 20dp equal to 60px gives 960 wide and
                                    // 171 high.
                                    params.width = ScreenUtil.getScreenWidth(context) - ScreenUtil.dpToPx(context, 20.0f) * 2;
                                    params.height = (int) (params.width / 5.5833335f);
                                }
                                page.bannerAnimation.setLayoutParams(params);
                            } catch (Throwable e) {
                            }
                            return false;
                        }
                    }).into(page.bannerAnimation);

        // The click listener is set for both banner types and uses the banner captured when the
        // banner was shown.
        page.bannerAnimation.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                try {
                    // The click event is recorded even when the banner has no router, in which
                    // case no navigation happens.
                    SszStatisticsManager.Event().build(new Builder<EventObject.activity.banner.banner_my_click>() {
                        @Override
                        public EventObject.activity.banner.banner_my_click build(EventObject.activity.banner.banner_my_click banner_my_click) {
                            banner_my_click.banner_id = banner.getId();
                            banner_my_click.ab_test_id = banner.getAbTestId();
                            return banner_my_click;
                        }
                    }).record();
                    if (banner.getRouter() == null) {
                        return;
                    }

                    RouteManager.getInstance().parseRoute(page.getContext(), banner.getRouter());
                } catch (Throwable e) {
                    ExceptionUtil.report(e);
                }
            }
        });
    }
}
