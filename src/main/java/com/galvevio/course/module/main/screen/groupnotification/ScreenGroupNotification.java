/*
 * Screen that shows a group's announcement when it receives command 1900 with the group info. The
 * notice text always comes from the group info. The publisher avatar, name and relative publish
 * time come from a record kept in the person preferences, keyed by group ID. That record is
 * applied only when its stored content equals the current notice, so an old record never labels a
 * newer announcement. createContentView must run before any command arrives, since
 * showGroupNotification writes straight to the content view it creates.
 */
package com.galvevio.course.module.main.screen.groupnotification;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galvevio.base.controler.IObserver;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.BottomBar;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.ui.Screen;
import com.galvevio.course.R;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.constant.PageId;
import com.galvevio.course.module.main.screen.chat.bean.NotificationChangeBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.utils.TimeUtil;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;

public class ScreenGroupNotification extends Screen {

    // internal views

    private MainActionBar                titleBar;
    private GroupNotificationContentView contentView;


    public ScreenGroupNotification(
            Context context) {

        super(context);
    }

    public ScreenGroupNotification(
            Context context,
            AttributeSet attrs) {

        super(context, attrs);
    }

    public ScreenGroupNotification(
            Context context,
            AttributeSet attrs,
            int defStyleAttr) {

        super(context, attrs, defStyleAttr);
    }

    public ScreenGroupNotification(
            Context context,
            IObserver observer) {

        super(context, observer);
    }

    /** 1900 from StateGroupNotification: the group's info under key 4. */
    @Override
    public boolean receiveCommand(int commandId, IContainer data, IContainer extraData) {
        if (commandId == 1900 && data != null && data.containsKey(4)) {
            showGroupNotification((TIMGroupDetailInfo) data.get(4));
            return true;
        }
        // Any other command, a null container or one without key 4 is reported as unhandled.
        return false;
    }

    public void showGroupNotification(
            TIMGroupDetailInfo info) {

        NotificationChangeBean notificationChangeBean =
                StorageService.getInstance(LiveApplicationLike.application)
                        .getPersonPreferences().getGroupNotification(info.getGroupId());

        // The text is set unconditionally; an empty notice makes the content view show its
        // fallback text.
        contentView.setTextContent(info.getGroupNotification());

        if (notificationChangeBean != null) {
            // When the contents differ, the publisher fields are left untouched and keep whatever
            // the layout or an earlier call set.
            if (notificationChangeBean.getContent().equals(info.getGroupNotification())) {
                contentView.setAvatar(notificationChangeBean.getPublisher().getAvatar());
                contentView.setName(notificationChangeBean.getPublisher().getName());
                // A fixed suffix is appended to the formatted time. Even an empty relative time
                // therefore yields a non-empty string, and setTime makes the time view visible.
                contentView.setTime(TimeUtil.formatRelativeTime(notificationChangeBean.getPublishTime()) + "发布");
            }
        }
    }

    @Override protected MainActionBar createActionBar() {

        titleBar = new MainActionBar(getContext(), this);
        titleBar.setTitle("群公告");

        return titleBar;
    }

    @Override protected ViewGroup createContentView() {

        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Inflated with a null parent, so the root element's layout_ attributes are not turned
        // into layout params at this point.
        contentView = (GroupNotificationContentView) inflater.inflate(R.layout.group_notification_content_view, null);

        return contentView;
    }

    @Override protected BottomBar createBottomBar() {return null;}

    @Override protected int getPageId() {

        return PageId.pageIdThirteen;
    }

    @Override protected ScreenStatisticBean getScreenStatisticBean() {
        return null;
    }
}
