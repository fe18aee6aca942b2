/*
 * Hosts a chat screen's message list and input panel, turning input-panel events into calls on a
 * host listener and keeping a RecyclerView in step with a list of Message objects. Adding or
 * removing a message builds a new list, diffs it against the current one with DiffUtil, hands it
 * to the MultiTypeAdapter, and then points the messages field at the adapter's items. Scroll
 * callbacks track visible positions, ask the host for older messages when the top is reached, and
 * hide the new-message button once its pending message comes into view. The view fields are looked
 * up in onFinishInflate and stay null until then.
 */
package com.galvevio.course.module.main.screen.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.common.component.multitype.MultiTypeAdapter;
import com.galvevio.common.component.popupwindow.ChatSelectPopupWindow;
import com.galvevio.course.R;
import com.galvevio.course.helper.SafeLinearLayoutManager;
import com.galvevio.course.module.chat.message.CustomMessage;
import com.galvevio.course.module.chat.message.GroupTipMessage;
import com.galvevio.course.module.chat.message.ImageMessage;
import com.galvevio.course.module.chat.message.Message;
import com.galvevio.course.module.chat.message.TextMessage;
import com.galvevio.course.module.chat.message.VoiceMessage;
import com.galvevio.course.module.chat.message.custom.DeleteSensitiveMsgElem;
import com.galvevio.course.module.main.screen.chat.binder.CustomMessageViewBinder;
import com.galvevio.course.module.main.screen.chat.binder.GroupTipMessageViewBinder;
import com.galvevio.course.module.main.screen.chat.binder.ImageMessageViewBinder;
import com.galvevio.course.module.main.screen.chat.binder.TextMessageViewBinder;
import com.galvevio.course.module.main.screen.chat.binder.VoiceMessageViewBinder;
import com.galvevio.course.module.main.screen.chat.component.ChatInput;
import com.galvevio.course.module.main.screen.chat.component.ChatInputListener;
import com.galvevio.course.module.main.screen.chat.component.VoiceSendingView;
import com.galvevio.course.service.storage.file.FileUtil;
import com.galvevio.course.utils.RecorderUtil;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.zy.mvvm.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天框
 */

public class ChatContentView extends RelativeLayout implements ChatInputListener {

    /**
     * Callbacks the host supplies through setListener; every call site in this class checks for a
     * null listener, so actions are dropped while none is set.
     */
    public interface ChatContentViewListener {
        void onInputAction();

        void getImageFromAlbum();

        void getImageFromCamera();

        void getFileFromSystem();

        void onSendMessage(TIMMessage message);

        void onImageClick(String text);

        void onLoadMore(TIMMessage message);

        void onSenderLongClick(String senderId, String senderName);

        void onNewMessageClicked();
    }

    TextView newMessageText;
    RelativeLayout newMessageButton;

    // 输入框相关
    ChatInput inputPanel;
    VoiceSendingView voiceSendingView;
    RecorderUtil recorder;
    RecyclerView messageList;
    LinearLayoutManager layoutManager;
    MultiTypeAdapter adapter;
    List<Message> messages;
    /**
     * Bottom edge of the message list at its first global layout; compared with later bottoms to
     * tell whether the list has been shrunk from its full height.
     */
    int bottomPosition;
    long pendingMsgUniqueId = 0;  // 0 when no new message is pending

    private ChatContentViewListener listener;
    /**
     * Smallest first-visible position and the last-visible position from the first scroll, both -1
     * until the first onScrolled call; read by getMsgReadCount.
     */
    private int firstVisiblePos = -1;
    private int lastVisiblePos = -1;

    public ChatContentView(Context context) {
        super(context);
    }

    public ChatContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the layout's children are inflated, so the findViewById lookups in initViews
        // can find them.
        initViews();
    }

    private void initViews() {

        /* new message */
        newMessageText = (TextView) findViewById(R.id.text_new_message);
        newMessageButton = (RelativeLayout) findViewById(R.id.btn_new_message);

        /* input panel */
        inputPanel = (ChatInput) findViewById(R.id.input_panel);
        voiceSendingView = (VoiceSendingView) findViewById(R.id.voice_sending);
        // The recorder always writes to one fixed path under the audio directory, so each
        // recording reuses the same file.
        File file = FileUtil.prepareParentDirs(FileUtil.Path.audioDir + "tempAudio");
        recorder = new RecorderUtil(file.getPath());
        /* input panel end */

        inputPanel.setChatInputListener(this);
        messageList = (RecyclerView) findViewById(R.id.chatContentView);
        layoutManager = new SafeLinearLayoutManager(getContext());
        messageList.setLayoutManager(layoutManager);

        // Each message class gets its own binder, all sharing the long-click and click listeners
        // below; the image binder also gets a listener that passes the clicked view's String tag
        // to onImageClick.
        adapter = new MultiTypeAdapter();
        adapter.register(TextMessage.class, new TextMessageViewBinder(longClickListener, clickListener));
        adapter.register(CustomMessage.class, new CustomMessageViewBinder(longClickListener, clickListener));
        adapter.register(ImageMessage.class, new ImageMessageViewBinder(longClickListener, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null && v.getTag() != null && listener != null) {
                    listener.onImageClick((String) v.getTag());
                }
            }
        }, clickListener));
        adapter.register(VoiceMessage.class, new VoiceMessageViewBinder(longClickListener, clickListener));
        adapter.register(GroupTipMessage.class, new GroupTipMessageViewBinder(longClickListener, clickListener));
        messages = new ArrayList<>();
        adapter.setItems(messages);
        messageList.setAdapter(adapter);
        messageList.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch-down on the list closes the input panel; returning false lets the list
                // still scroll and handle item clicks.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    inputPanel.setInputMode(ChatInput.InputMode.NONE);
                }
                return false;
            }
        });

        messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int firstVisible;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Kept on the scroll listener so onScrollStateChanged can read the value from the
                // latest scroll; it starts at 0.
                firstVisible = layoutManager.findFirstVisibleItemPosition();

                // firstVisiblePos only ever moves down: first scroll shows 10, scrolling up to 4
                // sets 4, scrolling back to 8 keeps 4; lastVisiblePos is set once and kept.
                if (firstVisiblePos == -1) {
                    firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
                } else if (firstVisiblePos > layoutManager.findFirstVisibleItemPosition()) {
                    firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
                }

                if (lastVisiblePos == -1) {
                    lastVisiblePos = layoutManager.findLastVisibleItemPosition();
                }

                // The visible range is checked for the pending message only while the new-message
                // button is showing.
                if (pendingMsgUniqueId != 0) {
                    updateNewMessageButton();
                }

                // When the list is at its full height and the first item is not at the top, the
                // layout is switched to stack from the end; any exception from that call is
                // ignored.
                if (messageList.getBottom() == bottomPosition && firstVisible != 0) {
                    try {
                        layoutManager.setStackFromEnd(true);
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops with item 0 at the top, the host is asked for older
                // messages, given the oldest loaded TIMMessage or null when the list is empty.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && firstVisible == 0) {
                    if (listener != null) {
                        listener.onLoadMore(messages.size() > 0 ? messages.get(0).getMessage() : null);
                    }
                }
            }
        });

        messageList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself after this, so bottomPosition keeps the first
                // layout's value.
                bottomPosition = messageList.getBottom();
                messageList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        messageList.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A drop of more than 100 px from the full-height bottom, e.g. oldBottom 1800
                // equal to bottomPosition and bottom 1100 below 1700, scrolls to the last item;
                // posting with a 10 ms delay runs the scroll after the current layout pass.
                if (adapter.getItemCount() > 0 && bottom < oldBottom - 100
                        && oldBottom == bottomPosition) {
                    messageList.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            layoutManager.scrollToPosition(adapter.getItemCount() - 1);
                        }
                    }, 10);
                }
            }
        });

        newMessageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNewMessageClicked();
                }
                // Hiding also resets pendingMsgUniqueId to 0, which stops the visible-range checks
                // while scrolling.
                hideNewMessageButton();
            }
        });

    }

    /**
     * Span between the tracked positions, e.g. last 15 and first 4 give 12; returns 0 only when
     * both are still -1.
     */
    public int getMsgReadCount() {
        if (lastVisiblePos != -1 || firstVisiblePos != -1) {
            return lastVisiblePos - firstVisiblePos + 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onAlbumClick() {
        if (listener != null) {
            listener.getImageFromAlbum();
        }
    }

    @Override
    public void onCameraClick() {
        if (listener != null) {
            listener.getImageFromCamera();
        }
    }

    /**
     * Newlines and surrounding whitespace are stripped only for the emptiness test; the message is
     * built from the full input text. A blank input shows a short toast and clears the panel; sent
     * text is cleared only when a listener took it.
     */
    @Override
    public void onSendClick() {
        if (!inputPanel.getText().toString().replace("\n", "").trim().isEmpty()) {
            Message message = new TextMessage(inputPanel.getText());
            if (listener != null) {
                listener.onSendMessage(message.getMessage());
                inputPanel.setText("");
            }
        } else {
            ToastUtil.Temp.make(getContext(), "\u4e0d\u80fd\u53d1\u9001\u7a7a\u767d\u6d88\u606f", Toast.LENGTH_SHORT).show();
            inputPanel.setText("");
        }
    }

    @Override
    public void onFileClick() {
        if (listener != null) {
            listener.getFileFromSystem();
        }
    }

    @Override
    public void onRecordStart() {
        // The recording overlay is shown and animated before the recorder starts.
        voiceSendingView.setVisibility(View.VISIBLE);
        voiceSendingView.startVoiceAnimation();
        recorder.start();
    }

    @Override
    public void onRecordEnd() {
        voiceSendingView.stopVoiceAnimation();
        voiceSendingView.setVisibility(View.GONE);
        // The recorder is stopped before its duration is read; under one second shows a short
        // toast and sends nothing, otherwise a VoiceMessage is built from the duration and the
        // recorder's output path.
        recorder.stop();
        if (recorder.getDurationSeconds() < 1) {
            ToastUtil.Temp.make(getContext(), "\u5f55\u97f3\u8fc7\u77ed\uff0c\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
            return;
        }
        Message message = new VoiceMessage(recorder.getDurationSeconds(), recorder.getOutputPath());
        if (listener != null) {
            listener.onSendMessage(message.getMessage());
        }
    }

    @Override
    public void onRecordCancel() {

    }

    @Override
    public void onTextChanged(String text) {

    }

    /**
     * Forwarded unchanged to the host listener.
     */
    @Override
    public void onInputAction() {

        if (listener != null) {
            listener.onInputAction();
        }
    }

    /**
     * Both the sender id and nickname tags must be on the view; returning false leaves the long
     * click unconsumed.
     */
    View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (listener != null &&
                    v != null && v.getTag(R.id.key_sender_id) != null && v.getTag(R.id.key_sender_nickname) != null) {
                listener.onSenderLongClick((String) v.getTag(R.id.key_sender_id), (String) v.getTag(R.id.key_sender_nickname));
            }
            return false;
        }
    };

    /**
     * When a clicked view's tag is a Message, its TIMMessage goes through onSendMessage, the same
     * host path as newly typed messages.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null && v != null && v.getTag() != null && v.getTag() instanceof Message) {
                listener.onSendMessage(((Message) v.getTag()).getMessage());
            }
        }
    };

    /**
     * Both positions must lie inside the list and first must be below last, so a single visible
     * row never matches; the button is hidden as soon as one visible message has the pending
     * unique id.
     */
    private void updateNewMessageButton() {
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        boolean containNewMessage = false;
        if (firstVisiblePosition >= 0 && firstVisiblePosition < messages.size() &&
                lastVisiblePosition >= 0 && lastVisiblePosition < messages.size() &&
                firstVisiblePosition < lastVisiblePosition) {
            for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                if (messages.get(i) != null && messages.get(i).getMessage() != null && messages.get(i).getMessage().getMsgUniqueId() == pendingMsgUniqueId) {
                    containNewMessage = true;
                    break;
                }
            }
        }
        if (containNewMessage) {
            hideNewMessageButton();
        }
    }

    public void showNewMessageButton(long msgUniqueId, String notifyMessage) {
        // A second call replaces the pending id, so only the latest announced message can hide the
        // button by scrolling.
        pendingMsgUniqueId = msgUniqueId;
        newMessageButton.setVisibility(View.VISIBLE);
        newMessageText.setText(notifyMessage);
    }

    public void hideNewMessageButton() {
        pendingMsgUniqueId = 0;
        newMessageButton.setVisibility(View.GONE);
    }

    public void scrollToPosition(int pos) {
        // Positions outside the current list are ignored.
        if (pos >= 0 && pos < messages.size()) {
            layoutManager.scrollToPosition(pos);
        }
    }

    public void clearMessages() {
        // Empties the list in place without sending any adapter notification.
        messages.clear();
    }

    public void syncMessagesFromAdapter() {
        // Diffs the current field against the adapter's items and then adopts them as the field.
        updateMessages((List) adapter.getItems());
    }

    public void resetInput() {
        inputPanel.reset();
    }

    public void onDraftChanged(TIMMessageDraft draft) {

    }

    public void setDraft(String draft) {
        inputPanel.setDraft(draft);
    }

    public String getDraft() {
        return inputPanel.getText().toString();
    }

    /**
     * Replaces the contents in place, refreshes every row and puts item index at the top with no
     * offset.
     */
    public void setMessages(List<Message> list, int index) {
        messages.clear();
        messages.addAll(list);
        adapter.notifyDataSetChanged();
        layoutManager.scrollToPositionWithOffset(index, 0);
    }

    public void addMessage(@Nullable Message message) {
        // Null is ignored; otherwise checkExpired gets the last message already shown, or null
        // when the list is empty, before the new one is added.
        if (message == null) {
            return;
        }
        if (messages.size() == 0) {
            message.checkExpired(null);
        } else {
            message.checkExpired(messages.get(messages.size() - 1).getMessage());
        }
        // The list is re-read from the adapter and copied, so the diff compares the shown items
        // with a copy plus the new message; with 5 items the copy has 6 and the view scrolls to
        // position 5.
        messages = (List<Message>) adapter.getItems();
        List<Message> tempList = new ArrayList<>(messages);
        tempList.add(message);
        updateMessages(tempList);
        layoutManager.scrollToPosition(tempList.size() - 1);
    }

    public void removeSensitiveMessage(Message message) {
        // Only a CustomMessage of type MAKE_SENSITIVE with an element goes further; its element is
        // read as a DeleteSensitiveMsgElem giving a sequence number and an IM sender id.
        if (message == null || !(message instanceof CustomMessage)) {
            return;
        }
        CustomMessage customMessage = (CustomMessage) message;
        if (customMessage.getType() != CustomMessage.CustomType.MAKE_SENSITIVE || customMessage.getElem() == null) {
            return;
        }
        long msgSeq = ((DeleteSensitiveMsgElem) customMessage.getElem()).getMsg_seq();
        String imId = ((DeleteSensitiveMsgElem) customMessage.getElem()).getIm_id();
        List<Message> tempList = new ArrayList<Message>(messages);
        int tempPos = -1;
        // Matches on both sequence and sender; the loop runs to the end, so with several matches
        // the last one's index is used.
        for (Message m : tempList) {
            if (msgSeq == m.getMessage().getSeq() && m.getMessage().getSender().equals(imId)) {
                tempPos = tempList.indexOf(m);
            }
        }
        // With no match the list is left unchanged, but the view still scrolls to the last item.
        if (tempPos != -1) {
            tempList.remove(tempPos);
            updateMessages(tempList);
        }
        layoutManager.scrollToPosition(tempList.size() - 1);
    }

    /**
     * Items are the same when their getMsgUniqueId values are equal; areContentsTheSame always
     * returns false, so every item kept in both lists is reported changed and rebound.
     */
    private class MyCallback extends DiffUtil.Callback {

        private List<Message> oldList;
        private List<Message> newList;

        MyCallback(List<Message> oldList, List<Message> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return oldList.get(oldItemPosition).getMessage().getMsgUniqueId() == newList.get(newItemPosition).getMessage().getMsgUniqueId();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return false;
        }

    }

    private void updateMessages(List<Message> messages) {
        // The diff is computed from the old field to the new list with move detection on; the
        // adapter gets the new items before the updates are dispatched, so the notifications
        // describe data it already holds.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new MyCallback(this.messages, messages), true);
        adapter.setItems(messages);
        diffResult.dispatchUpdatesTo(adapter);
        this.messages = (List<Message>) adapter.getItems();
    }

    /**
     * Replaces any earlier listener; pass null to stop forwarding.
     */
    public void setListener(ChatContentViewListener listener) {
        this.listener = listener;
    }

    /**
     * Listener for the chat selection popup; its onSelect does nothing.
     */
    ChatSelectPopupWindow.PopupWindowListener popupListener = new ChatSelectPopupWindow.PopupWindowListener() {
        @Override
        public void onSelect(String msgContent) {
        }
    };
}
