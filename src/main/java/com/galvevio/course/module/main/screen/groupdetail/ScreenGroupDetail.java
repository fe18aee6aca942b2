/*
 * A screen showing a group's details through GroupDetailContentView. Commands 1400, 1401 and 1402
 * arriving through receiveCommand fill in the group info, the notification flag and the member
 * avatars from values stored under keys 4 and 34. User actions go out as codes 2000, 2001 and 2002
 * through post, which uses the screen's observer when one is set and the ChatMessage bus
 * otherwise. The content view must exist before a command arrives, since each case that finds its
 * key writes to it.
 */
package com.galvevio.course.module.main.screen.groupdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galvevio.base.controler.IObserver;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.BottomBar;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.ui.Screen;
import com.galvevio.course.R;
import com.galvevio.course.constant.PageId;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.zy.course.event.ChatMessage;

import java.util.List;

public class ScreenGroupDetail extends Screen implements GroupDetailContentView.GroupDetailContentViewListener {
    private MainActionBar actionBar;
    private GroupDetailContentView contentView;
    private TIMGroupDetailInfo groupDetailInfo;

    /**
     * Set only from command 1401; a switch flip does not update it.
     */
    private boolean notifyEnabled = false;

    public ScreenGroupDetail(Context context) {
        super(context);
    }

    public ScreenGroupDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenGroupDetail(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScreenGroupDetail(Context context, IObserver observer) {
        super(context, observer);
    }

    /**
     * Every command goes to handleEvent, which returns true for codes 1400 to 1402 even when their
     * cargo is missing, and false for anything else.
     */
    @Override
    public boolean receiveCommand(int commandId, IContainer inputCargo, IContainer outputCargo) {
        return handleEvent(commandId, inputCargo, outputCargo);
    }

    public boolean handleEvent(int eventCode, IContainer event, IContainer source) {
        switch (eventCode) {
            case 1400:
                if(event != null && event.containsKey(4)) {
                    groupDetailInfo = (TIMGroupDetailInfo) event.get(4);
                    contentView.setGroupName(groupDetailInfo.getGroupName());
                    // The member count is narrowed to int before display.
                    contentView.setMemberNum((int) groupDetailInfo.getMemberNum());
                    contentView.setNotification(groupDetailInfo.getGroupNotification());
                }

                return true;
            case 1401:
                if(event != null && event.containsKey(34)) {
                    notifyEnabled = (Boolean) event.get(34);
                    contentView.setNotify(notifyEnabled);
                }

                return true;
            case 1402:
                if(event != null && event.containsKey(4)) {
                    // Unchecked cast; each element must be a TIMUserProfile, or reading it in the
                    // loop below fails.
                    List<TIMUserProfile> timUserProfileList = (List) event.get(4);

                    for(int i = 0; i < timUserProfileList.size(); i++) {
                        // The loop stops once i passes 5, so at most six avatars are requested:
                        // ten profiles add indexes 0 to 5. Nothing is cleared first, so a repeated
                        // 1402 appends to the avatars already shown.
                        if(i > 5) break;
                        contentView.addAvatar(timUserProfileList.get(i).getFaceUrl());
                    }
                }

                return true;
        }

        return false;
    }

    @Override
    protected MainActionBar createActionBar() {
        actionBar = new MainActionBar(getContext(), this);
        actionBar.setTitle("班群详情");
        return actionBar;
    }

    @Override
    protected ViewGroup createContentView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        contentView = (GroupDetailContentView) inflater.inflate(R.layout.group_detail_content_view, null);
        contentView.setListener(this);
        return contentView;
    }

    @Override
    protected int getPageId() {
        return PageId.pageIdTen;
    }

    @Override
    protected Screen.ScreenStatisticBean getScreenStatisticBean() {
        return null;
    }

    @Override
    protected BottomBar createBottomBar() {
        return null;
    }

    @Override
    public void onMemberLayoutClick() {
        // Records the click with the course id stored for "LiveMyCourseDetail" before posting code
        // 2001 with no cargo.
        SszStatisticsManager.Click()
                .setEventClass("social_activities")
                .setEventName("team_student_list")
                .setKey3("clazz_id", SszStatisticsManager.EventStorage().getCourseId("LiveMyCourseDetail"))
                .record();
        post(2001, null);
    }

    @Override
    public void onNotificationClick() {
        post(2002, null);
    }

    @Override
    public void onNotifyChanged(boolean on) {
        // Status is "0" when on is true and "1" otherwise; e.g. switching the view's switch on
        // gives on=false and status "1".
        SszStatisticsManager.Click()
                .setEventClass("social_activities")
                .setEventName("team_chatroom_close")
                .setKey2("status", on ? "0" : "1")
                .setKey3("clazz_id", SszStatisticsManager.EventStorage().getCourseId("LiveMyCourseDetail"))
                .record();
        Cargo cargo = Cargo.create();
        // The new value goes out under key 34, the same key command 1401 reads, and the cargo is
        // cleared once post returns.
        cargo.put(34, on);
        post(2000, cargo);
        cargo.clear();
    }

    /** To the older layer's state through the observer when it hosts this screen, else on the event bus. */
    private void post(int code, IContainer cargo) {
        if (observer != null) {
            handleCommand(code, cargo, null);
        } else {
            ChatMessage.post(code, cargo);
        }
    }
}
