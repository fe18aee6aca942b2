/*
 * Shows a group's members in a single RecyclerView list and reacts to commands from its host. A -5
 * command records the mode. The mode later decides whether setMembers rewrites the title with the
 * member count and whether a tap on a member is sent on as command 1900. Command 1500 replaces the
 * list and 1501 inserts rows at its top, and both read the list under key 4. createActionBar and
 * createContentView must have run before these commands arrive, because setMembers and
 * prependMembers use the fields they set.
 */
package com.galvevio.course.module.main.screen.groupmember;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.base.controler.IObserver;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.BottomBar;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.ui.Screen;
import com.galvevio.common.component.multitype.MultiTypeAdapter;
import com.galvevio.course.constant.PageId;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.action.ActionScan;
import com.zy.course.event.ChatMessage;

import java.util.ArrayList;
import java.util.List;

public class ScreenGroupMember extends Screen {
    private ActionScan myCourseScan = SszStatisticsManager.Scan()
            .setEventClass("my_course")
            .setEventName("my_course_detail_student_list_duration")
            .setPageEventName("my_course_detail_student_list_income");

    private ActionScan teamScan = SszStatisticsManager.Scan()
            .setEventClass("social_activities")
            .setEventName("team_student_list_duration")
            .setPageEventName("team_student_list_income");

    /**
     * Stays null until a -5 command with key 64 arrives; while it is null, neither the title count
     * nor tap forwarding happens.
     */
    private GroupMemberStatus status;

    public ScreenGroupMember(Context context) {
        super(context);
    }

    public ScreenGroupMember(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenGroupMember(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScreenGroupMember(Context context, IObserver observer) {
        super(context, observer);
    }

    /**
     * Commands from StateGroupMember: -5 carries the mode (key 64), 1500 the members and 1501
     * the team's teachers.
     */
    @Override
    public boolean receiveCommand(int commandId, IContainer data, IContainer extraData) {
        switch (commandId) {
            case -5:
                if (data != null && data.containsKey(64)) {
                    status = (GroupMemberStatus) data.get(64);
                }
                return false;
            case 1500:
                setMembers(data);
                return true;
            case 1501:
                prependMembers(data);
                return true;
            default:
                return false;
        }
    }

    public void prependMembers(IContainer data) {
        if (data != null) {
            // key 4 holds the member list
            if (data.containsKey(4)) {
                // The list may hold TeacherMemberItem and TipsItem rows, both subclasses of
                // MemberItem, which the adapter binds with their own registered binders.
                List<MemberItem> members = (List<MemberItem>) data.get(4);
                // Rows are added in front of whatever is already shown. Because setMembers clears
                // the list, teachers that arrive before the 1500 member list are wiped by it. With
                // 10 members shown, 2 prepended teachers give 12 rows, with the teachers at
                // positions 0 and 1.
                contentView.prependItems(members);
            }
        }
    }

    public void setMembers(IContainer data) {
        if (data != null) {
            // key 4 holds the member list
            if (data.containsKey(4)) {
                List<MemberItem> members = (List<MemberItem>) data.get(4);
                contentView.setItems(members);
                // The count covers only this list, including any tips or teacher rows in it, and
                // excludes rows prepended later; 12 items give the title "全部成员(12)".
                if (status == GroupMemberStatus.JUST_CHECK_MEMBER) {
                    actionBar.setTitle(String.format("全部成员(%d)", members.size()));
                }
            }
        }
    }

    @Override
    protected int getPageId() {
        return PageId.pageIdEleven;
    }

    @Override
    protected Screen.ScreenStatisticBean getScreenStatisticBean() {
        return null;
    }


    private MainActionBar actionBar;

    @Override
    protected MainActionBar createActionBar() {
        // The reference is kept so that setMembers can replace this default title later.
        actionBar = new MainActionBar(getContext(), this);
        actionBar.setTitle("选择联系人");

        return actionBar;
    }

    private GroupMemberContentView contentView;

    @Override
    protected ViewGroup createContentView() {
        contentView = new GroupMemberContentView(getContext());
        return contentView;
    }


    @Override
    protected BottomBar createBottomBar() {
        return null;
    }


    /**
     * Owns the list that the adapter displays. The adapter gets the same list object once, so
     * setItems and prependItems change it in place and then notify the adapter.
     */
    private class GroupMemberContentView extends FrameLayout {
        private RecyclerView recyclerView;
        private LinearLayoutManager layoutManager;

        private MultiTypeAdapter adapter;
        private List<MemberItem> items;


        public GroupMemberContentView(@NonNull Context context) {
            super(context);
            initViews();
            initListeners();
            loadData();
        }

        public void initViews() {
            layoutManager = new LinearLayoutManager(getContext());
            recyclerView = new RecyclerView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            recyclerView.setLayoutParams(params);
            recyclerView.setLayoutManager(layoutManager);

            adapter = new MultiTypeAdapter();
            // One listener serves every member row; it finds the member through the tag that
            // bindMemberItem set.
            adapter.register(MemberItem.class, new MemberItemViewBinder(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click event is recorded on every tap, before the mode check, so it is
                    // logged in every mode.
                    SszStatisticsManager.Click().setEventClass("social_activities")
                            .setEventName("team_student_list_student")
                            .setKey3("clazz_id", SszStatisticsManager.EventStorage().getCourseId("LiveMyCourseDetail"))
                            .record();
                    // Only in AT_SOMEONE mode does a tap do more than record the event.
                    if (v != null && v.getTag() != null && v.getTag() instanceof MemberItem) {
                        if (status == GroupMemberStatus.AT_SOMEONE) {
                            // pass the chosen member under key 4 with chat message 1900
                            Cargo data = Cargo.create();
                            data.put(4, v.getTag());
                            // A state of the older layer hosts this screen through its
                            // observer; fragments listen on the event bus.
                            if (observer != null) {
                                handleCommand(1900, data, null);
                            } else {
                                ChatMessage.post(1900, data);
                            }
                            // The Cargo is emptied right after dispatch, so anything that reads it
                            // after the dispatch returns sees no member.
                            data.clear();
                        }
                    }
                }
            }));
            adapter.register(TeacherMemberItem.class, new TeacherMemberItemViewBinder());
            adapter.register(TipsItem.class, new TipsItemViewBinder());

            // The same list object must stay attached to the adapter; replacing the field instead
            // of mutating it would leave the adapter showing the old list.
            items = new ArrayList<>();
            adapter.setItems(items);
            recyclerView.setAdapter(adapter);
            addView(recyclerView);
        }

        public void setItems(List<MemberItem> data) {
            items.clear();
            items.addAll(data);
            adapter.notifyDataSetChanged();
            // After a full replacement the list scrolls back to the first row.
            layoutManager.scrollToPosition(0);
        }

        public void prependItems(List<MemberItem> data) {
            // Rows keep their given order at index 0, and unlike setItems the list does not
            // scroll.
            items.addAll(0, data);
            adapter.notifyDataSetChanged();
        }

        public void initListeners() {
        }

        public void loadData() {
        }
    }

}
