/*
 * Presenter for the audition chat: it owns a ChatModel, starts log paging for a replay, forwards
 * playback ticks to the model and passes built messages to the view manager.
 */
package com.zy.course.module.video.module.audition.module.chat;

import com.galvevio.course.module.chat.message.Message;
import com.galvevio.course.module.main.screen.liveroom.component.LiveRoomChatView;
import com.galvevio.course.service.net.bean.LiveReplayBean;
import com.zy.course.module.video.BasePresenter;

public class ChatPresenter extends BasePresenter<ChatViewManager> implements ChatContract.IPresenter {

    private ChatContract.IModel model;

    public ChatPresenter(ChatViewManager viewManager) {
        super(viewManager);
        model = new ChatModel(this);
    }

    /**
     * Paging starts at the class's real start time; the title shows the team name and the chat
     * state is set to NO_EDIT.
     */
    public void initChat(LiveReplayBean replayBean) {
        model.loadChatLogs(replayBean.getData().getClazzPlan().getRealStartTime());

        viewManager.setTitle(replayBean.getData().getClazzPlan().getTeamName());
        viewManager.setChatState(LiveRoomChatView.ChatStatus.NO_EDIT);
    }

    public void dispatchMessages(int currentSeconds) {
        model.dispatchMessages(currentSeconds);
    }

    public void showMessage(Message message, boolean animation) {
        viewManager.showMessage(message, animation);
    }

    /**
     * Refilling the queue before clearing the view lets the next dispatch redraw messages up to
     * the playback position.
     */
    public void resetChat() {
        model.resetQueue();
        viewManager.clearMessages();
    }

}
