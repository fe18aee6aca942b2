package com.galvevio.course.module.main.screen.chat;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galvevio.base.controler.IObserver;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.BottomBar;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.ui.Screen;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.course.contract.SszValueCallBack;
import com.galvevio.course.helper.FrescoHelper;
import com.galvevio.course.service.net.bean.MasterListBean;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserProfile;
import com.zy.course.R;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.module.chat.ChatFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The student's masters (teachers), one row each with the unread count of the one-to-one chat.
 * A row opens that chat. The IM id of a master is "imt_" plus the master id.
 */
public class ScreenFriendsList extends Screen {

    private FriendsListContentView contentView;

    public ScreenFriendsList(Context context) {
        super(context);
    }

    public ScreenFriendsList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenFriendsList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScreenFriendsList(Context context, IObserver observer) {
        super(context, observer);
    }

    /**
     * Key 4 holds the list of MasterListBean.DataBean; it replaces the rows shown.
     */
    public void applyContainerState(IContainer data) {
        if (data != null && data.containsKey(4)) {
            contentView.setMasters((List<MasterListBean.DataBean>) data.get(4));
        }
    }

    /**
     * Commands from StateFriendsList: 1013 brings the list (key 4), 20 a row's new unread count.
     */
    @Override
    public boolean receiveCommand(int commandId, IContainer data, IContainer extraData) {
        if (commandId == 1013) {
            applyContainerState(data);
            return true;
        }
        return commandId == 20 && handleCommand(commandId, data, extraData);
    }

    /**
     * Command 20 (key 120: a row position) refreshes that row's unread count. Other commands go
     * to the observer.
     */
    @Override
    public boolean handleCommand(int commandId, IContainer data, IContainer extraData) {
        if (commandId == 20) {
            if (data != null && data.containsKey(120)) {
                contentView.refreshItem((Integer) data.get(120));
            }
            return true;
        }
        return super.handleCommand(commandId, data, extraData);
    }

    @Override
    protected MainActionBar createActionBar() {
        MainActionBar actionBar = new MainActionBar(getContext(), this);
        actionBar.setTitle("我的老师");
        return actionBar;
    }

    @Override
    protected BottomBar createBottomBar() {
        return null;
    }

    @Override
    protected ViewGroup createContentView() {
        contentView = new FriendsListContentView(getContext());
        return contentView;
    }

    @Override
    protected Screen.ScreenStatisticBean getScreenStatisticBean() {
        return null;
    }

    /**
     * Opens the one-to-one chat with a master: through the state machine when this screen has an
     * observer, otherwise as a ChatFragment.
     */
    private void openChat(String peer, String name) {
        Cargo cargo = Cargo.create();
        cargo.put(6, peer);
        cargo.put(7, TIMConversationType.C2C);
        cargo.put(36, name);
        if (observer != null) {
            handleCommand(1508, cargo, null);
        } else {
            Bundle args = new Bundle();
            args.putSerializable("cargo", cargo);
            ((BaseFragmentActivity) getContext()).startFragment(ChatFragment.class, args);
        }
    }

    private class FriendsListContentView extends FrameLayout {
        private RecyclerView recyclerView;
        private FriendsAdapter adapter;
        private final List<MasterListBean.DataBean> masters = new ArrayList<>();
        /**
         * IM profiles by peer id, filled once they arrive.
         */
        private final Map<String, TIMUserProfile> profiles = new HashMap<>();

        FriendsListContentView(@NonNull Context context) {
            super(context);
            recyclerView = new RecyclerView(context);
            recyclerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            adapter = new FriendsAdapter();
            recyclerView.setAdapter(adapter);
            addView(recyclerView);
        }

        void setMasters(List<MasterListBean.DataBean> data) {
            masters.clear();
            if (data != null) {
                masters.addAll(data);
            }
            adapter.notifyDataSetChanged();
            loadProfiles();
        }

        void refreshItem(int position) {
            if (position >= 0 && position < masters.size()) {
                adapter.notifyItemChanged(position);
            }
        }

        private void loadProfiles() {
            List<String> peers = new ArrayList<>();
            for (MasterListBean.DataBean master : masters) {
                peers.add(peerOf(master));
            }
            if (peers.isEmpty()) {
                return;
            }
            TIMFriendshipManager.getInstance().getUsersProfile(peers, false, new SszValueCallBack<List<TIMUserProfile>>() {
                @Override
                public void onSuccess(List<TIMUserProfile> result) {
                    super.onSuccess(result);
                    if (result == null) {
                        return;
                    }
                    for (TIMUserProfile profile : result) {
                        profiles.put(profile.getIdentifier(), profile);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }

        private String peerOf(MasterListBean.DataBean master) {
            return "imt_" + master.getMaster_id();
        }

        private class FriendsAdapter extends RecyclerView.Adapter<FriendHolder> {

            @NonNull
            @Override
            public FriendHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new FriendHolder(parent.getContext());
            }

            @Override
            public void onBindViewHolder(@NonNull FriendHolder holder, int position) {
                String peer = peerOf(masters.get(position));
                TIMUserProfile profile = profiles.get(peer);
                String name = profile != null && !TextUtils.isEmpty(profile.getNickName()) ? profile.getNickName() : "老师";
                holder.nameText.setText(name);
                if (profile != null && !TextUtils.isEmpty(profile.getFaceUrl())) {
                    holder.avatar.setImageURI(profile.getFaceUrl());
                } else {
                    holder.avatar.setImageURI((String) null);
                }
                long unread = TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer).getUnreadMessageNum();
                holder.unreadText.setVisibility(unread > 0 ? VISIBLE : GONE);
                holder.unreadText.setText(unread > 99 ? "99+" : String.valueOf(unread));
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openChat(peer, name);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return masters.size();
            }
        }
    }

    private static class FriendHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatar;
        TextView nameText;
        TextView unreadText;

        FriendHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            int padding = ResourcesManager.getInstance().dpToPx(15.0F);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding / 2, padding, padding / 2);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            int avatarSize = ResourcesManager.getInstance().dpToPx(44.0F);
            avatar = new SimpleDraweeView(context);
            avatar.setHierarchy(FrescoHelper.getHierarchy(context, R.drawable.ic_avatar_default_master));
            row.addView(avatar, new LinearLayout.LayoutParams(avatarSize, avatarSize));

            nameText = new TextView(context);
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            nameText.setTextColor(Color.parseColor("#333333"));
            LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            nameParams.leftMargin = padding;
            row.addView(nameText, nameParams);

            unreadText = new TextView(context);
            unreadText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            unreadText.setTextColor(Color.WHITE);
            unreadText.setBackgroundColor(Color.parseColor("#FF4A4A"));
            unreadText.setGravity(Gravity.CENTER);
            int badgePadding = ResourcesManager.getInstance().dpToPx(4.0F);
            unreadText.setPadding(badgePadding, 0, badgePadding, 0);
            row.addView(unreadText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
