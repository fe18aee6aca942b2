/*
 * Builds the scrolling personal page by inflating one layout into the scroll view. It exposes the
 * user header, three count tabs, two menu cards, a banner and six list rows as public fields, and
 * fills in default titles, icons and zero counts. Data, images and click handlers are applied
 * later by whoever holds the layout. The only behaviour set here is the pressed-background swap on
 * the user header.
 */
package com.zy.course.module.personal.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galvevio.course.helper.FrescoHelper;
import com.zy.course.R;
import com.zy.course.ui.widget.common.CommonSingleItemLayout;

public class PersonalPageLayout extends NestedScrollView {

    public ConstraintLayout userLayout;
    public SimpleDraweeView avatarView;
    public TextView userNameView;
    public TextView userContentView;
    public ImageView arrowView;
    public PersonalTabLayout orderTab;
    public PersonalTabLayout couponTab;
    public PersonalTabLayout balanceTab;
    public View split1View;
    public View split2View;

    public PersonalMenuLayout coinMenu;
    public PersonalMenuLayout videoMenu;

    public ImageView bannerView;

    public CommonSingleItemLayout playbackItem;
    public CommonSingleItemLayout classItem;
    public CommonSingleItemLayout serviceItem;
    public CommonSingleItemLayout aboutItem;
    public CommonSingleItemLayout testItem;
    public CommonSingleItemLayout settingItem;

    public PersonalPageLayout(Context context) {
        super(context);
        // A NestedScrollView takes one direct child, so the layout resource must have a single
        // root, which becomes that child.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_page_personal, this);

        userLayout = rootView.findViewById(R.id.layout_user);
        avatarView = rootView.findViewById(R.id.img_avatar);
        userNameView = rootView.findViewById(R.id.tv_user_name);
        userContentView = rootView.findViewById(R.id.tv_user_content);
        arrowView = rootView.findViewById(R.id.img_arrow);
        orderTab = rootView.findViewById(R.id.tab_order);
        couponTab = rootView.findViewById(R.id.tab_coupon);
        balanceTab = rootView.findViewById(R.id.tab_balance);
        split1View = rootView.findViewById(R.id.view_split1);
        split2View = rootView.findViewById(R.id.view_split2);
        coinMenu = rootView.findViewById(R.id.menu_coin);
        videoMenu = rootView.findViewById(R.id.menu_video);
        bannerView = rootView.findViewById(R.id.img_banner);
        playbackItem = rootView.findViewById(R.id.item_playback);
        classItem = rootView.findViewById(R.id.item_class);
        serviceItem = rootView.findViewById(R.id.item_service);
        aboutItem = rootView.findViewById(R.id.item_about);
        testItem = rootView.findViewById(R.id.item_test);
        settingItem = rootView.findViewById(R.id.item_setting);

        // Fresco draws through the hierarchy, so it is replaced here before the holder loads any
        // avatar image.
        avatarView.setHierarchy(FrescoHelper.getDefaultAvatarHierarchy(getContext()));
        // Counts start at 0 and show as "0" until the holder passes real numbers to setNum.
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

        // playbackItem and bannerView are found but not configured here, so all their content
        // comes from the holder.
        classItem.setIcon(R.drawable.ic_personal_item_class);
        classItem.setTitle("上课相关");
        classItem.setTitleStyle(Typeface.DEFAULT_BOLD);
        classItem.showDivider();
        serviceItem.setIcon(R.drawable.ic_personal_item_service);
        serviceItem.setTitle("帮助中心");
        serviceItem.setTitleStyle(Typeface.DEFAULT_BOLD);
        serviceItem.showDivider();
        aboutItem.setIcon(R.drawable.ic_personal_item_about);
        aboutItem.setTitle("关于我们");
        aboutItem.setTitleStyle(Typeface.DEFAULT_BOLD);
        aboutItem.showDivider();
        // testItem is the one row here with no showDivider call.
        testItem.setIcon(R.drawable.ic_personal_item_test);
        testItem.setTitle("试讲列表");
        testItem.setTitleStyle(Typeface.DEFAULT_BOLD);
        settingItem.setIcon(R.drawable.ic_personal_item_setting);
        settingItem.setTitle("设置");
        settingItem.setTitleStyle(Typeface.DEFAULT_BOLD);
        settingItem.showDivider();

        // The header takes the selected background on ACTION_DOWN and goes back on ACTION_UP or
        // ACTION_CANCEL. ACTION_MOVE and other actions leave the background as it is, so a finger
        // dragged off the header keeps the pressed look until the gesture ends.
        userLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        userLayout.setBackgroundResource(R.drawable.bg_personal_user_selected);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        userLayout.setBackgroundResource(R.drawable.bg_personal_user);
                        break;
                    case MotionEvent.ACTION_UP:
                        userLayout.setBackgroundResource(R.drawable.bg_personal_user);
                        break;
                }
                // Returning false leaves the event unconsumed, so a click listener on the header
                // still fires and the scroll view still sees the touch.
                return false;
            }
        });
        // Stretches the inflated child to at least the viewport height when its content is shorter
        // than the screen.
        setFillViewport(true);
    }
}
