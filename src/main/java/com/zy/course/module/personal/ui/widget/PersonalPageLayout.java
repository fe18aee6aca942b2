/*
 * Inflates the personal-centre page and exposes every section as a public field: the user header,
 * the reward tips, three number tabs, two menu cards, a banner animation and a list of rows. The
 * caller fills in user data and attaches listeners through these fields. The constructor sets only
 * static content: the gray avatar placeholder, tab titles with counts starting at 0, the menu
 * icons and texts, and each row's icon, title, bold title style and divider.
 */
package com.zy.course.module.personal.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galvevio.course.helper.FrescoHelper;
import com.zy.course.R;
import com.zy.course.ui.widget.common.CommonSingleItemLayout;
import com.zy.course.ui.widget.common.SszLottieAnimationView;

public class PersonalPageLayout extends LinearLayout {
    public LinearLayout rootLayout;
    public ConstraintLayout userLayout;
    public SimpleDraweeView avatarImage;
    public TextView userNameText;
    public TextView userContentText;
    public ImageView arrowImage;
    public ConstraintLayout rewardTipsLayout;
    public TextView rewardTipsText;
    public PersonalTabLayout orderTab;
    public PersonalTabLayout couponTab;
    public PersonalTabLayout balanceTab;
    public View split1;
    public View split2;
    public PersonalMenuLayout coinMenu;
    public PersonalMenuLayout videoMenu;
    public SszLottieAnimationView bannerAnimation;
    public CommonSingleItemLayout playbackItem;
    public CommonSingleItemLayout classItem;
    public CommonSingleItemLayout gifItem;
    public CommonSingleItemLayout serviceItem;
    public CommonSingleItemLayout aboutItem;
    public CommonSingleItemLayout testItem;
    public CommonSingleItemLayout praiseItem;
    public CommonSingleItemLayout settingItem;

    public PersonalPageLayout(Context context) {
        super(context);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_page_personal, this);
        rootLayout = contentView.findViewById(R.id.ll_root);
        userLayout = contentView.findViewById(R.id.layout_user);
        avatarImage = contentView.findViewById(R.id.img_avatar);
        userNameText = contentView.findViewById(R.id.tv_user_name);
        userContentText = contentView.findViewById(R.id.tv_user_content);
        arrowImage = contentView.findViewById(R.id.img_arrow);
        rewardTipsLayout = contentView.findViewById(R.id.layout_reward_tips);
        rewardTipsText = contentView.findViewById(R.id.tv_reward_tips);
        orderTab = contentView.findViewById(R.id.tab_order);
        couponTab = contentView.findViewById(R.id.tab_coupon);
        balanceTab = contentView.findViewById(R.id.tab_balance);
        split1 = contentView.findViewById(R.id.view_split1);
        split2 = contentView.findViewById(R.id.view_split2);
        coinMenu = contentView.findViewById(R.id.menu_coin);
        videoMenu = contentView.findViewById(R.id.menu_video);
        bannerAnimation = contentView.findViewById(R.id.img_banner);
        playbackItem = contentView.findViewById(R.id.item_playback);
        classItem = contentView.findViewById(R.id.item_class);
        gifItem = contentView.findViewById(R.id.item_gif);
        serviceItem = contentView.findViewById(R.id.item_service);
        aboutItem = contentView.findViewById(R.id.item_about);
        testItem = contentView.findViewById(R.id.item_test);
        praiseItem = contentView.findViewById(R.id.beg_a_praise);
        // Several fields are only looked up here and are left for the caller to configure, for
        // example the reward tips, the split views, the banner and the playback item.
        settingItem = contentView.findViewById(R.id.item_setting);

        // The avatar gets the default gray hierarchy before any image is loaded, so a placeholder
        // shows until the caller sets a picture.
        avatarImage.setHierarchy(FrescoHelper.getDefaultGrayAvatarHierarchy(getContext()));

        // Every tab starts at 0, so the page shows valid numbers before real data arrives.
        orderTab.setNum(0);
        orderTab.setTitle("我的订单");
        couponTab.setNum(0);
        couponTab.setTitle("优惠券");
        balanceTab.setNum(0);
        balanceTab.setTitle("余额(元)");

        coinMenu.setIcon(R.drawable.ic_personal_menu_coin);
        coinMenu.setTitle("我的金币");
        coinMenu.setContent("获得的金币");
        videoMenu.setIcon(R.drawable.ic_personal_menu_video);
        videoMenu.setTitle("我的视频");
        videoMenu.setContent("下载的视频");

        classItem.setIcon(R.drawable.ic_personal_item_class);
        classItem.setTitle("上课相关");
        classItem.setTitleStyle(Typeface.DEFAULT_BOLD);
        classItem.showDivider();
        gifItem.setIcon(R.drawable.ic_personal_item_gif);
        gifItem.setTitle("兑换中心");
        gifItem.setTitleStyle(Typeface.DEFAULT_BOLD);
        gifItem.showDivider();
        serviceItem.setIcon(R.drawable.ic_personal_item_service);
        serviceItem.setTitle("帮助中心");
        serviceItem.setTitleStyle(Typeface.DEFAULT_BOLD);
        serviceItem.showDivider();
        aboutItem.setIcon(R.drawable.ic_personal_item_about_old);
        aboutItem.setTitle("关于我们");
        aboutItem.setTitleStyle(Typeface.DEFAULT_BOLD);
        aboutItem.showDivider();

        // Unlike the rows above it, testItem gets no showDivider call here.
        testItem.setIcon(R.drawable.ic_personal_item_test);
        testItem.setTitle("试讲列表");
        testItem.setTitleStyle(Typeface.DEFAULT_BOLD);

        settingItem.setIcon(R.drawable.ic_personal_item_setting_old);
        settingItem.setTitle("设置");
        settingItem.setTitleStyle(Typeface.DEFAULT_BOLD);
        settingItem.showDivider();

        // After praiseItem's icon, title and style are set, the following call goes to
        // settingItem, so praiseItem itself gets no divider call in this constructor.
        praiseItem.setIcon(R.drawable.ic_personal_item_parise);
        praiseItem.setTitle("去好评");
        praiseItem.setTitleStyle(Typeface.DEFAULT_BOLD);
        settingItem.showDivider();
    }

}
