/*
 * Renders the personal page for a signed-out user: it clears the tab tip, blanks both avatars,
 * shows sign-in prompts in place of the name and details, zeroes the coin and order counts, and
 * hides the reward, banner, replay and staff sections.
 */
package com.zy.course.module.personal.state;

import android.view.View;

import com.galvevio.course.service.net.bean.ProfileBean;
import com.zy.course.event.UserMessage;
import com.zy.course.module.personal.ui.widget.PersonalPageLayoutNew;

import org.greenrobot.eventbus.EventBus;

public class LogoutState extends BaseLoginState {

    public LogoutState(PersonalPageLayoutNew page, ProfileBean profile) {
        super(page, profile);
    }

    @Override
    public void render() {

        // With no page there is nothing to draw, so no tip event is posted either.
        if (page == null) {
            return;
        }
        EventBus.getDefault().post(new UserMessage.TapTips(false));

        page.avatarImage.setImageURI("");
        page.topAvatarImage.setImageURI("");

        page.userNameText.setText("登录/注册");
        page.topUserNameText.setText("登录/注册");

        page.userContentText.setText("登录可查看个人资料");

        page.rewardLayout.setVisibility(View.GONE);

        page.coinMenu.setNum("0");
        page.orderMenu.setNum("0");

        page.bannerAnimation.setVisibility(View.GONE);
        page.replayItem.setVisibility(View.GONE);
        page.itemContainer.setVisibility(View.GONE);
    }
}
