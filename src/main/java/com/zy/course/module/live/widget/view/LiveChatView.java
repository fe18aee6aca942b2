/*
 * Live-room chat panel with two tabs: a public message list and a private teacher list, plus a
 * combo notice, a teacher reminder banner and a chat-server connection banner. Incoming public
 * messages always go into allMessages. Those that pass the current filter also go into
 * pendingMessages. A handler loop started in the constructor flushes that queue into the public
 * adapter every two seconds through a DiffUtil pass. Chat state and IM login state live in the
 * shared ChatRepository: setChatState and startConnecting write them, and tap handlers and timers
 * read them back. The refresh loop keeps reposting itself until releaseRefreshHandler stops it.
 */
package com.zy.course.module.live.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.common.component.CustomButton;
import com.galvevio.common.component.multitype.MultiTypeAdapter;
import com.galvevio.course.helper.FrescoHelper;
import com.galvevio.course.helper.SafeLinearLayoutManager;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.chat.message.CustomMessage;
import com.galvevio.course.module.chat.message.GroupTipMessage;
import com.galvevio.course.module.chat.message.Message;
import com.galvevio.course.module.chat.message.TextMessage;
import com.galvevio.course.module.chat.message.custom.DeleteSensitiveMsgElem;
import com.galvevio.course.module.chat.message.custom.ExcellentCombo;
import com.galvevio.course.module.chat.message.custom.ShutupUserElem;
import com.galvevio.course.module.main.screen.liveroom.binder.CustomMessageViewBinder;
import com.galvevio.course.module.main.screen.liveroom.binder.GroupTipMessageViewBinder;
import com.galvevio.course.module.main.screen.liveroom.binder.TextMessageViewBinder;
import com.galvevio.course.service.net.bean.ComboBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.statistics.LogUtil;
import com.zy.course.R;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.repository.ChatRepository;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.module.video.module.replay.LivePlaybackFragment;
import com.zy.mvvm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout that inflates its layout into itself, so it works from XML or code through any of
 * the three chained constructors.
 */
public class LiveChatView extends FrameLayout {

    private TextView publicTab;
	private TextView privateTab;
    private Drawable tabSelectDrawable;

    private LinearLayout emptyView;

    private TextView titleText;
    private RecyclerView publicRecycler;
    private RecyclerView teacherRecycler;
    private RelativeLayout inputLayout;
    private TextView inputText;
    private LinearLayoutManager publicLayoutManager;
    private MultiTypeAdapter publicAdapter;
    private LinearLayoutManager teacherLayoutManager;
    private MultiTypeAdapter teacherAdapter;
    private TextView tipsButton;
    private TextView playBackTips;

    /**
     * Mirrors the public adapter's item list; updatePublicList and flushPendingMessages re-read it
     * from the adapter so each diff starts from what is displayed.
     */
    private List<Message> publicMessages;
    public FrameLayout placeHolderLayout;
    /**
     * Every public message received, filtered or not; toggling the filter rebuilds the visible
     * list from here, so hidden messages can reappear later.
     */
    private List<Message> allMessages;
    /**
     * Mirrors the teacher adapter's item list and is re-read from it after each update.
     */
    private List<Message> teacherMessages;

    private String title = "";
    /**
     * Package-private so LoginRetryClickListener can reach it; every use checks for null because
     * it is set only after construction.
     */
    ChatViewListener listener;
    /**
     * Public messages that passed the filter but are not yet in the adapter; the refresh loop
     * moves them in as one batch.
     */
    private List<Message> pendingMessages = new ArrayList<>();
    /**
     * Period of the refresh loop in milliseconds, so messages arriving within the same two seconds
     * are merged into a single diff and scroll decision.
     */
    private long refreshIntervalMs = 2000;
    /**
     * Read by both layout managers' canScrollVertically overrides, so setCanScrollVertically locks
     * or unlocks both lists at once.
     */
    private boolean canScrollVertically = true;

    private LinearLayout chatTabLayout;

    /**
     * Created on the first teacher reminder; holds the auto-hide timer that a new reminder or the
     * confirm button cancels.
     */
    private Handler hideHandler;

    /**
     * Last non-null combo passed to updateComboIcon, reused to restore the input icon when the
     * public tab is selected again.
     */
    private ComboBean currentCombo;

    private ImageView inputImage, iconImage, filterImage;
    private FrameLayout filterLayout;
    private Handler refreshHandler;

    /**
     * Package-private queue of combos shared with ComboDismissTask; a combo is removed when its
     * notice hides or is replaced.
     */
    List<ExcellentCombo> excellentCombos = new ArrayList<>();
    /**
     * Its tag holds the combo on screen, which is how hide timers and ComboDismissTask know which
     * combo is current.
     */
    View comboNoticeView;
    private SimpleDraweeView comboHeadView;
    private TextView comboNameText;
    private TextView comboNumText;
    private RelativeLayout teacherRemindLayout;
    private SimpleDraweeView teacherHeadView;
    private TextView remindText;
    private CustomButton confirmButton;
    /**
     * Package-private so LoginRetryEventBuilder can read its visibility.
     */
    ViewGroup loginErrorLayout;

    public LiveChatView(@NonNull Context context) {
        this(context, null);
    }

    public LiveChatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveChatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.setBackgroundColor(Color.parseColor("#F4F4F4"));

        // Inflating with this view as root attaches the layout's children directly under this
        // FrameLayout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_chat, this);
        chatTabLayout = view.findViewById(R.id.ll_tab);
        publicTab = view.findViewById(R.id.public_tab);
        privateTab = view.findViewById(R.id.private_tab);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);

        placeHolderLayout = view.findViewById(R.id.localPlaceHolder);
        titleText = view.findViewById(R.id.text_chat_title);
        tipsButton = view.findViewById(R.id.button_tips);
        publicRecycler = view.findViewById(R.id.liveroomChatView);
        teacherRecycler = view.findViewById(R.id.teacherChatView);
        inputLayout = view.findViewById(R.id.layout_input);
        inputText = view.findViewById(R.id.text_input);
        inputImage = view.findViewById(R.id.image_input);
        iconImage = view.findViewById(R.id.ivIcon);
        filterLayout = view.findViewById(R.id.layout_filter);
        filterImage = view.findViewById(R.id.ivFilter);

        comboNoticeView = view.findViewById(R.id.layoutComboNotice);
        loginErrorLayout=view.findViewById(R.id.layoutLoginIMError);
        comboHeadView = view.findViewById(R.id.comboHeadPic);
        // The avatar hierarchy is set once here; each later combo only changes the image URI.
        comboHeadView.setHierarchy(createAvatarHierarchy());
        comboNameText = view.findViewById(R.id.comboName);
        comboNumText = view.findViewById(R.id.comboNum);

        teacherRemindLayout = view.findViewById(R.id.layout_teacher_remind);
        teacherHeadView = view.findViewById(R.id.img_teacher_head);
        remindText = view.findViewById(R.id.tv_remind);
        confirmButton = view.findViewById(R.id.btn_sure);
        playBackTips = view.findViewById(R.id.play_back_tips);

        // The override reads the field on every call, so changing canScrollVertically takes effect
        // without rebuilding the manager.
        publicLayoutManager = (LinearLayoutManager) new SafeLinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return canScrollVertically;
            }
        };

        publicRecycler.setLayoutManager(publicLayoutManager);
        // Zero durations make inserts, changes, moves and removals appear at once, which keeps up
        // with a diff applied every refresh.
        publicRecycler.getItemAnimator().setAddDuration(0);
        publicRecycler.getItemAnimator().setChangeDuration(0);
        publicRecycler.getItemAnimator().setMoveDuration(0);
        publicRecycler.getItemAnimator().setRemoveDuration(0);

        publicAdapter = new MultiTypeAdapter();
        // Only these three message classes are registered; both adapters use the same set of
        // binders.
        publicAdapter.register(TextMessage.class, new TextMessageViewBinder());
        publicAdapter.register(CustomMessage.class, new CustomMessageViewBinder());
        publicAdapter.register(GroupTipMessage.class, new GroupTipMessageViewBinder());

        publicMessages = new ArrayList<>();
        allMessages = new ArrayList<>();
        publicAdapter.setItems(publicMessages);
        publicRecycler.setAdapter(publicAdapter);

        //老师私聊
        teacherLayoutManager = new SafeLinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return canScrollVertically;
            }
        };
        teacherMessages = new ArrayList<>();

        teacherRecycler.setLayoutManager(teacherLayoutManager);
        teacherRecycler.getItemAnimator().setAddDuration(0);
        teacherRecycler.getItemAnimator().setChangeDuration(0);
        teacherRecycler.getItemAnimator().setMoveDuration(0);
        teacherRecycler.getItemAnimator().setRemoveDuration(0);

        teacherAdapter = new MultiTypeAdapter();
        teacherAdapter.register(TextMessage.class, new TextMessageViewBinder());
        teacherAdapter.register(CustomMessage.class, new CustomMessageViewBinder());
        teacherAdapter.register(GroupTipMessage.class, new GroupTipMessageViewBinder());

        teacherAdapter.setItems(teacherMessages);
        teacherRecycler.setAdapter(teacherAdapter);

        bindClickListeners();
        // Runs before any listener can be set, so this initial public-tab selection sends no
        // onTabSelected callback.
        selectTab(publicTab);

        refreshHandler = new Handler();
        // Self-reposting loop: the first flush runs on the next message-queue turn, then one every
        // refreshIntervalMs. Passing false means the list follows new messages only when the user
        // is already at the bottom.
        refreshHandler.post(new Runnable() {
            @Override
            public void run() {
                flushPendingMessages(false);
                refreshHandler.postDelayed(this, refreshIntervalMs);
            }
        });

        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels the queued 10 s auto-hide so no stale hide stays pending, then closes
                // the banner and opens the private tab.
                if (hideHandler != null) {
                    hideHandler.removeCallbacksAndMessages(null);
                }
                teacherRemindLayout.setVisibility(GONE);
                selectTabIndex(2);
            }
        });
    }

    public void setFestalIcon(String iconUrl) {
        // A null or empty URL leaves the icon untouched; otherwise it is shown and loaded as a
        // bitmap, with the cake drawable while loading and on error.
        if (!TextUtils.isEmpty(iconUrl)) {
            iconImage.setVisibility(VISIBLE);
            Glide.with(getContext())
                    .load(iconUrl)
                    .asBitmap()
                    .placeholder(R.drawable.ic_cake)
                    .error(R.drawable.ic_cake)
                    .into(iconImage);
        }
    }

    private void bindClickListeners() {

        inputLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatRepository chatRepository = RepositoryManager.getRepository(ChatRepository.class);
                // The state is the one setChatState wrote to ChatRepository; only 11, 12 and 13
                // react to a tap, and every other state ignores it.
                switch (chatRepository.chatState) {
                    case 11:
                        // Both the success event and onInputEnabled need a listener, so with none
                        // set a tap in state 11 records nothing.
                        if (listener != null) {
                            SszStatisticsManager.Click().setEventClass("liveroom").setEventName("live_chatroom_input_success").put("k3", "clazz_plan_id", TempRepository.clazzPlanId).record();
                            listener.onInputEnabled();
                        }
                        break;
                    case 12:
                        ToastUtil.showToast(v.getContext(), "老师已禁言");
                        SszStatisticsManager.Click().setEventClass("liveroom").setEventName("live_chatroom_input_fail").put("k3", "clazz_plan_id", TempRepository.clazzPlanId).record();
                        break;
                    case 13:
                        ToastUtil.showToast(v.getContext(), "已下课");
                        break;
                    default:
                        break;
                }
            }
        });

        filterImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected flag is the single switch shouldFilterMessage reads, so it is
                // toggled before the icon, toast and list are updated.
                filterImage.setSelected(!filterImage.isSelected());
                boolean selected = filterImage.isSelected();
                filterImage.setImageResource(selected ? R.mipmap.liveroom_msg_filter : R.mipmap.liveroom_msg_all);
                ToastUtil.showToast(getContext(), selected ? "只看老师和自己发言" : "查看全部发言");
                SszStatisticsManager.Click().setEventClass("liveroom").setEventName(selected ? "live_chatroom_filter_teacher" : "live_chatroom_filter_all")
                        .put("k3", "clazz_plan_id", TempRepository.clazzPlanId).record();
                // Re-derives the visible list from allMessages, so messages hidden earlier come
                // back when filtering is turned off.
                applyMessageFilter();
                if (listener != null) {
                    listener.onFilterToggled(selected);
                }
            }
        });

        tipsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsButton.setVisibility(View.GONE);
                // Hides the new-message button and jumps to the newest item; on an empty list it
                // only hides the button.
                if (publicMessages.isEmpty()) {
                    return;
                }
                publicLayoutManager.scrollToPosition(publicMessages.size() - 1);

            }
        });

        publicRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (publicMessages.isEmpty()) {
                    return;
                }
                // Hides the button once the last item is visible, whether reached by dragging or a
                // jump; any other position leaves it as it is.
                if (publicLayoutManager.findLastVisibleItemPosition() != publicMessages.size() - 1) {
                    return;
                }
                tipsButton.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
						String pageType = null;
						String eventName = null;
						String clazz_plan_id = null;
						// The live-room plan id takes precedence over the playback one; if both
						// are null, the event is recorded with null class, name and id.
						if (TempRepository.clazzPlanId != null){
							pageType = "liveroom";
							eventName = "live_chatroom_scroll";
							clazz_plan_id = TempRepository.clazzPlanId;
						} else if (LivePlaybackFragment.clazzPlanId != null){
							pageType = "replay";
							eventName = "replay_chatroom_scroll";
							clazz_plan_id = LivePlaybackFragment.clazzPlanId;
						}
						SszStatisticsManager.Scroll().setEventClass(pageType).setEventName(eventName).setKey3("clazz_plan_id", clazz_plan_id).record();
                        break;
                    default:
                        break;
                }
            }
        });

        publicTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(v);
            }
        });

        privateTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(v);
            }
        });
    }

    private void selectTab(View v) {
        // Both tabs are cleared first so at most one ends selected; a null argument selects
        // neither and takes the public branch.
        publicTab.setSelected(false);
		privateTab.setSelected(false);
        // Bounds are set once here because setCompoundDrawables draws with the drawable's own
        // bounds, which would otherwise be empty.
        if (tabSelectDrawable == null) {
            tabSelectDrawable = getResources().getDrawable(R.drawable.tab_select);
            tabSelectDrawable.setBounds(0, 0, tabSelectDrawable.getMinimumWidth(), tabSelectDrawable.getMinimumHeight());
        }
        if (v != null) {
            v.setSelected(true);
        }
        if (v == privateTab) {
            privateTab.setCompoundDrawables(null, null, null, tabSelectDrawable);
            publicTab.setCompoundDrawables(null, null, null, null);
            teacherRecycler.setVisibility(VISIBLE);
            publicRecycler.setVisibility(GONE);
            filterLayout.setVisibility(GONE);
            // A null combo makes updateComboIcon return at once, so the input icon keeps whatever
            // it last showed.
            updateComboIcon(null, 2);
            if (listener != null) {
                listener.onTabSelected(2);
            }
        } else {
            // Only this branch touches the title; the private branch leaves its visibility as it
            // is.
            titleText.setVisibility(VISIBLE);
            publicTab.setCompoundDrawables(null, null, null, tabSelectDrawable);
            privateTab.setCompoundDrawables(null, null, null, null);
            teacherRecycler.setVisibility(GONE);
            publicRecycler.setVisibility(VISIBLE);
            filterLayout.setVisibility(VISIBLE);
            // Reapplies the stored combo so the input icon reflects it again; this does nothing
            // until a combo has been received.
            updateComboIcon(currentCombo, 1);
            if (listener != null) {
                listener.onTabSelected(1);
            }
        }
    }

    /**
     * Maps 1 to public and 2 to private, the same numbers sent to onTabSelected; other values are
     * ignored.
     */
    public void selectTabIndex(int index) {
        switch (index) {
            case 1:
                selectTab(publicTab);
                break;
            case 2:
                selectTab(privateTab);
                break;
            default:
                break;
        }
    }

    /**
     * With the filter on, it builds a new list of the messages that pass. For example, three
     * messages of which one is another user's normal text give a two-item list. With the filter
     * off, the whole of allMessages is shown.
     */
    private void applyMessageFilter() {
        if (filterImage.isSelected()) {
            List<Message> filterMessage = new ArrayList<>();
            for (Message message : allMessages) {
                if (shouldFilterMessage(message)) {
                    continue;
                }
                filterMessage.add(message);
            }
            setPublicMessages(filterMessage);
        } else {
            setPublicMessages(allMessages);
        }
    }

    /**
     * Returns true, meaning hide, only while the filter is on. It hides texts from another tutor,
     * normal texts not sent by the current user, and shut-up notices about other users. Every
     * other message, including group tips and other custom types, is kept.
     */
    private boolean shouldFilterMessage(Message message) {
        if (filterImage.isSelected()) {
            if (message instanceof TextMessage) {
                TextMessage tMsg = (TextMessage) message;
                if (tMsg.isOtherTutor()) {
                    return true;
                }
                if (tMsg.getTextType() == TextMessage.TextType.NORMAL && !tMsg.isSelf()) {
                    return true;
                }
            } else if (message instanceof CustomMessage) {
                CustomMessage cMsg = (CustomMessage) message;
                if (cMsg.getElem() instanceof ShutupUserElem) {
                    ShutupUserElem shutupUserElem = (ShutupUserElem) cMsg.getElem();
                    long userId = shutupUserElem.getUserId();
                    if (userId != PersonManager.getInstance().getUserId()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void setTitle(String title) {
        this.title = title;
        titleText.setText(this.title);
        LogUtil.info("chat_log", title);
    }

    /**
     * Appends the status in full-width brackets only when a base title is set and the status is
     * non-empty; for example, title A and status B give A（B）. The connected status also runs
     * onConnected.
     */
    public void setInfo(String title) throws Throwable {
        if (!TextUtils.isEmpty(this.title)) {
            if (!TextUtils.isEmpty(title))
            titleText.setText(String.format("%s（%s）", this.title, title));
        }
        if (title.equals("已连接")){
            onConnected();
        }
    }

    /**
     * Diffs the adapter's current items against the publicMessages field.
     */
    public void refreshPublicList() {
        updatePublicList((List) publicAdapter.getItems());
    }

    /**
     * Computes the diff from the field's list to the new one with move detection on, swaps the
     * adapter items and dispatches the changes. It then reads the items back so the next diff
     * starts from the displayed list.
     */
    private void updatePublicList(List<Message> messages) {
        MyCallback myCallback = new MyCallback(publicMessages, messages);
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(myCallback, true);
        publicAdapter.setItems(messages);
        result.dispatchUpdatesTo(publicAdapter);
        publicMessages = (List<Message>) publicAdapter.getItems();

    }

    /**
     * Same steps as updatePublicList, for the teacher adapter and its field.
     */
    private void updateTeacherList(List<Message> messages) {
        MyCallback myCallback = new MyCallback(teacherMessages, messages);
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(myCallback, true);
        teacherAdapter.setItems(messages);
        result.dispatchUpdatesTo(teacherAdapter);
        teacherMessages = (List<Message>) teacherAdapter.getItems();
    }

    /**
     * Every message is kept for later refiltering, but only those passing the current filter are
     * queued. Nothing appears until the next refresh tick flushes the queue.
     */
    public void addMessage(Message message, boolean forceScrollToBottom) {
        allMessages.add(message);
        if (shouldFilterMessage(message)) {
            return;
        }
        pendingMessages.add(message);
    }

    /**
     * Appends the queued batch to a copy of the adapter items, diffs it in, then either follows
     * the bottom or shows the new-message button.
     */
    private void flushPendingMessages(boolean forceScrollToBottom) {
        if (pendingMessages.size() < 1) {
            return;
        }
        //上移: 当前位置 < 最大长度 -1
        publicMessages = (List<Message>) publicAdapter.getItems();
        int before = publicMessages.size();
        List<Message> temp = new ArrayList<>(publicMessages);
        temp.addAll(pendingMessages);
        // Cleared before the diff so the same messages cannot be appended again on the next tick.
        pendingMessages.clear();
        updatePublicList(temp);
        if (forceScrollToBottom) {
            if (temp.isEmpty()) {
                return;
            }
            publicLayoutManager.scrollToPosition(temp.size() - 1);
        } else {
            // Compares the last visible position with the old last index. With 10 items and 3
            // queued, if position 9 was visible the list grows to 13 and scrolls to 12. If
            // position 6 was the last visible, the view stays put and the button appears.
            boolean reachBottom = publicLayoutManager.findLastVisibleItemPosition() == before - 1;
            if (!reachBottom) {
                tipsButton.setVisibility(View.VISIBLE);
                return;
            }
            if (temp.isEmpty()) {
                return;
            }
            publicLayoutManager.scrollToPosition(temp.size() - 1);
        }
    }

    public void removeSensitiveMessage(Message message) {
        if (message == null || !(message instanceof CustomMessage)) {
            return;
        }
        CustomMessage customMessage = (CustomMessage) message;
        // Only MAKE_SENSITIVE custom messages with an element act. The element is read as a
        // DeleteSensitiveMsgElem to get the sequence and sender id of the message to delete.
        if (customMessage.getType() == CustomMessage.CustomType.MAKE_SENSITIVE && customMessage.getElem() != null) {
            long msgSeq = ((DeleteSensitiveMsgElem) customMessage.getElem()).getMsg_seq();
            String im_id = ((DeleteSensitiveMsgElem) customMessage.getElem()).getIm_id();
            // Removing it from the full history and from the queue keeps it from returning through
            // refiltering or the next flush.
            removeLastMatch(allMessages, msgSeq, im_id);
            removeLastMatch(pendingMessages, msgSeq, im_id);
            List<Message> temp = new ArrayList<>(publicMessages);
            int index = -1;
            // The loop overwrites index on each match, so the last matching message in the visible
            // copy is the one removed.
            for (Message msg : temp) {
                if (msgSeq == msg.getMessage().getSeq() && msg.getMessage().getSender().equals(im_id)) {
                    index = temp.indexOf(msg);
                }
            }
            if (index != -1) {
                temp.remove(index);
                updatePublicList(temp);
            }
            // Scrolls to the end whether or not anything was removed.
            publicLayoutManager.scrollToPosition(temp.size() - 1);
        }
    }

    private void removeLastMatch(List<Message> list, long msgSeq, String im_id) {
        // Walks backwards and removes only the first hit, the most recent message with that
        // sequence and sender; with no match the list is unchanged.
        for (int i = list.size() - 1; i >= 0; i--) {
            Message msg = list.get(i);
            if (msgSeq == msg.getMessage().getSeq() && msg.getMessage().getSender().equals(im_id)) {
                list.remove(i);
                return;
            }
        }
    }

    /**
     * Unlike the public list, teacher messages are diffed in immediately, with no batching and no
     * new-message button.
     */
    public void addTeacherMessage(Message msg, boolean forceScrollToBottom) {
        teacherMessages = (List<Message>) teacherAdapter.getItems();
        int before = teacherMessages.size();
        List<Message> temp = new ArrayList<>(teacherMessages);
        temp.add(msg);
        updateTeacherList(temp);
        if (forceScrollToBottom) {
            // teacherMessages was re-read from the adapter after the update, so the scroll targets
            // the message just appended.
            if (teacherMessages.isEmpty()) {
                return;
            }
            teacherLayoutManager.scrollToPosition(teacherMessages.size() - 1);
        } else {
            // Follows the new message only if the previous last item was visible, the same rule
            // the public list uses.
            boolean reachBottom = teacherLayoutManager.findLastVisibleItemPosition() == before - 1;
            if (!reachBottom) {
                return;
            }
            if (teacherMessages.isEmpty()) {
                return;
            }
            teacherLayoutManager.scrollToPosition(teacherMessages.size() - 1);
        }
    }

    /**
     * Replaces the full history in place and rebuilds the visible list through the current filter.
     */
    public void setAllMessages(List<Message> allMessages) {
        this.allMessages.clear();
        this.allMessages.addAll(allMessages);
        applyMessageFilter();
    }


    /**
     * Replaces the teacher list in place, redraws it fully and jumps to the end; an empty input
     * leaves the list empty with no scroll.
     */
    public void setTeacherMessages(List<Message> teacherMessages) {
        this.teacherMessages.clear();
        this.teacherMessages.addAll(teacherMessages);
        teacherAdapter.notifyDataSetChanged();
        if (teacherMessages.isEmpty()) {
            return;
        }
        teacherLayoutManager.scrollToPosition(teacherMessages.size() - 1);
    }


    /**
     * Clearing pendingMessages avoids duplicates, because the rebuilt list comes from allMessages,
     * which already holds every queued message.
     */
    private void setPublicMessages(List<Message> publicMessages) {
        this.publicMessages.clear();
        this.publicMessages.addAll(publicMessages);
        this.pendingMessages.clear();
        publicAdapter.notifyDataSetChanged();
        if (publicMessages.isEmpty()) {
            return;
        }
        publicLayoutManager.scrollToPosition(publicMessages.size() - 1);
    }

    /**
     * Clears the public history, visible list and queue; the teacher list is left untouched.
     */
    public void clearMessages() {
        publicMessages.clear();
        allMessages.clear();
        pendingMessages.clear();
        publicAdapter.notifyDataSetChanged();
    }

    public void setListener(ChatViewListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks to the host; onTabSelected receives 1 for public and 2 for private.
     */
    public interface ChatViewListener {
        void onInputEnabled();

        void onTabSelected(int index);

        void onFilterToggled(boolean filtered);

        void onRetryDismissed();

        void onConnectionSucceeded();
    }

    public LinearLayout getTab_chat() {
        return chatTabLayout;
    }

    public void setChatState(int state) {
        // The state is stored before the UI changes so the input tap handler sees the new value.
        // States 12 and 15 change the bar only when the repository's pageIndex is 1.
        RepositoryManager.getRepository(ChatRepository.class).chatState = state;
        switch (state) {
            case 12:
                if (RepositoryManager.getRepository(ChatRepository.class).pageIndex == 1) {
                    if (inputImage.getVisibility() != GONE) {
                        inputImage.setVisibility(GONE);
                    }
                    inputText.setText("好好听课^_^");
                    inputLayout.setBackgroundColor(Color.parseColor("#F9F9F9"));
                    if (inputLayout.getVisibility() != VISIBLE) {
                        inputLayout.setVisibility(VISIBLE);
                    }
                }
                break;
            case 13:
                inputImage.setVisibility(VISIBLE);
                inputText.setText("我要发言");
                inputLayout.setBackgroundColor(Color.parseColor("#F9F9F9"));
                inputLayout.setVisibility(VISIBLE);
                break;
            // State 14 hides the input bar entirely, while 13 always shows it whatever the
            // pageIndex.
            case 14:
                inputImage.setVisibility(VISIBLE);
                inputText.setText("无输入框");
                inputLayout.setBackgroundColor(Color.parseColor("#F9F9F9"));
                inputLayout.setVisibility(GONE);
                break;
            case 15:
                if (RepositoryManager.getRepository(ChatRepository.class).pageIndex == 1) {
                    inputImage.setVisibility(GONE);
                    inputText.setText("话太多啦，禁言5s~哼");
                    inputLayout.setBackgroundColor(Color.parseColor("#F9F9F9"));
                    inputLayout.setVisibility(VISIBLE);
                    // After 5000 ms the state is set to 11, which reaches the default branch and
                    // restores the normal tappable bar.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setChatState(11);
                        }
                    }, 5000);
                    break;
                }
                // otherwise falls through to case 16
            case 16:
                playBackTips.setVisibility(VISIBLE);
                break;
            // Any state without its own case, 11 included, restores the tappable bar with the
            // ripple background.
            default:
                if (inputImage.getVisibility() != VISIBLE) {
                    inputImage.setVisibility(VISIBLE);
                }
                inputText.setText("我要发言");
                inputLayout.setBackgroundResource(R.drawable.item_ripple);
                if (inputLayout.getVisibility() != VISIBLE) {
                    inputLayout.setVisibility(VISIBLE);
                }
        }
    }

    /**
     * Non-null combos are remembered before drawing, and null returns at once. A count below 2, or
     * tab 2, shows the plain 14 dp chat icon; otherwise a 20 dp combo icon is chosen by type.
     */
    public void updateComboIcon(ComboBean comboBean, int index) {
        if (comboBean != null) {
            currentCombo = comboBean;
        }
        if (comboBean == null) {
            return;
        }
        int comboNum = comboBean.getComboNum();
        String resName;
        if (comboNum < 2 || index == 2) {
            inputImage.setImageResource(R.mipmap.ic_live_chat);
            inputImage.getLayoutParams().width = inputImage.getLayoutParams().height
                    = ResourcesManager.getInstance().dpToPx(14.0F);
        } else {
            inputImage.getLayoutParams().width = ResourcesManager.getInstance().dpToPx(20.0F);
            inputImage.getLayoutParams().height = ResourcesManager.getInstance().dpToPx(20.0F);
            // Types 1 and 2 use fixed icons. Any other type uses a per-count icon up to 24, looked
            // up by name at runtime: comboNum 7 loads mipmap ic_combo_7, and 30 falls back to
            // ic_combo_n.
            if (comboBean.getComboType() == 1) {
                inputImage.setImageResource(getContext().getResources().getIdentifier("ic_combo_n", "mipmap", getContext().getPackageName()));
            } else if (comboBean.getComboType() == 2) {
                inputImage.setImageResource(getContext().getResources().getIdentifier("ic_combo_master", "mipmap", getContext().getPackageName()));
            } else {
                if (comboNum <= 24) {
                    resName = "ic_combo_" + comboNum;
                } else {
                    resName = "ic_combo_n";
                }
                inputImage.setImageResource(getContext().getResources().getIdentifier(resName, "mipmap", getContext().getPackageName()));
            }
        }
    }

    public void setCanScrollVertically(boolean canScroll) {
        this.canScrollVertically = canScroll;
    }

    /**
     * Stops the two-second flush loop and any combo hide timers posted on this handler, then drops
     * the handler.
     */
    public void releaseRefreshHandler() {
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler = null;
        }
    }

    /**
     * Treats two messages as the same, and as unchanged, when their getSeq values match. A message
     * whose other fields change in place is therefore not rebound by a diff.
     */
    private class MyCallback extends DiffUtil.Callback {

        private List<Message> oldMessages;
        private List<Message> newMessages;

        MyCallback(List<Message> oldMessages, List<Message> newMessages) {
            this.oldMessages = oldMessages;
            this.newMessages = newMessages;
        }

        @Override
        public int getOldListSize() {
            return oldMessages.size();
        }

        @Override
        public int getNewListSize() {
            return newMessages.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return oldMessages.get(oldItemPosition).getSeq() == newMessages.get(newItemPosition).getSeq();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldMessages.get(oldItemPosition).getSeq() == newMessages.get(newItemPosition).getSeq();
        }

    }

    public LinearLayout getEmptyView() {
        return emptyView;
    }

    /**
     * Shows the banner with the teacher avatar and the message rendered as styled text, and hides
     * it after 10 s. A new reminder clears the old timer, so a second reminder arriving 8 s after
     * the first stays a full 10 s rather than 2.
     */
    public void showTeacherRemind(String teacherUrl, Message msg) {
        teacherRemindLayout.setVisibility(VISIBLE);
        teacherHeadView.setHierarchy(FrescoHelper.getDefaultAvatarHierarchy(getContext()));
        teacherHeadView.setImageURI(teacherUrl);
        remindText.setText(new TextMessage(msg.getMessage()).buildStyledText(getContext()));

        if (hideHandler == null) {
            hideHandler = new Handler();
        } else {
            hideHandler.removeCallbacksAndMessages(null);
        }
        hideHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                teacherRemindLayout.setVisibility(GONE);
            }
        }, 10000);
    }

    /**
     * 显示私聊tab栏
     */
    public void showPrivateTab() {
        privateTab.setVisibility(VISIBLE);
    }

    /**
     * 显示连击提示
     */
    void showExcellentCombo(ExcellentCombo combo) {
        // The combo is stored as the view's tag. The 5 s hide acts only if the tag is still this
        // combo, so a combo shown in the meantime is not hidden by an earlier timer.
        comboNoticeView.setVisibility(View.VISIBLE);
        comboNoticeView.setTag(combo);
        comboHeadView.setImageURI(combo.getAvatarUrl());
        comboNameText.setText(combo.getUsername());
        comboNumText.setText(combo.getComboNum() + "连");

        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (comboNoticeView.getTag() == combo) {
                    comboNoticeView.setVisibility(View.GONE);
                    // Also drops the combo from the queue and clears the tag, the same cleanup
                    // ComboDismissTask does before showing the next one.
                    excellentCombos.remove(combo);
                    comboNoticeView.setTag(null);
                }
            }
        }, 5000);
    }

    /**
     * Circular avatar with a white border of width 2, centred inside, showing the default avatar
     * while loading and on failure.
     */
    private GenericDraweeHierarchy createAvatarHierarchy() {
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        roundingParams.setBorderColor(Color.parseColor("#FFFFFF"));
        roundingParams.setBorderWidth(2);
        return new GenericDraweeHierarchyBuilder(getResources())
                .setPlaceholderImage(ResourcesManager.getInstance().getDrawable(R.mipmap.ic_default_avatar_t))
                .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                .setFailureImage(ResourcesManager.getInstance().getDrawable(R.mipmap.ic_default_avatar_t))
                .setFailureImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                .setRoundingParams(roundingParams)
                .build();
    }

    /**
     * Shows the connecting banner and sets imLoginState to 0. If the state is still 0 after 20 s,
     * the failure banner is shown. onConnected setting it to 2 in the meantime prevents that.
     */
    final void startConnecting(){
        loginErrorLayout.setVisibility(VISIBLE);
        ((TextView)loginErrorLayout.findViewById(R.id.text_tips)).setText("正在连接服务器...");
        TextView retryTextView = loginErrorLayout.findViewById(R.id.text_retry);
        retryTextView.setVisibility(GONE);
        // Stays disabled while connecting; only showConnectFailed enables it again.
        loginErrorLayout.setEnabled(false);

        RepositoryManager.getRepository(ChatRepository.class).imLoginState = 0;
        LiveChatView.this.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (RepositoryManager.getRepository(ChatRepository.class).imLoginState==0) {
                    showConnectFailed();
                }
            }
        }, 20000);
    }

    /**
     * Marks imLoginState -1 and shows the retry text; a later success is still accepted, because
     * onConnected skips only state 2.
     */
    private void showConnectFailed(){
        loginErrorLayout.setVisibility(VISIBLE);

        ((TextView)loginErrorLayout.findViewById(R.id.text_tips)).setVisibility(VISIBLE);
        ((TextView)loginErrorLayout.findViewById(R.id.text_tips)).setText("连接聊天服务器失败");
        TextView retryTextView = loginErrorLayout.findViewById(R.id.text_retry);
        retryTextView.setVisibility(VISIBLE);
        loginErrorLayout.setEnabled(true);

        RepositoryManager.getRepository(ChatRepository.class).imLoginState = -1;
    }

    /**
     * State 2 means success was already handled, so repeated connected statuses do not re-notify
     * the listener. The banner hides 1 s after showing the success text.
     */
    private void onConnected()throws Throwable{
        if (RepositoryManager.getRepository(ChatRepository.class).imLoginState==2){
            return;
        }
        ((TextView)loginErrorLayout.findViewById(R.id.text_tips)).setText("连接成功！");
        TextView retryTextView = loginErrorLayout.findViewById(R.id.text_retry);
        retryTextView.setVisibility(GONE);
        loginErrorLayout.setEnabled(false);

        loginErrorLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loginErrorLayout != null) {
                    loginErrorLayout.setVisibility(GONE);
                }
            }
        }, 1000);
        if (listener != null) {
            listener.onConnectionSucceeded();
        }
        RepositoryManager.getRepository(ChatRepository.class).imLoginState = 2;
   }

}
