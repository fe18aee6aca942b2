/*
 * Sits between ChatViewManager and a ChatModel it builds itself with this as the callback target;
 * most methods forward straight to one or the other. Its own logic is the chat state kept in
 * state: 11 by default, 12 while page 1 is muted, 15 after a send the limiter refuses. The view is
 * told only when that value changes. Sending on page 1 also needs the model's repository chatState
 * to be 11.
 */
package com.zy.course.module.live.module.chat;

import android.text.Editable;

import com.galvevio.course.module.chat.message.Message;
import com.galvevio.course.service.net.bean.ComboBean;
import com.galvevio.course.service.net.bean.LiveHeartBeatResultBean;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.repository.CommonRepository;
import com.zy.course.module.video.BasePresenter;

import java.util.List;

public class ChatPresenter extends BasePresenter<ChatViewManager> implements ChatContract.IPresenter {

    /**
     * Field initializers run after super(viewManager) returns, so the model, whose constructor
     * registers the repository listener and starts polling, is built while this presenter is still
     * being constructed.
     */
    private ChatContract.IModel model = new ChatModel(this);

    /**
     * Starting at 11 means the view hears nothing about 11 until the state has first moved away
     * from it.
     */
    private int state = 11;

    public ChatPresenter(ChatViewManager viewManager) {
        super(viewManager);
    }

    /**
     * Copies the three mute flags of a heartbeat result, 1 meaning muted, into the repository and
     * then recomputes the state.
     */
    public void updateShutupState(LiveHeartBeatResultBean.DataBean bean) {
        model.setSelfShutup(bean.getIsSelfShutup() == 1);

        model.setTeamShutup(bean.getIsTeamShutup() == 1);

        model.setAllShutup(bean.getIsShutup() == 1);

        refreshState();
    }

    public void initChat() {
        model.initRepository();
    }

    public void joinGroup(String liveId) {
        model.joinGroup(liveId);
    }

    public void quitGroup() {
        model.quitGroup(RepositoryManager.getRepository(CommonRepository.class).liveId);
    }

    @Override
    public void leaveChatRoom() {
        model.leaveChatRoom();
    }

    public void reconnect() {
        model.reconnect();
    }

    @Override
    public void setType(int position) {
        model.setType(position);
        refreshState();
    }

    public void refreshState() {
        // Mute only counts on page 1, and any non-muted refresh also turns state 15 back into 11.
        // Example: allShutup true on page 2 gives 11.
        if (model.isShutup() && model.getType() == 1) { //处于禁言状态时显示
            if (state != 12) {
                viewManager.setChatState(state = 12);
            }
        } else {
            if (state != 11) {
                viewManager.setChatState(state = 11);
            }
        }
    }

    public void onMessage(Message message) {
        model.onMessage(message);
    }

    public void sendSystemMessage(String msg) {
        model.sendSystemMessage(msg);
    }

    public void flushMessages() {
        viewManager.hideChatView();
    }

    public void showMessage(Message message, boolean isAppend) {
        viewManager.addMessage(message, isAppend);
    }

    public void showHistoryMessage(Message message, boolean isAppend) {
        viewManager.insertMessage(message, isAppend);
    }

    public void showMessages(List<Message> messages) {
        viewManager.addMessages(messages);
    }

    public void appendMessages(List<Message> messages) {
        viewManager.insertMessages(messages);
    }

    @Override
    public void sendMessage(Editable text) {
        // Page 1 checks the model's chatState, not this field; a refused send is reported and
        // toasted. Text left empty once newlines are removed and whitespace trimmed gets a toast
        // instead.
        if (model.getType() == 1) {
            if (model.getState() == 11) {
                if (!text.toString().replace("\n", "").trim().isEmpty()) {
                    model.sendMessage(text);
                    // The limiter is asked after the model has taken the message, so it never
                    // blocks this send; a refusal only switches the view to 15.
                    if (model.isSendTooFrequent() && state != 15) {
                        viewManager.setChatState(state = 15);
                    }
                } else {
                    viewManager.showToast("不能发送空白消息");
                }
            } else {
                model.reportSendFailure();
                viewManager.showToast("当前不能发言");
            }
        } else if (model.getType() == 2) {
            // Page 2 skips the state checks and ignores blank text without a toast.
            if (!text.toString().replace("\n", "").trim().isEmpty()) {
                model.sendMessage(text);
            }
        }
    }

    public void showInputBox() {
        viewManager.refreshView();
    }

    public void showToast2(String warning) {
        viewManager.ignoreText(warning);
    }

    public void startHeartbeat() {
        model.startHeartbeat();
    }

    public void hideChatView() {
        viewManager.clearMessages();
    }

    public void pauseLive() {
        model.pauseLive();
    }

    public void resumeLive() {
        model.resumeLive();
    }

    public void clearMessages() {
        viewManager.releaseView();
    }

    public void release() {
        model.release();
    }

    public void showCombo(ComboBean bean, int duration) {
        // The view gets the current page index together with the combo.
        viewManager.showCombo(bean, model.getType());
    }

    public void showCustomMessage(String master, Message msg) {
        viewManager.showMessage(master, msg);
    }

    public void showDialog(String title, String content, String desc) {
        viewManager.showTipsDialog(title, content, desc);
    }

    public void appendMessage(Message message) {
        viewManager.appendMessage(message);
    }

    public void showTip(String s) {
        viewManager.setFestalIcon(s);
    }

    public void showWarning(String s) {
        viewManager.setTitle(s);
    }
}
