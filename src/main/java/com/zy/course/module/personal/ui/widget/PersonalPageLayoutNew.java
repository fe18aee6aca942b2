/*
 * Personal page view: it inflates the page layout, binds its rows and menus to public fields, sets
 * their icons and titles, and drives two scroll effects. After the first layout pass it records
 * the top image's size and only then attaches a listener to the scroll view. Pulling past the top
 * stretches the top image, while scrolling down fades in a compact header and shrinks and fades
 * the large user block. Both listener callbacks share the scroll state held in scrollDistance and
 * scrollTop.
 */
package com.zy.course.module.personal.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galvevio.base.util.SystemBarCompat;
import com.galvevio.course.helper.FrescoHelper;
import com.zy.course.R;
import com.zy.course.ui.widget.common.OverNestedScrollView;
import com.zy.course.ui.widget.common.SszLottieAnimationView;
import com.galvevio.base.util.ScreenUtil;
import com.zy.mvvm.utils.TextUtil;

public class PersonalPageLayoutNew extends RelativeLayout{
    public ImageView topImage;
    public OverNestedScrollView scrollView;
    public ConstraintLayout contentLayout;
    public SimpleDraweeView avatarImage;
    public TextView userNameText;
    public TextView userContentText;
    public ConstraintLayout rewardLayout;
    public TextView rewardCoinText;
    public View userItem;
    public PersonalMenuLayoutNew coinMenu;
    public PersonalMenuLayoutNew orderMenu;
    public SszLottieAnimationView bannerAnimation;
    public PersonalItemLayout balanceItem;
    public PersonalItemLayout couponItem;
    public PersonalItemLayout exchangeItem;
    public PersonalItemLayout downloadItem;
    public PersonalItemLayout replayItem;
    public PersonalItemLayout helpItem;
    public PersonalItemLayout settingItem;
    public PersonalItemLayout aboutItem;
    public LinearLayout itemContainer;
    public PersonalItemLayout auditionItem;
    public FrameLayout topLayout;
    public ConstraintLayout userTopLayout;
    public SimpleDraweeView topAvatarImage;
    public TextView topUserNameText;

    /**
     * Running sum of the negated overscroll deltas; positive values drive the top image stretch,
     * and values at or below zero drive the header fade.
     */
    private int scrollDistance = 0;
    /**
     * Last position from onScrollPosition; the overscroll path only updates the header while this
     * is 0.
     */
    private int scrollTop = 0;

    /**
     * Captured once after the first layout; the stretch is always computed from these base sizes,
     * not from the current, already stretched size.
     */
    private int topImageWidth = 0;
    private int topImageHeight = 0;

    /**
     * Scroll distance over which the compact header goes fully opaque, 44dp.
     */
    private int collapseDistance = 0;

    private Context appContext;

    public PersonalPageLayoutNew(Context context) {
        super(context);

        appContext = context;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_page_personal_new, this);

        topImage = view.findViewById(R.id.img_top);
        scrollView = view.findViewById(R.id.layout_scroll);
        contentLayout = view.findViewById(R.id.layout_content);
        avatarImage = view.findViewById(R.id.img_avatar);
        userNameText = view.findViewById(R.id.tv_user_name);
        userContentText = view.findViewById(R.id.tv_user_content);
        rewardLayout = view.findViewById(R.id.layout_reward);
        rewardCoinText = view.findViewById(R.id.tv_reward_coin);
        userItem = view.findViewById(R.id.item_user);
        coinMenu = view.findViewById(R.id.item_menu_coin);
        orderMenu = view.findViewById(R.id.item_menu_order);
        bannerAnimation = view.findViewById(R.id.img_banner);
        balanceItem = view.findViewById(R.id.item_balance);
        couponItem = view.findViewById(R.id.item_coupon);
        exchangeItem = view.findViewById(R.id.item_exchange);
        downloadItem = view.findViewById(R.id.item_download);
        replayItem = view.findViewById(R.id.item_replay);
        helpItem = view.findViewById(R.id.item_help);
        settingItem = view.findViewById(R.id.item_setting);
        aboutItem = view.findViewById(R.id.item_about);
        itemContainer = view.findViewById(R.id.lin4);
        auditionItem = view.findViewById(R.id.item_audition);

        topLayout = view.findViewById(R.id.layout_user_top);
        userTopLayout = view.findViewById(R.id.item_user_top);
        topAvatarImage = view.findViewById(R.id.img_avatar_top);
        topUserNameText = view.findViewById(R.id.tv_user_name_top);

        // Content is padded by the status bar height but never less than 44dp; the 40dp bottom
        // padding plus a 40dp bottom margin leave room at the end.
        int statusBarHeight = SystemBarCompat.getStatusBarHeight(context);
        if (statusBarHeight <= ScreenUtil.dpToPx(context, 44.0F)) {
            statusBarHeight = ScreenUtil.dpToPx(context, 44.0F);
        }
        contentLayout.setPadding(0, statusBarHeight, 0, ScreenUtil.dpToPx(context, 40.0F));
        // The cast requires contentLayout's parent to hand out FrameLayout params; any other
        // params type throws ClassCastException here.
        FrameLayout.LayoutParams layoutParams =  (FrameLayout.LayoutParams)contentLayout.getLayoutParams();

        layoutParams.setMargins(0, 0, 0, ScreenUtil.dpToPx(context, 40.0F));
        contentLayout.setLayoutParams(layoutParams);

        rewardCoinText.setTypeface(TextUtil.getBebasTypeface(appContext));

        // The compact header is padded by the real status bar height and starts hidden;
        // updateHeaderByScroll makes it visible and sets its alpha.
        topLayout.setPadding(0, SystemBarCompat.getStatusBarHeight(context), 0, 0);
        topLayout.setAlpha(0);
        topLayout.setVisibility(GONE);

        avatarImage.setHierarchy(FrescoHelper.getUserAvatarHierarchy(context));
        topAvatarImage.setHierarchy(FrescoHelper.getUserAvatarHierarchy(context));

        coinMenu.setIcon(R.drawable.ic_personal_menu_my_coin);
        coinMenu.setTitle("我的金币");
        orderMenu.setIcon(R.drawable.ic_personal_menu_my_order);
        orderMenu.setTitle("我的订单");

        balanceItem.setIcon(R.drawable.ic_personal_item_balance);
        balanceItem.setTitle("账户余额");
        couponItem.setIcon(R.drawable.ic_personal_item_coupon);
        couponItem.setTitle("优惠卡券");
        exchangeItem.setIcon(R.drawable.ic_personal_item_exchange);
        exchangeItem.setTitle("兑换入口");
        downloadItem.setIcon(R.drawable.ic_personal_item_download);
        downloadItem.setTitle("下载视频");
        replayItem.setIcon(R.drawable.ic_personal_item_replay);
        replayItem.setTitle("退课回放");
        helpItem.setIcon(R.drawable.ic_personal_item_help);
        helpItem.setTitle("帮助中心");
        settingItem.setIcon(R.drawable.ic_personal_item_setting);
        settingItem.setTitle("设置");
        aboutItem.setIcon(R.drawable.ic_personal_item_about);
        aboutItem.setTitle("关于我们");
        auditionItem.setIcon(R.drawable.ic_personal_item_audition);
        auditionItem.setTitle("试听列表");


        // Sizes are known only after layout, so the listener removes itself on its first call and
        // only then installs the scroll listener, so the stretch math uses measured sizes.
        topImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                topImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                topImageWidth = topImage.getWidth();
                topImageHeight = topImage.getHeight();

                scrollView.setScrollOverListener(new OverNestedScrollView.OnScrollOverListener() {
                    @Override
                    public void onOverScroll(int dy, boolean isTouch) {
                        if (dy == 0) {
                            return;
                        }
                        int newDy = -dy;

                        scrollDistance += newDy;

                        // With no net pull, the header follows the overscroll amount, but only
                        // while the content sits at scroll position 0; the image is not stretched.
                        if (scrollDistance <= 0) {
                            if (scrollTop == 0) {
                                updateHeaderByScroll(Math.abs(scrollDistance));
                            }
                            return;
                        }

                        // 是触摸滑动到顶部并且继续滑动
                        if (isTouch && newDy > 0) {
                            // While a finger keeps pulling further down, the image is left as is;
                            // the accumulated distance is applied on later steps that are not
                            // touch-driven or that move back up.
                            return;
                        }

                        // 顶部图片伸展缩放
                        int scaleX = (int)((scrollDistance / (float)topImageHeight) * topImageWidth)/2;
                        // Height grows by the pull distance and each side margin goes negative by
                        // half the matching width growth, keeping the aspect ratio: a 600x300
                        // image pulled 60px gives scaleX 60 and a 720x360 image.
                        RelativeLayout.LayoutParams layoutParams =  (RelativeLayout.LayoutParams)topImage.getLayoutParams();
                        layoutParams.height = topImageHeight + scrollDistance;
                        layoutParams.leftMargin = layoutParams.rightMargin = -scaleX;
                        topImage.setLayoutParams(layoutParams);
                    }

                    @Override
                    public void onScrollPosition(int position) {
                        // Header progress is the scroll position minus the accumulated overscroll,
                        // so leftover pull delays the fade.
                        scrollTop = position;
                        updateHeaderByScroll(scrollTop - scrollDistance);
                    }
                });
            }
        });


        collapseDistance = ScreenUtil.dpToPx(context, 44.0F);

        setBackgroundColor(getResources().getColor(R.color._FAFBFB));
    }

    /**
     * Maps a distance to a 0..1 fade: 22dp over the 44dp collapseDistance gives alpha 0.5, so the
     * compact header is half opaque and the top image, avatar, name, content text and reward block
     * are half transparent. The parameter shadows the field of the same name.
     */
    private void updateHeaderByScroll(int scrollDistance) {
        // 滑动回复的渐变动画
        topLayout.setVisibility(VISIBLE);
        float scrollLimt = collapseDistance;
        float alpha = scrollDistance/scrollLimt;
        if (alpha >= 1) {
            alpha = 1;
        } else if (alpha <= 0){
            alpha = 0;
        }
        topLayout.setAlpha(alpha);
        topImage.setAlpha(1 - alpha);
        avatarImage.setAlpha(1 - alpha);
        userNameText.setAlpha(1 - alpha);
        userContentText.setAlpha(1 - alpha);
        rewardLayout.setAlpha(1 - alpha);
        // The avatar shrinks linearly from 52dp to 28dp: at alpha 1, sizeStart is 28 and the scale
        // is about 28/52, roughly 0.54, after dp-to-px rounding.
        int sizeStart = 52 - (int)(alpha * 24);
        float sizeEnd = 52;
        int scaleX = ScreenUtil.dpToPx(appContext, sizeStart);
        int scaleY = ScreenUtil.dpToPx(appContext, sizeEnd);
        float scaleValue = scaleX/(float)scaleY;
        // Pivot at the top-left corner, so the avatar shrinks toward that corner instead of its
        // center.
        avatarImage.setPivotX(0);
        avatarImage.setPivotY(0);
        avatarImage.setScaleX(scaleValue);
        avatarImage.setScaleY(scaleValue);

    }
}
